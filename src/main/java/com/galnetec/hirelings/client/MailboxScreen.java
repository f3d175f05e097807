/*
 * Shows one mailbox's trade letters and parcels, and sends the player's choices to the server as
 * MailActionPayload messages tagged with the mailbox position. The choosing flag switches between
 * two modes. The main view has the incoming and outgoing letter lists, a parcel row and write and
 * done buttons; the chooser has one button per company. Switching calls rebuildWidgets, which
 * reruns init. init computes the panel size and section y positions, and renderBackground reuses
 * them to draw labels, letters and item icons, recording each icon in hits. render then draws the
 * widgets, a missing-courier warning and tooltips for hovered icons.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.MailActionPayload;
import com.galnetec.hirelings.network.MailboxPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The company mailbox: incoming and outgoing trade letters, waiting parcels,
 * and writing a new letter to another company.
 */
public class MailboxScreen extends Screen {
    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3B2A1A;
    private static final int MUTED_TEXT = 0xFF7A6A55;
    private static final int BAD_TEXT = 0xFFB0281C;

    private static final int WIDTH = 300;
    /**
     * Height in pixels of one letter, parcel or company row; the buttons inside a row are 20 tall.
     */
    private static final int ROW = 22;
    /** Letter rows shown per list. */
    private static final int MAX_LETTERS = 3;
    /**
     * Offered or wanted stacks drawn per letter before an ellipsis.
     */
    private static final int MAX_ICONS = 3;
    /**
     * Parcel icons drawn before the rest is summed up as a +N count.
     */
    private static final int MAX_PARCEL_ICONS = 9;
    /**
     * Companies listed in the chooser; any company past this count gets no button.
     */
    private static final int MAX_COMPANIES = 7;
    /**
     * Sent as the target id with TAKE_PARCELS, which names no letter or company.
     */
    private static final UUID NOBODY = new UUID(0L, 0L);

    private final MailboxPayload mail;
    /**
     * Screen position of a drawn 16 by 16 item icon, and the stack to show in its tooltip.
     */
    private record Hit(int x, int y, net.minecraft.world.item.ItemStack stack) {}
    /**
     * Rebuilt on every background pass, so it holds only the icons drawn in the current frame.
     */
    private final List<Hit> hits = new ArrayList<>();
    /** True while the player is choosing who to write to. */
    private boolean choosing;

    private int left;
    private int top;
    // Layout positions computed in init and used when drawing.
    private int panelHeight;
    /**
     * Top y of the first incoming row; each section label is drawn 11 pixels above its section's y
     * value.
     */
    private int incomingY;
    private int outgoingY;
    private int parcelsY;

    public MailboxScreen(MailboxPayload mail) {
        super(Component.translatable("gui.hirelings.mail.title", mail.company()));
        this.mail = mail;
    }

    @Override
    protected void init() {
        // Panel height depends on whether a recipient is being chosen.
        int rowsIn = Math.max(1, Math.min(MAX_LETTERS, mail.incoming().size()));
        // Each list reserves at least one row, so its none label has room, and at most MAX_LETTERS
        // rows.
        int rowsOut = Math.max(1, Math.min(MAX_LETTERS, mail.outgoing().size()));
        int companies = Math.max(1, Math.min(MAX_COMPANIES, mail.companies().size()));
        // Example: 2 incoming and no outgoing letters give rowsIn 2 and rowsOut 1, so body is 12 +
        // 44 + 14 + 22 + 14 + 22 = 128 and the panel is 36 + 128 + 32 = 196 pixels; choosing with
        // 10 companies caps the list at 7 and gives a body of 14 + 154 = 168.
        int body = choosing
                ? 14 + companies * ROW
                : 12 + rowsIn * ROW + 14 + rowsOut * ROW + 14 + ROW;
        panelHeight = 36 + body + 32;
        left = (this.width - WIDTH) / 2;
        // The top is clamped to 4 pixels, so a panel taller than the window starts near the top
        // edge instead of above it.
        top = Math.max(4, (this.height - panelHeight) / 2);

        int x = left + 10;
        int right = left + WIDTH - 10;
        int y = top + 36;

        if (choosing) {
            // One button per company to address the letter to.
            y += 14;
            // Clicking a company sends COMPOSE with that company's owner id; the screen itself
            // neither closes nor changes mode.
            for (int i = 0; i < Math.min(MAX_COMPANIES, mail.companies().size()); i++) {
                MailboxPayload.Choice choice = mail.companies().get(i);
                addRenderableWidget(Button.builder(Component.literal(choice.company()),
                        b -> send(MailActionPayload.simple(MailActionPayload.Action.COMPOSE,
                                mail.pos(), choice.owner())))
                        .bounds(x, y + i * ROW, WIDTH - 20, 20).build());
            }
            // Back only flips the mode and rebuilds, so the main view is laid out again from the
            // same payload.
            addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> {
                choosing = false;
                rebuildWidgets();
            }).bounds(x, top + panelHeight - 28, WIDTH - 20, 20).build());
            return;
        }

        // Incoming letters; pending ones get accept and decline buttons.
        incomingY = y + 12;
        // Rows are placed by list index, so skipping answered letters leaves their rows free for
        // the status text drawn in drawLetters.
        for (int i = 0; i < Math.min(MAX_LETTERS, mail.incoming().size()); i++) {
            MailboxPayload.LetterView letter = mail.incoming().get(i);
            // A status ending in .sent marks a letter as pending; drawLetters uses the same test
            // to decide where its status goes.
            if (!letter.status().endsWith(".sent")) continue; // nothing left to answer
            int rowY = incomingY + i * ROW;
            UUID id = letter.id();
            // Accept and decline are each 44 pixels wide, at right - 90 and right - 44, leaving a
            // 2-pixel gap; each lambda captures the id from its own iteration.
            addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.trade.accept"),
                    b -> send(MailActionPayload.simple(MailActionPayload.Action.ACCEPT, mail.pos(), id)))
                    .bounds(right - 90, rowY, 44, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.trade.decline"),
                    b -> send(MailActionPayload.simple(MailActionPayload.Action.DECLINE, mail.pos(), id)))
                    .bounds(right - 44, rowY, 44, 20).build());
        }

        // Outgoing letters; pending ones can be cancelled.
        outgoingY = incomingY + rowsIn * ROW + 14;
        // Outgoing rows start below the reserved incoming rows, plus 14 pixels for the section
        // label.
        for (int i = 0; i < Math.min(MAX_LETTERS, mail.outgoing().size()); i++) {
            MailboxPayload.LetterView letter = mail.outgoing().get(i);
            if (!letter.status().endsWith(".sent")) continue;
            // Cancel fills the last 44 pixels of the row, which is why drawLetters moves a pending
            // outgoing status 48 pixels left.
            addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.mail.cancel"),
                    b -> send(MailActionPayload.simple(MailActionPayload.Action.CANCEL, mail.pos(), letter.id())))
                    .bounds(right - 44, outgoingY + i * ROW, 44, 20).build());
        }

        // Parcels waiting to be taken.
        parcelsY = outgoingY + rowsOut * ROW + 14;
        Button take = addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.mail.take"),
                b -> send(MailActionPayload.simple(MailActionPayload.Action.TAKE_PARCELS, mail.pos(), NOBODY)))
                .bounds(right - 60, parcelsY, 60, 20).build());
        // The button stays on screen but is disabled while no parcels wait.
        take.active = !mail.parcels().isEmpty();

        // Compose.
        int half = (WIDTH - 24) / 2;
        // Write and done split the 280-pixel inner width into two 138-pixel buttons with a 4-pixel
        // gap.
        Button write = addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.mail.write"), b -> {
            choosing = true;
            rebuildWidgets();
        }).bounds(x, top + panelHeight - 28, half, 20).build());
        // Disabled when the payload lists no companies, so the chooser cannot be opened with
        // nobody to choose.
        write.active = !mail.companies().isEmpty();
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x + half + 4, top + panelHeight - 28, half, 20).build());
    }

    private void send(MailActionPayload payload) {
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(payload);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background pass first, which refills hits before the tooltip
        // check below.
        super.render(graphics, mouseX, mouseY, partialTick);
        // Warn when there is no courier to carry the mail.
        if (!mail.hasCourier()) {
            // Placed just inside the top of the panel, above the first section label.
            graphics.drawString(this.font, Component.translatable("gui.hirelings.mail.no_courier"),
                    left + 10, top + 24, BAD_TEXT, false);
        }
        for (Hit hit : hits) {
            // An icon's hit box is 16 by 16 pixels, with exclusive right and bottom edges.
            if (mouseX >= hit.x() && mouseX < hit.x() + 16 && mouseY >= hit.y() && mouseY < hit.y() + 16) {
                graphics.renderTooltip(this.font, hit.stack(), mouseX, mouseY);
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // Cleared before any icon is drawn, so hits from an earlier frame or layout never produce
        // tooltips.
        hits.clear();
        graphics.fill(left, top, left + WIDTH, top + panelHeight, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + panelHeight - 6, PANEL);
        graphics.drawString(this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                left + 8, top + 7, TITLE_TEXT, false);

        int x = left + 10;
        // The chooser's buttons come from init, so only its caption is drawn here.
        if (choosing) {
            graphics.drawString(this.font, Component.translatable("gui.hirelings.mail.write_to"),
                    x, top + 38, MUTED_TEXT, false);
            return;
        }

        graphics.drawString(this.font, Component.translatable("gui.hirelings.mail.incoming"),
                x, incomingY - 11, MUTED_TEXT, false);
        drawLetters(graphics, mail.incoming(), incomingY, "gui.hirelings.mail.from", true);

        graphics.drawString(this.font, Component.translatable("gui.hirelings.mail.outgoing"),
                x, outgoingY - 11, MUTED_TEXT, false);
        drawLetters(graphics, mail.outgoing(), outgoingY, "gui.hirelings.mail.to", false);

        graphics.drawString(this.font, Component.translatable("gui.hirelings.mail.parcels"),
                x, parcelsY - 11, MUTED_TEXT, false);
        if (mail.parcels().isEmpty()) {
            graphics.drawString(this.font, Component.translatable("gui.hirelings.mail.none"),
                    x, parcelsY + 6, TEXT, false);
        }
        // Parcels are spaced 18 pixels apart; with 12 parcels, 9 icons are drawn and +3 appears at
        // x + 162.
        for (int i = 0; i < Math.min(MAX_PARCEL_ICONS, mail.parcels().size()); i++) {
            icon(graphics, mail.parcels().get(i), x + i * 18, parcelsY + 2);
        }
        if (mail.parcels().size() > MAX_PARCEL_ICONS) {
            graphics.drawString(this.font, "+" + (mail.parcels().size() - MAX_PARCEL_ICONS),
                    x + MAX_PARCEL_ICONS * 18, parcelsY + 6, TEXT, false);
        }
    }

    private void drawLetters(GuiGraphics graphics, java.util.List<MailboxPayload.LetterView> letters,
                             int y, String fromKey, boolean incoming) {
        int x = left + 10;
        if (letters.isEmpty()) {
            graphics.drawString(this.font, Component.translatable("gui.hirelings.mail.none"),
                    x, y + 6, TEXT, false);
            return;
        }
        int shown = Math.min(MAX_LETTERS, letters.size());
        for (int i = 0; i < shown; i++) {
            MailboxPayload.LetterView letter = letters.get(i);
            int rowY = y + i * ROW;
            // The sender or recipient label is cut to 66 pixels so the item icons can start at x +
            // 70 without overlapping it.
            String who = font.plainSubstrByWidth(
                    Component.translatable(fromKey, letter.other()).getString(), 66);
            graphics.drawString(this.font, who, x, rowY + 6, TEXT, false);

            int iconsX = x + 70;
            iconsX = drawIcons(graphics, letter.offered(), iconsX, rowY + 2);
            // The arrow sits 2 pixels past the offered icons and the wanted icons start 12 pixels
            // past them, so both shift with the number of offered stacks.
            graphics.drawString(this.font, "\u2192", iconsX + 2, rowY + 6, TEXT, false);
            drawIcons(graphics, letter.wanted(), iconsX + 12, rowY + 2);

            // Pending incoming rows show accept/decline buttons instead of a
            // status; pending outgoing rows draw it left of the cancel button.
            boolean buttons = letter.status().endsWith(".sent");
            if (!buttons || !incoming) {
                Component status = Component.translatable(letter.status());
                // The status is right-aligned to the panel's inner edge, or 48 pixels further left
                // when a pending outgoing row shows its cancel button.
                int statusX = left + WIDTH - 10 - (buttons ? 48 : 0) - this.font.width(status);
                graphics.drawString(this.font, status, statusX, rowY + 6, MUTED_TEXT, false);
            }
        }
    }

    /** Draws the first stacks of a pile and returns the x to continue from. */
    private int drawIcons(GuiGraphics graphics, java.util.List<net.minecraft.world.item.ItemStack> stacks, int x, int y) {
        // An empty pile draws the nothing label instead and returns its right end, so the arrow
        // still follows it.
        if (stacks.isEmpty()) {
            graphics.drawString(this.font, Component.translatable("gui.hirelings.mail.nothing"),
                    x, y + 4, MUTED_TEXT, false);
            return x + this.font.width(Component.translatable("gui.hirelings.mail.nothing"));
        }
        // Example: five stacks starting at x = 80 draw icons at 80, 97 and 114, then an ellipsis
        // at 131, and the method returns 131 plus the ellipsis width plus 1.
        for (int i = 0; i < Math.min(MAX_ICONS, stacks.size()); i++) {
            icon(graphics, stacks.get(i), x, y);
            x += 17;
        }
        if (stacks.size() > MAX_ICONS) {
            graphics.drawString(this.font, "\u2026", x, y + 4, TEXT, false);
            x += this.font.width("\u2026") + 1;
        }
        return x;
    }

    private void icon(GuiGraphics graphics, net.minecraft.world.item.ItemStack stack, int x, int y) {
        graphics.renderItem(stack, x, y);
        graphics.renderItemDecorations(this.font, stack, x, y);
        // Every drawn icon registers a hit, so offered items, wanted items and parcels all get
        // tooltips.
        hits.add(new Hit(x, y, stack));
    }

    @Override
    public boolean isPauseScreen() {
        // The world keeps running while the mailbox is open.
        return false;
    }
}
