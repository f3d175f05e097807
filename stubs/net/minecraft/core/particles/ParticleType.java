// Stand-in for the engine class net.minecraft.core.particles.ParticleType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.core.particles;

/** A kind of particle, registered in BuiltInRegistries.PARTICLE_TYPE. */
public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }
}
