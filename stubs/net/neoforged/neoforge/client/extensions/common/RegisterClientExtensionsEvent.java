// Stand-in for the engine class net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    /** Item to its extensions; read through IClientItemExtensions.of. */
    static final Map<Item, IClientItemExtensions> ITEMS = new HashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (ITEMS.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Duplicate item extensions for " + item);
            }
        }
    }
}
