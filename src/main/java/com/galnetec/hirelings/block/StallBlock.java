package com.galnetec.hirelings.block;

import com.galnetec.hirelings.area.MarketStalls;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A market stall built from a layout of cells ("x,y,z,kind,spot" entries separated by ';'). The cell
 * at {@code (0,0,0)} gives the base block its shape; every other cell is placed as a
 * {@link StallFillerBlock} around the base, turned to the stall's facing.
 */
public class StallBlock extends HorizontalDirectionalBlock {

    /** One layout cell: part {@code kind} at grid {@code (x, y, z)} with the given spot. */
    private record Cell(int x, int y, int z, int kind, int spot) {
    }

    /**
     * Every layout cell except the origin. The base block is never in this list, so loops over it
     * touch only filler positions.
     */
    private final List<Cell> cells = new ArrayList<>();
    /**
     * Stays a full cube when the layout has no (0,0,0) entry. A later origin entry replaces an
     * earlier one.
     */
    private VoxelShape ownShape = Shapes.block();
    private final Supplier<? extends StallFillerBlock> filler;
    private final MapCodec<StallBlock> codec;

    public StallBlock(BlockBehaviour.Properties properties, String layout, Supplier<? extends StallFillerBlock> filler) {
        super(properties);
        this.filler = filler;
        // The layout is not part of the properties, so the codec captures it to rebuild the same
        // stall.
        this.codec = simpleCodec(p -> new StallBlock(p, layout, filler));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.SOUTH));
        // Each ';' entry must hold five comma-separated integers, or construction throws. An empty
        // layout string fails the same way.
        for (String entry : layout.split(";")) {
            String[] parts = entry.split(",");
            Cell cell = new Cell(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
            if (cell.x() == 0 && cell.y() == 0 && cell.z() == 0) {
                ownShape = StallFillerBlock.shapeOf(cell.kind(), cell.spot());
            } else {
                cells.add(cell);
            }
        }
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Grid coordinates turned into the world at the given base and facing (one quarter step per turn). */
    private static BlockPos at(BlockPos base, Direction facing, Cell cell) {
        // SOUTH is the layout's own orientation. Cell (1,0,2) lands at offset (1,0,2) facing
        // south, (-2,0,1) facing west, (-1,0,-2) facing north and (2,0,-1) facing east.
        return switch (facing) {
            case WEST -> base.offset(-cell.z(), cell.y(), cell.x());
            case NORTH -> base.offset(-cell.x(), cell.y(), -cell.z());
            case EAST -> base.offset(cell.z(), cell.y(), -cell.x());
            default -> base.offset(cell.x(), cell.y(), cell.z());
        };
    }

    /** The spot a part keeps when the stall turns (rotation within a three-by-three grid). */
    private static int turnedSpot(Direction facing, int spot) {
        // Spots run 0 to 8, with column = spot % 3 and depth = spot / 3. Spot 1 becomes 5 facing
        // west, 7 facing north and 3 facing east. The centre spot 4 never moves.
        int col = spot % 3;
        int depth = spot / 3;
        return switch (facing) {
            case WEST -> (2 - depth) + 3 * col;
            case NORTH -> (2 - col) + 3 * (2 - depth);
            case EAST -> depth + 3 * (2 - col);
            default -> spot;
        };
    }

    /** Parts of the whole stall, base included. */
    public int size() {
        return cells.size() + 1;
    }

    /** The vendor's cell: the first clear spot up to three behind the base, else the one in front of it. */
    public BlockPos vendorSpot(BlockState state, BlockPos base) {
        Direction facing = state.getValue(FACING);
        // Only the x = 0 column is scanned, from z = -1 back to -3. A cell there at y ≤ 1 blocks
        // the spot unless its kind is 2.
        for (int back = 1; back <= 3; back++) {
            final int z = -back;
            boolean blocked = cells.stream()
                    .anyMatch(cell -> cell.x() == 0 && cell.z() == z && cell.y() <= 1 && cell.kind() != StallFillerBlock.OVERHEAD);
            if (!blocked) {
                // Only x, y and z of this cell are read by at(), so its kind and spot do not
                // affect the position.
                return at(base, facing, new Cell(0, 0, z, StallFillerBlock.OVERHEAD, 4));
            }
        }
        // Falls back to one cell in front when all three cells behind are blocked.
        return at(base, facing, new Cell(0, 0, 1, StallFillerBlock.OVERHEAD, 4));
    }

    /** The vendor's standing point — the vendor's cell, centred on the front row and leaned a little forward. */
    public Vec3 vendorStand(BlockState state, BlockPos base) {
        Direction facing = state.getValue(FACING);
        BlockPos spot = vendorSpot(state, base);
        // the front row's far ends set where its middle lies
        int minX = 0;
        int maxX = 0;
        for (Cell cell : cells) {
            if (cell.y() == 0 && cell.z() == 0 && cell.kind() == StallFillerBlock.SOLID) {
                minX = Math.min(minX, cell.x());
                maxX = Math.max(maxX, cell.x());
            }
        }
        double across = (minX + maxX) / 2.0;
        // Turns the across offset the same way at() turns x: +x facing south, -x facing north, +z
        // facing west, -z facing east.
        double dx = switch (facing) {
            case WEST -> 0.0;
            case NORTH -> -across;
            case EAST -> 0.0;
            default -> across; // SOUTH
        };
        double dz = switch (facing) {
            case WEST -> across;
            case EAST -> -across;
            default -> 0.0;
        };
        // Moves the stand 0.2 of a block toward the facing side. The height stays at the floor of
        // the vendor cell.
        double lean = 0.2;
        double x = spot.getX() + 0.5 + dx + facing.getStepX() * lean;
        double z = spot.getZ() + 0.5 + dz + facing.getStepZ() * lean;
        return new Vec3(x, spot.getY(), z);
    }

    /** The vendor faces the way the stall faces. */
    public float vendorYaw(BlockState state) {
        return state.getValue(FACING).toYRot();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        return openAt(level, pos, player);
    }

    /**
     * Opens the market stall screen for the stall at {@code clicked}, server side only. Shared so other
     * parts can open the same content.
     */
    public static InteractionResult openAt(Level level, BlockPos clicked, Player player) {
        // The client reports success without checking. Only the server decides whether a screen
        // opens.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // The ServerLevel cast relies on the client case having returned above. When MarketStalls
        // declines, PASS lets the click fall through to other handling.
        if (player instanceof ServerPlayer serverPlayer
                && MarketStalls.openAt((ServerLevel) level, clicked, serverPlayer)) {
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /**
     * Whether a footprint cell of the stall built at {@code base} occupies {@code cell}.
     */
    public boolean covers(BlockState state, BlockPos base, BlockPos cell) {
        Direction facing = state.getValue(FACING);
        // The base position itself is never matched, because the origin cell is not in the list.
        for (Cell part : cells) {
            if (at(base, facing, part).equals(cell)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The stall faces back toward the player placing it.
        Direction facing = context.getHorizontalDirection().getOpposite();
        Level level = context.getLevel();
        for (Cell cell : cells) {
            BlockPos world = at(context.getClickedPos(), facing, cell);
            // A single cell that is outside the world, or that holds a block which cannot be
            // replaced, cancels the whole placement.
            if (!level.isInWorldBounds(world) || !level.getBlockState(world).canBeReplaced(context)) {
                return null;
            }
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Skipped on the client, and skipped when only this stall's state changes, so fillers are
        // placed once per new stall.
        if (!level.isClientSide() && !oldState.is(this)) {
            Direction facing = state.getValue(FACING);
            for (Cell cell : cells) {
                BlockPos world = at(pos, facing, cell);
                // onPlace runs for any placement, not only placements through
                // getStateForPlacement, so occupied cells are left as they are rather than
                // overwritten. Flag 3 updates neighbours and sends the change to clients.
                if (level.getBlockState(world).canBeReplaced()) {
                    level.setBlock(world, filler.get().stateFor(cell.kind(), turnedSpot(facing, cell.spot())), Block.UPDATE_ALL);
                }
            }
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock())) {
            Direction facing = state.getValue(FACING);
            for (Cell cell : cells) {
                BlockPos world = at(pos, facing, cell);
                // Only blocks of the filler type are cleared. Anything else at a footprint cell stays.
                if (level.getBlockState(world).is(filler.get())) {
                    level.setBlock(world, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ownShape;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }
}
