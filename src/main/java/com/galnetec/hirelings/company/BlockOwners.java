/*
 * Records which player placed each ownable block in one level, saved with that level's data.
 * Placing a block calls claim, breaking calls release, and owner answers lookups. When a position
 * has no claim of its own, owner falls back to a neighbour of the same kind, so a piece spanning
 * several positions reports one owner. save writes each entry as a packed position and a UUID, and
 * load reads them back into a fresh instance.
 */
package com.galnetec.hirelings.company;

import com.galnetec.hirelings.block.BerryBushBlock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Who placed each ownable block, so players outside that company can't use or break it.
 */
public class BlockOwners extends SavedData {

    private static final String ID = "hirelings_block_owners";

    private final Map<BlockPos, UUID> owners = new HashMap<>();

    /**
     * Each level keeps its own instance. The first call creates an empty one or loads it from
     * disk, and later calls return that same object.
     */
    public static BlockOwners get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(BlockOwners::new, BlockOwners::load, null), ID);
    }

    /** Which blocks can be claimed at all: the mod's own, except ores and berry bushes. */
    public static boolean ownable(BlockState state) {
        Block block = state.getBlock();
        // The registry key's namespace limits claims to this mod's blocks. Experience-dropping
        // blocks and berry bushes are then excluded by class.
        return BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("hirelings")
            && !(block instanceof DropExperienceBlock) && !(block instanceof BerryBushBlock);
    }

    public void claim(BlockPos pos, UUID player) {
        // The position is made immutable because a mutable key could change after being stored and
        // then never be found again.
        owners.put(pos.immutable(), player);
        setDirty();
    }

    public void release(BlockPos pos) {
        // The data is only marked dirty when an entry was actually removed, so breaking an
        // unclaimed block triggers no save.
        if (owners.remove(pos) != null) setDirty();
    }

    /**
     * Falls back to an adjacent block of the same kind, so the parts of a
     * multi-block piece share one owner.
     */
    public UUID owner(ServerLevel level, BlockPos pos) {
        UUID exact = owners.get(pos);
        if (exact != null) return exact;

        Block block = level.getBlockState(pos).getBlock();
        // Checks the six neighbours in Direction order, down first, and returns the first claimed
        // one holding the same block as pos. A claimed neighbour of a different block is ignored.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            UUID owner = owners.get(neighbour);
            if (owner != null && level.getBlockState(neighbour).is(block)) {
                return owner;
            }
        }
        return null;
    }

    private static BlockOwners load(CompoundTag tag, HolderLookup.Provider provider) {
        BlockOwners saved = new BlockOwners();
        // The blocks list is read as compounds, so an absent list loads as an empty map.
        for (Tag entry : tag.getList("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag loaded = (CompoundTag) entry;
            saved.owners.put(BlockPos.of(loaded.getLong("pos")), loaded.getUUID("owner"));
        }
        return saved;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag entries = new ListTag();
        owners.forEach((pos, owner) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("pos", pos.asLong());
            entry.putUUID("owner", owner);
            entries.add(entry);
        });
        tag.put("blocks", entries);
        return tag;
    }
}
