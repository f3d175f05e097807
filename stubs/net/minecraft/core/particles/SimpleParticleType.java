// Stand-in for the engine class net.minecraft.core.particles.SimpleParticleType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.core.particles;

/** A particle kind with no extra data: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
