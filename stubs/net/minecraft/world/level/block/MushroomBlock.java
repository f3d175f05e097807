// Stand-in for the engine class net.minecraft.world.level.block.MushroomBlock (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MushroomBlock extends BushBlock {
    public static final MapCodec<MushroomBlock> CODEC = simpleCodec(MushroomBlock::new);

    public MushroomBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends MushroomBlock> codec() {
        return CODEC;
    }
}
