package com.galnetec.hirelings.job;

import com.galnetec.hirelings.block.BerryBushBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Gathers field produce: ripe berry bushes and cave vines are picked, brown and
 * red mushrooms are taken. Picked plants keep growing; mushrooms are taken outright
 * but only where they grow thick.
 */
final class GathererWork extends BlockWork {
    @Override public Component tick(WorkContext ctx) {
        // An expedition, if one is under way, takes precedence.
        var trip = Expeditions.setOut(ctx);
        if (trip != null) return trip;
        return super.tick(ctx);
    }

    @Override public Predicate<BlockState> workstation() {
        // A gatherer works from a barrel or chest.
        return state -> state.is(Blocks.BARREL) || state.is(Blocks.CHEST);
    }

    @Override boolean wanted(WorkContext ctx, BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof SweetBerryBushBlock) {
            // The bush is picked from age 2; younger bushes are skipped.
            return state.getValue(SweetBerryBushBlock.AGE) >= 2;
        } else if (state.getBlock() instanceof BerryBushBlock) {
            return state.getValue(BerryBushBlock.AGE) >= 2;
        } else if (state.getBlock() instanceof CaveVines) {
            return CaveVines.hasGlowBerries(state);
        }
        // Mushrooms are taken only from a patch of at least three.
        return (state.is(Blocks.BROWN_MUSHROOM) || state.is(Blocks.RED_MUSHROOM))
                && patch(ctx, pos, state) >= 3;
    }

    /** How many of the same mushroom grow close by. */
    private static int patch(WorkContext ctx, BlockPos pos, BlockState state) {
        int n = 0;
        // The 9 x 3 x 9 box includes the mushroom itself, so a patch of 3 means this one and two
        // more of the same kind.
        for (BlockPos p : BlockPos.betweenClosed(
                pos.offset(-4, -1, -4), pos.offset(4, 1, 4)))
            if (ctx.level.getBlockState(p).is(state.getBlock())) n++;
        return n;
    }

    @Override void work(WorkContext ctx, BlockPos pos, BlockState state) {
        List<ItemStack> drops = new ArrayList<>();
        if (state.getBlock() instanceof SweetBerryBushBlock) {
            int age = state.getValue(SweetBerryBushBlock.AGE);
            // The amount is 1 or 2, plus 1 at age 3: age 2 gives 1–2 berries and age 3 gives 2–3.
            drops.add(new ItemStack(Items.SWEET_BERRIES,
                    1 + ctx.random().nextInt(2) + (age == SweetBerryBushBlock.MAX_AGE ? 1 : 0)));
            // Picked bushes regrow from age 1.
            ctx.level.setBlockAndUpdate(pos, state.setValue(SweetBerryBushBlock.AGE, 1));
        } else if (state.getBlock() instanceof BerryBushBlock bush) {
            int age = state.getValue(BerryBushBlock.AGE);
            drops.add(bush.berryStack(1 + ctx.random().nextInt(2) + (age == 3 ? 1 : 0)));
            // There is a 10% chance of a seed as well as the berries.
            if (ctx.random().nextFloat() < 0.1f)
                drops.add(bush.seedsStack(1));         // occasionally a seed too
            ctx.level.setBlockAndUpdate(pos, state.setValue(BerryBushBlock.AGE, 1));
        } else if (state.getBlock() instanceof CaveVines) {
            drops.add(new ItemStack(Items.GLOW_BERRIES, 1));
            // The vine stays in place and only loses its berries.
            ctx.level.setBlockAndUpdate(pos, state.setValue(CaveVines.BERRIES, false));
        } else {
            // Mushrooms are broken outright.
            drops.addAll(ctx.breakBlock(pos));
            // Mushrooms return here, with no pick sound, swing, worked() or luckAndSlips.
            ctx.carryAll(drops);
            return;
        }
        ctx.level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES,
                SoundSource.BLOCKS, 1, 1);
        ctx.swing();
        ctx.worked();

        // Applied to the drop list before carrying, so whatever it changes is what gets carried.
        ctx.luckAndSlips(drops);

        ctx.carryAll(drops);
    }

    @Override Component doing(BlockState state) {
        return WorkContext.say("gatherer.picking", state.getBlock().getName());
    }

    @Override Component idle(WorkContext ctx) {
        return WorkContext.say("gatherer.idle");
    }

    @Override int below() { return 6; }
}
