// Stand-in for the engine type net.minecraft.world.Difficulty (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public int getId() {
        return ordinal();
    }
}
