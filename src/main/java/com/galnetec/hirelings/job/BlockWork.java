package com.galnetec.hirelings.job;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A job that works one block at a time: find the nearest block it wants, walk to it, spend the
 * work time, swing the arm.
 *
 * <p>Everything a job can worry about is a small, overridable question rather than a state of
 * its own, so the shared machinery (deposit when full, find, reach, wait) exists once.
 */
abstract class BlockWork implements JobWork {

    /** Is this the kind of block the job should be going after? */
    abstract boolean wanted(WorkContext ctx, BlockPos pos, BlockState state);

    /** Do it. Called once the hireling has reached the block and waited the work time. */
    abstract void work(WorkContext ctx, BlockPos pos, BlockState state);

    /**
     * Status shown while the job has a target.
     */
    abstract Component doing(BlockState state);

    /**
     * Status shown when there is no target and nothing carried is left to store.
     */
    abstract Component idle(WorkContext ctx);

    /** Work time at the block, in seconds. */
    int seconds() { return 3; }

    /** How far the scan reaches downwards. */
    int below() { return 3; }

    /**
     * How far the scan reaches upwards.
     */
    int above() { return 4; }

    /**
     * Distance passed to ctx.reach for the target block.
     */
    double reach() { return 2.0; }

    /** Get ready before walking to the work (a hoe, a bottle); null when ready. */
    Component prepare(WorkContext ctx) { return null; }

    /**
     * What to do when there is no block to work. Null means deposit what is carried, then
     * idle.
     */
    Component otherwise(WorkContext ctx) { return null; }

    @Override
    public Component tick(WorkContext ctx) {
        // A full pack is stored first, but a null from deposit lets the work go on rather than
        // blocking it.
        if (ctx.full()) {
            Component storing = ctx.deposit();
            if (storing != null) {
                return storing;
            }
        }

        // The target is kept across ticks; a new scan happens only when there is none and mayScan
        // allows it.
        if (ctx.state.target == null && ctx.mayScan()) {
            ctx.state.target = ctx.findBlock(below(), above(),
                    (pos, state) -> wanted(ctx, pos, state));
            if (ctx.state.target == null) {
                ctx.scannedNothing();
            }
        }
        BlockPos target = ctx.state.target;
        if (target == null) {
            Component other = otherwise(ctx);
            if (other != null) {
                return other;
            }
            // nothing left to do: store what is carried before idling
            Component storing = ctx.deposit();
            return storing != null ? storing : idle(ctx);
        }
        BlockState state = ctx.level.getBlockState(target);
        // The block changed since it was picked. Dropping the target makes the next tick scan
        // again.
        if (!wanted(ctx, target, state)) {
            ctx.state.reset();
            return doing(state);
        }
        // Preparation comes after that recheck, so nothing is fetched for a block that is gone.
        Component preparing = prepare(ctx);
        if (preparing != null) {
            return preparing;
        }
        // The work happens only on the tick both hold; until then the target stays set and the
        // next tick keeps walking or waiting.
        if (ctx.reach(target, reach()) && ctx.ready(seconds())) {
            work(ctx, target, state);
            // Clearing the target makes the next tick look for a new block.
            ctx.state.reset();
            return doing(state);
        }
        return doing(state);
    }
}
