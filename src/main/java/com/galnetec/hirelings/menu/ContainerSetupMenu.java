package com.galnetec.hirelings.menu;

import com.galnetec.hirelings.registry.ModMenus;
import com.galnetec.hirelings.storage.AssignedContainer;
import com.galnetec.hirelings.storage.ContainerRole;
import com.galnetec.hirelings.storage.ContainerRoles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The container setup screen: a 9x6 grid of ghost filter slots above the player inventory, and
 * buttons that set or clear the container's role.
 */
public class ContainerSetupMenu extends AbstractContainerMenu {

    public static final int FILTER_SLOTS = 54;
    public static final int COLUMNS = 9;
    public static final int ROWS = 6;

    /** The role buttons. */
    public static final int BUTTON_LUNCHBOX = 0;
    public static final int BUTTON_STORAGE = 1;
    public static final int BUTTON_CLEAR = 2;

    /** Button ids from here up to {@link #ADD_GHOST} remove the ghost at {@code id - REMOVE_GHOST}. */
    public static final int REMOVE_GHOST = 10;

    /** Button ids from here on add the item in menu slot {@code FILTER_SLOTS + id - ADD_GHOST} as a ghost. */
    public static final int ADD_GHOST = 64;

    /** Role values are {@link ContainerRole}'s ordinals plus one, so 0 means "no role". */
    private static final int NONE = 0;

    private final ContainerLevelAccess access;
    private final BlockPos pos;
    private final SimpleContainer ghosts = new SimpleContainer(FILTER_SLOTS);
    private final DataSlot role = DataSlot.standalone();
    /** When set, the role buttons are rejected and only the filter can change. */
    private final boolean filterOnly;

    public ContainerSetupMenu(int containerId, Inventory inventory, ContainerLevelAccess access, BlockPos pos, AssignedContainer existing, boolean filterOnly) {
        super(ModMenus.CONTAINER_SETUP.get(), containerId);
        this.filterOnly = filterOnly;
        this.access = access;
        this.pos = pos;

        if (existing != null) {
            role.set(existing.role().ordinal() + 1);
            for (int i = 0; i < FILTER_SLOTS; i++) {
                // The filter must hold at least FILTER_SLOTS entries. Copies keep menu edits out
                // of the stored record until save.
                ghosts.setItem(i, existing.filter().get(i).copy());
            }
        }
        // Synced to the client, whose menu starts at NONE.
        addDataSlot(role);

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                addSlot(new GhostSlot(ghosts, col + row * COLUMNS, 8 + col * 18, 18 + row * 18));
            }
        }

        // 18 + 6 * 18 + 13 = 139, a 13 pixel gap below the filter grid.
        int inventoryTop = 18 + ROWS * 18 + 13;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, inventoryTop + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // 3 rows of 18 plus a 4 pixel gap puts the hotbar 58 below the inventory top.
            addSlot(new Slot(inventory, col, 8 + col * 18, inventoryTop + 58));
        }
    }

    /**
     * Client-side construction from the opening packet: the container's position and whether the
     * menu is filter-only. The client starts with no role and an empty filter.
     */
    public static ContainerSetupMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        // The read order must match the server's write order: position, then the filter-only flag.
        // NULL access makes save a no-op and stillValid true on the client.
        return new ContainerSetupMenu(containerId, inventory, ContainerLevelAccess.NULL, pos, null, buf.readBoolean());
    }

    public boolean filterOnly() {
        return filterOnly;
    }

    public ContainerRole role() {
        int value = role.get();
        // 0 and out-of-range values both mean no role.
        return value == NONE || value > ContainerRole.values().length ? null : ContainerRole.values()[value - 1];
    }

    public boolean isGhostSlot(Slot slot) {
        return slot instanceof GhostSlot;
    }

    /** Number of filled filter slots. */
    public int ghostCount() {
        int count = 0;
        for (int i = 0; i < FILTER_SLOTS; i++) {
            if (!ghosts.getItem(i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Also blocks clicks on player inventory slots, so no item ever moves in this menu.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Slot clicks do nothing; the filter is edited only through menu buttons.
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Filter buttons are handled before the filterOnly check, so a filter-only menu can still
        // edit the filter.
        if (id >= REMOVE_GHOST && id < ADD_GHOST) {
            ghosts.setItem(id - REMOVE_GHOST, ItemStack.EMPTY);
            filterChanged(player);
            return true;
        }
        if (id >= ADD_GHOST && FILTER_SLOTS + (id - ADD_GHOST) < this.slots.size()) {
            // Only a count-1 copy is stored; the player's stack is untouched.
            addGhost(this.slots.get(FILTER_SLOTS + (id - ADD_GHOST)).getItem());
            filterChanged(player);
            return true;
        }
        // A filter-only menu rejects role changes.
        if (filterOnly) {
            return false;
        }
        switch (id) {
            case BUTTON_LUNCHBOX -> role.set(ContainerRole.LUNCHBOX.ordinal() + 1);
            case BUTTON_STORAGE -> role.set(ContainerRole.STORAGE.ordinal() + 1);
            case BUTTON_CLEAR -> {
                role.set(NONE);
                // Clearing the role also empties the filter.
                ghosts.clearContent();
            }
            default -> {
                return false;
            }
        }
        if (player instanceof ServerPlayer serverPlayer) {
            save(serverPlayer);
            ContainerRole chosen = role();
            serverPlayer.displayClientMessage(chosen == null
                    ? Component.translatable("message.hirelings.container.cleared")
                    : Component.translatable("message.hirelings.container.assigned", Component.translatable(chosen.translationKey())), true);
        }
        return true;
    }

    private void addGhost(ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        int free = -1;
        for (int i = 0; i < FILTER_SLOTS; i++) {
            ItemStack ghost = ghosts.getItem(i);
            // isSameItem compares the item only, so each item appears once whatever its
            // components. A full filter ignores new items.
            if (ItemStack.isSameItem(ghost, stack)) {
                return;
            }
            if (free < 0 && ghost.isEmpty()) {
                free = i;
            }
        }
        if (free >= 0) {
            ghosts.setItem(free, stack.copyWithCount(1));
        }
    }

    private void filterChanged(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            save(serverPlayer);
        }
    }

    /**
     * Written back immediately on every change rather than waiting for the screen to close.
     */
    private void save(ServerPlayer player) {
        access.execute((level, at) -> {
            ContainerRoles roles = ContainerRoles.get((ServerLevel) level);
            ContainerRole chosen = role();
            if (chosen == null) {
                // With no role the record is removed. Filter edits stay in the menu and are stored
                // once a role is set.
                roles.remove(at);
                return;
            }
            List<ItemStack> filter = new ArrayList<>(FILTER_SLOTS);
            for (int i = 0; i < FILTER_SLOTS; i++) {
                filter.add(ghosts.getItem(i).copy());
            }
            AssignedContainer existing = roles.find(level, at);
            roles.put(new AssignedContainer(
                    at,
                    existing != null ? existing.owner() : player.getUUID(),
                    chosen,
                    filter,
                    existing != null ? existing.made() : player.level().getServer().overworld().getGameTime()
            ));
        });
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid while the block still has an item handler and the player is within reach.
        return access.evaluate((level, at) -> ContainerRoles.itemHandler(level, at) != null
                && player.distanceToSqr(at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5) <= 64.0, true);
    }

    public BlockPos pos() {
        return pos;
    }

    /**
     * A filter slot: nothing can be placed in it or picked up from it.
     */
    private static class GhostSlot extends Slot {
        GhostSlot(SimpleContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
