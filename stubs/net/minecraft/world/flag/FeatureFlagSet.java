// Stand-in for the engine class net.minecraft.world.flag.FeatureFlagSet (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.flag;

/** The enabled experimental features; the stand-in has none, so every set is the same empty set. */
public final class FeatureFlagSet {
    static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }
}
