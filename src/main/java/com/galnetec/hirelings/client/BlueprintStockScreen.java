package com.galnetec.hirelings.client;

import com.galnetec.hirelings.menu.BlueprintStockMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** The blueprint stock as a paged container screen: the stock above, the player's inventory below. */
public class BlueprintStockScreen extends AbstractContainerScreen<BlueprintStockMenu> {

    // The vanilla large chest texture.
    private static final ResourceLocation BACKGROUND = ResourceLocation.withDefaultNamespace(
            "textures/gui/container/generic_54.png");

    /** Button ids sent to the menu: 0 goes back a page, 1 goes onward. */
    private static final int PAGE_BACK = 0;
    private static final int PAGE_ONWARD = 1;

    private Button previous;
    private Button next;

    public BlueprintStockScreen(BlueprintStockMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The full height of the large chest texture.
        this.imageHeight = 222;
        // The label sits 94 px above the bottom of the texture: 222 - 94 = 128.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    /**
     * <p>Adds the page arrows in the top-right corner; they are only shown when there is more
     * than one page.
     */
    @Override
    protected void init() {
        super.init();
        // Two 12 px buttons 1 px apart; the onward arrow ends 5 px inside the right edge.
        previous = addRenderableWidget(Button.builder(Component.literal("<"), b -> turn(PAGE_BACK))
                .bounds(leftPos + imageWidth - 30, topPos + 4, 12, 11).build());
        next = addRenderableWidget(Button.builder(Component.literal(">"), b -> turn(PAGE_ONWARD))
                .bounds(leftPos + imageWidth - 17, topPos + 4, 12, 11).build());
    }

    /**
     * The click goes to the server through gameMode; without gameMode nothing is sent.
     */
    private void turn(int button) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Recomputed every frame, since the page and page count come from the menu and can change
        // while the screen is open.
        boolean paged = menu.pages() > 1;
        previous.visible = paged;
        next.visible = paged;
        // Back is disabled on the first page, onward on the last.
        previous.active = menu.page() > 0;
        next.active = menu.page() < menu.pages() - 1;
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * <p>The title is drawn by AbstractContainerScreen; this adds the page counter left of the
     * arrows when there is more than one page.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        if (menu.pages() > 1) {
            Component page = Component.translatable("gui.hirelings.build.stock_page",
                    menu.page() + 1, menu.pages());
            // Right-aligned to end 4 px left of the back arrow, which starts at imageWidth - 30.
            graphics.drawString(font, page,
                    imageWidth - 34 - font.width(page), titleLabelY, 0x404040, false);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Draws the 176 by 222 texture area behind the stock rows and the player inventory.
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }
}
