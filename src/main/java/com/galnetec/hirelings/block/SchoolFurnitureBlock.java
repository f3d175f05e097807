package com.galnetec.hirelings.block;

import com.mojang.serialization.MapCodec;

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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A school desk or chair, facing the way a student sits. Its outline is built from boxes in
 * pixels, given for a north-facing block; the optional second set is what stops movement (a
 * chair's seat without its back), else the outline does.
 */
public class SchoolFurnitureBlock extends HorizontalDirectionalBlock {

    private final Map<Direction, VoxelShape> outlines;
    private final Map<Direction, VoxelShape> collisions;
    private final MapCodec<SchoolFurnitureBlock> codec;

    public SchoolFurnitureBlock(BlockBehaviour.Properties properties, double[][] boxes, double[][] second) {
        super(properties);
        this.outlines = WorkstationBlock.turned(shape(boxes));
        this.collisions = second == null ? outlines : WorkstationBlock.turned(shape(second));
        // The boxes are not part of the properties, so the codec captures them to rebuild the
        // same piece.
        this.codec = simpleCodec(p -> new SchoolFurnitureBlock(p, boxes, second));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return codec;
    }

    private static VoxelShape shape(double[][] boxes) {
        VoxelShape shape = Shapes.empty();
        for (double[] b : boxes) shape = Shapes.or(shape, Block.box(b[0], b[1], b[2], b[3], b[4], b[5]));
        return shape;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return outlines.get(state.getValue(FACING));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return collisions.get(state.getValue(FACING));
    }
}
