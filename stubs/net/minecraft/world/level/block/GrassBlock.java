// Stand-in for the engine class net.minecraft.world.level.block.GrassBlock (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Grass ground: bone meal on it sprouts short grass and now and then a flower on the open grass around. */
public class GrassBlock extends Block implements BonemealableBlock {
    public static final MapCodec<GrassBlock> CODEC = simpleCodec(GrassBlock::new);

    public GrassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends GrassBlock> codec() {
        return CODEC;
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        return level.getBlockState(pos.above()).isAir();
    }

    /** Tries spots within three blocks: open grass gets short grass, one in eight a dandelion or poppy. */
    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        for (int i = 0; i < 32; i++) {
            BlockPos ground = pos.offset(random.nextInt(7) - 3, 0, random.nextInt(7) - 3);
            if (!level.getBlockState(ground).is(this) || !level.getBlockState(ground.above()).isAir()) continue;
            Block plant = random.nextInt(8) != 0 ? Blocks.SHORT_GRASS : random.nextBoolean() ? Blocks.DANDELION : Blocks.POPPY;
            level.setBlock(ground.above(), plant.defaultBlockState(), UPDATE_ALL);
        }
    }
}
