/*
 * Makes the bard's stage a workstation whose shape fills the whole block, with a StageBlockEntity
 * created at each placed stage.
 */
package com.galnetec.hirelings.block;

import com.galnetec.hirelings.blockentity.StageBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The bard's stage; its block entity keeps the wood and carpet it was built from. */
public class StageBlock extends WorkstationBlock implements EntityBlock {

    public StageBlock(BlockBehaviour.Properties properties, List<String> jobs) {
        // A full 16-pixel cube stays the same when turned, so every facing has the same shape.
        super(properties, Block.box(0, 0, 0, 16, 16, 16), jobs);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StageBlockEntity(pos, state);
    }
}
