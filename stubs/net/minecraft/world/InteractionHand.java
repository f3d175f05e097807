// Stand-in for the engine type net.minecraft.world.InteractionHand (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
