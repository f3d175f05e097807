/*
 * Gives the gem cutting workstation a GemCutterBlockEntity at each placed block; facing, shape and
 * jobs come from WorkstationBlock unchanged.
 */
package com.galnetec.hirelings.block;

import com.galnetec.hirelings.blockentity.GemCutterBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The jeweler's gem cutting table; its block entity carries the spinning wheel's renderer. */
public class GemCutterBlock extends WorkstationBlock implements EntityBlock {

    public GemCutterBlock(BlockBehaviour.Properties properties, VoxelShape northShape, List<String> jobs) {
        super(properties, northShape, jobs);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Nothing here ticks the entity or opens a menu; the block only makes sure the entity
        // exists at its position.
        return new GemCutterBlockEntity(pos, state);
    }
}
