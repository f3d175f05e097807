// Stand-in for the engine type net.minecraft.world.level.ItemLike (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
