// Stand-in for the engine type net.minecraft.world.level.block.RenderShape (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
