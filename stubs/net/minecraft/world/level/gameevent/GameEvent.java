// Stand-in for the engine class net.minecraft.world.level.gameevent.GameEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** A vibration-style event; the stand-in has no listeners, so emitting one does nothing. */
public record GameEvent(int notificationRadius) {
    public static final Holder<GameEvent> BLOCK_PLACE = register("block_place");
    public static final Holder<GameEvent> BLOCK_OPEN = register("block_open");
    public static final Holder<GameEvent> BLOCK_CLOSE = register("block_close");

    private static Holder<GameEvent> register(String name) {
        return Holder.direct(new GameEvent(16));
    }

    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
        public static Context of(@Nullable Entity entity) {
            return new Context(entity, null);
        }

        public static Context of(@Nullable BlockState state) {
            return new Context(null, state);
        }

        public static Context of(@Nullable Entity entity, @Nullable BlockState state) {
            return new Context(entity, state);
        }
    }
}
