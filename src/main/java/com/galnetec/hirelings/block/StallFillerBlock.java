package com.galnetec.hirelings.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible filler block making up the body of a multi-block stall. Breaking, using and
 * picking it are passed on to the stall block it belongs to.
 */
public class StallFillerBlock extends Block {

    /** Integer {@code kind} values. */
    public static final int SOLID = 0;
    public static final int POST = 1;
    public static final int OVERHEAD = 2;

    /**
     * KIND spans exactly SOLID to OVERHEAD. SPOT indexes a 3x3 grid row by row, with row = spot /
     * 3 along z and col = spot % 3 along x, so 4 is the centre cell.
     */
    public static final IntegerProperty KIND = IntegerProperty.create("kind", SOLID, OVERHEAD);
    public static final IntegerProperty SPOT = IntegerProperty.create("spot", 0, 8);

    /** Horizontal search distance around a filler when looking for its stall. */
    private static final int REACH = 7;
    /** ...and how far down the search goes. */
    private static final int HEIGHT = 5;

    private final String nameKey;

    public StallFillerBlock(BlockBehaviour.Properties props, String nameKey) {
        super(props);
        this.nameKey = nameKey;
        // Spot 4 is the centre cell of the 3x3 grid.
        this.registerDefaultState(this.stateDefinition.any().setValue(KIND, SOLID).setValue(SPOT, 4));
    }

    @Override
    public String getDescriptionId() {
        return nameKey;
    }

    /** The filler block state for footprint cell {@code spot} (0-8) at {@code kind}. */
    public BlockState stateFor(int kind, int spot) {
        return this.defaultBlockState().setValue(KIND, kind).setValue(SPOT, spot);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(KIND, SPOT);
    }

    /** Overhead cells are empty, solid cells a full block, posts a 4px column placed on a 3x3 grid by {@code spot}. */
    public static VoxelShape shapeOf(int kind, int spot) {
        if (kind == OVERHEAD) {
            return Shapes.empty();
        }
        if (kind == POST) {
            // Post centres sit at 2.5, 8 or 13.5 px on each axis. Spot 4 gives row 1, col 1, x0 =
            // z0 = 8 and a 6-10 px column. Spot 0 gives 0.5-4.5 px and spot 8 gives 11.5-15.5 px,
            // so every post stays inside the block.
            int row = spot / 3, col = spot % 3;
            double x0 = 2.5 + col * 5.5, z0 = 2.5 + row * 5.5;
            return Block.box(x0 - 2, 0, z0 - 2, x0 + 2, 16, z0 + 2);
        }
        return Shapes.block();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeOf(state.getValue(KIND), state.getValue(SPOT));
    }

    /** Only the empty overhead cells can be pathed through. */
    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return state.getValue(KIND) == OVERHEAD;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Skylight passes through every kind, solid cells included, so the invisible body casts no
        // shadow.
        return true;
    }

    // ---- The link back to the stall ----

    /**
     * Searches the area below and around {@code cell} for a stall block that covers it;
     * {@code null} when there is none.
     */
    public static BlockPos findStall(LevelReader level, BlockPos cell) {
        // Layers are scanned from the cell's own height downward, and the first match wins. With
        // overlapping stalls the one nearest in height is chosen. Each call reads up to 6 x 15 x
        // 15 = 1350 block states.
        for (int dy = 0; dy <= HEIGHT; dy++) {
            for (int dx = -REACH; dx <= REACH; dx++) {
                for (int dz = -REACH; dz <= REACH; dz++) {
                    BlockPos stallPos = cell.offset(dx, -dy, dz);
                    BlockState state = level.getBlockState(stallPos);
                    // A stall in range counts only if its covers check claims this very cell.
                    if (state.getBlock() instanceof StallBlock stall
                            && stall.covers(state, stallPos, cell)) {
                        return stallPos;
                    }
                }
            }
        }
        return null;
    }

    /** In creative, breaking a filler also removes its stall, without drops. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) {
        // Server only. The stall is destroyed without drops here. This runs before the filler is
        // removed, so onRemove no longer finds that stall and does not break it again with drops.
        if (!level.isClientSide && player.isCreative()) {
            BlockPos stallPos = findStall(level, pos);
            if (stallPos != null) {
                level.destroyBlock(stallPos, false, player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** Removing a filler breaks its stall, with drops. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        // Skipped on the client, and when the block stays a filler and only its properties change,
        // so re-setting kind or spot does not tear down the stall.
        if (level.isClientSide || state.is(newState.getBlock())) {
            return;
        }
        BlockPos stallPos = findStall(level, pos);
        if (stallPos != null) {
            // With drops. This runs for any removal of the filler, not only one by a player.
            level.destroyBlock(stallPos, true);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos stallPos = findStall(level, pos);
        if (stallPos == null) {
            // An orphaned filler passes, so the use falls through to other handling.
            return InteractionResult.PASS;
        }
        BlockState stallState = level.getBlockState(stallPos);
        // An ATM handles its own use.
        if (stallState.getBlock() instanceof BankAtmBlock atm) {
            return atm.use(level, stallPos, player);
        }
        return StallBlock.openAt(level, stallPos, player);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        BlockPos stallPos = findStall(level, pos);
        // Picking gives the item of the stall block itself, or nothing for an orphaned filler.
        return stallPos == null ? ItemStack.EMPTY : new ItemStack(level.getBlockState(stallPos).getBlock());
    }
}
