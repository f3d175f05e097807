package com.galnetec.hirelings.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The crew board's tab column, drawn to the left of a panel: one tab each for the crew,
 * animals, market and achievements.
 *
 * <p>The caller decides what choosing a tab does; this class only draws the tabs and reports
 * which one is under the mouse.
 */
final class BoardTabs {

    private static final int WIDTH = 48;
    private static final int HEIGHT = 18;
    private static final int GAP = 2;
    private static final int FIRST_Y = 4;

    private static final int FRAME = 0xFF3B2A1A;
    private static final int UNCHOSEN = 0xFF2A1E12;
    private static final int TEXT = 0xFFF3E6C8;
    private static final int MUTED = 0xFFB8A888;

    /**
     * Indices into KEYS, the values passed as chosen and the values returned by at().
     */
    static final int CREW = 0;
    static final int ANIMALS = 1;
    static final int MARKET = 2;
    static final int ACHIEVEMENTS = 3;

    private static final String[] KEYS = {
            "gui.hirelings.crew_board.tab.crew",
            "gui.hirelings.crew_board.tab.animals",
            "gui.hirelings.crew_board.tab.market",
            "gui.hirelings.crew_board.tab.achievements"};

    /**
     * Tabs stack down from top + 4, one every 20 px: tab 2 spans top + 44 to top + 62. Each tab
     * runs from left - 48 to left.
     */
    static void render(GuiGraphics graphics, Font font, int left, int top, int chosen, int mouseX, int mouseY) {
        for (int i = 0; i < KEYS.length; i++) {
            int x = left - WIDTH;
            int y = top + FIRST_Y + i * (HEIGHT + GAP);
            // Same bounds test as in at(); the two must stay in sync.
            boolean hover = mouseX >= x && mouseX < left && mouseY >= y && mouseY < y + HEIGHT;
            graphics.fill(x, y, left, y + HEIGHT, i == chosen ? FRAME : UNCHOSEN);
            Component label = Component.translatable(KEYS[i]);
            graphics.drawString(font, label, x + (WIDTH - font.width(label)) / 2, y + 5,
                    i == chosen || hover ? TEXT : MUTED, false);
        }
    }

    /** The tab under the mouse, or -1. */
    static int at(double mouseX, double mouseY, int left, int top) {
        for (int i = 0; i < KEYS.length; i++) {
            int x = left - WIDTH;
            int y = top + FIRST_Y + i * (HEIGHT + GAP);
            if (mouseX >= x && mouseX < left && mouseY >= y && mouseY < y + HEIGHT) return i;
        }
        return -1;
    }

    private BoardTabs() {}
}
