// Stand-in for the engine type net.minecraft.world.damagesource.DamageType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.damagesource;

/** A kind of damage: its death message id and the hunger it costs. */
public record DamageType(String msgId, float exhaustion) {
}
