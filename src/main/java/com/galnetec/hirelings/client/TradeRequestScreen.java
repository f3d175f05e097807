/*
 * Shows a fixed 240 by 124 dialog for an incoming hireling offer, with the offering company, the
 * hireling's name, rarity and job, a stat grid and the price. Accept and Decline both go through
 * answer, which sends a TradeAnswerPayload carrying the offer and the choice and then closes the
 * screen. No other path in this class sends a payload. init must run first, because it sets the
 * left and top values that renderBackground reads.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.TradeAnswerPayload;
import com.galnetec.hirelings.network.TradeRequestPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Shown to a player who is offered a hireling; they accept or decline. */
public class TradeRequestScreen extends Screen {

    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3B2A1A;

    private static final int WIDTH = 240;
    private static final int HEIGHT = 124;

    private final TradeRequestPayload request;

    private int left;
    private int top;

    public TradeRequestScreen(TradeRequestPayload request) {
        super(Component.translatable("gui.hirelings.trade.request_title"));
        this.request = request;
    }

    @Override
    protected void init() {
        left = (this.width - WIDTH) / 2;
        top = (this.height - HEIGHT) / 2;

        int x = left + 12;
        // Two equal buttons with a 4-pixel gap: (240 - 24 - 4) / 2 = 106 pixels each, and the
        // second one starts 110 pixels right of the first.
        int buttonsWidth = WIDTH - 24 - 4;
        addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.trade.accept"),
                button -> answer(true)).bounds(x, top + HEIGHT - 32, buttonsWidth / 2, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.trade.decline"),
                button -> answer(false)).bounds(x + buttonsWidth / 2 + 4, top + HEIGHT - 32, buttonsWidth / 2, 20).build());
    }

    /**
     * Both buttons route through here, so each click sends exactly one answer and then closes the
     * screen.
     */
    private void answer(boolean accepted) {
        PacketDistributor.sendToServer(new TradeAnswerPayload(request.offer(), accepted));
        this.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.renderBackground(graphics, mouseX, mouseY, partial);
        graphics.fill(left, top, left + WIDTH, top + HEIGHT, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + HEIGHT - 6, PANEL);

        graphics.drawString(this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                left + 8, top + 7, TITLE_TEXT, false);

        int x = left + 12;
        int y = top + 26;

        // The offering company, the hireling's name, rarity and job.
        graphics.drawWordWrap(this.font, Component.translatable("gui.hirelings.trade.request",
                request.company(), request.name(), Component.translatable(request.rarity().translationKey()),
                request.job()), x, y, WIDTH - 24, TEXT);
        // The layout reserves two lines for the wrapped request text plus 4 pixels of spacing
        // before the stat grid.
        y += this.font.lineHeight * 2 + 4;

        // The hireling's stats, with no gems listed.
        y = StatGrid.draw(graphics, this.font, request.stats(), List.of(), x, y, WIDTH - 24, null) + 4;

        // A price of zero shows the free label instead of a number.
        Component price = request.price() == 0
                ? Component.translatable("gui.hirelings.trade.free")
                : Component.translatable("gui.hirelings.trade.price", request.price());
        graphics.drawString(this.font, price, x, y, TEXT, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
