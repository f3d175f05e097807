// Stand-in for the engine type net.minecraft.world.inventory.ClickType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
