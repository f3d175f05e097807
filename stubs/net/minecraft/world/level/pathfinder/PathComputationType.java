// Stand-in for the engine type net.minecraft.world.level.pathfinder.PathComputationType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.pathfinder;

/** Which kind of mover asks whether a block can be passed. */
public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
