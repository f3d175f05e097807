// Stand-in for the engine type net.minecraft.world.level.LevelAccessor (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

/** Read and write access to a level (the part that blocks see in their hooks). */
public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    boolean removeBlock(BlockPos pos, boolean isMoving);

    boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity entity, int recursionLeft);

    default boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null);
    }

    default boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity entity) {
        return destroyBlock(pos, drop, entity, 512);
    }

    boolean addFreshEntity(Entity entity);

    void scheduleTick(BlockPos pos, Block block, int delay);

    /**
     * A fluid tick is dropped in this stub, unlike Minecraft, which schedules it on the level's
     * fluid ticks.
     */
    default void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    RandomSource getRandom();

    @Nullable
    MinecraftServer getServer();

    long getGameTime();

    long getDayTime();

    List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter);

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    List<? extends Player> players();

    /**
     * Both playSound overloads play nothing in this stub; in Minecraft the level plays the sound
     * to nearby players.
     */
    default void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    default void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
    }

    /**
     * Level events here and game events below are dropped in this stub; Minecraft sends level
     * events to clients and game events to listeners.
     */
    default void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    default void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }

    default void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {
    }

    default void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {
        gameEvent(event, pos, GameEvent.Context.of(entity));
    }
}
