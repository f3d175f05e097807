// Stand-in for the engine class net.minecraft.world.phys.Vec2 (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.phys;

/** A pair of floats (a rotation: x is pitch, y is yaw). */
public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0, 0);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
