// Stand-in for the engine class net.minecraft.world.level.biome.Biome (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** A biome; the stand-in's flat world is all plains. */
public final class Biome {
    /** The biome of the flat overworld. */
    public static final Holder<Biome> PLAINS = Holder.direct(new Biome());
}
