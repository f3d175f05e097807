package com.galnetec.hirelings.job;

import com.galnetec.hirelings.blueprint.BlueprintBuild;
import com.galnetec.hirelings.blueprint.BlueprintBuilds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ScaffoldingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Scaffolding towers, raised and struck down as builds rise.
 *
 * <p>The hireling holds its scaffolding in its own slot, places it column by
 * column beside the work and strikes each section down from the top when
 * nothing nearby still needs it.
 */
final class Scaffolding {
    /** How far below the target the top of a tower stays. */
    static final int REACH_UP = 2;
    /** Half-width of the narrow ring of columns around the target. */
    static final int SIDE = 2;
    /** Half-width of the wide ring of columns around the target. */
    static final int FAR = 5;

    // --- stock-taking ------------------------------------------------------
    private static final Predicate<ItemStack> SCAFFOLD = stack -> stack.is(Items.SCAFFOLDING);
    /** Most scaffolds held at once. */
    private static final int STACK = 64;

    private static final Predicate<ItemStack> BAMBOO = stack -> stack.is(Items.BAMBOO);
    private static final Predicate<ItemStack> STRING = stack -> stack.is(Items.STRING);

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Scaffolding() {}

    /** The plan for one column: stand here, make sure it is scaffold to there. */
    record Plan(BlockPos stand, int top) {
        /**
         * False when the plan's top lies below its stand, meaning the target is in reach without
         * any tower.
         */
        boolean needed() {
            return top >= stand.getY();
        }
    }

    /**
     * A plan for building at {@code target}, or {@code null} when none can
     * stand anywhere near it. Columns already holding the build's scaffolding
     * are tried before new ones; among new ones, columns outside the build
     * come first, then the nearest.
     */
    static Plan plan(WorkContext ctx, BlueprintBuild build, BlockPos target) {
        // First the wide ring with towers kept off the build, then the narrow
        // ring without that restriction.
        for (boolean near : new boolean[] {true, false}) {
            // The first pass (near true) searches the wide FAR square and forbids towers on the
            // build; the second searches only the SIDE square, without that rule.
            int far = near ? FAR : SIDE;
            for (BlockPos column : build.scaffolds()) {
                int dx = Math.abs(column.getX() - target.getX());
                int dz = Math.abs(column.getZ() - target.getZ());
                // The search area is a square, so diagonal columns count. The target's own column
                // is never used.
                if (dx > far || dz > far || (dx == 0 && dz == 0)) continue;
                // Skip columns another worker is using
                if (build.columnUsedByOther(ctx.worker.id(), column)) continue;
                // The column's recorded height is ignored. The search always starts at the
                // target's height and walks down.
                Plan plan = planAt(ctx, build, new BlockPos(column.getX(), target.getY(), column.getZ()), target, near);
                if (plan != null) return plan;
            }
            // Columns outside the build first, then the nearest
            List<BlockPos> columns = new ArrayList<>();
            for (int dx = -far; dx <= far; dx++) {
                for (int dz = -far; dz <= far; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    columns.add(target.offset(dx, 0, dz));
                }
            }
            // Columns outside the build sort first, then columns by squared distance. FAR gives
            // 11×11−1 = 120 candidates and SIDE gives 24.
            columns.sort(Comparator
                    .<BlockPos>comparingInt(pos -> build.inside(ctx.level, pos) ? 1 : 0)
                    .thenComparingDouble(pos -> pos.distSqr(target)));
            for (BlockPos pos : columns) {
                if (build.columnUsedByOther(ctx.worker.id(), pos)) continue;
                Plan plan = planAt(ctx, build, pos, target, near);
                if (plan != null) return plan;
            }
        }
        // Neither pass found a spot with footing, headroom and a reachable stand.
        return null;
    }

    private static Plan planAt(WorkContext ctx, BlueprintBuild build, BlockPos column, BlockPos target, boolean near) {
        // Walk down to the first solid block, at most 48 below the target;
        // fluid on the way rules the column out.
        int y = target.getY() - 1;
        // Checks levels target−1 down to target−47. The world's lowest level is never taken as
        // support.
        while (y > target.getY() - 48 && y > ctx.level.getMinBuildHeight()) {
            BlockPos support = new BlockPos(column.getX(), y, column.getZ());
            BlockState state = ctx.level.getBlockState(support);
            // Scaffolding counts as open space, so an existing tower is walked down to the ground
            // it stands on. Its foot becomes the stand.
            if (passable(ctx, support, state)) {
                if (!state.getFluidState().isEmpty()) return null;
                y--;
                continue;
            }
            // In the first pass the tower must not stand on the build itself
            if (near && build.isPart(support)) return null;
            BlockPos stand = support.above();
            // The stand needs two open blocks for the hireling's height, and no fluid where it
            // stands.
            if (!passable(ctx, stand, ctx.level.getBlockState(stand))
                    || !passable(ctx, stand.above(), ctx.level.getBlockState(stand.above()))
                    || !ctx.level.getFluidState(stand).isEmpty()) return null;
            if (ctx.unreachable(stand)) return null;
            // A tower is needed only when the target is more than REACH_UP above the stand. With a
            // stand at 64 and a target at 67, the top is 65, so the tower is blocks 64 and 65.
            // With a target at 66, no tower is built.
            boolean needed = target.getY() - stand.getY() > REACH_UP;
            // A tower needs a sturdy top face under it
            if (needed && !state.isFaceSturdy(ctx.level, support, Direction.UP)) return null;
            // The tower stops REACH_UP below the target; otherwise no tower is needed
            return new Plan(stand, needed ? target.getY() - REACH_UP : stand.getY() - 1);
        }
        return null;
    }

    private static boolean passable(WorkContext ctx, BlockPos pos, BlockState state) {
        // Scaffolding is accepted outright so existing tower pieces never block the walk down or
        // the headroom check.
        return state.is(Blocks.SCAFFOLDING) || state.getCollisionShape(ctx.level, pos).isEmpty();
    }

    /** A clear spot on solid ground beside {@code stand}, to step out of the tower's way. */
    private static BlockPos aside(WorkContext ctx, BlockPos stand) {
        // Sides are tried in the fixed horizontal order, and the first clear one wins.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos spot = stand.relative(side);
            if (ctx.level.isEmptyBlock(spot) && ctx.level.isEmptyBlock(spot.above())
                    && ctx.level.getBlockState(spot.below()).isSolid()) return spot;
        }
        return null;
    }

    /** The lowest tower block missing from {@code plan}, if any. */
    static BlockPos missing(WorkContext ctx, Plan plan) {
        // Runs from the stand up to the top inclusive. When the plan is not needed, the loop never
        // runs and the result is null.
        for (int y = plan.stand().getY(); y <= plan.top(); y++) {
            BlockPos pos = new BlockPos(plan.stand().getX(), y, plan.stand().getZ());
            if (!ctx.level.getBlockState(pos).is(Blocks.SCAFFOLDING)) return pos;
        }
        return null;
    }

    /** Places one tower piece, getting scaffolding first when short. */
    static Component raise(WorkContext ctx, BlueprintBuilds builds, BlueprintBuild build, Plan plan, BlockPos piece) {
        // Asks for enough pieces to finish the column from this piece up. A piece at 64 with top
        // 66 asks for 3.
        Component getting = supply(ctx, builds, build, plan.top() - piece.getY() + 1);
        if (getting != null) return getting;
        // Step aside when standing in the tower's column
        if (ctx.hireling.getBoundingBox().intersects(new AABB(
                plan.stand().getX(), plan.stand().getY(), plan.stand().getZ(),
                plan.stand().getX() + 1, plan.top() + 1, plan.stand().getZ() + 1))) {
            BlockPos aside = aside(ctx, plan.stand());
            if (aside != null) ctx.hireling.setErrand(aside, 0.55, 0);
            return WorkContext.say("builder.scaffolding");
        }
        if (!ctx.reach(plan.stand(), 2.0) || !ctx.ready(1)) {
            return WorkContext.say("builder.scaffolding");
        }
        // Never place into a living entity; the place is tried again later.
        if (!ctx.level.getEntitiesOfClass(LivingEntity.class, new AABB(piece)).isEmpty()) {
            return WorkContext.say("builder.scaffolding");
        }
        // Carried scaffolds may have arrived while walking, so they are folded in before the count
        // is checked.
        tidy(ctx);
        if (held(ctx) <= 0) return WorkContext.say("builder.scaffolding");
        // The held count drops by one before the block appears, so each placed piece costs exactly
        // one item.
        ctx.worker.setScaffolding(ctx.worker.scaffolding().copyWithCount(held(ctx) - 1));
        // The distance is set from the surrounding blocks, matching what the block itself would
        // compute from what supports it.
        ctx.place(piece, Blocks.SCAFFOLDING.defaultBlockState()
                .setValue(ScaffoldingBlock.DISTANCE, ScaffoldingBlock.getDistance(ctx.level, piece)));
        // Recorded so the piece can later be struck down. Stored immutable because the list is
        // kept and saved.
        build.scaffolds().add(piece.immutable());
        builds.setDirty();
        ctx.swing();
        ctx.worked();
        return WorkContext.say("builder.scaffolding");
    }

    /**
     * One section struck down from the top of its column, when no unplaced
     * step within {@link #FAR} blocks sideways lies more than
     * {@link #REACH_UP} above the column's foot. A column in use is never
     * struck down. Returns a status to show while doing it, or {@code null}
     * when nothing may be.
     *
     * @param demolish when true, sections come down regardless of what still
     *                 needs reaching
     */
    static Component takeDownUnused(WorkContext ctx, BlueprintBuilds builds, BlueprintBuild build, boolean demolish) {
        // Forget loaded pieces that are no longer scaffolding
        build.scaffolds().removeIf(pos -> ctx.level.isLoaded(pos)
                && !ctx.level.getBlockState(pos).is(Blocks.SCAFFOLDING));
        // With no known remaining steps, nothing is struck down.
        List<BlueprintBuild.Step> remaining = build.steps(ctx.level);
        if (build.scaffolds().isEmpty() || remaining == null) return null;
        for (BlockPos piece : build.scaffolds()) {
            // The top and foot of this piece's column
            int top = piece.getY();
            int foot = piece.getY();
            for (BlockPos other : build.scaffolds()) {
                if (other.getX() == piece.getX() && other.getZ() == piece.getZ()) {
                    top = Math.max(top, other.getY());
                    foot = Math.min(foot, other.getY());
                }
            }
            // Only a column's top piece may come down, so a tower always shrinks from the top.
            if (piece.getY() != top || build.columnInUse(piece)) continue;
            if (!demolish && stillNeeded(ctx, remaining, piece, foot)) continue;
            if (ctx.unreachable(piece)) continue;
            // The hireling walks to the column's foot, not to the piece high above it.
            BlockPos base = new BlockPos(piece.getX(), foot, piece.getZ());
            if (!ctx.reach(base, 2.0) || !ctx.ready(1)) return WorkContext.say("builder.scaffolding_down");
            // The block is removed without drops. Exactly one item is credited back below.
            ctx.level.setBlockAndUpdate(piece, Blocks.AIR.defaultBlockState());
            // Removing during the loop is fine only because the method returns right after.
            build.scaffolds().remove(piece);
            builds.setDirty();
            keep(ctx, new ItemStack(Items.SCAFFOLDING));
            ctx.swing();
            return WorkContext.say("builder.scaffolding_down");
        }
        return null;
    }

    /** Is any unplaced step near {@code piece} and high enough above {@code foot} to need it? */
    private static boolean stillNeeded(WorkContext ctx, List<BlueprintBuild.Step> remaining, BlockPos piece, int foot) {
        for (BlueprintBuild.Step step : remaining) {
            BlockPos pos = step.pos();
            if (Math.abs(pos.getX() - piece.getX()) > FAR
                    || Math.abs(pos.getZ() - piece.getZ()) > FAR) continue;
            // A step at 67 over a foot at 64 keeps the column (67 − 64 = 3 > REACH_UP). A step at
            // 66 does not.
            if (pos.getY() - foot > REACH_UP && BlueprintBuild.toPlace(ctx.level, step)) return true;
        }
        return false;
    }

    // --- material ----------------------------------------------------------

    /**
     * Be holding at least {@code wanted} scaffolds (capped to a stack): taken
     * from the build's own stock first, then from storage, then crafted from
     * carried bamboo and string, else the ingredients are fetched. Returns a
     * status while short, else null.
     */
    private static Component supply(WorkContext ctx, BlueprintBuilds builds, BlueprintBuild build, int wanted) {
        tidy(ctx);
        // Clamped to 1..STACK, so a zero or negative request still asks for one.
        int need = Math.max(1, Math.min(STACK, wanted));
        if (held(ctx) >= need) return null;
        // The build's own stock first, taken at the build's table
        if (build.stockCount(Items.SCAFFOLDING) > 0) {
            if (!ctx.reach(build.table(), 2.5)) {
                return WorkContext.say("builder.fetching_build",
                        Component.translatable(Items.SCAFFOLDING.getDescriptionId()));
            }
            // Takes enough to fill a whole stack, not just the need. Overflow goes to carrying.
            keep(ctx, build.takeStock(Items.SCAFFOLDING, STACK - held(ctx)));
            builds.setDirty();
            // While the build still has stock, storage and crafting are not tried on this call.
            return held(ctx) >= need ? null : WorkContext.say("builder.gathering",
                    Component.translatable(Items.SCAFFOLDING.getDescriptionId()));
        }
        // Storage scaffolds second
        if (ctx.storageHas(SCAFFOLD) && !ctx.full()) {
            WorkContext.Fetch got = ctx.fetchMore(SCAFFOLD, STACK - held(ctx));
            tidy(ctx);
            return got == WorkContext.Fetch.GOT && held(ctx) >= need ? null : WorkContext.say("builder.gathering",
                    Component.translatable(Items.SCAFFOLDING.getDescriptionId()));
        }
        // A whole recipe carried is crafted: six bamboo and one string make six
        if (ctx.carriedCount(BAMBOO) >= 6 && ctx.carriedCount(STRING) >= 1) {
            ctx.takeCarried(BAMBOO, 6);
            ctx.takeCarried(STRING, 1);
            keep(ctx, new ItemStack(Items.SCAFFOLDING, 6));
            ctx.swing();
            return WorkContext.say("builder.crafting_scaffolding");
        }
        // Whatever is held is used before ingredients are fetched
        if (held(ctx) > 0) return null;
        // Fetch the ingredients only when a whole recipe can be had
        if (ctx.carriedCount(BAMBOO) + ctx.storageCount(BAMBOO) >= 6
                && ctx.carriedCount(STRING) + ctx.storageCount(STRING) >= 1) {
            // Bamboo is fetched before string. The string fetch is attempted only once bamboo was
            // got.
            WorkContext.Fetch got = ctx.fetchUpTo(BAMBOO, 6);
            if (got != WorkContext.Fetch.GOT) {
                return WorkContext.say("builder.gathering", Component.translatable(Items.BAMBOO.getDescriptionId()));
            }
            ctx.fetchUpTo(STRING, 1);
            return WorkContext.say("builder.gathering", Component.translatable(Items.STRING.getDescriptionId()));
        }
        // No scaffolds anywhere and no whole recipe to be had.
        return WorkContext.say("builder.needs_scaffolding");
    }

    private static int held(WorkContext ctx) {
        return ctx.worker.scaffolding().getCount();
    }

    /** Append to what is held; whatever does not fit goes back to carrying. */
    static void keep(WorkContext ctx, ItemStack stack) {
        // An empty stack changes nothing and is not carried.
        if (stack.isEmpty()) return;
        ItemStack mine = ctx.worker.scaffolding();
        int room = STACK - mine.getCount();
        int taken = Math.min(stack.getCount(), room);
        if (taken > 0) {
            // The held slot is rebuilt as a plain scaffolding stack of the new count.
            ctx.worker.setScaffolding(new ItemStack(Items.SCAFFOLDING, mine.getCount() + taken));
            stack.shrink(taken);
        }
        ctx.carry(stack);
    }

    /** Fold carried scaffold stacks into the worker's own supply. */
    static void tidy(WorkContext ctx) {
        int room = STACK - held(ctx);
        // Does nothing when the held stack is full or no scaffolds are carried.
        if (room <= 0 || !ctx.carrying(SCAFFOLD)) return;
        keep(ctx, ctx.takeCarried(SCAFFOLD, room));
    }
}
