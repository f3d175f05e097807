package com.galnetec.hirelings.blockentity;

import com.galnetec.hirelings.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The gem cutter's block entity. It carries no state or logic of its own.
 */
public class GemCutterBlockEntity extends BlockEntity {
    /**
     * Only binds the gem cutter to the GEM_CUTTER type. Nothing is saved, synced or ticked.
     */
    public GemCutterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GEM_CUTTER.get(), pos, state);
    }
}
