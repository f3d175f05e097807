// Stand-in for the engine class net.minecraft.world.level.material.Fluid (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** A fluid: empty, water or lava, each as a source or a flowing kind. */
public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;

    protected Fluid() {
        this.stateDefinition = new StateDefinition.Builder<Fluid, FluidState>(this).create(FluidState::new);
    }

    public final FluidState defaultFluidState() {
        return stateDefinition.any();
    }

    protected boolean isEmpty() {
        return false;
    }

    public abstract boolean isSource(FluidState state);

    /** The block that stands for this fluid in the world. */
    protected abstract BlockState createLegacyBlock(FluidState state);

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag);
    }
}
