// Stand-in for the engine class net.minecraft.world.level.block.SeagrassBlock (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class SeagrassBlock extends BushBlock {
    public static final MapCodec<SeagrassBlock> CODEC = simpleCodec(SeagrassBlock::new);

    public SeagrassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends SeagrassBlock> codec() {
        return CODEC;
    }
}
