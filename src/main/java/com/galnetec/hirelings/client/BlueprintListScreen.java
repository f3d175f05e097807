/*
 * Lists the build files named in a BlueprintListPayload as one button each. Choosing a button
 * sends that file name with the table's position to the server, then closes the screen. The
 * visible window of files depends on scroll and on how many rows fit the window height. Scrolling
 * changes scroll and calls rebuildWidgets(), so init() recreates every button from the new offset.
 * When there are no files, a wrapped message naming the folder fills the list area instead.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.BlueprintChoosePayload;
import com.galnetec.hirelings.network.BlueprintListPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The list of build files, on a screen like the others'. Picking one sends it to the table
 * and closes the screen; a list too long for the screen scrolls.
 */
public class BlueprintListScreen extends Screen {

    private static final int WIDTH = 260;
    private static final int ROW = 22;
    private static final int MAX_ROWS = 8;

    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3F2F1F;
    private static final int MUTED_TEXT = 0xFF7A6A55;

    private final BlueprintListPayload menu;
    private int scroll;
    private int left;
    private int top;
    private int panelHeight;

    public BlueprintListScreen(BlueprintListPayload menu) {
        super(Component.translatable("gui.hirelings.blueprint.title"));
        this.menu = menu;
    }

    /** As many rows as fit on the screen, at most MAX_ROWS. */
    private int rows() {
        // Leaves 90 pixels for title, hint and footer: a 240-high window gives (240 - 90) / 22 = 6
        // rows, and never fewer than 1.
        return Math.min(MAX_ROWS, Math.max(1, (this.height - 90) / ROW));
    }

    @Override
    protected void init() {
        List<String> files = menu.files();
        int rows = rows();
        // Re-clamped here because a resize can raise the row count and leave scroll past the last
        // page.
        this.scroll = Mth.clamp(this.scroll, 0, Math.max(0, files.size() - rows));
        // An empty list still gets 60 pixels, room for the wrapped empty message.
        int listHeight = files.isEmpty() ? 60 : Math.min(files.size(), rows) * ROW;
        // 40 pixels of title and hint above the list, 30 below it for the Done button.
        this.panelHeight = 40 + listHeight + 30;
        this.left = (this.width - WIDTH) / 2;
        this.top = Math.max(4, (this.height - panelHeight) / 2);

        // Stops early when fewer than rows files remain after the offset.
        for (int i = 0; i < rows && this.scroll + i < files.size(); i++) {
            String file = files.get(this.scroll + i);
            // Each button keeps its own file name, so a later scroll cannot change what it sends.
            addRenderableWidget(Button.builder(Component.literal(file), b -> {
                PacketDistributor.sendToServer(new BlueprintChoosePayload(menu.table(), file));
                onClose();
            }).bounds(this.left + 12, this.top + 36 + i * ROW, WIDTH - 24, 20).build());
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.area.done"),
                        b -> onClose())
                .bounds(this.left + WIDTH - 12 - 80, this.top + this.panelHeight - 26, 80, 20)
                .build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(this.font, this.title, left + 8, top + 7, TITLE_TEXT, false);
        graphics.drawString(this.font, Component.translatable("gui.hirelings.blueprint.pick",
                        menu.files().size()),
                left + 12, top + 24, TEXT, false);
        if (menu.files().isEmpty()) {
            int y = top + 40;
            // Wraps the message to the inner width at 10 pixels per line, starting where the first
            // button would sit.
            for (FormattedCharSequence line : this.font.split(
                    Component.translatable("gui.hirelings.blueprint.empty", menu.folder()),
                    WIDTH - 24)) {
                graphics.drawString(this.font, line, left + 12, y, MUTED_TEXT, false);
                y += 10;
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(left, top, left + WIDTH, top + panelHeight, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + panelHeight - 6, PANEL);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Same bound as init(), so scrolling stops once the last file is on screen.
        int max = Math.max(0, menu.files().size() - rows());
        int moved = Mth.clamp(this.scroll - (int) Math.signum(scrollY), 0, max);
        if (moved != this.scroll) {
            this.scroll = moved;
            rebuildWidgets();
        }
        // Consumes the wheel even at either end, so it never reaches the base handler.
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
