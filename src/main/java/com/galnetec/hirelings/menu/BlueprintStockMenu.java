/*
 * Shows a build's stock list in pages of 54 slots above the player inventory, with two menu
 * buttons stepping the page. On the server, forTable wraps the build at the table in a StockPage
 * that maps each slot to index page * PAGE + slot of the build's stock list, and whose data
 * reports the current page and the page count. The client builds a plain container and a two-value
 * data array that server synchronisation fills in. The build is looked up again on every access,
 * so if it disappears the page reads empty and the menu stops being valid.
 */
package com.galnetec.hirelings.menu;

import com.galnetec.hirelings.blueprint.BlueprintBuild;
import com.galnetec.hirelings.blueprint.BlueprintBuilds;
import com.galnetec.hirelings.registry.ModMenus;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Paged container for a build's stocked resources — the inside of the blueprint table.
 *
 * A build's stock can outgrow one GUI, so it is shown {@link #PAGE} stacks at a time and the
 * buttons turn the page.
 *
 * The stock lives on the build in the level, not in this menu.
 */
public class BlueprintStockMenu extends AbstractContainerMenu {

    public static final int ROWS = 6;

    /**
     * 54 slots, which is also the menu index where the player inventory slots begin.
     */
    public static final int PAGE = ROWS * 9;

    /** {@link #clickMenuButton 0} pages back, {@code 1} pages forward. */
    public static final int BUTTON_PREVIOUS = 0;

    public static final int BUTTON_NEXT = 1;

    private final Container page;
    private final ContainerData data;

    public BlueprintStockMenu(int containerId, Inventory inventory, Container page, ContainerData data) {
        super(ModMenus.BLUEPRINT_STOCK.get(), containerId);
        this.page = page;
        this.data = data;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // Page indices run row by row, so slot 10 is row 1, column 1, drawn at (26, 36).
                addSlot(new Slot(page, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main inventory and become menu slots 54 to 80;
                // the hotbar, added next, becomes 81 to 89.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 198));
        }

        // Syncs the page and page count to the client so page() and pages() read correctly there.
        addDataSlots(data);
    }

    /** Server-side, over the real stock. */
    public static BlueprintStockMenu forTable(int containerId, Inventory inventory, ServerLevel level, BlockPos table) {
        StockPage page = new StockPage(level, table);
        return new BlueprintStockMenu(containerId, inventory, page, page.data);
    }

    /**
     * Client-side: an empty page and page data, filled in by the server's synchronisation.
     */
    public static BlueprintStockMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Two data values to match StockPage's data: index 0 is the page, index 1 the page count.
        return new BlueprintStockMenu(containerId, inventory, new SimpleContainer(PAGE), new SimpleContainerData(2));
    }

    public int page() {
        return data.get(0);
    }

    public int pages() {
        // Clamped so a client whose data has not arrived yet, still reading 0, shows one page.
        return Math.max(1, data.get(1));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client the page is a SimpleContainer, so only the server turns pages.
        if (!(page instanceof StockPage stock)) {
            return false;
        }
        // Any id other than BUTTON_NEXT pages back; on page 0 of 1, either button gives an
        // out-of-range target, which is ignored while the click still counts as handled.
        int to = page() + (id == BUTTON_NEXT ? 1 : -1);
        if (to >= 0 && to < pages()) {
            stock.page = to;
            // Pushes the new page's slot contents and page index to the client.
            broadcastChanges();
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();

        // Stock slots go into the inventory filling from the hotbar end; inventory stacks go into
        // the current page from its first slot.
        if (index < PAGE) {
            if (!moveItemStackTo(stack, PAGE, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, PAGE, false)) {
            return ItemStack.EMPTY;
        }

        // moveItemStackTo shrank the slot's own stack; an emptied slot is cleared so the stock
        // list holds EMPTY rather than a zero-count stack.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return page.stillValid(player);
    }

    /** A paged view over the table's own stock. */
    private static final class StockPage implements Container {

        private final ServerLevel level;
        private final BlockPos table;
        /**
         * Read and written both by clickMenuButton and through data below.
         */
        private int page;

        private final ContainerData data = new ContainerData() {
            @Override
            public int get(int index) {
                // Any index other than 0 reports the page count.
                return index == 0 ? page : pageCount();
            }

            @Override
            public void set(int index, int value) {
                if (index == 0) {
                    page = value;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        };

        StockPage(ServerLevel level, BlockPos table) {
            this.level = level;
            this.table = table;
        }

        private BlueprintBuild build() {
            return BlueprintBuilds.get(level).at(table);
        }

        private List<ItemStack> stock() {
            BlueprintBuild build = build();
            return build != null ? build.stock() : List.of();
        }

        /** Enough pages for every stocked stack, and never fewer than one. */
        private int pageCount() {
            List<ItemStack> stock = stock();
            int last = stock.size();
            // Trailing empty stacks are ignored; 53 stacks give 1 page, while exactly 54 give 54 /
            // 54 + 1 = 2, leaving an empty page for new stock.
            while (last > 0 && stock.get(last - 1).isEmpty()) {
                last--;
            }
            return last / PAGE + 1;
        }

        @Override
        public int getContainerSize() {
            return PAGE;
        }

        @Override
        public boolean isEmpty() {
            for (int i = 0; i < PAGE; i++) {
                if (!getItem(i).isEmpty()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            List<ItemStack> stock = stock();
            int at = page * PAGE + slot;
            // Reads past the end of the list, or with no build, come back empty.
            return at < stock.size() ? stock.get(at) : ItemStack.EMPTY;
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            ItemStack stack = getItem(slot);
            if (stack.isEmpty()) {
                return ItemStack.EMPTY;
            }
            // split shrinks the stack held in the build's list in place, so no setItem is needed
            // before recounting.
            ItemStack taken = stack.split(amount);
            setChanged();
            return taken;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            ItemStack stack = getItem(slot);
            // Goes through setItem, so the build is still recounted and marked dirty.
            setItem(slot, ItemStack.EMPTY);
            return stack;
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            BlueprintBuild build = build();
            if (build == null) {
                return;
            }
            List<ItemStack> stock = build.stock();
            int at = page * PAGE + slot;
            // Pads the list with empty stacks up to the index; page 1, slot 3 is index 57, so a
            // 10-entry list grows to 58.
            while (stock.size() <= at) {
                stock.add(ItemStack.EMPTY);
            }
            stock.set(at, stack);
            setChanged();
        }

        @Override
        public void setChanged() {
            BlueprintBuild build = build();
            if (build != null) {
                build.recount();
                // Marks the saved builds dirty so the changed stock is written out.
                BlueprintBuilds.get(level).setDirty();
            }
        }

        @Override
        public boolean stillValid(Player player) {
            // 64 is eight blocks squared, measured to the table's centre.
            return build() != null && player.distanceToSqr(Vec3.atCenterOf(table)) <= 64.0D;
        }

        @Override
        public void clearContent() {
            for (int i = 0; i < PAGE; i++) {
                // Clears only the current page, not the whole stock.
                setItem(i, ItemStack.EMPTY);
            }
        }
    }
}
