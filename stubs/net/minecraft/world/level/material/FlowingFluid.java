// Stand-in for the engine class net.minecraft.world.level.material.FlowingFluid (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Water or lava, as its still source or its flowing kind; the stand-in does not spread fluids. */
public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<Fluid> same;
    private final Supplier<Block> block;

    public FlowingFluid(boolean source, Supplier<Fluid> same, Supplier<Block> block) {
        this.source = source;
        this.same = same;
        this.block = block;
    }

    @Override
    public boolean isSource(FluidState state) {
        return source;
    }

    @Override
    public boolean isSame(Fluid other) {
        return other == this || other == same.get();
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        return block.get().defaultBlockState();
    }
}
