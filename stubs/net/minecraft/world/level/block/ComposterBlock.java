// Stand-in for the engine class net.minecraft.world.level.block.ComposterBlock (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.Object2FloatMap;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A composter: level 0 to 7 as compost goes in, 8 when ready to give bone meal. */
public class ComposterBlock extends Block {
    public static final MapCodec<ComposterBlock> CODEC = simpleCodec(ComposterBlock::new);
    public static final int READY = 8;
    public static final int MIN_LEVEL = 0;
    public static final int MAX_LEVEL = 7;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_COMPOSTER;

    public ComposterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected MapCodec<? extends ComposterBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    /** How likely each compostable item is to raise the level by one, filled on first use. */
    public static final Object2FloatMap<ItemLike> COMPOSTABLES = new Object2FloatOpenHashMap<>();

    /** Fills COMPOSTABLES; done lazily because Items loads after Blocks. */
    public static void bootStrap() {
        if (!COMPOSTABLES.isEmpty()) {
            return;
        }
        COMPOSTABLES.defaultReturnValue(-1.0F);
        // Far fewer items than the game's table, which also lists leaves and grass among many
        // others; containsKey rejects the missing ones.
        for (ItemLike item : List.of(Items.WHEAT_SEEDS, Items.BEETROOT_SEEDS, Items.MELON_SEEDS, Items.PUMPKIN_SEEDS,
                Items.TORCHFLOWER_SEEDS, Items.PITCHER_POD, Items.SWEET_BERRIES, Items.GLOW_BERRIES, Items.KELP,
                Items.OAK_SAPLING, Items.SPRUCE_SAPLING, Items.BIRCH_SAPLING, Items.JUNGLE_SAPLING, Items.ACACIA_SAPLING,
                Items.CHERRY_SAPLING, Items.DARK_OAK_SAPLING, Items.MANGROVE_PROPAGULE, Items.MANGROVE_ROOTS)) {
            COMPOSTABLES.put(item, 0.3F);
        }
        for (ItemLike item : List.of(Items.CACTUS, Items.SUGAR_CANE, Items.VINE, Items.GLOW_LICHEN, Items.DRIED_KELP_BLOCK)) {
            COMPOSTABLES.put(item, 0.5F);
        }
        for (ItemLike item : List.of(Items.APPLE, Items.CARROT, Items.POTATO, Items.WHEAT, Items.COCOA_BEANS, Items.PUMPKIN,
                Items.MELON, Items.DANDELION, Items.POPPY, Items.AZURE_BLUET, Items.OXEYE_DAISY, Items.CORNFLOWER,
                Items.BROWN_MUSHROOM, Items.RED_MUSHROOM, Items.FERN, Items.LILY_PAD, Items.NETHER_WART, Items.MOSS_BLOCK,
                Items.SPORE_BLOSSOM)) {
            COMPOSTABLES.put(item, 0.65F);
        }
        COMPOSTABLES.put(Items.HAY_BLOCK, 0.85F);
        COMPOSTABLES.put(Items.CAKE, 1.0F);
    }

    /** Puts one compostable item in (not at level 7 or 8); returns the composter's new state. */
    public static BlockState insertItem(Entity entity, BlockState state, ServerLevel level, ItemStack stack, BlockPos pos) {
        bootStrap();
        int current = state.getValue(LEVEL);
        if (current < MAX_LEVEL && COMPOSTABLES.containsKey(stack.getItem())) {
            BlockState next = addItem(entity, state, level, pos, stack);
            stack.shrink(1);
            return next;
        }
        return state;
    }

    /** Raises the level by the item's chance (always into an empty bin); a bin at 7 turns ready a second later. */
    static BlockState addItem(Entity entity, BlockState state, LevelAccessor level, BlockPos pos, ItemStack stack) {
        int current = state.getValue(LEVEL);
        float chance = COMPOSTABLES.getFloat(stack.getItem());
        if ((current != 0 || chance <= 0.0F) && level.getRandom().nextDouble() >= chance) {
            return state;
        }
        BlockState next = state.setValue(LEVEL, current + 1);
        // Unlike the game, neither this nor empty() sends a block-change game event.
        level.setBlock(pos, next, UPDATE_ALL);
        if (current + 1 == MAX_LEVEL) {
            level.scheduleTick(pos, state.getBlock(), 20);
        }
        return next;
    }

    /** Empties the composter to level 0; returns the new state. */
    public static BlockState empty(Entity entity, BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState next = state.setValue(LEVEL, 0);
        level.setBlock(pos, next, UPDATE_ALL);
        return next;
    }

    /** A ready composter gives bone meal, dropped above it. */
    public static BlockState extractProduce(Entity entity, BlockState state, Level level, BlockPos pos) {
        if (!level.isClientSide()) {
            // The game drops the bone meal as an item entity at a random offset above and plays an
            // emptying sound; here it is popped at the block above, silently.
            Block.popResource(level, pos.above(), new ItemStack(Items.BONE_MEAL));
        }
        return empty(entity, state, level, pos);
    }

    /**
     * At level 7 the game still returns success without adding anything, while this falls to the
     * default interaction; the game also shows a fill effect and counts the item as used, both
     * skipped here.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        bootStrap();
        int current = state.getValue(LEVEL);
        if (current < MAX_LEVEL && COMPOSTABLES.containsKey(stack.getItem())) {
            if (!level.isClientSide()) {
                addItem(player, state, level, pos, stack);
                stack.consume(1, player);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (state.getValue(LEVEL) == READY) {
            extractProduce(player, state, level, pos);
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        return InteractionResult.PASS;
    }

    /** A full composter turns ready on its scheduled tick. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(LEVEL) == MAX_LEVEL) {
            // The game also plays a ready sound here.
            level.setBlock(pos, state.cycle(LEVEL), UPDATE_ALL);
        }
    }
}
