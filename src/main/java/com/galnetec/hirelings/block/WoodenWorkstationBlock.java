/*
 * Extends the workstation's pick-block result so the picked item also carries the wood and roof
 * stored in the block's entity. Each value is copied only when the entity is a WoodBlockEntity and
 * that value is non-null.
 */
package com.galnetec.hirelings.block;

import com.galnetec.hirelings.blockentity.WoodBlockEntity;
import com.galnetec.hirelings.registry.ModDataComponents;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A workstation whose block entity remembers its wood and roof, which are copied onto
 * the item picked from the block.
 */
public abstract class WoodenWorkstationBlock extends WorkstationBlock implements EntityBlock {

    public WoodenWorkstationBlock(BlockBehaviour.Properties properties, VoxelShape northShape, List<String> professions) {
        super(properties, northShape, professions);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        ItemStack stack = super.getCloneItemStack(level, pos, state);
        if (level.getBlockEntity(pos) instanceof WoodBlockEntity wooden) {
            // A null value is skipped, so the stack keeps whatever the parent's stack already had
            // for that component instead of getting an empty one.
            if (wooden.wood() != null) {
                stack.set(ModDataComponents.WOOD.get(), wooden.wood());
            }
            if (wooden.roof() != null) {
                stack.set(ModDataComponents.ROOF.get(), wooden.roof());
            }
        }
        return stack;
    }
}
