// Stand-in for the engine type net.minecraft.world.item.UseAnim (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW,
    SPEAR,
    CROSSBOW,
    SPYGLASS,
    TOOT_HORN,
    BRUSH
}
