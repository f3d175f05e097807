// Stand-in for the engine type net.neoforged.neoforge.items.IItemHandlerModifiable (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
