// Stand-in for the engine type net.minecraft.world.entity.RelativeMovement (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

/** Which parts of a teleport are offsets from where the entity is, not absolute values. */
public enum RelativeMovement {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
