package com.galnetec.hirelings.block;

import com.galnetec.hirelings.blockentity.WoodBlockEntity;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A dog's house: a {@link WoodenWorkstationBlock} whose placed positions are registered with
 * {@link CompanyAnimals}.
 */
public class DogHouseBlock extends WoodenWorkstationBlock {

    public DogHouseBlock(BlockBehaviour.Properties properties, VoxelShape northShape, List<String> jobs) {
        super(properties, northShape, jobs);
    }

    /** Remember every house, as the bowl does, so it can be found later. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a newly placed house registers. A state change of the same block also calls onPlace
        // and is skipped here.
        if (level instanceof ServerLevel server && !oldState.is(this)) CompanyAnimals.get(server.getServer()).addHouse(pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The house is dropped from the company animal registry before the parent's removal
        // handling runs, only when the block is really removed.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server) CompanyAnimals.get(server.getServer()).removeHouse(pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** It keeps the wood it was built from. */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WoodBlockEntity(ModBlockEntities.MATERIAL.get(), pos, state);
    }
}
