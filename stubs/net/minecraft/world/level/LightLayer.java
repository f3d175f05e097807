// Stand-in for the engine type net.minecraft.world.level.LightLayer (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
