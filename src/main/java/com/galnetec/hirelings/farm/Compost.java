package com.galnetec.hirelings.farm;

import com.galnetec.hirelings.entity.HirelingEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A hireling's hands at a composter: the same rules as a player's, but what a ready bin gives up
 * goes into the worker's hands instead of onto the ground.
 */
public final class Compost {

    private Compost() {}

    /** Empties a ready composter and returns its bone meal; an unready bin gives nothing. */
    public static ItemStack empty(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(net.minecraft.world.level.block.Blocks.COMPOSTER)
                || state.getValue(ComposterBlock.LEVEL) != 8) {
            return ItemStack.EMPTY;
        }
        ComposterBlock.empty(null, state, level, pos);
        return new ItemStack(Items.BONE_MEAL);
    }

    /**
     * Puts one item in: like a player's, it raises the level only by its compost chance, and a
     * full bin turns ready a second later.
     */
    public static void insert(ServerLevel level, BlockPos pos, ItemStack stack, HirelingEntity worker) {
        BlockState state = level.getBlockState(pos);
        if (state.is(net.minecraft.world.level.block.Blocks.COMPOSTER) && state.getValue(ComposterBlock.LEVEL) < 7) {
            ComposterBlock.insertItem(worker, state, level, stack, pos);
        }
    }
}
