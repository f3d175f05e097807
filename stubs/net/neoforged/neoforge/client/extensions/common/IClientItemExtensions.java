// Stand-in for the engine type net.neoforged.neoforge.client.extensions.common.IClientItemExtensions (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Client-side hooks of an item, registered through RegisterClientExtensionsEvent. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.getItem());
    }

    static IClientItemExtensions of(Item item) {
        return RegisterClientExtensionsEvent.ITEMS.getOrDefault(item, DEFAULT);
    }

    /** The item's own renderer; none unless the item provides one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
