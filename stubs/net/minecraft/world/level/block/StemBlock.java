// Stand-in for the engine class net.minecraft.world.level.block.StemBlock (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * No random ticks here, so stems never age; the game's StemBlock ages them and, when grown, places
 * fruit beside them.
 */
public class StemBlock extends BushBlock {
    public static final MapCodec<StemBlock> CODEC = simpleCodec(StemBlock::new);

    public StemBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends StemBlock> codec() {
        return CODEC;
    }

    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return state.is(Blocks.FARMLAND);
    }
}
