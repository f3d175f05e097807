package com.galnetec.hirelings.job;

import com.galnetec.hirelings.farm.Compost;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;

/**
 * Shared: keep the workstation composter both fed and emptied.
 */
final class Composting {

    /**
     * Feed the workstation composter, or empty it when ready. Null if the
     * workstation is no composter or there is nothing to do at it.
     */
    static Component tend(WorkContext ctx,
            Predicate<ItemStack> input, String doing) {
        BlockPos composter = ctx.workstation;
        if (composter == null
                || !ctx.level.getBlockState(composter).is(Blocks.COMPOSTER)) {
            return null;
        }
        int level = ctx.level.getBlockState(composter).getValue(ComposterBlock.LEVEL);
        // 8 is the ready level; 7 means the bin is full and waiting to turn ready.
        boolean ready = level == ComposterBlock.READY;
        // Feed only below level 7 and while carrying input; a ready bin
        // is always emptied.
        if (!ready && (level >= ComposterBlock.MAX_LEVEL || !ctx.carrying(input))) return null;
        if (!ctx.reach(composter, 2.0)) return WorkContext.say(doing);
        if (!ctx.ready(1)) return WorkContext.say(doing);

        if (ready) {
            // Carry whatever the ready bin gives up.
            ctx.carryAll(List.of(Compost.empty(ctx.level, composter)));
        } else {
            // One item goes in per action.
            ItemStack put = ctx.takeCarried(input, 1);
            if (!put.isEmpty()) Compost.insert(ctx.level, composter, put, ctx.hireling);
        }
        ctx.swing();
        ctx.worked();
        return WorkContext.say(doing);
    }

    private Composting() {}
}
