// Stand-in for the engine type net.minecraft.world.entity.MoverType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
