// Stand-in for the engine class net.minecraft.server.level.ServerLevel (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * The server's level. Its tick: LevelTickEvent.Pre, the clock, scheduled block ticks, random
 * ticks, entities (between EntityTickEvent.Pre and Post), block entity tickers, LevelTickEvent.Post.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Random ticks per 16x16x16 section each tick, as the engine's default game rule. */
    public static final int RANDOM_TICK_SPEED = 3;

    private record ScheduledTick(BlockPos pos, Block block, long dueTime, long order) {
    }

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource;
    private final Set<Long> forcedChunks = new HashSet<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long tickOrder;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.registryAccess());
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : contents.entitiesById.values()) {
            if (e instanceof ServerPlayer p && !e.isRemoved()) out.add(p);
        }
        return out;
    }

    /** Records a forced chunk; every chunk is loaded anyway. Returns whether the set changed. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = ChunkPos.asLong(x, z);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    public Set<Long> getForcedChunks() {
        return Set.copyOf(forcedChunks);
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Each call adds a tick even when the same block at the same position already waits for
        // one; the engine drops such a repeat.
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, getGameTime() + delay, tickOrder++));
    }

    /** Particles are seen by nobody; returns how many players were near enough to be sent them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        int near = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 32 * 32) near++;
        return near;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean force,
                                                             double x, double y, double z, int count,
                                                             double dx, double dy, double dz, double speed) {
        return player.level() == this && player.distanceToSqr(x, y, z) < (force ? 512 * 512 : 32 * 32);
    }

    /** One game tick of this level. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Weather, the world border, fluid ticks and raids are not run in this stub, though the
        // engine runs them in its level tick.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        contents.gameTime++;
        // Day time always advances here; the engine advances it only while the daylight cycle game
        // rule is on.
        contents.dayTime++;
        chunkSource.tick();
        runScheduledTicks();
        runRandomTicks();
        tickEntities();
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    private void runScheduledTicks() {
        long now = getGameTime();
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.dueTime() <= now) {
                due.add(t);
                it.remove();
            }
        }
        due.sort((a, b) -> a.dueTime() != b.dueTime() ? Long.compare(a.dueTime(), b.dueTime()) : Long.compare(a.order(), b.order()));
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
    }

    /** Each randomly ticking block gets a random tick with the engine's average odds (3 in 4096). */
    private void runRandomTicks() {
        // Each block rolls on its own here, while the engine picks as many random positions in
        // each section as the game rule's tick speed.
        for (BlockPos pos : List.copyOf(contents.randomTicking)) {
            if (random.nextInt(4096) < RANDOM_TICK_SPEED) {
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
        }
    }

    private void tickEntities() {
        // Riders are ticked directly like any other entity here, whereas the engine ticks a rider
        // through its vehicle.
        for (Entity entity : List.copyOf(contents.entitiesById.values())) {
            if (entity.isRemoved() || entity.level() != this) continue;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
        for (Entity entity : List.copyOf(contents.entitiesById.values())) {
            if (entity.isRemoved() || entity.level() != this) forgetEntity(entity);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(contents.blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = be.getBlockState();
            if (state.getBlock() instanceof EntityBlock block) {
                BlockEntityTicker ticker = block.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension.location() + "]";
    }
}
