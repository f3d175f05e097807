// Stand-in for the engine class net.minecraft.world.level.Level (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import com.mojang.serialization.Codec;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.jetbrains.annotations.Nullable;

/**
 * A world: block states in a map (absent = air), block entities and entities in maps, a clock.
 * The contents live in a {@link Contents} object so that a client-side level can share them.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");

    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(Registries.DIMENSION);

    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    /** What a level holds; a client level reads through to its server level's contents. */
    public static class Contents {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        /** Per column (x, z packed) the y of every stored non-air block, for heights. */
        public final Map<Long, NavigableSet<Integer>> columns = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        public final Set<BlockPos> lightSources = new HashSet<>();
        public final Set<BlockPos> randomTicking = new HashSet<>();
        public final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
        public final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
        public long gameTime;
        public long dayTime;
        public BlockPos spawnPos = BlockPos.ZERO;
        public boolean raining;
        public boolean thundering;
    }

    protected final Contents contents;
    protected final ResourceKey<Level> dimension;
    protected final RegistryAccess registryAccess;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide) {
        this(new Contents(), dimension, registryAccess, clientSide);
    }

    /** A level over the given contents (a client level passes its server level's contents). */
    protected Level(Contents contents, ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide) {
        this.contents = contents;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = clientSide;
    }

    public Contents contents() {
        return contents;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    @Nullable
    public MinecraftServer getServer() {
        // Null here unless a subclass overrides it, so potionBrewing falls back to
        // PotionBrewing.EMPTY, while in the engine a server level answers with its server.
        return null;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    // ---- heights and bounds

    @Override
    public int getMinBuildHeight() {
        // Every dimension, the nether included, gets -64 with height 384 here, while the engine
        // reads these from the dimension type, which gives the nether 0 with height 256.
        return MIN_Y;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        // This rejects x or z of exactly -30,000,000, which the engine's half-open range still
        // accepts.
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    /** One above the highest stored block of the column that counts for the type, else the bottom. */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        NavigableSet<Integer> ys = contents.columns.get(column(x, z));
        if (ys != null) {
            for (int y : ys.descendingSet()) {
                if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    // ---- clock and light

    @Override
    public long getGameTime() {
        return contents.gameTime;
    }

    @Override
    public long getDayTime() {
        return contents.dayTime;
    }

    public void setDayTime(long time) {
        contents.dayTime = time;
    }

    /** How bright the sun is, 0 (midnight) to 1 (noon), from the time of day. */
    public float getDaylight() {
        double angle = (((contents.dayTime % 24000L) / 24000.0) - 0.25) * 2 * Math.PI;
        return (float) Math.max(0, Math.min(1, Math.cos(angle) * 2 + 0.5));
    }

    /** How much the sky light is dimmed: 0 by day up to 11 at night. */
    @Override
    public int getSkyDarken() {
        // Rain and thunder never dim the sky here, unlike the engine, and the sun angle is a plain
        // linear fraction of the day: for example, dayTime 6000 gives darken 0 and 18000 gives 11.
        return (int) ((1 - getDaylight()) * 11);
    }

    public boolean isDay() {
        return getSkyDarken() < 4;
    }

    public boolean isNight() {
        return !isDay();
    }

    /**
     * Sky light is 15 where the sky is seen, else 0; block light is the strongest emitter's
     * level less its distance (no occlusion).
     */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        int best = 0;
        for (BlockPos source : contents.lightSources) {
            int level = getBlockState(source).getLightEmission() - source.distManhattan(pos);
            best = Math.max(best, level);
        }
        return best;
    }

    public boolean isRaining() {
        return contents.raining;
    }

    /** Thunder needs rain, as in the engine. */
    public boolean isThundering() {
        return contents.raining && contents.thundering;
    }

    public void setWeather(boolean raining, boolean thundering) {
        contents.raining = raining;
        contents.thundering = thundering;
    }

    public BlockPos getSharedSpawnPos() {
        return contents.spawnPos;
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        // The angle is ignored here, while the engine also stores the spawn angle.
        contents.spawnPos = pos.immutable();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // This always gives NORMAL difficulty, zero inhabited time and full moon brightness, while
        // the engine takes these from the level's difficulty, the chunk and the moon phase.
        return new DifficultyInstance(net.minecraft.world.Difficulty.NORMAL, getDayTime(), 0, 1.0F);
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    public PotionBrewing potionBrewing() {
        MinecraftServer server = getServer();
        return server != null ? server.potionBrewing() : PotionBrewing.EMPTY;
    }

    // ---- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = contents.blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Stores the state without any hook; air removes the entry. */
    protected void putState(BlockPos pos, BlockState state) {
        pos = pos.immutable();
        long col = column(pos.getX(), pos.getZ());
        if (state.isAir()) {
            contents.blocks.remove(pos);
            NavigableSet<Integer> ys = contents.columns.get(col);
            if (ys != null) ys.remove(pos.getY());
        } else {
            contents.blocks.put(pos, state);
            contents.columns.computeIfAbsent(col, c -> new TreeSet<>()).add(pos.getY());
        }
        if (state.getLightEmission() > 0) contents.lightSources.add(pos);
        else contents.lightSources.remove(pos);
        if (state.isRandomlyTicking()) contents.randomTicking.add(pos);
        else contents.randomTicking.remove(pos);
    }

    /**
     * Sets a block as the engine does: the old state's onRemove, the new state's onPlace, the
     * block entity removed or created, then the neighbours' shapes are updated (unless flag 16).
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isInWorldBounds(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        putState(pos, state);
        boolean sameBlock = old.getBlock() == state.getBlock();
        if (!isClientSide) old.onRemove(this, pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        BlockEntity existing = contents.blockEntities.get(pos);
        if (existing != null && (!sameBlock || !state.hasBlockEntity())) removeBlockEntity(pos);
        if (!isClientSide && (flags & Block.UPDATE_MOVE_BY_PISTON) == 0) state.onPlace(this, pos, old, false);
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            BlockEntity be = contents.blockEntities.get(pos);
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        // Only shape updates reach neighbours: neighborChanged is never called, so
        // Block.UPDATE_NEIGHBORS has no effect here, and no light or client update follows, unlike
        // the engine.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) updateNeighbourShapes(pos, state, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), recursionLeft - 1);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction dir : Direction.values()) {
            BlockPos other = pos.relative(dir);
            BlockState was = getBlockState(other);
            if (was.isAir()) continue;
            BlockState now = was.updateShape(dir.getOpposite(), state, this, other, pos);
            if (now != was) {
                if (now.isAir()) destroyBlock(other, true, null, recursionLeft);
                else setBlock(other, now, flags, recursionLeft);
            }
        }
    }

    /** Clients read the same contents, so there is nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks the block; when asked, what it drops falls as items (Block.dropResources). */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        return setBlock(pos, state.getFluidState().createLegacyBlock(), 3, recursionLeft);
    }

    /**
     * Scheduled ticks are dropped here, so the block's tick never runs later, unlike the engine.
     */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    // ---- block entities

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = contents.blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos().immutable();
        BlockEntity old = contents.blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = contents.blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** NeoForge's block capability lookup: the providers registered for the capability answer. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable BlockState state,
                                  @Nullable BlockEntity blockEntity, @Nullable C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    // ---- entities

    /** Adds an entity after posting EntityJoinLevelEvent (cancelling keeps it out). */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || contents.entitiesByUuid.containsKey(entity.getUUID())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        contents.entitiesById.put(entity.getId(), entity);
        contents.entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Drops the entity from the maps (it was removed or moved elsewhere). */
    public void forgetEntity(Entity entity) {
        contents.entitiesById.remove(entity.getId(), entity);
        contents.entitiesByUuid.remove(entity.getUUID(), entity);
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity e = contents.entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    @Nullable
    public Entity getEntity(UUID id) {
        Entity e = id == null ? null : contents.entitiesByUuid.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : contents.entitiesById.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : contents.entitiesById.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    @Override
    public List<? extends Player> players() {
        return getEntitiesOfClass(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7));
    }

    /** True when no block's collision shape overlaps the box. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // The entity argument is ignored here and only block shapes count, while the engine also
        // treats the world border and hard-colliding entities such as boats and shulkers as
        // obstacles.
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(this, pos);
                    for (AABB part : shape.toAabbs()) {
                        if (part.move(pos).intersects(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean noCollision(AABB box) {
        return noCollision(null, box);
    }

    // ---- sounds, particles, events: nothing to hear or see

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, Entity entity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void gameEvent(@Nullable Entity entity, Holder<net.minecraft.world.level.gameevent.GameEvent> event, Vec3 pos) {
    }

    /** The biome at a position: the flat world is plains throughout. */
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        return net.minecraft.world.level.biome.Biome.PLAINS;
    }
}
