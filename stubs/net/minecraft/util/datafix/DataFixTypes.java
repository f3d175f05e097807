// Stand-in for the engine type net.minecraft.util.datafix.DataFixTypes (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.util.datafix;

/** The kind of saved data to upgrade; the stand-in upgrades nothing (the mod passes null). */
public enum DataFixTypes {
    LEVEL
}
