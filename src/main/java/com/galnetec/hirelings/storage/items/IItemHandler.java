package com.galnetec.hirelings.storage.items;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * A slot-based item handler. {@link #of(ResourceHandler)} wraps any item
 * {@link ResourceHandler} from NeoForge's transfer system as slots.
 */
public interface IItemHandler {

	int getSlots();

	ItemStack getStackInSlot(int slot);

	/**
	 * Each call builds a new wrapper object around the given handler, so any per-slot state lives
	 * in the wrapper, not in this interface.
	 */
	ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

	ItemStack extractItem(int slot, int amount, boolean simulate);

	int getSlotLimit(int slot);

	boolean isItemValid(int slot, ItemStack stack);

	/** Slot view over a transfer handler. */
	static IItemHandler of(ResourceHandler<ItemResource> handler) {
		return new ResourceHandlerSlots(handler);
	}
}
