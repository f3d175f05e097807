/*
 * Keeps every blueprint build of one level, keyed by its table's position, as saved data stored
 * under one ID. The whole set is written as a single list under "builds" through BlueprintBuild's
 * codec, and read back the same way. Only put and remove call setDirty.
 */
package com.galnetec.hirelings.blueprint;

import com.mojang.serialization.Codec;
import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.TagData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every blueprint build, as a level's saved data, keyed by where its table
 * stands.
 */
public class BlueprintBuilds extends SavedData {

    private static final String ID = "hirelings_blueprint_builds";

    private static final Codec<List<BlueprintBuild>> LIST_CODEC = BlueprintBuild.CODEC.listOf();

    /**
     * Insertion order is kept, so forBuilder and all see builds in the order they were put, and
     * load restores the saved list order.
     */
    private final Map<BlockPos, BlueprintBuild> builds = new LinkedHashMap<>();

    public static BlueprintBuilds get(ServerLevel level) {
        // computeIfAbsent reads the saved data from the level's storage under ID, or makes an
        // empty set when there is none.
        return level.getDataStorage().computeIfAbsent(TagData.type(
            ID, BlueprintBuilds::new,
            BlueprintBuilds::load,
            BlueprintBuilds::save), ID);
    }

    public BlueprintBuild at(BlockPos table) {
        return builds.get(table);
    }

    /**
     * Gives the first build, in insertion order, whose builders list holds the worker, or null if
     * none does.
     */
    public BlueprintBuild forBuilder(UUID worker) {
        for (BlueprintBuild build : builds.values()) {
            if (build.builders().contains(worker)) return build;
        }
        return null;
    }

    public List<BlueprintBuild> all() {
        // A copy, so a caller can remove builds while walking it.
        return new ArrayList<>(builds.values());
    }

    /**
     * A build at the same table replaces the one already there.
     */
    public void put(BlueprintBuild build) {
        builds.put(build.table(), build);
        setDirty();
    }

    public void remove(BlockPos table) {
        if (builds.remove(table) != null) setDirty();
    }

    private static BlueprintBuilds load(CompoundTag tag, HolderLookup.Provider registries) {
        BlueprintBuilds data = new BlueprintBuilds();
        // With no "builds" entry the set simply starts empty.
        if (tag.contains("builds")) {
            // resultOrPartial logs the error and still keeps whatever builds were parsed.
            LIST_CODEC.parse(RegistryOps.create(NbtOps.INSTANCE, registries), tag.get("builds"))
                .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to load Hirelings builds: {}", error))
                .ifPresent(list -> list.forEach(build -> data.builds.put(build.table(), build)));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // RegistryOps gives the codec registry access, which the item stacks in each build's stock
        // need to encode.
        LIST_CODEC.encodeStart(RegistryOps.create(NbtOps.INSTANCE, registries), List.copyOf(builds.values()))
            .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to save Hirelings builds: {}", error))
            .ifPresent(list -> tag.put("builds", list));
        return tag;
    }
}
