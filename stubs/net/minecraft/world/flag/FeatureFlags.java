// Stand-in for the engine class net.minecraft.world.flag.FeatureFlags (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.EMPTY;
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.EMPTY;

    private FeatureFlags() {
    }
}
