// Stand-in for the engine class net.minecraft.client.renderer.BiomeColors (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class BiomeColors {
    /** The water colour of the default biome; the stand-in world has no other biome. */
    private static final int DEFAULT_WATER = 0x3F76E4;

    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return DEFAULT_WATER;
    }
}
