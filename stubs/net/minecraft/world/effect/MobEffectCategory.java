// Stand-in for the engine type net.minecraft.world.effect.MobEffectCategory (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
