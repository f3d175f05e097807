// Stand-in for the engine class net.minecraft.world.phys.HitResult (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.phys;

/** What a ray or a click hit: a block, an entity, or nothing. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
