// Stand-in for the engine type net.minecraft.client.gui.screens.inventory.MenuAccess (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
