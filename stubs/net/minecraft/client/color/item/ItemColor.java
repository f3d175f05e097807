// Stand-in for the engine type net.minecraft.client.color.item.ItemColor (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
