// Stand-in for the engine class net.minecraft.world.level.block.ChestBlock (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A chest. Two chests side by side facing the same way join into a double chest: the one whose
 * partner is clockwise of its facing is LEFT, the other RIGHT; the RIGHT one holds the first 27
 * slots of the pair.
 */
public class ChestBlock extends Block implements EntityBlock {
    public static final MapCodec<ChestBlock> CODEC = simpleCodec(properties -> new ChestBlock(properties, () -> BlockEntityType.CHEST));
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * Every chest gets this single-chest box here, even a double half; the game gives each half of
     * a double chest a box that reaches toward its partner.
     */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 14, 15);

    protected final Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType;

    public ChestBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType) {
        super(properties);
        this.blockEntityType = blockEntityType;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TYPE, ChestType.SINGLE)
                .setValue(WATERLOGGED, false));
    }

    @Override
    public MapCodec<? extends ChestBlock> codec() {
        return CODEC;
    }

    public BlockEntityType<? extends ChestBlockEntity> blockEntityType() {
        return blockEntityType.get();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TYPE, WATERLOGGED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    /** The side on which the other half of a double chest lies. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    /** Faces the player; joins a lone chest beside it that faces the same way, unless sneaking. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The game also lets a sneaking player join the chest whose side was clicked, and sets
        // WATERLOGGED from the fluid at the spot; this stub does neither.
        Direction facing = context.getHorizontalDirection().getOpposite();
        ChestType type = ChestType.SINGLE;
        if (!context.isSecondaryUseActive()) {
            if (canJoin(context.getLevel(), context.getClickedPos(), facing, facing.getClockWise())) {
                type = ChestType.LEFT;
            } else if (canJoin(context.getLevel(), context.getClickedPos(), facing, facing.getCounterClockWise())) {
                type = ChestType.RIGHT;
            }
        }
        return defaultBlockState().setValue(FACING, facing).setValue(TYPE, type);
    }

    private boolean canJoin(BlockGetter level, BlockPos pos, Direction facing, Direction side) {
        BlockState other = level.getBlockState(pos.relative(side));
        return other.is(this) && other.getValue(TYPE) == ChestType.SINGLE && other.getValue(FACING) == facing;
    }

    /** A double half whose partner went becomes single; a single chest takes up a partner that points at it. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        if (direction.getAxis().isVertical()) {
            return state;
        }
        if (neighborState.is(this) && neighborState.getValue(TYPE) != ChestType.SINGLE
                && neighborState.getValue(FACING) == state.getValue(FACING)
                && getConnectedDirection(neighborState) == direction.getOpposite()) {
            if (state.getValue(TYPE) == ChestType.SINGLE) {
                return state.setValue(TYPE, neighborState.getValue(TYPE) == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT);
            }
        } else if (state.getValue(TYPE) != ChestType.SINGLE && getConnectedDirection(state) == direction) {
            return state.setValue(TYPE, ChestType.SINGLE);
        }
        return state;
    }

    /** Drops the contents when the chest itself goes. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof Container container) {
            Containers.dropContents(level, pos, container);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** The chest's container: its own 27 slots, or both halves of a double chest. Null without a block entity. */
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) {
            return null;
        }
        if (!ignoreBlocked && isChestBlockedAt(level, pos)) {
            return null;
        }
        if (state.getValue(TYPE) == ChestType.SINGLE) {
            return chest;
        }
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        BlockState other = level.getBlockState(otherPos);
        if (!other.is(block) || other.getValue(TYPE) == state.getValue(TYPE) || other.getValue(TYPE) == ChestType.SINGLE
                || !(level.getBlockEntity(otherPos) instanceof ChestBlockEntity otherChest)) {
            return chest;
        }
        if (!ignoreBlocked && isChestBlockedAt(level, otherPos)) {
            return null;
        }
        return state.getValue(TYPE) == ChestType.RIGHT ? new CompoundContainer(chest, otherChest) : new CompoundContainer(otherChest, chest);
    }

    /** A chest with a full solid block on top cannot open. */
    private static boolean isChestBlockedAt(Level level, BlockPos pos) {
        // In the game the test is whether the block above conducts redstone, and a cat sitting on
        // the chest blocks it too; this stub checks only for a solid full block.
        BlockState above = level.getBlockState(pos.above());
        return above.canOcclude() && above.isCollisionShapeFullBlock();
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        Container container = getContainer(this, state, level, pos, false);
        if (container == null) {
            return null;
        }
        if (container instanceof ChestBlockEntity chest) {
            return chest;
        }
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        ChestBlockEntity first = (ChestBlockEntity) level.getBlockEntity(state.getValue(TYPE) == ChestType.RIGHT ? pos : otherPos);
        ChestBlockEntity second = (ChestBlockEntity) level.getBlockEntity(state.getValue(TYPE) == ChestType.RIGHT ? otherPos : pos);
        return new MenuProvider() {
            // The game opens this menu only when the player can open both halves, unpacking their
            // loot tables first, and otherwise gives null; this stub checks neither.
            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
                return ChestMenu.sixRows(containerId, inventory, container);
            }

            @Override
            public Component getDisplayName() {
                if (first.hasCustomName()) {
                    return first.getDisplayName();
                }
                return second.hasCustomName() ? second.getDisplayName() : Component.translatable("container.chestDouble");
            }
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        MenuProvider provider = getMenuProvider(state, level, pos);
        if (provider != null) {
            // The game also counts a chest-open stat and angers nearby piglins here; this stub
            // does not.
            player.openMenu(provider);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }
}
