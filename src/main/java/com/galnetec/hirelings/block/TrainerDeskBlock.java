package com.galnetec.hirelings.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The trainer's desk, two blocks wide. The half that is placed is the left one; its RIGHT partner
 * stands on its right-hand side, seen from the front, and breaking either half breaks both.
 */
public class TrainerDeskBlock extends HorizontalDirectionalBlock {

    public static final BooleanProperty RIGHT = BooleanProperty.create("right");
    private static final MapCodec<TrainerDeskBlock> CODEC = simpleCodec(TrainerDeskBlock::new);

    public TrainerDeskBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(RIGHT, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    /** Where the other half of the desk half at {@code pos} stands. */
    public static BlockPos partner(BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        // Facing the player, the desk's right-hand side is the player's left.
        return pos.relative(state.getValue(RIGHT) ? facing.getClockWise() : facing.getCounterClockWise());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, RIGHT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        BlockPos other = partner(context.getClickedPos(), state);
        // No room for the right half means no desk.
        return context.getLevel().getBlockState(other).canBeReplaced(context) ? state : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide()) level.setBlock(partner(pos, state), state.setValue(RIGHT, true), Block.UPDATE_ALL);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        BlockPos other = partner(pos, state);
        BlockState there = level.getBlockState(other);
        if (!state.is(newState.getBlock()) && there.is(this) && there.getValue(RIGHT) != state.getValue(RIGHT)) {
            level.setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
