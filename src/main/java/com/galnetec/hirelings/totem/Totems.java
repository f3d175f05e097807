package com.galnetec.hirelings.totem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.TagData;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.company.Companies;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Protection totems, stored in the overworld data storage. Each cluster fed to a
 * totem covers Totems.BLOCKS_PER_CLUSTER blocks of the anchored WorkArea's
 * footprint; a built totem with enough clusters for its area is active.
 *
 * Remove the area and the totem stops protecting, but its record remains and
 * anchors any area of the same owner later placed over its column.
 */
public class Totems extends SavedData
{
    /**
     * Name of the saved-data entry; changing it orphans existing saves.
     */
    private static final String ID = "hirelings_totems";

    /** Footprint blocks covered by one cluster. */
    public static final int BLOCKS_PER_CLUSTER = 4096;

    public record Zone(java.util.UUID owner, int minX, int minZ, int maxX, int maxZ)
    {
        public boolean contains(double x, double z)
        {
            // Half-open on max + 1, so the max block is fully inside. With minX 0 and maxX 15, 0
            // <= x < 16 counts.
            return x >= minX && x < maxX + 1 && z >= minZ && z < maxZ + 1;
        }
    }

    public static final class Totem
    {
        /**
         * Records missing these fields load as freshly placed: 1 cluster, unbuilt.
         */
        static final Codec<Totem> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                GlobalPos.CODEC.fieldOf("pos").forGetter(t -> t.pos),
                UUIDUtil.CODEC.fieldOf("owner").forGetter(t -> t.owner),
                Codec.INT.optionalFieldOf("clusters", 1).forGetter(t -> t.clusters),
                Codec.BOOL.optionalFieldOf("built", false).forGetter(t -> t.built))
                .apply(instance, Totem::new));

        final GlobalPos pos; // the totem block's own position; the area anchors to its column
        final java.util.UUID owner;
        int clusters; // starts at 1 when placed
        boolean built; // whether the totem has been built

        Totem(GlobalPos pos, java.util.UUID owner, int clusters, boolean built)
        {
            this.pos = pos;
            this.owner = owner;
            this.clusters = clusters;
            this.built = built;
        }

        public java.util.UUID owner()
        {
            return owner;
        }

        public int clusters()
        {
            return clusters;
        }

        public boolean built()
        {
            return built;
        }
    }

    public static Totems get(MinecraftServer server)
    {
        // One store in the overworld holds totems of every dimension. Callers filter by GlobalPos
        // dimension.
        return server.overworld().getDataStorage().computeIfAbsent(
                TagData.type(ID, Totems::new, Totems::load, Totems::save), ID);
    }

    public Totem at(GlobalPos pos)
    {
        return this.totems.get(pos);
    }

    public List<Totem> in(ServerLevel level)
    {
        return this.totems.values().stream()
                .filter(t -> t.pos.dimension() == level.dimension())
                .toList();
    }

    //==================================================================================
    // Mutators (each marks the data dirty)

    public void place(GlobalPos pos, java.util.UUID owner)
    {
        // Replaces any record already at this position, resetting its owner, clusters and built
        // flag.
        this.totems.put(pos, new Totem(pos, owner, 1, false));
        this.setDirty();
    }

    public Totem remove(GlobalPos pos)
    {
        Totem removed = this.totems.remove(pos);
        if (removed != null)
            this.setDirty();
        return removed;
    }

    public void addCluster(Totem totem)
    {
        // Mutates the stored instance in place, so the caller must pass the object obtained from
        // at() or in().
        totem.clusters++;
        this.setDirty();
    }

    public void setBuilt(Totem totem) {
        totem.built = true;
        this.setDirty();
    }

    //==================================================================================
    // The charged zone: the owner's totem with the lowest position over an area anchors it

    /**
     * The first of the owner's areas whose column holds this totem and which this
     * totem anchors (it is the owner's lowest-position totem in that column), or
     * null: extra totems over one area add nothing.
     */
    public WorkArea area(ServerLevel level, Totem totem)
    {
        BlockPos pos = totem.pos.pos();

        for (WorkArea area : WorkAreas.get(level).all())
            if (Companies.same(area.owner(), totem.owner) && inColumn(area, pos))
                if (firstIn(level, area) == totem)
                    return area;

        return null;
    }

    /** The owner's totem with the lowest packed position over an area's column, or null. */
    private Totem firstIn(ServerLevel level, WorkArea area)
    {
        Totem first = null;

        for (Totem other : this.totems.values())
            if (other.pos.dimension() == level.dimension() &&
                    Companies.same(area.owner(), other.owner) &&
                    inColumn(area, other.pos.pos()) &&
                    (first == null || other.pos.pos().asLong() < first.pos.pos().asLong()))
                first = other;

        return first;
    }

    private static boolean inColumn(WorkArea area, BlockPos pos)
    {
        BlockPos min = area.min(), max = area.max();
        return pos.getX() >= min.getX() && pos.getX() <= max.getX() &&
               pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    /** How many clusters the area's footprint needs to charge. */
    public static int clustersNeeded(WorkArea area)
    {
        int width = area.max().getX() - area.min().getX() + 1;
        int length = area.max().getZ() - area.min().getZ() + 1;
        // For example, 64 x 64 = 4096 blocks needs 1 cluster, and 65 x 64 = 4160 needs 2. Never
        // below 1.
        return Math.max(1, Mth.positiveCeilDiv(width * length, BLOCKS_PER_CLUSTER));
    }

    public boolean active(ServerLevel level, Totem totem)
    {
        WorkArea area = this.area(level, totem);
        return totem.built && area != null && totem.clusters >= clustersNeeded(area);
    }

    /**
     * The protection zones currently standing in a level: one per loaded, built
     * and fully charged totem that anchors an area.
     */
    public List<Zone> zones(ServerLevel level)
    {
        List<Zone> zones = new java.util.ArrayList<>();

        for (Totem totem : this.totems.values())
            if (totem.pos.dimension() == level.dimension() && level.isLoaded(totem.pos.pos()))
            {
                WorkArea area = this.area(level, totem);

                // Same test as active(), repeated so area() is computed only once per totem.
                if (totem.built && area != null && totem.clusters >= clustersNeeded(area))
                    zones.add(new Zone(totem.owner,
                            area.min().getX(), area.min().getZ(), area.max().getX(), area.max().getZ()));
            }

        return zones;
    }

    //==================================================================================
    // Persistence

    private final Map<GlobalPos, Totem> totems = new HashMap<>();

    private static Totems load(CompoundTag tag, HolderLookup.Provider registries)
    {
        Totems data = new Totems();

        // A missing list loads as empty. Unreadable entries are logged and the readable ones kept.
        if (tag.contains("totems"))
            Totem.CODEC.listOf()
                    .parse(NbtOps.INSTANCE, tag.get("totems"))
                    .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to load Hirelings totems: {}", error))
                    .ifPresent(list -> list.forEach(t -> data.totems.put(t.pos, t)));

        return data;
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries)
    {
        // Encodes a snapshot copy of the values rather than the live map view.
        Totem.CODEC.listOf()
                .encodeStart(NbtOps.INSTANCE, List.copyOf(this.totems.values()))
                .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to save Hirelings totems: {}", error))
                .ifPresent(t -> tag.put("totems", t));

        return tag;
    }
}
