// Stand-in for the engine class net.minecraft.world.level.block.FlowerBlock (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FlowerBlock extends BushBlock {
    public static final MapCodec<FlowerBlock> CODEC = simpleCodec(FlowerBlock::new);

    public FlowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends FlowerBlock> codec() {
        return CODEC;
    }
}
