package com.galnetec.hirelings.block;

import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.berry.Berry;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The bush of one berry from data. It ripens through ages 0 to 3 when its berry's growing rule
 * allows, bears from age 2, and a thorny berry's bush pricks whoever walks through it.
 */
public class BerryBushBlock extends BushBlock {

    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    private final ResourceLocation berry;
    private final MapCodec<BerryBushBlock> codec;

    public BerryBushBlock(ResourceLocation berry, BlockBehaviour.Properties properties) {
        super(properties);
        this.berry = berry;
        // The berry is not part of the properties, so the codec captures it to rebuild the same
        // bush.
        this.codec = simpleCodec(p -> new BerryBushBlock(berry, p));
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return codec;
    }

    public ResourceLocation berry() {
        return berry;
    }

    /** Berries of this bush. */
    public ItemStack berryStack(int count) {
        ItemStack stack = new ItemStack(ModItems.BERRY.get(), count);
        stack.set(ModDataComponents.BERRY.get(), berry);
        return stack;
    }

    /** Seeds that plant this bush again. */
    public ItemStack seedsStack(int count) {
        ItemStack stack = new ItemStack(ModItems.BERRY_SEEDS.get(), count);
        stack.set(ModDataComponents.BERRY.get(), berry);
        return stack;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return state.getValue(AGE) < 3;
    }

    /** One step of growth now and then, only while the berry's rule holds. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        Berry data = Berries.get(level.registryAccess(), berry);
        if (data == null || state.getValue(AGE) >= 3 || random.nextInt(5) != 0) return;
        boolean grows = switch (data.grows()) {
            case DAYLIGHT -> level.isDay() && level.getRawBrightness(pos.above(), 0) >= 9;
            case NIGHT -> level.isNight();
            case THUNDER -> level.isThundering();
            case ANYWHERE -> true;
        };
        if (grows) level.setBlock(pos, state.setValue(AGE, state.getValue(AGE) + 1), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        Berry data = level.isClientSide() ? null : Berries.get(level.registryAccess(), berry);
        // Like the sweet berry bush, only a living thing that moves inside a grown bush is hurt.
        if (data != null && data.thorny() && state.getValue(AGE) > 0 && entity instanceof LivingEntity
                && (entity.xOld != entity.getX() || entity.zOld != entity.getZ())) {
            entity.hurt(level.damageSources().sweetBerryBush(), 1.0F);
        }
    }

    /** Picking a bearing bush by hand gives its berries and sets it back to age 1. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        int age = state.getValue(AGE);
        if (age < 2) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            popResource(level, pos, berryStack(1 + level.random.nextInt(2) + (age == 3 ? 1 : 0)));
            level.setBlock(pos, state.setValue(AGE, 1), Block.UPDATE_CLIENTS);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
