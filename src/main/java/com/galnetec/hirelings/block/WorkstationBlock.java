package com.galnetec.hirelings.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block that workers of the listed jobs work at. It faces the player who placed it, and its
 * shape, given for a north-facing block, turns with it.
 */
public class WorkstationBlock extends HorizontalDirectionalBlock {

    private final List<String> jobs;
    private final Map<Direction, VoxelShape> shapes;
    private final MapCodec<WorkstationBlock> codec;

    public WorkstationBlock(BlockBehaviour.Properties properties, VoxelShape northShape, List<String> jobs) {
        super(properties);
        this.jobs = List.copyOf(jobs);
        this.shapes = turned(northShape);
        // The shape and jobs are not part of the properties, so the codec captures them to
        // rebuild the same workstation.
        this.codec = simpleCodec(p -> new WorkstationBlock(p, northShape, jobs));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return codec;
    }

    /** The job ids that work at this block. */
    public List<String> jobs() {
        return jobs;
    }

    /** The shape for each facing, turned a quarter clockwise per step from north. */
    protected static Map<Direction, VoxelShape> turned(VoxelShape north) {
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        VoxelShape shape = north;
        for (Direction facing = Direction.NORTH; !shapes.containsKey(facing); facing = facing.getClockWise()) {
            shapes.put(facing, shape);
            shape = turn(shape);
        }
        return shapes;
    }

    /** One quarter turn clockwise seen from above, about the block's centre. */
    private static VoxelShape turn(VoxelShape shape) {
        VoxelShape turned = Shapes.empty();
        for (AABB box : shape.toAabbs()) {
            turned = Shapes.or(turned, Shapes.box(1 - box.maxZ, box.minY, box.minX, 1 - box.minZ, box.maxY, box.maxX));
        }
        return turned;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces back toward the player placing it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.get(state.getValue(FACING));
    }
}
