package com.galnetec.hirelings.client;

import com.galnetec.hirelings.worker.Stat;
import com.galnetec.hirelings.worker.Stats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Draws a worker's stats as a three-column grid: each cell is the stat's name and signed value,
 * coloured by sign, with key stats underlined.
 */
public final class StatGrid {

    public static final int ROW_HEIGHT = 10;

    private StatGrid() {
    }

    private static final int GOOD = 0xFF2E7D32;
    private static final int BAD = 0xFFB23A3A;
    private static final int NEUTRAL = 0xFF3F2F1F;

    public record Hit(int x, int y, int width, Component description) {
    }

    /** Receives each drawn cell's area and description, e.g. for tooltips. */
    public interface HitSink {
        void add(Hit hit);
    }

    /**
     * Draws the grid and returns the y just beneath it.
     *
     * <p>Order is {@link Stat#values()} always; {@code keyStats} are underlined in place. {@code hits} may be
     * {@code null}.
     */
    public static int draw(GuiGraphics graphics, Font font, Stats stats, List<Stat> keyStats,
                           int x, int y, int width, HitSink hits) {
        // Three equal columns; any remainder of the width is left unused.
        int column = width / 3;
        Stat[] all = Stat.values();

        for (int i = 0; i < all.length; i++) {
            Stat stat = all[i];
            // Stat i goes in column i % 3, row i / 3, e.g. i = 4 lands in row 1, column 1.
            int cellX = x + (i % 3) * column;
            int cellY = y + (i / 3) * ROW_HEIGHT;
            Component label = label(stat, stats.get(stat), keyStats.contains(stat));
            graphics.drawString(font, label, cellX, cellY, color(stats.get(stat)), false);
            if (hits != null) {
                // The hit is as wide as the label text, not the column, so tooltips trigger only
                // over the text.
                hits.add(new Hit(cellX, cellY, font.width(label),
                        Component.translatable(stat.descriptionKey())));
            }
        }
        // Always reserves two 10 px rows below y, whatever the number of stats.
        return y + 20;
    }

    public static Component label(Stat stat, int value, boolean key) {
        MutableComponent label = Component.translatable(stat.translationKey())
                .append(" ")
                .append(signed(value));
        return key ? label.withStyle(ChatFormatting.UNDERLINE) : label;
    }

    public static String signed(int value) {
        // Zero shows as "0" with no sign; negatives keep their own minus.
        return value > 0 ? "+" + value : Integer.toString(value);
    }

    public static int color(int value) {
        // Positive shows green, negative red and zero neutral.
        return value > 0 ? GOOD : (value < 0 ? BAD : NEUTRAL);
    }
}
