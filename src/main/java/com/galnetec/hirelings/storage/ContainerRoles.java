package com.galnetec.hirelings.storage;

import com.mojang.serialization.Codec;
import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.company.Companies;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Every crew container registered in a level, keyed by block position and stored as
 * {@link SavedData}.
 */
public class ContainerRoles extends SavedData {
    private static final String ID = "hirelings_containers";

    /**
     * Insertion order is kept, so iteration, save order and equal-distance ties in nearest are
     * stable.
     */
    private final Map<BlockPos, AssignedContainer> containers = new LinkedHashMap<>();

    /**
     * Rank threshold, not a distance: ranks below 2 get the FAR_RANGE reach.
     */
    public static final int NEARBY = 2;
    public static final int FAR_RANGE = 256;

    public static ContainerRoles get(ServerLevel level) {
        return level.getDataStorage()
                .computeIfAbsent(new Factory<>(ContainerRoles::new, ContainerRoles::load, null), ID);
    }

    /** The item handler for a container block: the side-less one, falling back to the top face. */
    public static IItemHandler itemHandler(Level level, BlockPos pos) {
        // The side-less handler is tried first; UP covers blocks that expose a handler only per
        // face.
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        return handler != null ? handler : level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
    }

    /** The other half of a double chest at {@code pos}, or null when there isn't one. */
    public static BlockPos partner(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Only ChestBlock double halves have a partner. A SINGLE chest, or any other block, gives
        // null.
        if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            return pos.relative(ChestBlock.getConnectedDirection(state));
        }
        return null;
    }

    /** The assignment covering {@code pos} — possibly registered via the partner half. */
    public AssignedContainer find(Level level, BlockPos pos) {
        // A double chest is registered under one half, so a lookup on the other half falls through
        // to the partner.
        AssignedContainer direct = containers.get(pos);
        if (direct != null) return direct;
        BlockPos other = partner(level, pos);
        return other != null ? containers.get(other) : null;
    }

    public void put(AssignedContainer container) {
        // The key is made immutable because a MutableBlockPos key could change later and break map
        // lookups.
        containers.put(container.pos().immutable(), container);
        setDirty();
    }

    public AssignedContainer remove(BlockPos pos) {
        AssignedContainer removed = containers.remove(pos);
        if (removed != null) setDirty();
        return removed;
    }

    public List<AssignedContainer> all() {
        return List.copyOf(containers.values());
    }

    public List<AssignedContainer> forOwner(UUID owner) {
        // Matching goes through Companies.same, so containers owned by anyone in the same company
        // count, not just the exact UUID.
        return containers.values().stream().filter(c -> Companies.same(c.owner(), owner)).toList();
    }

    /**
     * A usable container resolved to its handler. For a merged supply, {@code parts} lists each
     * container in it; {@code crate} marks a supply crate.
     */
    public record Found(AssignedContainer container, IItemHandler handler, List<Found> parts, boolean crate) {
        public Found(AssignedContainer container, IItemHandler handler) {
            this(container, handler, List.of(), false);
        }

        public BlockPos pos() {
            return container.pos();
        }

        /** The part holding any stack {@code test} matches, or null. */
        public Found holding(Predicate<ItemStack> test) {
            // An empty parts list means this Found is a single container, so it scans itself.
            for (Found part : parts.isEmpty() ? List.of(this) : parts) {
                for (int i = 0; i < part.handler().getSlots(); i++) {
                    ItemStack stack = part.handler().getStackInSlot(i);
                    if (!stack.isEmpty() && test.test(stack)) return part;
                }
            }
            return null;
        }

        /**
         * The part that would take at least some of {@code stack}: first one whose kind matches
         * (crates for materials, other boxes for the rest), then any part with room. Null if none.
         */
        public Found taking(ItemStack stack) {
            boolean material = StorageKinds.isMaterial(stack);
            List<Found> scan = parts.isEmpty() ? List.of(this) : parts;
            // Pass 0 tries only parts whose crate flag matches the stack's kind; pass 1 takes any
            // part. The insert is simulated, so nothing moves.
            for (int pass = 0; pass < 2; pass++) {
                for (Found part : scan) {
                    if (pass == 1 || part.crate() == material) {
                        if (part.container().accepts(stack)
                                && ItemHandlerHelper.insertItemStacked(part.handler(), stack, true).getCount()
                                        < stack.getCount()) {
                            return part;
                        }
                    }
                }
            }
            return null;
        }
    }

    /** Any registered, in-range storage container this company owns. */
    public Found supply(ServerLevel level, UUID owner, BlockPos near, int range) {
        // The reach is just range.
        return supply(level, owner, near, range, p -> NEARBY);
    }

    public Found supply(ServerLevel level, UUID owner, BlockPos near, int range,
                        ToIntFunction<BlockPos> fallback) {
        List<Found> parts = new ArrayList<>();
        // This iterates a copy because remove() below mutates the map during the loop.
        for (AssignedContainer c : List.copyOf(containers.values())) {
            if (!Companies.same(c.owner(), owner) || c.role() != ContainerRole.STORAGE) continue;
            if (!level.isLoaded(c.pos())) continue;
            int reach = fallback.applyAsInt(c.pos());
            if (c.pos().distSqr(near) > reach(reach, range)) continue;
            IItemHandler base = itemHandler(level, c.pos());
            // A registration whose block no longer exposes a handler is dropped. Unloaded
            // positions are skipped above and kept.
            if (base == null) { remove(c.pos()); continue; }
            parts.add(new Found(c, FilteredStorage.of(c, base), List.of(),
                    StorageKinds.isCrate(level, c.pos())));
        }
        if (parts.isEmpty()) return null;
        // Lowest rank first, then nearest.
        parts.sort(Comparator.comparingInt((Found f) -> fallback.applyAsInt(f.pos()))
                .thenComparingDouble(f -> f.pos().distSqr(near)));
        FilteredStorage merged = new FilteredStorage(
                parts.stream().map(Found::container).toList(), parts.stream().map(Found::handler).toList());
        // The merged Found takes its container and crate flag from part 0, the best-ranked and
        // nearest part.
        return new Found(parts.get(0).container(), merged, List.copyOf(parts), parts.get(0).crate());
    }

    /** In-range container of a role (or any, when {@code role} is null) passing {@code test}. */
    public Found nearest(ServerLevel level, UUID owner, ContainerRole role, BlockPos near, int range,
                         Predicate<IItemHandler> test) {
        return nearest(level, owner, role, near, range, test, p -> NEARBY);
    }

    /**
     * In-range container of a role (or any, when {@code role} is null) passing {@code test},
     * preferring the lowest rank from {@code fallback}, then the shortest distance.
     */
    public Found nearest(ServerLevel level, UUID owner, ContainerRole role, BlockPos near, int range,
                         Predicate<IItemHandler> test,
                         ToIntFunction<BlockPos> fallback) {
        Found best = null;
        int bestTier = Integer.MAX_VALUE;
        double bestDist = Double.MAX_VALUE;
        for (AssignedContainer c : List.copyOf(containers.values())) {
            if (!Companies.same(c.owner(), owner)) continue;
            if (role != null && c.role() != role) continue;
            double dist = c.pos().distSqr(near);
            int tier = fallback.applyAsInt(c.pos());
            if (dist > reach(tier, range)) continue;
            // Checks are cheapest first. Equal rank needs a strictly shorter distance, so the
            // earliest-registered candidate wins a tie.
            if (tier > bestTier || (tier == bestTier && dist >= bestDist)) continue;
            if (!level.isLoaded(c.pos())) continue;
            IItemHandler handler = itemHandler(level, c.pos());
            if (handler == null) { remove(c.pos()); continue; }
            if (test.test(handler)) {
                best = new Found(c, handler);
                bestTier = tier;
                bestDist = dist;
            }
        }
        return best;
    }

    /** Squared reach for a rank: ranks below {@link #NEARBY} reach at least {@link #FAR_RANGE}. */
    private static double reach(int tier, int range) {
        // Example: rank 1 with range 16 gives limit 256, so the squared reach is 65536. Rank 2
        // with range 16 gives 256, because distSqr is also squared.
        int limit = tier < NEARBY ? Math.max(range, FAR_RANGE) : range;
        return (double) limit * limit;
    }

    // --- persistence ----------------------------------------------------------------------

    private static final Codec<List<AssignedContainer>> LIST_CODEC = AssignedContainer.CODEC.listOf();

    private static ContainerRoles load(CompoundTag tag, HolderLookup.Provider registries) {
        ContainerRoles data = new ContainerRoles();
        // With no "containers" tag the registry loads empty. Decode errors are logged, and any
        // partial result is still loaded.
        if (tag.contains("containers")) {
            LIST_CODEC.parse(RegistryOps.create(NbtOps.INSTANCE, registries), tag.get("containers"))
                    .resultOrPartial(err -> Hirelings.LOGGER.error("Failed to load Hirelings containers: {}", err))
                    .ifPresent(list -> list.forEach(c -> data.containers.put(c.pos(), c)));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // RegistryOps supplies registry access, which the ItemStack codec in each filter needs.
        LIST_CODEC.encodeStart(RegistryOps.create(NbtOps.INSTANCE, registries), List.copyOf(containers.values()))
                .resultOrPartial(err -> Hirelings.LOGGER.error("Failed to save Hirelings containers: {}", err))
                .ifPresent(t -> tag.put("containers", t));
        return tag;
    }
}
