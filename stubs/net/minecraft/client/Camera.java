// Stand-in for the engine class net.minecraft.client.Camera (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the frame is seen from: the player's eyes. */
public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() {
        return position;
    }

    void setPosition(Vec3 position) {
        this.position = position;
    }
}
