package com.galnetec.hirelings.area;

import com.mojang.serialization.Codec;
import com.galnetec.hirelings.Hirelings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-scoped persisted set of {@link WorkArea}s, keyed by id, plus the transient per-player
 * state — the corners a player has picked and the area being edited (held in memory, never saved).
 */
public class WorkAreas extends SavedData {
    /**
     * This is the data-storage key. Renaming it makes existing worlds load an empty set.
     */
    private static final String ID = "hirelings_areas";
    private static final Codec<List<WorkArea>> LIST_CODEC = WorkArea.CODEC.listOf();

    /** A player's transient corner selection: either corner may still be unset. */
    public record Selection(BlockPos pos1, BlockPos pos2) {
        public boolean complete() {
            return pos1 != null && pos2 != null;
        }
    }

    /**
     * Insertion order fixes the order of all(), of the sync entries, and the winner among
     * equal-volume ties in at().
     */
    private final Map<UUID, WorkArea> areas = new LinkedHashMap<>();

    /** Per-player region-selection (transient, so not loaded/saved) — first click, second click. */
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();

    /** Per-player id of the area being edited (transient). */
    private static final Map<UUID, UUID> EDITING = new HashMap<>();

    public static WorkAreas get(ServerLevel level) {
        // There is no data-fixer type. A missing entry starts empty through the no-arg
        // constructor, and a stored one goes through load.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(WorkAreas::new, WorkAreas::load, null), ID);
    }

    /** Snapshot of every area (copy, so callers may filter freely). */
    public List<WorkArea> all() {
        return List.copyOf(areas.values());
    }

    public WorkArea byId(UUID id) {
        return areas.get(id);
    }

    public void put(WorkArea area) {
        areas.put(area.id(), area);
        // Marking the data dirty is what gets the change written on the next save. put also
        // replaces any area with the same id.
        setDirty();
    }

    public void remove(UUID id) {
        // Data is only marked dirty when an area was actually removed.
        if (areas.remove(id) != null) setDirty();
    }

    /**
     * The smallest area containing {@code pos} — overlapping areas stack, so the most specific one
     * wins. Optionally restricted to areas of {@code owner}'s company and of {@code type};
     * {@code null} means any.
     */
    public WorkArea at(BlockPos pos, java.util.UUID owner, com.galnetec.hirelings.area.AreaType type) {
        // Volume includes headroom. Among equal volumes, the first in map order wins. The result
        // is null when nothing matches.
        return areas.values().stream()
                .filter(area -> area.contains(pos)
                        && (owner == null || com.galnetec.hirelings.company.Companies.same(area.owner(), owner))
                        && (type == null || area.type() == type))
                .min(Comparator.comparingLong(WorkArea::volume))
                .orElse(null);
    }

    public static boolean inAny(List<WorkArea> areas, BlockPos pos) {
        for (WorkArea area : areas) if (area.contains(pos)) return true;
        return false;
    }

    /** {@code owner}'s areas of {@code type} — a copy, so callers may filter freely. */
    public List<WorkArea> ofType(java.util.UUID owner, com.galnetec.hirelings.area.AreaType type) {
        return areas.values().stream()
                .filter(area -> com.galnetec.hirelings.company.Companies.same(area.owner(), owner) && area.type() == type)
                .toList();
    }

    /**
     * The areas {@code worker} is assigned to.
     */
    public java.util.List<WorkArea> assigned(java.util.UUID worker) {
        return areas.values().stream().filter(area -> area.workers().contains(worker)).toList();
    }

    /**
     * Drops {@code worker} from every area not owned by {@code owner}'s company.
     */
    public void dropForeign(java.util.UUID worker, java.util.UUID owner) {
        for (var area : areas.values()) {
            // Only the area's own worker list changes, never the map, so iterating values() stays
            // valid.
            if (area.workers().contains(worker) && !com.galnetec.hirelings.company.Companies.same(area.owner(), owner)) {
                // The UUID argument selects remove(Object), so the element is removed, not an
                // index.
                area.workers().remove(worker);
                setDirty();
            }
        }
    }

    /**
     * Assigns {@code worker} to {@code area} (a hireling may work several).
     */
    public void assign(java.util.UUID worker, WorkArea area) {
        if (!area.workers().contains(worker)) {
            area.workers().add(worker);
            setDirty();
        }
    }

    /**
     * Re-scans {@code area}'s box for bed heads into its cached {@link WorkArea#beds()}, and
     * returns the current set. A box with an unloaded chunk keeps its cached beds.
     */
    public java.util.List<BlockPos> recountBeds(ServerLevel level, WorkArea area) {
        // With any chunk unloaded, the cached list is returned unchanged rather than replaced by a
        // partial scan.
        if (!BlockScan.allLoaded(level, area.min(), area.max())) return area.beds();
        java.util.List<BlockPos> beds = BlockScan.all(level, area.min(), area.max(),
                state -> state.getBlock() instanceof net.minecraft.world.level.block.BedBlock
                        && state.getValue(net.minecraft.world.level.block.BedBlock.PART)
                        == net.minecraft.world.level.block.state.properties.BedPart.HEAD);
        // List equality is order-sensitive, so a reordered scan also replaces the cache and marks
        // the data dirty.
        if (!beds.equals(area.beds())) { area.setBeds(beds); setDirty(); }
        return beds;
    }

    // --- Selection (transient) ---------------------------------------------------------------

    public static Selection selection(ServerPlayer player) {
        // The empty default is not stored in the map.
        return SELECTIONS.getOrDefault(player.getUUID(), new Selection(null, null));
    }

    public static void setSelection(ServerPlayer player, Selection selection) {
        SELECTIONS.put(player.getUUID(), selection);
        syncTo(player);
    }

    public static void clearSelection(ServerPlayer player) {
        SELECTIONS.remove(player.getUUID());
        // Clearing the selection also ends any edit.
        EDITING.remove(player.getUUID());
        syncTo(player);
    }

    /** This player's area being edited, or null — and dropped (with the edit) if said area is gone. */
    public static WorkArea editing(ServerPlayer player) {
        var id = EDITING.get(player.getUUID());
        var area = id != null ? get(player.serverLevel()).byId(id) : null;
        // The lookup uses the player's current level. An area stored in another level counts as
        // gone, and the edit is dropped.
        if (id != null && area == null) EDITING.remove(player.getUUID());
        return area;
    }

    /** Begins editing {@code area}'s details, wherever this player stands. */
    public static void startEditing(ServerPlayer player, WorkArea area) {
        EDITING.put(player.getUUID(), area.id());
        syncTo(player);
    }

    public static void stopEditing(ServerPlayer player) {
        EDITING.remove(player.getUUID());
        syncTo(player);
    }

    /**
     * Pushes the areas of this player's company in their level, plus their selection, to them.
     * The area being edited is flagged.
     */
    public static void syncTo(ServerPlayer player) {
        java.util.List<com.galnetec.hirelings.network.AreaSyncPayload.Entry> entries = new ArrayList<>();
        var editing = EDITING.get(player.getUUID());
        for (var area : get(player.serverLevel()).areas.values()) {
            if (com.galnetec.hirelings.company.Companies.same(area.owner(), player.getUUID())) {
                // Corners are sent as picked, not normalized. With no edit in progress,
                // equals(null) is false, so no entry is flagged.
                entries.add(new com.galnetec.hirelings.network.AreaSyncPayload.Entry(area.corner1(), area.corner2(), area.type(), area.id().equals(editing)));
            }
        }
        var sel = selection(player);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player, new com.galnetec.hirelings.network.AreaSyncPayload(entries,
                java.util.Optional.ofNullable(sel.pos1()), java.util.Optional.ofNullable(sel.pos2())));
    }

    /**
     * Re-syncs every player in {@code owner}'s company on {@code level}.
     */
    public static void syncOwner(ServerLevel level, java.util.UUID owner) {
        for (var member : level.getServer().getPlayerList().getPlayers()) {
            // Only company members standing in this level are synced.
            if (member.serverLevel() == level
                    && com.galnetec.hirelings.company.Companies.same(member.getUUID(), owner)) syncTo(member);
        }
    }

    /**
     * Re-syncs every online player in a company with any of the given members.
     */
    public static void syncCompany(net.minecraft.server.MinecraftServer server, java.util.UUID... members) {
        for (var player : server.getPlayerList().getPlayers()) {
            for (var member : members) {
                if (com.galnetec.hirelings.company.Companies.same(player.getUUID(), member)) {
                    syncTo(player);
                    // The break ensures a player matching several members is synced only once.
                    break;
                }
            }
        }
    }

    // --- Persistence -------------------------------------------------------------------------

    private static WorkAreas load(CompoundTag tag, HolderLookup.Provider registries) {
        WorkAreas loaded = new WorkAreas();
        if (tag.contains("areas")) {
            // Errors are logged. A partial result still loads, and a total failure leaves the set
            // empty. A later entry with a repeated id overwrites the earlier one.
            LIST_CODEC.parse(NbtOps.INSTANCE, tag.get("areas")).resultOrPartial(
                    e -> Hirelings.LOGGER.error("Failed to load Hirelings areas: {}", e)
            ).ifPresent(list -> list.forEach(area -> loaded.areas.put(area.id(), area)));
        }
        return loaded;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // If encoding yields nothing, "areas" is left out, and the next load starts empty.
        LIST_CODEC.encodeStart(NbtOps.INSTANCE, List.copyOf(areas.values())).resultOrPartial(
                e -> Hirelings.LOGGER.error("Failed to save Hirelings areas: {}", e)
        ).ifPresent(list -> tag.put("areas", list));
        return tag;
    }
}
