package com.galnetec.hirelings.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A workstation whose model runs long, like the healing table; it works as any workstation. */
public class LongWorkstationBlock extends WorkstationBlock {

    public LongWorkstationBlock(BlockBehaviour.Properties properties, VoxelShape northShape, List<String> jobs) {
        super(properties, northShape, jobs);
    }
}
