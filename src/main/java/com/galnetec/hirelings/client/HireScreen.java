/*
 * Shows a hire or rehire offer for one villager and lets the player confirm or cancel it. The
 * constructor picks the title from the prompt's rehire flag. init then wraps the rarity, section
 * labels, traits, skills, theft warnings and contract terms into colored lines, sizes and centers
 * the panel from their count, and places the two buttons. Each frame renderBackground draws the
 * panel, the header lines, the stat grid and then the remaining lines, refilling statHits as it
 * goes. render then shows a tooltip for whichever stat the mouse is over. Confirming sends a
 * HirePayload naming the villager to the server and closes the screen.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.HirePayload;
import com.galnetec.hirelings.network.HirePromptPayload;
import com.galnetec.hirelings.worker.TraitView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/** Confirmation prompt for hiring or rehiring a villager. */
public class HireScreen extends Screen {
    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3F2F1F;
    private static final int MUTED_TEXT = 0xFF7A6A55;
    private static final int GOOD_TEXT = 0xFF2E7D32;
    private static final int BAD_TEXT = 0xFFB23A3A;

    private static final int WIDTH = 220;
    /**
     * Text wraps 12 pixels inside each side of the 220-pixel panel, so the usable width is 196.
     */
    private static final int CONTENT_WIDTH = WIDTH - 24;
    /**
     * Vertical step in pixels between one wrapped line and the next.
     */
    private static final int LINE = 10;

    private final HirePromptPayload prompt;
    /**
     * One already-wrapped line of text, paired with the color it is drawn in.
     */
    private record Line(net.minecraft.util.FormattedCharSequence text, int color) {}

    /**
     * Lines drawn above the stat grid; lines holds everything drawn below it.
     */
    private final List<Line> header = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    /**
     * Stat hover areas reported by StatGrid on the latest background pass, read by render to
     * choose a tooltip.
     */
    private final List<StatGrid.Hit> statHits = new ArrayList<>();
    private int left;
    private int top;
    private int panelHeight;

    public HireScreen(HirePromptPayload prompt) {
        super(Component.translatable(prompt.rehire()
                ? "gui.hirelings.rehire.title" : "gui.hirelings.hire.title", prompt.name()));
        this.prompt = prompt;
    }

    @Override
    protected void init() {
        // init runs again when the window is resized, so both lists are emptied first to avoid
        // duplicated text.
        header.clear();
        lines.clear();
        add(header, Component.translatable(prompt.rarity().translationKey()), prompt.rarity().color());
        header.add(new Line(net.minecraft.util.FormattedCharSequence.EMPTY, TEXT));

        add(header, gui("stats"), MUTED_TEXT);

        lines.add(new Line(net.minecraft.util.FormattedCharSequence.EMPTY, TEXT));
        add(lines, gui("traits"), MUTED_TEXT);
        if (prompt.traits().isEmpty()) add(lines, gui("no_traits"), MUTED_TEXT);
        for (TraitView trait : prompt.traits()) {
            // Each trait is shown as its name, a dash and its description, green for a good trait
            // and red for a bad one.
            add(lines, trait.name().copy().append(" - ").append(trait.description()),
                    trait.good() ? GOOD_TEXT : BAD_TEXT);
        }

        lines.add(new Line(net.minecraft.util.FormattedCharSequence.EMPTY, TEXT));
        add(lines, gui("skills"), MUTED_TEXT);
        if (prompt.skills().isEmpty()) add(lines, gui("no_skills"), MUTED_TEXT);
        prompt.skills().forEach(skill -> add(lines, skill, TEXT));

        // Being caught takes priority: a villager who was caught shows only that warning, even
        // when theft reports are also recorded.
        if (prompt.caughtStealing()) {
            lines.add(new Line(net.minecraft.util.FormattedCharSequence.EMPTY, TEXT));
            add(lines, gui("caught"), BAD_TEXT);
        } else if (prompt.theftReports() > 0) {
            // Reported for theft without being caught in the act.
            lines.add(new Line(net.minecraft.util.FormattedCharSequence.EMPTY, TEXT));
            add(lines, gui("suspected"), BAD_TEXT);
        }

        lines.add(new Line(net.minecraft.util.FormattedCharSequence.EMPTY, TEXT));
        add(lines, Component.translatable(prompt.rehire()
                ? "gui.hirelings.rehire.terms" : "gui.hirelings.hire.terms", prompt.contractDays()),
                MUTED_TEXT);

        // Height counts only the wrapped lines plus fixed margins for the title bar, padding and
        // the button row; for example 3 header lines and 12 body lines give 18 + 6 + 150 + 20 + 34
        // = 228 pixels.
        panelHeight = 18 + 6 + (header.size() + lines.size()) * LINE + 20 + 34;
        left = (this.width - WIDTH) / 2;
        top = (this.height - panelHeight) / 2;

        // Both 94-pixel buttons sit 28 pixels above the panel bottom, 12 pixels from each side,
        // which leaves an 8-pixel gap between them.
        int buttonY = top + panelHeight - 28;
        Component confirm = Component.translatable(prompt.rehire()
                ? "gui.hirelings.rehire.confirm" : "gui.hirelings.hire.confirm");
        addRenderableWidget(Button.builder(confirm, b -> {
            PacketDistributor.sendToServer(new HirePayload(prompt.villager()));
            onClose();
        }).bounds(left + 12, buttonY, 94, 20).build());
        addRenderableWidget(Button.builder(gui("cancel"), b -> onClose())
                .bounds(left + WIDTH - 12 - 94, buttonY, 94, 20).build());
    }

    private void add(List<Line> target, Component text, int color) {
        // Font.split breaks the component into lines no wider than CONTENT_WIDTH, so one long
        // trait can add several entries.
        for (net.minecraft.util.FormattedCharSequence line : this.font.split(text, CONTENT_WIDTH)) {
            target.add(new Line(line, color));
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(left, top, left + WIDTH, top + panelHeight, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + panelHeight - 6, PANEL);
        graphics.drawString(this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                left + 8, top + 7, TITLE_TEXT, false);
        int y = top + 26;
        for (Line line : header) {
            graphics.drawString(this.font, line.text(), left + 12, y, line.color(), false);
            y += LINE;
        }
        // Cleared every frame so the hover areas always match the grid as it was last drawn.
        statHits.clear();
        // The grid starts right after the header and returns the y where it ended, so the
        // remaining lines follow it whatever its height.
        y = StatGrid.draw(graphics, this.font, prompt.stats(), List.of(), left + 12, y,
                CONTENT_WIDTH, statHits::add);
        for (Line line : lines) {
            graphics.drawString(this.font, line.text(), left + 12, y, line.color(), false);
            y += LINE;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first, which refreshes statHits before the hover check
        // below.
        super.render(graphics, mouseX, mouseY, partialTick);
        for (StatGrid.Hit hit : statHits) {
            // The hit box is the reported width by one font line tall; its right and bottom edges
            // are exclusive.
            if (mouseX >= hit.x() && mouseX < hit.x() + hit.width()
                    && mouseY >= hit.y() && mouseY < hit.y() + font.lineHeight) {
                graphics.renderTooltip(this.font, hit.description(), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running behind the prompt.
        return false;
    }

    private static Component gui(String key, Object... args) {
        // Shared labels such as stats, traits and cancel are looked up under the
        // gui.hirelings.rehire prefix for hires and rehires alike.
        return Component.translatable("gui.hirelings.rehire." + key, args);
    }
}
