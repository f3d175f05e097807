/*
 * Shows one trader's stall from a MarketStatePayload and sends a MarketBuyPayload for the worker
 * and item of whichever row is clicked. update() replaces the state so that later payloads can
 * refresh the open screen. The panel is 280 pixels wide and its height grows with the number of
 * rows. Row hit-testing in hoveredRow drives both the hover highlight and the click handling.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.network.MarketBuyPayload;
import com.galnetec.hirelings.network.MarketStatePayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** A trader's stall, bought from directly. */
public class MarketScreen extends Screen {

    private static final int WIDTH = 280;
    private static final int ROW = 24;
    private static final int LIST_Y = 44;

    /**
     * The panel colour is slightly translucent, while the other colours are fully opaque.
     */
    private static final int PANEL = 0xF024_1E17;
    private static final int LINE = 0xFF6B_5A42;
    private static final int SLOT = 0xFF3A_3024;
    private static final int SLOT_HOVER = 0xFF5C_4A34;
    private static final int TEXT = 0xFFED_E3CC;
    private static final int MUTED = 0xFFB3_A68C;
    private static final int WARN = 0xFFE0_7A5F;

    private MarketStatePayload state;

    public MarketScreen(MarketStatePayload state) {
        super(Component.translatable("gui.hirelings.market.title"));
        this.state = state;
    }

    public void update(MarketStatePayload state) {
        this.state = state;
    }

    private int height() {
        // Reserves at least one row so the "nothing" message fits. For example, 3 rows gives 44 +
        // 72 + 10 = 126 pixels, and 0 rows gives 78.
        return LIST_Y + Math.max(1, state.rows().size()) * ROW + 10;
    }

    private int left() {
        return (width - WIDTH) / 2;
    }

    private int top() {
        // The field height is the screen's height, while height() is the panel's; their difference
        // centres the panel vertically.
        return (height - height()) / 2;
    }

    private int hoveredRow(double mouseX, double mouseY) {
        int x = (int) mouseX - (left() + 10);
        int y = (int) mouseY - (top() + LIST_Y);
        // The hit area is the 260-pixel strip inside the 10-pixel side margins. The 2-pixel gap
        // under each slot still counts as part of that row.
        if (x < 0 || y < 0 || x >= WIDTH - 20) {
            return -1;
        }
        // For example, 50 pixels below the list top gives 50 / 24 = row 2. Rows past the end of
        // the list return -1.
        int row = y / ROW;
        return row < state.rows().size() ? row : -1;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int row = hoveredRow(mouseX, mouseY);
        if (row >= 0) {
            // This is sent for any listed row, whatever its stock or price; the screen shows no
            // result until a new state arrives through update().
            PacketDistributor.sendToServer(
                    new MarketBuyPayload(state.worker(), state.rows().get(row).item()));
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the stall is open.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.renderBackground(graphics, mouseX, mouseY, partial);
        int left = left();
        int top = top();
        int height = height();
        graphics.fill(left, top, left + WIDTH, top + height, PANEL);
        graphics.renderOutline(left, top, WIDTH, height, LINE);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.render(graphics, mouseX, mouseY, partial);
        int left = left();
        int top = top();

        graphics.drawString(font,
                Component.translatable("gui.hirelings.market.stall", state.name()),
                left + 10, top + 8, TEXT, false);
        graphics.drawString(font, state.company(), left + 10, top + 19, MUTED, false);
        graphics.drawString(font,
                Component.translatable("gui.hirelings.market.balance", BankService.format(state.credits())),
                left + 10, top + 30, MUTED, false);

        List<MarketStatePayload.Row> rows = state.rows();
        if (rows.isEmpty()) {
            graphics.drawString(font,
                    Component.translatable("gui.hirelings.market.nothing", state.name()),
                    left + 10, top + LIST_Y + 6, MUTED, false);
        }

        int hovered = hoveredRow(mouseX, mouseY);
        for (int i = 0; i < rows.size(); i++) {
            MarketStatePayload.Row row = rows.get(i);
            int y = top + LIST_Y + i * ROW;
            graphics.fill(left + 10, y, left + WIDTH - 10, y + ROW - 2,
                    i == hovered && row.left() > 0 ? SLOT_HOVER : SLOT);

            ItemStack stack = stack(row);
            graphics.renderItem(stack, left + 13, y + 3);
            graphics.renderItemDecorations(font, stack, left + 13, y + 3);

            // Long item names are cut to 120 pixels so they do not run into the stock column at x
            // + 160.
            String name = font.plainSubstrByWidth(stack.getHoverName().getString(), 120);
            graphics.drawString(font, name, left + 36, y + 7, TEXT, false);

            Component leftText = row.left() > 0
                    ? Component.translatable("gui.hirelings.market.left", row.left())
                    : Component.translatable("gui.hirelings.market.sold_out");
            graphics.drawString(font, leftText, left + 160, y + 7, row.left() > 0 ? MUTED : WARN, false);

            String price = BankService.format(row.price());
            // The price is right-aligned 14 pixels from the panel edge and turns to the warning
            // colour when it is more than the balance shown above.
            graphics.drawString(font, price, left + WIDTH - 14 - font.width(price), y + 7,
                    row.price() > state.credits() ? WARN : TEXT, false);
        }
    }

    private static ItemStack stack(MarketStatePayload.Row row) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(row.item())), row.count());
    }
}
