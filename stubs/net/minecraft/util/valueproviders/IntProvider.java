// Stand-in for the engine class net.minecraft.util.valueproviders.IntProvider (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** A source of int values, constant or drawn at random from a range. */
public abstract class IntProvider {
    public abstract int sample(RandomSource random);

    public abstract int getMinValue();

    public abstract int getMaxValue();
}
