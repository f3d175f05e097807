// Stand-in for the engine class net.minecraft.world.level.block.Block (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.HitResult;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_NONE = 4;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(propertiesCodec()).apply(instance, factory));
    }

    protected static <B extends Block> RecordCodecBuilder<B, BlockBehaviour.Properties> propertiesCodec() {
        return BlockBehaviour.Properties.CODEC.fieldOf("properties").forGetter(BlockBehaviour::properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /** A box given in sixteenths of a block. */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    /** Whether the shape fills the unit cube (its boxes cover the whole cube). */
    public static boolean isShapeFullBlock(VoxelShape shape) {
        double volume = 0;
        for (var box : shape.toAabbs()) {
            volume += box.getXsize() * box.getYsize() * box.getZsize();
        }
        // Box volumes are summed, so overlapping boxes can let a shape with gaps pass; Minecraft
        // compares the shape with the unit cube exactly.
        return !shape.isEmpty() && shape.min(Direction.Axis.X) <= 0 && shape.min(Direction.Axis.Y) <= 0
                && shape.min(Direction.Axis.Z) <= 0 && shape.max(Direction.Axis.X) >= 1
                && shape.max(Direction.Axis.Y) >= 1 && shape.max(Direction.Axis.Z) >= 1
                && volume >= 1.0 - 1.0E-7;
    }

    /** Whether the face of the block at pos holds up something small at its centre (a torch). */
    public static boolean canSupportCenter(LevelReader level, BlockPos pos, Direction face) {
        BlockState state = level.getBlockState(pos);
        double x = 0.5 + face.getStepX() * 0.5;
        double y = 0.5 + face.getStepY() * 0.5;
        double z = 0.5 + face.getStepZ() * 0.5;
        // The stub reads the collision shape and, for a side face, only needs one box to touch the
        // face's centre point; Minecraft tests the face of the support shape against a central
        // area.
        for (AABB box : state.getCollisionShape(level, pos).toAabbs()) {
            if (box.minX <= x && x <= box.maxX && box.minY <= y && y <= box.maxY && box.minZ <= z && z <= box.maxZ
                    && (face.getAxis() != Direction.Axis.Y || box.minX <= 0.4375 && box.maxX >= 0.5625 && box.minZ <= 0.4375 && box.maxZ >= 0.5625)) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the block drops: its loot table blocks/<id> when the server has one; else, unless built
     * with noLootTable, its own item carrying the components its block entity hands to items (as
     * the mod's copy-components loot tables do).
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        Block block = state.getBlock();
        if (block.hasNoLoot()) {
            return List.of();
        }
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        LootTable table = level.getServer() == null || id == null ? LootTable.EMPTY
                : level.getServer().reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id.withPrefix("blocks/")));
        if (table != LootTable.EMPTY) {
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .withParameter(LootContextParams.TOOL, tool)
                    .withParameter(LootContextParams.BLOCK_STATE, state)
                    .withOptionalParameter(LootContextParams.THIS_ENTITY, entity)
                    .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity)
                    .create(LootContextParamSets.BLOCK);
            return table.getRandomItems(params);
        }
        // Minecraft has no such fallback: a block without a loot table drops nothing.
        if (block.asItem() == Items.AIR) {
            return List.of();
        }
        ItemStack stack = new ItemStack(block);
        if (blockEntity != null) {
            DataComponentMap components = blockEntity.collectComponents();
            for (DataComponentType<?> type : components.keySet()) {
                copy(stack, type, components);
            }
        }
        return List.of(stack);
    }

    private static <T> void copy(ItemStack stack, DataComponentType<T> type, DataComponentMap components) {
        stack.set(type, components.get(type));
    }

    /** Called after a player broke the block: drops what it drops, mined with the given tool. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        // Minecraft also counts the mining statistic and adds exhaustion to the player before
        // dropping; this stub only drops.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    /** Called after the block was destroyed. */
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        dropResources(state, level, pos, level.getBlockEntity(pos), null, ItemStack.EMPTY);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        // Unlike Minecraft, nothing runs the state's after-break step here, so blocks that give
        // experience when broken give none.
        if (level instanceof ServerLevel server) {
            for (ItemStack stack : getDrops(state, server, pos, blockEntity, entity, tool)) {
                popResource(level, pos, stack);
            }
        }
    }

    /** Drops the stack as an item entity at the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, the stub ignores the doTileDrops game rule and puts the item exactly
        // at the centre, where Minecraft adds a small random offset.
        if (!level.isClientSide() && !stack.isEmpty()) {
            ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            item.setDefaultPickUpDelay();
            level.addFreshEntity(item);
        }
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    /** NeoForge's pick-block entry point; by default the plain clone stack. */
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        return getCloneItemStack(level, pos, state);
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    @Override
    public Block asBlock() {
        return this;
    }

    public Holder<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
            if (id == null) {
                return "block.unregistered";
            }
            descriptionId = "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    public SoundType getSoundType(BlockState state) {
        return state.getSoundType();
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
