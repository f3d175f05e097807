// Stand-in for the engine type net.minecraft.core.Position (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.core;

/** A point with double coordinates (Vec3 is one). */
public interface Position {
    double x();

    double y();

    double z();
}
