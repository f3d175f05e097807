// Stand-in for the engine class net.minecraft.world.level.material.Fluids (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    /**
     * Unlike the game's Fluids, nothing here adds each registered fluid's states to an id map
     * after the fluids are registered.
     */
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new FlowingFluid(false, () -> Fluids.WATER, () -> Blocks.WATER));
    public static final FlowingFluid WATER = register("water", new FlowingFluid(true, () -> Fluids.FLOWING_WATER, () -> Blocks.WATER));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new FlowingFluid(false, () -> Fluids.LAVA, () -> Blocks.LAVA));
    public static final FlowingFluid LAVA = register("lava", new FlowingFluid(true, () -> Fluids.FLOWING_LAVA, () -> Blocks.LAVA));

    private static <T extends Fluid> T register(String id, T fluid) {
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(id), fluid);
        return fluid;
    }
}
