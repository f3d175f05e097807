package com.galnetec.hirelings.farm;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The mod's fertiliser: unlike bone meal, one dose grows a crop straight to maturity.
 */
public final class Fertilizers {

    private Fertilizers() {}

    /**
     * Grows the crop at {@code pos} (or on the farmland there) to maturity, and with
     * {@code spread} every crop of the 3x3 around it. True if any crop grew.
     */
    public static boolean grow(ServerLevel level, BlockPos pos, boolean spread) {
        // Used on farmland, the crop stands one block up.
        BlockPos centre = level.getBlockState(pos).getBlock() instanceof FarmBlock ? pos.above() : pos;
        int reach = spread ? 1 : 0;
        boolean grew = false;
        for (BlockPos at : BlockPos.betweenClosed(centre.offset(-reach, 0, -reach), centre.offset(reach, 0, reach))) {
            BlockState state = level.getBlockState(at);
            if (state.getBlock() instanceof CropBlock crop && !crop.isMaxAge(state)) {
                level.setBlock(at, crop.getStateForAge(crop.getMaxAge()), 2);
                grew = true;
            }
        }
        return grew;
    }
}
