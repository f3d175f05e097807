/*
 * Shows the drying rack menu. renderBg draws the panel and then one progress arrow per hook, sized
 * from the menu's progress on a 0-100 scale. render adds a tooltip with that progress when the
 * mouse is over a hook's arrow. Both place hook h's arrow at x 62 + h*18 + 4, so a change to this
 * layout must be made in both places.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.blockentity.DryingRackBlockEntity;
import com.galnetec.hirelings.menu.DryingRackMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** The drying rack screen, with one progress arrow per hook. */
public class DryingRackScreen extends AbstractContainerScreen<DryingRackMenu> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("hirelings", "textures/gui/container/drying_rack.png");

    // A progress arrow per hook, offset from the hook column (which starts at x 62)
    private static final int ARROW_X = 4, ARROW_Y = 37;
    private static final int ARROW_WIDTH = 9, ARROW_HEIGHT = 13;
    private static final int ARROW_U = 176;

    public DryingRackScreen(DryingRackMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        imageHeight = 166;
        // The label sits 94 pixels above the panel's bottom edge, which is y 72 for this 166-high
        // panel.
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background, slots and labels are drawn first, so the tooltips end up on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drying progress tooltip over each hook's arrow
        for (int hook = 0; hook < DryingRackBlockEntity.HOOKS; hook++) {
            int progress = menu.progress(hook);
            // For hook 1 this gives leftPos + 62 + 18 + 4 = leftPos + 84.
            int x = leftPos + 62 + hook * 18 + ARROW_X, y = topPos + ARROW_Y;
            // A negative progress shows no tooltip, while 0 still shows one even though renderBg
            // draws no arrow for it.
            if (progress >= 0 && mouseX >= x && mouseX < x + ARROW_WIDTH && mouseY >= y && mouseY < y + ARROW_HEIGHT) {
                graphics.renderTooltip(font, Component.translatable("gui.hirelings.drying_rack.drying", progress), mouseX, mouseY);
            }
        }
        // Item tooltips for hovered slots come last.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        for (int hook = 0; hook < DryingRackBlockEntity.HOOKS; hook++) {
            int progress = menu.progress(hook);
            if (progress <= 0) {
                continue;
            }
            // The arrow fills from the top as the item dries
            int filled = Math.max(1, ARROW_HEIGHT * progress / 100);
            // The filled rows are copied from the arrow art at u 176, to the right of the 176-wide
            // panel, starting from its top row.
            graphics.blit(TEXTURE, leftPos + 62 + hook * 18 + ARROW_X, topPos + ARROW_Y, ARROW_U, 0, ARROW_WIDTH, filled);
        }
    }
}
