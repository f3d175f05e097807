/*
 * Lays out a drying rack's item slots above the player's inventory and hotbar, and keeps each
 * hook's drying progress in step with the client. One constructor serves both sides: forRack wraps
 * the block entity's own handler, data and position, while fromNetwork builds blank ones that the
 * menu's slot and data synchronisation then fills. Shift-clicks move rack items to the player and
 * player items onto the hooks only. stillValid checks the block and the player's distance through
 * the level access.
 */
package com.galnetec.hirelings.menu;

import com.galnetec.hirelings.block.DryingRackBlock;
import com.galnetec.hirelings.blockentity.DryingRackBlockEntity;
import com.galnetec.hirelings.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * A drying rack's hooks (top row), what they made (bottom row) and the player's inventory, with
 * each hook's drying progress.
 */
public class DryingRackMenu extends AbstractContainerMenu {

    /**
     * Level and position of the rack on the server; ContainerLevelAccess.NULL on the client, where
     * stillValid falls back to true.
     */
    private final ContainerLevelAccess access;
    private final ContainerData data;

    public DryingRackMenu(int containerId, Inventory inventory, IItemHandler rack, ContainerData data,
            ContainerLevelAccess access) {
        super(ModMenus.DRYING_RACK.get(), containerId);
        this.access = access;
        this.data = data;

        // Hooks sit 18 apart from x 62, products below them.
        for (int slot = 0; slot < DryingRackBlockEntity.SLOTS; slot++) {
            // A slot's column is its index modulo HOOKS, so product slot HOOKS + 1 sits in the
            // second column, under hook slot 1.
            int hook = slot % DryingRackBlockEntity.HOOKS;
            // Slots below HOOKS form the top row at y 18; every later rack slot goes to the row at
            // y 54.
            addSlot(new SlotItemHandler(rack, slot, 63 + hook * 18, slot < DryingRackBlockEntity.HOOKS ? 18 : 54));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main inventory: row 1, column 2 gives index
                // 20, drawn at (44, 102).
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar, inventory indices 0 to 8, is added last, so it holds the menu's highest
            // slot indices.
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }

        // Registers each progress value as a data slot, which the menu sends to the client when it
        // changes, so progress reads the server's numbers there.
        addDataSlots(data);
    }

    /** Server-side, over the rack itself. */
    public static DryingRackMenu forRack(int containerId, Inventory inventory, DryingRackBlockEntity rack) {
        return new DryingRackMenu(containerId, inventory, rack.items(), rack.data(),
                ContainerLevelAccess.create(rack.getLevel(), rack.getBlockPos()));
    }

    /** Client-side: empty hooks and progress, filled in by the server's synchronisation. */
    public static DryingRackMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Sized with the same SLOTS and HOOKS as the server's rack, so slot indices and
        // progress(hook) line up with the server's menu.
        return new DryingRackMenu(containerId, inventory, new ItemStackHandler(DryingRackBlockEntity.SLOTS),
                new SimpleContainerData(DryingRackBlockEntity.HOOKS), ContainerLevelAccess.NULL);
    }

    /** Drying progress of a hook in percent, or -1 for an empty hook. */
    public int progress(int hook) {
        return data.get(hook);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();

        // From the rack to the inventory; from the inventory onto the hooks only.
        if (index < DryingRackBlockEntity.SLOTS) {
            // Filling in reverse tries the hotbar first, since it holds the last indices.
            if (!moveItemStackTo(stack, DryingRackBlockEntity.SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, DryingRackBlockEntity.HOOKS, false)) {
            // Reached when no hook could take any of the stack; the product row is never a target
            // for items from the player.
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning the copy taken before the move tells the caller something moved; the EMPTY
        // returns above mean nothing did.
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 squared: the player must stay within 8 blocks of the rack's centre, and the
        // block there must still be a drying rack.
        return access.evaluate((level, pos) -> level.getBlockState(pos).getBlock() instanceof DryingRackBlock
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }
}
