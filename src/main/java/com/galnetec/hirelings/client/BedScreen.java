package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.BedAssignPayload;
import com.galnetec.hirelings.network.BedMenuPayload;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Picks who sleeps in a bed: a framed panel with a title, a hint, and one button per choice —
 * anyone, or one of the crew (those who already have a bed are marked). Choosing closes it.
 */
public class BedScreen extends Screen {

    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int MUTED_TEXT = 0xFF7A6A55;
    private static final int TRACK = 0xFFC9B48A;
    private static final int THUMB = 0xFF7A6A55;

    private static final int WIDTH = 240;
    private static final int ROW = 22;
    private static final int VISIBLE_ROWS = 8;
    /** Width of the scrollbar column, shown only when the crew outnumbers the visible rows. */
    private static final int SCROLLBAR = 6;

    private final BedMenuPayload menu;
    private int scroll;
    private int left;
    private int top;
    private int panelHeight;
    private int listTop;

    public BedScreen(BedMenuPayload menu) {
        super(Component.translatable("gui.hirelings.bed.title"));
        this.menu = menu;
    }

    @Override
    protected void init() {
        List<BedMenuPayload.Choice> choices = menu.choices();
        int shown = Math.min(choices.size(), VISIBLE_ROWS);
        this.scroll = Mth.clamp(this.scroll, 0, Math.max(0, choices.size() - VISIBLE_ROWS));
        int contentWidth = WIDTH - 24;
        // Title, the hint line and the "anyone" row sit above the list; a footer row holds
        // Done. The panel wraps those regardless of how many crew are shown.
        this.listTop = 62;
        this.panelHeight = listTop + shown * ROW + 6 + 28;
        this.left = (this.width - WIDTH) / 2;
        this.top = Math.max(4, (this.height - panelHeight) / 2);
        int x = this.left + 12;

        Optional<UUID> current = menu.current();
        addRenderableWidget(Button.builder(label(Component.translatable("gui.hirelings.bed.anyone"),
                        current.isEmpty()),
                        b -> choose(Optional.empty()))
                .bounds(x, this.top + 40, contentWidth, 20).build());

        // Reserve a column for the thumb only when there really is a list to scroll.
        int rowWidth = choices.size() > VISIBLE_ROWS ? contentWidth - SCROLLBAR - 4 : contentWidth;
        for (int i = 0; i < shown; i++) {
            BedMenuPayload.Choice choice = choices.get(this.scroll + i);
            MutableComponent description = Component.literal(choice.name());
            if (choice.hasBed()) {
                description.append(Component.translatable("gui.hirelings.bed.has_bed"));
            }
            addRenderableWidget(Button.builder(fit(label(description, current.isPresent()
                                    && current.get().equals(choice.worker())), rowWidth - 8),
                            b -> choose(Optional.of(choice.worker())))
                    .bounds(x, this.top + this.listTop + i * ROW, rowWidth, 20).build());
        }

        addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.area.done"),
                        b -> onClose())
                .bounds(x, this.top + this.panelHeight - 28, contentWidth, 20).build());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int moved = Mth.clamp(this.scroll - (int) Math.signum(scrollY),
                0, Math.max(0, menu.choices().size() - VISIBLE_ROWS));
        if (moved != this.scroll) {
            this.scroll = moved;
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void choose(Optional<UUID> worker) {
        PacketDistributor.sendToServer(new BedAssignPayload(menu.bed(), worker));
        onClose();
    }

    /** Marks the current choice with a green check. */
    private static Component label(Component name, boolean chosen) {
        return chosen ? Component.literal("✔ ").append(name).withStyle(ChatFormatting.GREEN)
                : name;
    }

    /** Cuts a button label to the given width, ending it with an ellipsis. */
    private Component fit(Component text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) return text;
        String cut = this.font.plainSubstrByWidth(text.getString(), maxWidth - this.font.width("…"));
        return Component.literal(cut + "…").withStyle(text.getStyle());
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(left, top, left + WIDTH, top + panelHeight, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + panelHeight - 6, PANEL);
        graphics.drawString(this.font, title.copy().withStyle(ChatFormatting.BOLD),
                left + 8, top + 7, TITLE_TEXT, false);
        graphics.drawString(this.font, Component.translatable("gui.hirelings.bed.hint"),
                left + 12, top + 26, MUTED_TEXT, false);

        // Scrollbar, only when the list overflows.
        int count = menu.choices().size();
        if (count > VISIBLE_ROWS) {
            int trackX = left + WIDTH - 12 - SCROLLBAR;
            int trackTop = top + listTop;
            int trackHeight = VISIBLE_ROWS * ROW - 2;
            int thumbHeight = Math.max(12, trackHeight * VISIBLE_ROWS / count);
            int thumbY = trackTop
                    + (trackHeight - thumbHeight) * this.scroll / (count - VISIBLE_ROWS);
            graphics.fill(trackX, trackTop, trackX + SCROLLBAR, trackTop + trackHeight, TRACK);
            graphics.fill(trackX, thumbY, trackX + SCROLLBAR, thumbY + thumbHeight, THUMB);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
