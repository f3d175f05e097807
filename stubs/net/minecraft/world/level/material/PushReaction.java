// Stand-in for the engine type net.minecraft.world.level.material.PushReaction (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
