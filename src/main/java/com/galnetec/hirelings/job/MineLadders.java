/*
 * Keeps ladders in the shafts of nearby strip-mining areas whose floor the hireling cannot path
 * to. tick keeps a planned Job while its spot still needs a ladder. Otherwise it counts down the
 * shared ladderCheck value and only scans for a new spot when that reaches zero. With a spot
 * chosen, getLadder fetches or crafts ladders, the worker walks within reach, and it places one
 * ladder facing east. The plan is then cleared and ladderCheck zeroed, so the next call scans
 * again at once.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.MiningMode;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Builder task that keeps the shafts of unreachable strip mines laddered.
 */
final class MineLadders {

    /**
     * Compared squared against the distance from the area centre, so 64 blocks becomes 4096.
     */
    private static final double RANGE = 64.0;
    /**
     * Floors beyond 44 blocks are treated as having a route, so no path is built for them.
     */
    private static final double ROUTE_RANGE = 44.0;
    private static final int CHECK_SECONDS = 10;
    private static final Predicate<ItemStack> LADDER = s -> s.is(Items.LADDER);
    private static final Predicate<ItemStack> STICK   = s -> s.is(Items.STICK);
    private static final Predicate<ItemStack> PLANKS  = s -> s.is(ItemTags.PLANKS);

    private record Job(BlockPos spot) {}

    static Component tick(WorkContext ctx) {
        WorkState state = ctx.state;
        // A stored plan is dropped once its spot is filled or has lost its wall.
        Job job = state.plan instanceof Job j && needsLadder(ctx, j.spot()) ? j : null;
        if (job == null) {
            state.plan = null;
            // After a scan sets ladderCheck to 10, the next nine calls return null here, and the
            // tenth scans again.
            if (--state.ladderCheck > 0) return null;
            state.ladderCheck = CHECK_SECONDS;
            BlockPos spot = nextSpot(ctx);
            // Checking supplies after finding a spot means no job is created that cannot be
            // stocked.
            if (spot == null || !canGetLadders(ctx)) return null;
            job = new Job(spot);
            state.plan = job;
        }
        // The worker only moves on to the spot once getLadder returns null.
        Component making = getLadder(ctx);
        if (making != null) return making;
        if (!ctx.reach(job.spot(), 2.5)) {
            // A spot the navigation marks unreachable drops the plan rather than retrying it
            // forever.
            if (ctx.unreachable(job.spot())) {
                state.plan = null;
                return null;
            }
            return WorkContext.say("builder.ladders");
        }
        if (!ctx.ready(1)) return WorkContext.say("builder.ladders");
        // A ladder is placed only if one was actually taken from the worker's hands. The plan is
        // cleared either way.
        if (!ctx.takeCarried(LADDER, 1).isEmpty()) {
            ctx.place(job.spot(), Blocks.LADDER.defaultBlockState()
                .setValue(LadderBlock.FACING, Direction.EAST));
        }
        state.plan = null;
        // With zero here, the next call decrements to -1, which fails the > 0 test, so it scans
        // immediately.
        state.ladderCheck = 0;
        return WorkContext.say("builder.ladders");
    }

    private static BlockPos nextSpot(WorkContext ctx) {
        for (WorkArea area : WorkAreas.get(ctx.level).ofType(ctx.worker.owner(), AreaType.MINING)) {
            if (area.mining() != MiningMode.STRIP
                || area.center().distToCenterSqr(ctx.hireling.position()) > RANGE * RANGE
                || !ctx.level.isLoaded(area.min()) || !ctx.level.isLoaded(area.max())) continue;
            // A strip mine whose floor can already be walked to needs no ladders.
            if (hasRoute(ctx, area)) continue;
            BlockPos min = area.min();
            // Walks the column at the area's minimum x and z from the top down, so ladders go in
            // top first. It returns the first air spot with a sturdy west wall that is not marked
            // unreachable.
            for (int y = area.max().getY(); y >= min.getY(); y--) {
                BlockPos spot = new BlockPos(min.getX(), y, min.getZ());
                if (needsLadder(ctx, spot) && !ctx.unreachable(spot)) return spot;
            }
        }
        return null;
    }

    /** True when the mine has no known floor, the floor is out of range, or a path reaches it. */
    private static boolean hasRoute(WorkContext ctx, WorkArea area) {
        BlockPos floor = floor(ctx, area);
        // Returning true for a missing or distant floor makes nextSpot skip the area.
        if (floor == null || floor.distSqr(ctx.hireling.blockPosition()) > ROUTE_RANGE * ROUTE_RANGE) return true;
        Path path = ctx.hireling.getNavigation().createPath(floor, 1);
        return path != null && path.canReach();
    }

    /** The first spot with two free blocks over solid ground, scanning from the bottom of the area. */
    private static BlockPos floor(WorkContext ctx, WorkArea area) {
        BlockPos min = area.min();
        BlockPos max = area.max();
        // The top layer is never a candidate, so pos.above() stays within the area's height.
        for (int y = min.getY(); y < max.getY(); y++)
            for (int x = min.getX(); x <= max.getX(); x++)
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!ctx.level.isEmptyBlock(pos) || !ctx.level.isEmptyBlock(pos.above())) continue;
                    if (ctx.level.getBlockState(pos.below()).isSolid()) return pos;
                }
        return null;
    }

    private static boolean needsLadder(WorkContext ctx, BlockPos spot) {
        BlockState at = ctx.level.getBlockState(spot);
        // Any block, including a ladder that is already there, means nothing is needed.
        if (!at.isAir()) return false;
        // Ladders hang on the west wall, facing east.
        BlockPos wall = spot.west();
        // The ladder faces east, so it needs the east face of its west neighbour to be sturdy.
        return ctx.level.getBlockState(wall).isFaceSturdy(ctx.level, wall, Direction.EAST);
    }

    /** Whether ladders are at hand or can be made from sticks or stored planks. */
    private static boolean canGetLadders(WorkContext ctx) {
        // Seven sticks make one batch. Four planks give 8 sticks, which is enough for that. Planks
        // are only counted in storage.
        return ctx.carrying(LADDER) || ctx.storageHas(LADDER)
            || ctx.carriedCount(STICK) + ctx.storageCount(STICK) >= 7
            || ctx.storageCount(PLANKS) >= 4;
    }

    /** Gets ladders into the worker's hands: fetched from storage, or made from
     *  seven sticks, with planks turned into sticks first. Returns null once
     *  ladders are carried. */
    private static Component getLadder(WorkContext ctx) {
        if (ctx.carrying(LADDER)) return null;
        if (ctx.storageHas(LADDER)) {
            return ctx.fetch(LADDER, 16) == WorkContext.Fetch.WALKING ? WorkContext.say("builder.fetching_ladders") : null;
        }
        if (ctx.carriedCount(STICK) < 7) {
            boolean hasSticks = ctx.storageCount(STICK) + ctx.carriedCount(STICK) >= 7;
            // Fetches sticks when sticks alone reach seven; otherwise it fetches planks to split.
            WorkContext.Fetch f = hasSticks ? ctx.fetchUpTo(STICK, 7) : ctx.fetchUpTo(PLANKS, 4);
            if (f == WorkContext.Fetch.NONE) {
                ctx.state.plan = null;
                return WorkContext.say("builder.no_ladders");
            }
            if (f == WorkContext.Fetch.WALKING) return WorkContext.say("builder.fetching_ladders");
            if (!hasSticks) {
                int planks = ctx.takeCarried(PLANKS, 4).getCount();
                // Four planks give 8 sticks. Three planks give only 6, so the next call fetches
                // again.
                if (planks > 0) ctx.carry(new ItemStack(Items.STICK, planks * 2));
            }
            return WorkContext.say("builder.making_ladders");
        }
        ctx.takeCarried(STICK, 7);
        // Seven sticks become three ladders, as in the vanilla recipe.
        ctx.carry(new ItemStack(Items.LADDER, 3));
        ctx.swing();
        return WorkContext.say("builder.making_ladders");
    }

    private MineLadders() {}
}
