package com.galnetec.hirelings.storage;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * A view over several containers' item handlers, laid end to end, where every insert is gated by
 * the slot-owner's ghost filter.
 */
public class FilteredStorage implements IItemHandler {
    private final List<AssignedContainer> containers;
    private final List<IItemHandler> handlers;
    private final int[] starts; // starts[i] = global slot index where container i begins
    private final int total;

    /**
     * Example: handlers with 27, 0 and 54 slots give starts [0, 27, 27] and total 81. With no
     * handlers, total is 0 and every slot is out of range.
     */
    public FilteredStorage(List<AssignedContainer> containers, List<IItemHandler> handlers) {
        this.containers = List.copyOf(containers);
        this.handlers = List.copyOf(handlers);
        this.starts = new int[this.handlers.size()];
        int slots = 0;
        for (int i = 0; i < starts.length; i++) {
            starts[i] = slots;
            slots += this.handlers.get(i).getSlots();
        }
        this.total = slots;
    }

    /**
     * The container part global {@code slot} falls in: the last part starting at or before it —
     * so when a part has zero slots, the part that owns the slot is the next one, not the empty one.
     */
    private int part(int slot) {
        if (slot < 0 || slot >= total) return -1;
        int at = Arrays.binarySearch(starts, slot);
        // When the slot is not found, binarySearch returns -(insertion point) - 1, so -at - 2 is
        // the last start below the slot. For example, slot 30 gives at = 2.
        if (at < 0) at = -at - 2;
        while (at + 1 < starts.length && starts[at + 1] == slot) at++;
        return at;
    }

    /** Single-container view. */
    public static FilteredStorage of(AssignedContainer container, IItemHandler handler) {
        return new FilteredStorage(List.of(container), List.of(handler));
    }

    @Override
    public int getSlots() {
        return total;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int i = part(slot);
        return i < 0 ? ItemStack.EMPTY : handlers.get(i).getStackInSlot(slot - starts[i]);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        int i = part(slot);
        // A slot outside 0..total-1 returns the stack untouched, meaning nothing was inserted.
        if (i < 0) return stack;
        if (!containers.get(i).accepts(stack)) return stack; // filter closed: reject whole stack
        return handlers.get(i).insertItem(slot - starts[i], stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int i = part(slot);
        // Extraction is not gated by the filter; only inserts and validity checks are.
        return i < 0 ? ItemStack.EMPTY : handlers.get(i).extractItem(slot - starts[i], amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        int i = part(slot);
        return i < 0 ? 0 : handlers.get(i).getSlotLimit(slot - starts[i]);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int i = part(slot);
        return i >= 0 && containers.get(i).accepts(stack) && handlers.get(i).isItemValid(slot - starts[i], stack);
    }
}
