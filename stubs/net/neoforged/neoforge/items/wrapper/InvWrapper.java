// Stand-in for the engine class net.neoforged.neoforge.items.wrapper.InvWrapper (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/** An item handler over a vanilla Container; changes go straight to the container. */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack existing = inv.getItem(slot);
        if (!existing.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(stack, existing)) return stack;
            if (!inv.canPlaceItem(slot, stack)) return stack;
            int max = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
            int room = max - existing.getCount();
            if (room <= 0) return stack;
            int moved = Math.min(room, stack.getCount());
            if (!simulate) {
                ItemStack grown = existing.copy();
                grown.grow(moved);
                inv.setItem(slot, grown);
                inv.setChanged();
            }
            return stack.getCount() > moved ? stack.copyWithCount(stack.getCount() - moved) : ItemStack.EMPTY;
        }
        if (!inv.canPlaceItem(slot, stack)) return stack;
        int max = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
        int moved = Math.min(max, stack.getCount());
        if (!simulate) {
            inv.setItem(slot, stack.copyWithCount(moved));
            inv.setChanged();
        }
        return stack.getCount() > moved ? stack.copyWithCount(stack.getCount() - moved) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.EMPTY;
        ItemStack existing = inv.getItem(slot);
        if (existing.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, existing.getCount());
        if (simulate) return existing.copyWithCount(taken);
        ItemStack out = existing.copyWithCount(taken);
        // Writes the shortened stack with setItem, whereas NeoForge's InvWrapper takes the items
        // out through the container's removeItem, so a container's own removeItem does not run
        // here.
        inv.setItem(slot, existing.getCount() > taken ? existing.copyWithCount(existing.getCount() - taken) : ItemStack.EMPTY);
        inv.setChanged();
        return out;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.setItem(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.canPlaceItem(slot, stack);
    }
}
