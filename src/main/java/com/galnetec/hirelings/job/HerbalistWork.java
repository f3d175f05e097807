package com.galnetec.hirelings.job;

import com.galnetec.hirelings.registry.ModBlocks;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Picks small flowers from dense patches and bone-meals grass to grow more. Works at a drying table.
 */
final class HerbalistWork extends BlockWork {

    // an expedition that is due comes before picking
    @Override
    public Component tick(WorkContext ctx) {
        // Returns the expedition's status while one is under way; otherwise he goes on with
        // ordinary picking.
        Component trip = Expeditions.setOut(ctx);
        return trip != null ? trip : super.tick(ctx);
    }

    /**
     * Flowers of one kind left standing around a patch; only a patch with more than this is picked.
     */
    private static final int KEEP = 3;

    private static final Predicate<ItemStack> BONE_MEAL = s -> s.is(Items.BONE_MEAL);

    @Override
    public Predicate<BlockState> workstation() {
        return s -> s.is(ModBlocks.DRYING_TABLE.get());
    }

    /**
     * patch() also counts the flower at pos, so more than 3 means at least 4 in all, and at least
     * 3 are still standing after this one is picked.
     */
    @Override
    boolean wanted(WorkContext ctx, BlockPos pos, BlockState state) {
        // wither roses are never picked
        return state.is(BlockTags.SMALL_FLOWERS) && !state.is(Blocks.WITHER_ROSE)
                && patch(ctx, pos, state) > KEEP;
    }

    /**
     * How many of this flower stand within five blocks of pos (two up or down).
     */
    private static int patch(WorkContext ctx, BlockPos pos, BlockState state) {
        int count = 0;
        // An 11 by 5 by 11 box, so 605 blocks are checked for each candidate flower.
        for (BlockPos scan : BlockPos.betweenClosed(pos.offset(-5, -2, -5), pos.offset(5, 2, 5))) {
            if (ctx.level.getBlockState(scan).is(state.getBlock())) {
                count++;
            }
        }
        return count;
    }

    @Override
    void work(WorkContext ctx, BlockPos pos, BlockState state) {
        ctx.carryAll(ctx.breakBlock(pos));
    }

    @Override
    Component otherwise(WorkContext ctx) {
        // Without bone meal, carried or in storage, there is nothing to grow.
        if (!ctx.carrying(BONE_MEAL) && !ctx.storageHas(BONE_MEAL)) {
            return null;
        }

        // remember a grass block with open air above it, away from farmland, to bone-meal
        if (ctx.state.memo == null) {
            // Only looks at the cooldown that the flower scan already counted down this step.
            if (ctx.state.scanCooldown > 0) {
                return WorkContext.say("herbalist.growing");
            }
            BlockPos grass = ctx.findBlock(3, 3,
                    (p, s) -> s.is(Blocks.GRASS_BLOCK) && ctx.level.isEmptyBlock(p.above())
                            && !nearFields(ctx, p));
            if (grass == null) {
                ctx.scannedNothing();
                return null;
            }
            ctx.state.memo = grass;
        }
        BlockPos grass = (BlockPos) ctx.state.memo;
        WorkContext.Fetch fetch = ctx.fetch(BONE_MEAL, 16);
        // No bone meal can be had, so drop the target and let a later call pick a new one.
        if (fetch == WorkContext.Fetch.NONE) {
            ctx.state.memo = null;
            return null;
        }
        if (fetch == WorkContext.Fetch.WALKING || !ctx.reach(grass, 2) || !ctx.ready(4)) {
            return WorkContext.say("herbalist.growing");
        }

        ItemStack meal = ctx.takeCarried(BONE_MEAL, 1);
        if (!meal.isEmpty()) {
            BoneMealItem.applyBonemeal(meal, ctx.level, grass, null);
            ctx.swing();
            ctx.worked();
        }
        // Forget this grass block so the next growing round chooses a new one.
        ctx.state.memo = null;
        ctx.state.scanCooldown = 0;
        return WorkContext.say("herbalist.growing");
    }

    /**
     * Whether farmland lies near pos, so flowers are not grown beside fields.
     */
    private static boolean nearFields(WorkContext ctx, BlockPos pos) {
        // Checks a 9 by 3 by 9 box, one block up and one down.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-4, -1, -4), pos.offset(4, 1, 4))) {
            if (ctx.level.getBlockState(p).is(Blocks.FARMLAND)) {
                return true;
            }
        }
        return false;
    }

    @Override
    Component doing(BlockState state) {
        return WorkContext.say("herbalist.picking", state.getBlock().getName());
    }

    @Override
    Component idle(WorkContext ctx) {
        return WorkContext.say("herbalist.idle");
    }
}
