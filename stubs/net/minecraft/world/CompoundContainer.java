// Stand-in for the engine class net.minecraft.world.CompoundContainer (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Two containers seen as one: the first's slots, then the second's (a double chest). */
public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    public CompoundContainer(Container container1, Container container2) {
        this.container1 = container1;
        this.container2 = container2;
    }

    public boolean contains(Container container) {
        return container1 == container || container2 == container;
    }

    @Override
    public int getContainerSize() {
        return container1.getContainerSize() + container2.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return container1.isEmpty() && container2.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        int first = container1.getContainerSize();
        return slot >= first ? container2.getItem(slot - first) : container1.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        int first = container1.getContainerSize();
        return slot >= first ? container2.removeItem(slot - first, amount) : container1.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        int first = container1.getContainerSize();
        return slot >= first ? container2.removeItemNoUpdate(slot - first) : container1.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int first = container1.getContainerSize();
        if (slot >= first) {
            container2.setItem(slot - first, stack);
        } else {
            container1.setItem(slot, stack);
        }
    }

    @Override
    public int getMaxStackSize() {
        return container1.getMaxStackSize();
    }

    @Override
    public void setChanged() {
        container1.setChanged();
        container2.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return container1.stillValid(player) && container2.stillValid(player);
    }

    @Override
    public void startOpen(Player player) {
        container1.startOpen(player);
        container2.startOpen(player);
    }

    @Override
    public void stopOpen(Player player) {
        container1.stopOpen(player);
        container2.stopOpen(player);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        int first = container1.getContainerSize();
        return slot >= first ? container2.canPlaceItem(slot - first, stack) : container1.canPlaceItem(slot, stack);
    }

    @Override
    public void clearContent() {
        container1.clearContent();
        container2.clearContent();
    }
}
