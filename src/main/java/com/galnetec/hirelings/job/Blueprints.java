/*
 * Keeps, for each blueprint table position, a snapshot of the block states in a box around the
 * table, stored in the level's saved data. record scans the box twice: the first pass gathers the
 * logs of trees rooted there through LumberjackWork, and the second stores every other block that
 * worthRebuilding accepts, replacing the table's previous snapshot. get returns the instance kept
 * under ID, decoding it through load when saved data exists. save and load convert the map to and
 * from a list of Saved records holding Entry pairs through codecs, and any change to the map must
 * call setDirty or it may not be written.
 */
package com.galnetec.hirelings.job;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.Hirelings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.Tags;

/**
 * Snapshots of the rebuildable blocks around each blueprint table, keyed by the table's
 * position. The {@link BuilderWork} restores blocks of a snapshot that have gone missing.
 */
public class Blueprints extends SavedData {

    /**
     * Key in the level's data storage; get and saving both use it, so renaming it leaves earlier
     * snapshots unread.
     */
    private static final String ID = "hirelings_blueprints";

    /** How far the area is scanned around a table. */
    public static final int HORIZONTAL = 10;
    /**
     * The box spans HORIZONTAL blocks each way on x and z, BELOW blocks down and ABOVE blocks up,
     * so 21 by 16 by 21 positions including the table's layer.
     */
    public static final int BELOW = 3;
    public static final int ABOVE = 12;

    /** Snapshot taken by every blueprint table, keyed by the table's position. */
    private final Map<BlockPos, Map<BlockPos, BlockState>> blueprints = new HashMap<>();

    /**
     * The null third Factory argument means no data fixing is applied when stored data is loaded.
     */
    public static Blueprints get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Blueprints::new, Blueprints::load, null), ID);
    }

    /** The snapshot held by a table, empty if none has been recorded. */
    public Map<BlockPos, BlockState> at(BlockPos table) {
        // When a snapshot exists, this is the stored map itself; the fallback Map.of() is
        // immutable.
        return blueprints.getOrDefault(table, Map.of());
    }

    /**
     * Exposes the backing map; edits made through it do not call setDirty.
     */
    public Map<BlockPos, Map<BlockPos, BlockState>> all() {
        return blueprints;
    }

    public void remove(BlockPos table) {
        // Only marks dirty when a snapshot was actually removed.
        if (blueprints.remove(table) != null) {
            setDirty();
        }
    }

    /**
     * Snapshot the rebuildable blocks around a table, replacing whatever it held. Returns
     * how many were recorded.
     */
    public int record(ServerLevel level, BlockPos table) {
        // For a table at (0, 64, 0), the box runs from (-10, 61, -10) to (10, 76, 10).
        BlockPos min = table.offset(-HORIZONTAL, -BELOW, -HORIZONTAL);
        BlockPos max = table.offset(HORIZONTAL, ABOVE, HORIZONTAL);
        // Logs of standing trees are not recorded.
        Set<BlockPos> trees = new HashSet<>();
        // betweenClosed reuses one mutable position, so any position kept past its iteration is
        // copied with immutable().
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (LumberjackWork.isTreeBase(level, pos, level.getBlockState(pos))) {
                trees.addAll(LumberjackWork.treeLogs(level, pos.immutable()));
            }
        }
        // LinkedHashMap keeps scan order, which save writes out and load restores.
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockState state = level.getBlockState(pos);
            // Skips the table block itself and the tree logs collected in the first pass.
            if (!worthRebuilding(state) || pos.equals(table) || trees.contains(pos)) {
                continue;
            }
            blocks.put(pos.immutable(), state);
        }
        // Replaces the table's previous snapshot, even with an empty one.
        blueprints.put(table.immutable(), blocks);
        setDirty();
        return blocks.size();
    }

    /**
     * Whether a block belongs in a snapshot: not air, liquid or itemless, and not a crop,
     * plant, ore or other growth.
     */
    private static boolean worthRebuilding(BlockState state) {
        // Itemless blocks are left out because the builder places a block by taking its item from
        // what it carries.
        if (state.isAir() || !state.getFluidState().isEmpty() || state.getBlock().asItem() == Items.AIR) {
            return false;
        }
        if (state.is(Blocks.PUMPKIN) || state.is(Blocks.MELON) || state.is(Blocks.SUGAR_CANE)
                || state.is(Blocks.CACTUS) || state.is(Blocks.BAMBOO) || state.is(Blocks.COCOA)
                || state.is(BlockTags.BEEHIVES) || state.is(BlockTags.CROPS)
                || state.is(Tags.Blocks.ORES)) {
            return false;
        }
        if (state.is(BlockTags.CAVE_VINES)) {
            return false;
        }
        if (state.is(Blocks.FARMLAND)) {
            return false;
        }
        // Anything deriving from BushBlock and all leaves are left out, along with the growths
        // listed above.
        if (state.getBlock() instanceof BushBlock || state.getBlock() instanceof LeavesBlock) {
            return false;
        }
        if (state.getBlock() instanceof BedBlock) {
            return false;
        }
        // Two-block-tall blocks (doors, tall plants) are skipped entirely.
        return !state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF);
    }

    /**
     * One snapshot block as written to disk: its position and full block state.
     */
    private record Entry(BlockPos pos, BlockState state) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(Entry::pos),
                BlockState.CODEC.fieldOf("state").forGetter(Entry::state)).apply(i, Entry::new));
    }

    /**
     * One table's snapshot in save form, its blocks as a list in the map's iteration order.
     */
    private record Saved(BlockPos table, List<Entry> blocks) {
        static final Codec<Saved> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("table").forGetter(Saved::table),
                Entry.CODEC.listOf().fieldOf("blocks").forGetter(Saved::blocks)).apply(i, Saved::new));
    }

    /**
     * Decoding errors are logged; resultOrPartial may still yield a partial list, and whatever
     * decoded is restored.
     */
    private static Blueprints load(CompoundTag tag, HolderLookup.Provider registries) {
        Blueprints blueprints = new Blueprints();
        Saved.CODEC.listOf().parse(NbtOps.INSTANCE, tag.get("blueprints"))
                .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to load Hirelings blueprints: {}", error))
                .ifPresent(list -> list.forEach(saved -> {
                    Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
                    // If saved data repeats a position, the later entry wins.
                    saved.blocks().forEach(entry -> blocks.put(entry.pos(), entry.state()));
                    blueprints.blueprints.put(saved.table(), blocks);
                }));
        return blueprints;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        List<Saved> list = blueprints.entrySet().stream()
                .map(e -> new Saved(e.getKey(), e.getValue().entrySet().stream()
                        .map(b -> new Entry(b.getKey(), b.getValue())).toList()))
                .toList();
        // If encoding fails outright, the error is logged and no blueprints tag is written.
        Saved.CODEC.listOf().encodeStart(NbtOps.INSTANCE, list)
                .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to save Hirelings blueprints: {}", error))
                .ifPresent(saved -> tag.put("blueprints", saved));
        return tag;
    }
}
