/*
 * Lets the player pick one of up to six companies from the server-sent menu, set a price, and send
 * a TradeOfferPayload with the worker, the chosen company's player and the price. Choosing a
 * company stores its index and calls rebuildWidgets, which reruns init, so the chosen row gets a
 * green check mark and the Offer button turns active. price and chosen are fields, so they survive
 * that rebuild. renderBackground reads them each frame, along with the left, top, panelHeight and
 * priceY values that init sets, to draw the panel and the centred price label.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.TradeMenuPayload;
import com.galnetec.hirelings.network.TradeOfferPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Offers a hireling to another company's player for a chosen price. */
public class TradeScreen extends Screen {

    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3B2A1A;
    private static final int MUTED_TEXT = 0xFF7A6A55;

    private static final int WIDTH = 240;
    private static final int ROW = 22;
    private static final int MAX_ROWS = 6;

    /** Upper bound for the offered price. */
    private static final int MAX_PRICE = 100_000;

    private final TradeMenuPayload menu;

    /** Index of the chosen company, or -1 while none is chosen. */
    private int chosen = -1;
    /**
     * Starts at 0, which is shown as free; the minus and plus buttons keep it between 0 and
     * MAX_PRICE.
     */
    private int price;

    private Button offerButton;

    private int left;
    private int top;
    private int panelHeight;
    private int priceY;

    public TradeScreen(TradeMenuPayload menu) {
        super(Component.translatable("gui.hirelings.trade.title", menu.name()));
        this.menu = menu;
    }

    @Override
    protected void init() {
        List<TradeMenuPayload.Choice> companies = menu.companies();
        // At least one row is reserved, so the panel keeps its size when the list is empty and the
        // none message shows, even though the loop below adds no button for that row.
        int rows = Math.max(1, Math.min(MAX_ROWS, companies.size()));
        int inner = WIDTH - 24;

        // Offset from top: 26 for the hint line, 14 of gap, the rows, and 4 more; with 2 companies
        // that gives 26 + 14 + 44 + 4 = 88, and panelHeight = 88 + 24 + 8 + 28 = 148.
        priceY = 26 + 14 + rows * ROW + 4;
        panelHeight = priceY + 24 + 8 + 28;

        left = (this.width - WIDTH) / 2;
        // Kept at least 4 pixels down so that on a short window the title bar stays on screen.
        top = Math.max(4, (this.height - panelHeight) / 2);

        int x = left + 12;

        for (int i = 0; i < Math.min(MAX_ROWS, companies.size()); i++) {
            TradeMenuPayload.Choice choice = companies.get(i);
            int index = i;
            Component label = Component.translatable("gui.hirelings.trade.company",
                    choice.company(), choice.playerName());
            // chosen survives the rebuild, so the matching row is recreated with a check mark in
            // green.
            if (index == chosen) {
                label = Component.literal("\u2714 ").append(label).withStyle(ChatFormatting.GREEN);
            }
            addRenderableWidget(Button.builder(label, button -> {
                // rebuildWidgets clears the widgets and reruns init, which is how the check mark
                // and offerButton.active get refreshed.
                chosen = index;
                this.rebuildWidgets();
            }).bounds(x, top + 40 + i * ROW, inner, 20).build());
        }

        // Price steps: 1, 10 with Shift, 100 with Control.
        addRenderableWidget(Button.builder(Component.literal("-"), button -> price = Math.max(0, price - step()))
                .bounds(x, top + priceY, 20, 20).build());
        // Clamped at MAX_PRICE, so with Control held a price of 99,950 becomes 100,000 rather than
        // 100,050.
        addRenderableWidget(Button.builder(Component.literal("+"), button -> price = Math.min(MAX_PRICE, price + step()))
                .bounds(x + inner - 20, top + priceY, 20, 20).build());

        int half = (inner - 4) / 2;
        offerButton = addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.trade.offer"),
                button -> offer()).bounds(x, top + panelHeight - 32, half, 20).build());
        // Offer stays disabled until a company is chosen.
        offerButton.active = chosen >= 0;

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> this.onClose())
                .bounds(x + half + 4, top + panelHeight - 32, half, 20).build());
    }

    private void offer() {
        // Returns without sending anything if no company has been picked.
        if (chosen < 0) {
            return;
        }
        // chosen indexes the same companies list the rows were built from, so it picks the player
        // of the row that was clicked.
        PacketDistributor.sendToServer(new TradeOfferPayload(menu.worker(),
                menu.companies().get(chosen).player(), price));
        this.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.renderBackground(graphics, mouseX, mouseY, partial);
        graphics.fill(left, top, left + WIDTH, top + panelHeight, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + panelHeight - 6, PANEL);

        graphics.drawString(this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                left + 8, top + 7, TITLE_TEXT, false);

        int x = left + 12;
        // An empty list gets the none message in the darker text colour; otherwise a muted hint is
        // shown.
        graphics.drawString(this.font, Component.translatable(menu.companies().isEmpty()
                        ? "gui.hirelings.trade.none" : "gui.hirelings.trade.hint"),
                x, top + 26, menu.companies().isEmpty() ? TEXT : MUTED_TEXT, false);

        Component priceText = price == 0
                ? Component.translatable("gui.hirelings.trade.free")
                : Component.translatable("gui.hirelings.trade.price", price);
        // Centred horizontally and drawn 6 pixels into the 20-pixel row that sits between the
        // minus and plus buttons.
        graphics.drawString(this.font, priceText,
                left + (WIDTH - font.width(priceText)) / 2, top + priceY + 6, TEXT, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Read at click time; Control wins over Shift when both are held.
     */
    private static int step() {
        return hasControlDown() ? 100 : (hasShiftDown() ? 10 : 1);
    }
}
