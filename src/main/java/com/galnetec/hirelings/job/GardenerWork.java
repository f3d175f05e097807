package com.galnetec.hirelings.job;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The gardener: cuts grass, clears flowers on a clearing area, and otherwise grows flowers with bone meal. */
final class GardenerWork extends BlockWork {
    /**
     * Only plain bone meal counts when checking supply, fetching and taking for flower growing.
     */
    private static final Predicate<ItemStack> BONE_MEAL =
            s -> s.is(Items.BONE_MEAL);
    private static final Predicate<ItemStack> SEEDS =
            s -> s.is(Items.WHEAT_SEEDS);

    @Override public Predicate<BlockState> workstation() {
        return state -> state.is(Blocks.COMPOSTER);
    }

    private static boolean clearing(WorkContext ctx) {
        return ctx.area != null && ctx.area.clearing();
    }

    private static boolean grass(BlockState state) {
        return state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN);
    }

    @Override boolean wanted(WorkContext ctx, BlockPos pos, BlockState state) {
        if (grass(state)) return true;
        // On a clearing area the gardener removes flowers too.
        return clearing(ctx) && state.is(BlockTags.FLOWERS) && !state.is(BlockTags.LEAVES);
    }

    @Override void work(WorkContext ctx, BlockPos pos, BlockState state) {
        // Everything the broken block drops is carried.
        ctx.carryAll(ctx.breakBlock(pos));
    }

    @Override Component otherwise(WorkContext ctx) {
        // Composting comes first.
        var composting = Composting.tend(ctx, SEEDS, "gardener.composting");
        if (composting != null) return composting;

        // Flowers are only grown when the area is not being cleared.
        return clearing(ctx) ? null : growFlowers(ctx);
    }

    private static final int FLOWER_SPACING = 2;

    private static Component growFlowers(WorkContext ctx) {
        // Without bone meal carried or in storage, nothing is searched and flowers are not grown.
        if (!ctx.carrying(BONE_MEAL) && !ctx.storageHas(BONE_MEAL)) return null;
        // The memo keeps the chosen grass block across ticks, so a new search runs only when none
        // is kept and mayScan allows it.
        if (ctx.state.memo == null) {
            // The trade's own scan has already counted the shared cooldown down this step, so
            // this only looks at it; counting it again would keep it from ever reaching zero here.
            if (ctx.state.scanCooldown > 0) return WorkContext.say("gardener.planting");
            // The target is a grass block with air above and no flower within FLOWER_SPACING of
            // the planting spot.
            BlockPos found = ctx.findBlock(3, 3, (p, s) ->
                    s.is(Blocks.GRASS_BLOCK) && ctx.level.isEmptyBlock(p.above())
                            && !flowerNear(ctx, p.above()));
            if (found == null) { ctx.scannedNothing(); return null; }
            ctx.state.memo = found;
        }
        BlockPos grass = (BlockPos) ctx.state.memo;
        var fetch = ctx.fetch(BONE_MEAL, 16);
        // No bone meal can be had, so the target is dropped and a new one is searched for later.
        if (fetch == WorkContext.Fetch.NONE) { ctx.state.memo = null; return null; }
        // Bone meal is used only when not walking for it, within 2 blocks of the target, and once
        // ready(4) passes.
        if (fetch != WorkContext.Fetch.WALKING && ctx.reach(grass, 2.0) && ctx.ready(4)) {
            var meal = ctx.takeCarried(BONE_MEAL, 1);
            if (!meal.isEmpty()) {
                BoneMealItem.applyBonemeal(meal, ctx.level, grass, null);
                ctx.swing();
                ctx.worked();
            }
            // The target is cleared after every try, even when nothing was taken, so each flower
            // gets a fresh search.
            ctx.state.memo = null;
            ctx.state.scanCooldown = 0;
            return WorkContext.say("gardener.planting");
        }
        return WorkContext.say("gardener.planting");
    }

    /** Would planting here crowd an existing flower? */
    private static boolean flowerNear(WorkContext ctx, BlockPos p) {
        // The box runs two blocks each way across and one up and down: 5 x 3 x 5 = 75 blocks.
        for (BlockPos q : BlockPos.betweenClosed(p.offset(-FLOWER_SPACING, -1, -FLOWER_SPACING),
                p.offset(FLOWER_SPACING, 1, FLOWER_SPACING)))
            if (ctx.level.getBlockState(q).is(BlockTags.FLOWERS)) return true;
        return false;
    }

    @Override Component doing(BlockState state) {
        return WorkContext.say(grass(state) ? "gardener.cutting" : "gardener.clearing",
                state.getBlock().getName());
    }

    @Override Component idle(WorkContext ctx) {
        return WorkContext.say(clearing(ctx) ? "gardener.idle_clearing" : "gardener.idle");
    }
}
