package com.galnetec.hirelings.area;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Scans of a box of blocks, corners included. Air never matches, so a test need not exclude it.
 * The scans read only loaded chunks; positions handed to a consumer may be reused, so callers
 * that keep one copy it with immutable().
 */
public final class BlockScan {

    private BlockScan() {}

    /** Every matching position in the box, as immutable positions, in scan order. */
    public static List<BlockPos> all(Level level, BlockPos min, BlockPos max, Predicate<BlockState> test) {
        List<BlockPos> found = new ArrayList<>();
        each(level, min, max, test, (pos, state) -> found.add(pos.immutable()));
        return found;
    }

    /** Whether every chunk the box touches is loaded, so a scan of it is complete. */
    public static boolean allLoaded(Level level, BlockPos min, BlockPos max) {
        for (int x = Math.min(min.getX(), max.getX()) >> 4; x <= Math.max(min.getX(), max.getX()) >> 4; x++) {
            for (int z = Math.min(min.getZ(), max.getZ()) >> 4; z <= Math.max(min.getZ(), max.getZ()) >> 4; z++) {
                if (!level.hasChunk(x, z)) return false;
            }
        }
        return true;
    }

    /** Hands each matching position and its state to {@code action}. */
    public static void each(Level level, BlockPos min, BlockPos max, Predicate<BlockState> test,
                            BiConsumer<BlockPos, BlockState> action) {
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (!level.isLoaded(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && test.test(state)) action.accept(pos, state);
        }
    }

    /** The first matching position in scan order, or null. */
    public static BlockPos first(Level level, BlockPos min, BlockPos max, Predicate<BlockState> test) {
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (!level.isLoaded(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && test.test(state)) return pos.immutable();
        }
        return null;
    }

    /** The matching position nearest to {@code from}, or null; ties keep the first found. */
    public static BlockPos nearest(Level level, BlockPos min, BlockPos max, Predicate<BlockState> test, BlockPos from) {
        BlockPos[] best = {null};
        double[] bestDist = {Double.MAX_VALUE};
        each(level, min, max, test, (pos, state) -> {
            double dist = pos.distSqr(from);
            if (dist < bestDist[0]) {
                best[0] = pos.immutable();
                bestDist[0] = dist;
            }
        });
        return best[0];
    }

    /** The block entities standing in the box. */
    public static Iterable<BlockEntity> blockEntities(Level level, BlockPos min, BlockPos max) {
        List<BlockEntity> found = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (!level.isLoaded(pos)) continue;
            BlockEntity entity = level.getBlockEntity(pos);
            if (entity != null) found.add(entity);
        }
        return found;
    }
}
