/*
 * Trough blocks lie along a horizontal axis and record in two flags whether the block at each end
 * is a trough on the same axis; a run of such blocks acts as one reservoir. Placement, neighbour
 * updates and onPlace keep the axis and flags current. trough collects the run, total sums the
 * cells' levels, and spread rewrites them so they differ by at most one. fillTrough and
 * drinkFromTrough change that total and then re-spread it, so water can change in cells other than
 * the one used.
 */
package com.galnetec.hirelings.block;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A long, shallow water trough.
 *
 * <p>Troughs of the same axis placed end to end join up and share their water
 * evenly between them.
 */
public class WaterTroughBlock extends DogBowlBlock {

    /**
     * Direction the trough runs in; only neighbours along this axis can join it.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    public static final BooleanProperty JOINED_NEG = BooleanProperty.create("joined_neg");
    public static final BooleanProperty JOINED_POS = BooleanProperty.create("joined_pos");

    /** Half-height shapes along each axis. */
    private static final VoxelShape SHAPE_X = Block.box(0, 0, 2, 16, 8, 14);
    private static final VoxelShape SHAPE_Z = Block.box(2, 0, 0, 14, 8, 16);

    private static final MapCodec<WaterTroughBlock> CODEC = simpleCodec(WaterTroughBlock::new);

    public WaterTroughBlock(BlockBehaviour.Properties properties) {
        super(properties, true);
        // Builds on the parent's default state, so its own properties keep their defaults.
        this.registerDefaultState(this.defaultBlockState()
                .setValue(AXIS, Direction.Axis.X)
                .setValue(JOINED_NEG, false)
                .setValue(JOINED_POS, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties are added first; without them the parent's state values would
        // not exist on this block.
        super.createBlockStateDefinition(builder);
        builder.add(AXIS, JOINED_NEG, JOINED_POS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The default axis runs across the player's view: facing north, clockwise gives east, so
        // the axis is X.
        Direction.Axis axis = context.getHorizontalDirection().getClockWise().getAxis();
        // Take the axis of a neighbouring trough that lies end-on to this position.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockState neighbour = context.getLevel().getBlockState(context.getClickedPos().relative(direction));
            // A neighbour counts only if its own axis points at this position, so a trough lying
            // side-on is ignored; the first match in horizontal-plane order wins.
            if (neighbour.getBlock() instanceof WaterTroughBlock && neighbour.getValue(AXIS) == direction.getAxis()) {
                axis = direction.getAxis();
                break;
            }
        }
        return joined(this.defaultBlockState().setValue(AXIS, axis), context.getLevel(), context.getClickedPos());
    }

    private static BlockState joined(BlockState state, LevelAccessor level, BlockPos pos) {
        Direction.Axis axis = state.getValue(AXIS);
        Direction neg = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE);
        return state
                .setValue(JOINED_NEG, joins(level, pos.relative(neg), axis))
                .setValue(JOINED_POS, joins(level, pos.relative(neg.getOpposite()), axis));
    }

    private static boolean joins(LevelAccessor level, BlockPos pos, Direction.Axis axis) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof WaterTroughBlock && state.getValue(AXIS) == axis;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        if (direction.getAxis() == state.getValue(AXIS)) {
            // Only neighbours along the axis can change the join flags; side neighbours leave the
            // state as it is.
            return joined(state, level, pos);
        }
        return state;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // oldState.is(this) skips level or flag changes to an existing trough, including spread's
        // own setBlockAndUpdate calls, which would otherwise re-enter here; only a newly placed
        // trough re-evens the water, with its own level counted.
        if (!level.isClientSide && !oldState.is(this)) {
            // A new trough joins the neighbours' reservoir on the spot.
            List<BlockPos> cells = trough(level, pos);
            spread(level, cells, total(level, cells));
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Eight pixels high and twelve wide across the axis, but full length along it, so joined
        // cells meet end to end.
        return state.getValue(AXIS) == Direction.Axis.X ? SHAPE_X : SHAPE_Z;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    // ------------------------------------------------------------------ shared trough

    /** The run of joined cells containing {@code pos}: {@code pos} first, then each direction along the axis. */
    static List<BlockPos> trough(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The list always holds pos, so callers never divide by zero on its size.
        List<BlockPos> cells = new ArrayList<>(List.of(pos.immutable()));
        if (!(state.getBlock() instanceof WaterTroughBlock)) {
            return cells; // not a trough: just this position
        }
        Direction.Axis axis = state.getValue(AXIS);
        for (Direction direction : new Direction[] {
                Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE),
                Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE)}) {
            BlockPos next = pos.relative(direction);
            // Each side stops at the first cell that is not a same-axis trough or after 64 cells,
            // so a run holds at most 129 cells.
            for (int i = 0; i < 64 && joins(level, next, axis); i++) {
                cells.add(next.immutable());
                next = next.relative(direction);
            }
        }
        return cells;
    }

    private static int total(Level level, List<BlockPos> cells) {
        int units = 0;
        for (BlockPos cell : cells) {
            units += level(level.getBlockState(cell));
        }
        return units;
    }

    /** Spreads {@code units} across the trough as evenly as whole cells allow. */
    private static void spread(Level level, List<BlockPos> cells, int units) {
        // Cells earlier in the list get the remainder: 7 units over 3 cells gives each 2, extra 1,
        // so levels 3, 2, 2, with pos first.
        int each = units / cells.size();
        int extra = units % cells.size();
        for (int i = 0; i < cells.size(); i++) {
            BlockPos cell = cells.get(i);
            BlockState state = level.getBlockState(cell);
            int cellLevel = Math.min(FULL, each + (i < extra ? 1 : 0));
            // Non-trough cells are skipped, and unchanged cells are not rewritten, which avoids
            // needless block updates.
            if (state.getBlock() instanceof WaterTroughBlock && level(state) != cellLevel) {
                level.setBlockAndUpdate(cell, state.setValue(LEVEL, cellLevel));
            }
        }
    }

    /** Tops up the trough containing {@code pos}, returning the units it took. */
    static int fillTrough(Level level, BlockPos pos, int units) {
        List<BlockPos> cells = trough(level, pos);
        int before = total(level, cells);
        // Only the free space is taken: with 2 units free and 5 offered, taken is 2 and the caller
        // keeps the rest.
        int taken = Math.min(units, FULL * cells.size() - before);
        if (taken > 0) {
            spread(level, cells, before + taken);
        }
        return taken;
    }

    /** Drains a level off the shared reservoir; {@code false} when it is empty. */
    static boolean drinkFromTrough(Level level, BlockPos pos) {
        List<BlockPos> cells = trough(level, pos);
        int units = total(level, cells);
        if (units == 0) {
            return false;
        }
        // The loss goes to whichever cell spread leaves short: 2, 2, 2 becomes 2, 2, 1, with the
        // far positive end dropping.
        spread(level, cells, units - 1);
        return true;
    }
}
