// Stand-in for the engine type net.minecraft.world.level.BlockAndTintGetter (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level;

/** Block access that colour handlers receive (the engine adds biome tints). */
public interface BlockAndTintGetter extends BlockGetter {
}
