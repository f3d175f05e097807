// Stand-in for the engine class net.minecraft.world.level.block.LeavesBlock (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class LeavesBlock extends Block {
    public static final MapCodec<LeavesBlock> CODEC = simpleCodec(LeavesBlock::new);
    public static final int DECAY_DISTANCE = 7;
    public static final IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(DISTANCE, DECAY_DISTANCE).setValue(PERSISTENT, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends LeavesBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DISTANCE, PERSISTENT, WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only PERSISTENT is set here; the game's LeavesBlock also sets WATERLOGGED from the fluid
        // at the clicked spot and works out DISTANCE from nearby logs and leaves.
        return defaultBlockState().setValue(PERSISTENT, true);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return state.getValue(DISTANCE) == DECAY_DISTANCE && !state.getValue(PERSISTENT);
    }

    /** Leaves seven or more blocks from a log, not placed by a player, decay. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Distance is searched afresh each tick here and the block goes without drops; the game's
        // LeavesBlock reads the stored DISTANCE, kept current by scheduled ticks, and drops its
        // items first.
        if (!state.getValue(PERSISTENT) && distanceToLog(level, pos) >= DECAY_DISTANCE) {
            level.removeBlock(pos, false);
        }
    }

    /** Steps through leaves to the nearest log, up to seven steps. */
    private static int distanceToLog(LevelReader level, BlockPos start) {
        java.util.Set<BlockPos> seen = new java.util.HashSet<>(java.util.List.of(start));
        java.util.List<BlockPos> ring = java.util.List.of(start);
        for (int step = 1; step < DECAY_DISTANCE; step++) {
            java.util.List<BlockPos> next = new java.util.ArrayList<>();
            for (BlockPos at : ring) {
                for (Direction direction : Direction.values()) {
                    BlockPos near = at.relative(direction);
                    if (!seen.add(near)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(near);
                    if (state.is(BlockTags.LOGS)) {
                        return step;
                    }
                    if (state.getBlock() instanceof LeavesBlock) {
                        next.add(near);
                    }
                }
            }
            ring = next;
        }
        return DECAY_DISTANCE;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.defaultFluidState() : super.getFluidState(state);
    }
}
