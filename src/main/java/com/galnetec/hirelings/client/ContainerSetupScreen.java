package com.galnetec.hirelings.client;

import com.galnetec.hirelings.menu.ContainerSetupMenu;
import com.galnetec.hirelings.storage.ContainerRole;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Sets up a container: role buttons (lunchbox, storage, clear) unless the menu is filter-only, ghost slots for
 * the item filter, and a side panel describing the filter. Clicks reach the menu as inventory button ids.
 */
public class ContainerSetupScreen extends AbstractContainerScreen<ContainerSetupMenu> {
    private static final ResourceLocation CHEST = ResourceLocation.withDefaultNamespace(
            "textures/gui/container/generic_54.png");
    private static final int SIDE_WIDTH = 112;

    /** Overlay drawn over filled ghost slots. */
    private static final int GHOST_TINT = 0x88C6C6C6;
    private static final int HINT_TEXT = 0xFFE0E0E0;

    private Button lunchboxButton;
    private Button storageButton;
    private Button clearButton;

    /** The role the buttons were last updated for; refreshed when the menu's role changes. */
    private ContainerRole shownRole;
    private boolean roleShown;

    public ContainerSetupScreen(ContainerSetupMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageWidth = 176;
        imageHeight = 222;
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        // super.init centres only the chest. This centres chest and side panel together, e.g. (480
        // - 176 - 112) / 2 = 96.
        leftPos = (width - imageWidth - SIDE_WIDTH) / 2;

        int x = leftPos + imageWidth + 6;
        int y = topPos + 18;
        int width = SIDE_WIDTH - 6;
        // Makes the next tick refresh the buttons, also when a resize runs init again.
        roleShown = false;
        addRenderableWidget(Button.builder(gui("done"), button -> onClose())
                .bounds(x, topPos + imageHeight - 26, width, 20).build());

        if (menu.filterOnly()) {
            // Filter-only menus have no role buttons.
            lunchboxButton = storageButton = clearButton = null;
            return;
        }

        lunchboxButton = addRenderableWidget(Button.builder(Component.empty(), button -> press(ContainerSetupMenu.BUTTON_LUNCHBOX))
                .bounds(x, y, width, 20).build());
        storageButton = addRenderableWidget(Button.builder(Component.empty(), button -> press(ContainerSetupMenu.BUTTON_STORAGE))
                .bounds(x, y + 22, width, 20).build());
        clearButton = addRenderableWidget(Button.builder(gui("clear"), button -> press(ContainerSetupMenu.BUTTON_CLEAR))
                .bounds(x, y + 44, width, 20).build());
        roleShown = false;
        updateButtons();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (hoveredSlot != null) {
            // Clicks on slots never reach vanilla handling.
            if (menu.isGhostSlot(hoveredSlot)) {
                if (button == 1) {
                    // A right click on a ghost slot sends its index as button 10 onward.
                    press(ContainerSetupMenu.REMOVE_GHOST + hoveredSlot.index);
                }
            } else if (button == 0 && hoveredSlot.hasItem()) {
                // A left click on any other slot with an item sends its index, counted from 54, as button 64 onward.
                press(ContainerSetupMenu.ADD_GHOST + hoveredSlot.index - ContainerSetupMenu.FILTER_SLOTS);
            }
            // Swallows every click over a slot, so vanilla pickup, quick-move and the like never
            // start.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releases and drags over slots are swallowed too.
        return hoveredSlot != null || super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return hoveredSlot != null || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    private void press(int id) {
        // The id goes to the server-side menu as a container button click; nothing changes locally
        // here.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // A null role means "no role", so roleShown, not a null shownRole, marks whether the
        // buttons were set up. The role is polled because it can change while the screen is open.
        if (!roleShown || menu.role() != shownRole) {
            updateButtons();
        }
    }

    private void updateButtons() {
        // Recorded even for filter-only menus, since renderLabels reads it.
        shownRole = menu.role();
        roleShown = true;
        if (lunchboxButton == null) {
            return; // Filter-only menus have no role buttons to update.
        }
        lunchboxButton.setMessage(roleLabel(ContainerRole.LUNCHBOX));
        storageButton.setMessage(roleLabel(ContainerRole.STORAGE));
        // Nothing to clear without a role.
        clearButton.active = shownRole != null;
    }

    private Component roleLabel(ContainerRole role) {
        MutableComponent name = Component.translatable(role.translationKey());
        return role == shownRole ? Component.literal("✔ ").append(name).withStyle(ChatFormatting.GREEN) : name;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The vanilla chest texture: six rows, then the player inventory part.
        int chestHeight = 6 * 18 + 17;
        graphics.blit(CHEST, leftPos, topPos, 0, 0, imageWidth, chestHeight);
        graphics.blit(CHEST, leftPos, topPos + chestHeight, 0, 126, imageWidth, 96);

        // The side panel describing the filter.
        int x = leftPos + imageWidth + 2;
        Component allowed;
        int count = menu.ghostCount();
        if (count == 0) {
            allowed = gui("allowed_any");
        } else if (count == 1) {
            allowed = gui("allowed_one");
        } else {
            allowed = Component.translatable("gui.hirelings.container_setup.allowed_count", count);
        }
        // Below the role buttons when there are any.
        int y = topPos + 18 + (menu.filterOnly() ? 0 : 70);
        var hint = font.split(gui("hint"), SIDE_WIDTH - 10);
        int panelHeight = font.lineHeight + 5 + (font.lineHeight + 1) * hint.size() + 4;
        // Reaches past the chest's bottom edge when the hint runs long.
        graphics.fill(x, topPos, x + SIDE_WIDTH, Math.max(topPos + imageHeight, y + panelHeight), 0xC0101010);
        graphics.drawString(font, allowed, x + 5, y, 0xFFFFE08A, false);
        y += font.lineHeight + 5;
        for (var line : hint) {
            graphics.drawString(font, line, x + 5, y, HINT_TEXT, false);
            y += font.lineHeight + 1;
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title shows the role in its colour, or the container's name when it has no role.
        Component role;
        if (shownRole == null) {
            role = Component.translatable("gui.hirelings.container_setup.unassigned_title", title);
        } else {
            // A filter-only menu keeps the container's own name but takes the role's colour.
            role = (menu.filterOnly() ? title.copy() : Component.translatable(shownRole.translationKey()))
                    .withColor(shownRole.color());
        }
        graphics.drawString(font, role, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);

        // Tint filled ghost slots above their items.
        graphics.pose().pushPose();
        // Raised in z so the tint covers the slot items instead of being drawn beneath them.
        graphics.pose().translate(0, 0, 300);
        for (Slot slot : menu.slots) {
            if (menu.isGhostSlot(slot) && slot.hasItem()) {
                graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, GHOST_TINT);
            }
        }
        graphics.pose().popPose();
    }

    private static Component gui(String key) {
        return Component.translatable("gui.hirelings.container_setup." + key);
    }

}
