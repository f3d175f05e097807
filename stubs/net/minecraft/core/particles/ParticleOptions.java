// Stand-in for the engine type net.minecraft.core.particles.ParticleOptions (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.core.particles;

/** What a particle effect is made of; the stand-in draws nothing. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
