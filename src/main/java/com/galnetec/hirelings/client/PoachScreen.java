/*
 * Shows a dialog for offering a wage to a worker who is employed by someone else. The dialog is
 * built from a server prompt that carries the worker, its current wage, its company and a loyalty
 * key. The player adjusts a whole-unit offer with the minus and plus buttons, and Offer sends it
 * back in a `PoachOfferPayload` and then closes the dialog.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.network.PoachOfferPayload;
import com.galnetec.hirelings.network.PoachPromptPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Offer a wage to another employer's worker, built from a {@link PoachPromptPayload}. */
public class PoachScreen extends Screen {

    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3B2A1A;
    private static final int MUTED_TEXT = 0xFF7A6A55;
    private static final int WIDTH = 240, HEIGHT = 156;

    private final PoachPromptPayload prompt;
    /**
     * The offer is in whole units, while the prompt's wage is in raw credits. For example, a wage
     * worth 15 units starts the offer at ceil(16.5) = 17.
     */
    private int offered;
    private int left, top;

    public PoachScreen(PoachPromptPayload prompt) {
        super(Component.translatable("gui.hirelings.poach.title"));
        this.prompt = prompt;
        // Start 10% over the current wage, rounded up to whole units.
        this.offered = (int) Math.ceil(prompt.wage() * 1.10 / CompanyBank.CREDIT);
    }

    @Override
    protected void init() {
        // The position is recomputed on each `init`, so the panel stays centred when the window is
        // resized.
        this.left = (this.width - WIDTH) / 2;
        this.top = (this.height - HEIGHT) / 2;
        int x = left + 12;
        int inner = WIDTH - 24;

        // Shift steps by ten.
        addRenderableWidget(Button.builder(Component.literal("-"),
                        b -> changeOffer(hasShiftDown() ? -10 : -1))
                .bounds(x, top + 68, 20, 20).build());
        // The plus button sits at the right edge of the 216-pixel inner width, mirroring the minus
        // button on the left.
        addRenderableWidget(Button.builder(Component.literal("+"),
                        b -> changeOffer(hasShiftDown() ? 10 : 1))
                .bounds(x + inner - 20, top + 68, 20, 20).build());

        // Offer and Cancel share the inner width: each is 106 pixels wide, with a 4-pixel gap
        // between them.
        int half = (inner - 4) / 2;
        addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.poach.offer"), b -> offer())
                .bounds(x, top + HEIGHT - 32, half, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x + half + 4, top + HEIGHT - 32, half, 20).build());
    }

    private void changeOffer(int by) {
        // Keeps the offer between 1 and 10 000. For example, an offer of 5 with shift held and
        // minus pressed gives 1.
        this.offered = Math.max(1, Math.min(10_000, this.offered + by));
    }

    private void offer() {
        // Closes at once after sending and does not wait for the server's answer.
        PacketDistributor.sendToServer(new PoachOfferPayload(prompt.worker(), offered));
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // The panel and text are drawn in the background pass, so the buttons render on top of
        // them.
        graphics.fill(left, top, left + WIDTH, top + HEIGHT, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + HEIGHT - 6, PANEL);
        graphics.drawString(font, title.copy().withStyle(ChatFormatting.BOLD), left + 8, top + 7, TITLE_TEXT, false);

        int x = left + 12;
        graphics.drawString(font, Component.translatable("gui.hirelings.poach.works_for",
                prompt.name(), prompt.company()), x, top + 26, TEXT, false);
        graphics.drawString(font, Component.translatable("gui.hirelings.poach.now",
                BankService.format(prompt.wage()), Component.translatable(prompt.loyaltyKey())), x, top + 38, TEXT, false);
        graphics.drawString(font, Component.translatable("gui.hirelings.poach.hint"), x, top + 50, MUTED_TEXT, false);

        Component offerText = Component.translatable("gui.hirelings.poach.wage", offered);
        // Centres the offer text horizontally across the whole panel.
        graphics.drawString(font, offerText, left + (WIDTH - font.width(offerText)) / 2, top + 74, TEXT, false);
        graphics.drawString(font, Component.translatable("gui.hirelings.poach.shift"), x, top + 92, MUTED_TEXT, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the dialog is open.
        return false;
    }
}
