/*
 * Builds a centred dialog from a server-sent menu payload that lists guards, and lets the player
 * assign the tamed animal to one of them or to none. Clicking a guard row or the no-guard row
 * sends a TameAssignPayload with the animal and the chosen id, or TameMenu.NO_GUARD, then closes
 * the screen. init lays out the buttons and stores left, top and panelHeight, which
 * renderBackground then reads to draw the frame, title, description and a prompt line, so init has
 * to run before the background is drawn.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.entity.TameMenu;
import com.galnetec.hirelings.network.TameAssignPayload;
import com.galnetec.hirelings.network.TameMenuPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Picks which guard a tamed animal is assigned to, or none.
 */
public class TameScreen extends Screen {

    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3B2A1A;
    private static final int MUTED_TEXT = 0xFF7A6A55;
    private static final int BAD_TEXT = 0xFFB0281C;

    /**
     * Layout sizes in GUI pixels; ROW is the vertical pitch of a button row, a 20-pixel button
     * plus a 2-pixel gap, and MAX_ROWS caps how many guards get a button.
     */
    private static final int WIDTH = 220;
    private static final int ROW = 22;
    private static final int MAX_ROWS = 6;

    private final TameMenuPayload menu;

    /**
     * Set in init and read in renderBackground; init runs again when the window is resized, so
     * these follow the current window size.
     */
    private int left;
    private int top;
    private int panelHeight;

    public TameScreen(TameMenuPayload menu) {
        super(Component.translatable("gui.hirelings.tame.title." + menu.kind()));
        this.menu = menu;
    }

    /**
     * Gates every guard row and the no-guard row; the Cancel button ignores it.
     */
    private boolean canTame() {
        return menu.hasCost();
    }

    @Override
    protected void init() {
        int rows = Math.min(MAX_ROWS, menu.guards().size());
        // Panel: frame, title bar, body, footer.
        panelHeight = 20 + 44 + (rows + 1) * ROW + 28;

        left = (this.width - WIDTH) / 2;
        top = (this.height - panelHeight) / 2;

        int x = left + 12;
        int inner = WIDTH - 24;

        for (int i = 0; i < rows; i++) {
            TameMenuPayload.Guard guard = menu.guards().get(i);
            // A guard whose count has reached its limit is full, so its button is disabled and
            // carries a tooltip that names the limit.
            boolean full = guard.count() >= guard.limit();
            Component label = Component.translatable("gui.hirelings.guard_dog.guard",
                    guard.name(), Component.translatable(guard.job()),
                    guard.count(), guard.limit());
            // The lambda captures this row's guard, so each button sends its own guard id.
            Button button = addRenderableWidget(Button.builder(label, b -> {
                PacketDistributor.sendToServer(new TameAssignPayload(menu.animal(), guard.id()));
                this.onClose();
            }).bounds(x, top + 44 + 14 + i * ROW, inner, 20).build());
            button.active = canTame() && !full;
            if (full) {
                button.setTooltip(Tooltip.create(
                        Component.translatable("gui.hirelings.guard_dog.full", guard.limit())));
            }
        }

        // Sits at index rows, straight after the last guard, which is the extra ROW counted in
        // panelHeight.
        Button none = addRenderableWidget(Button.builder(
                Component.translatable("gui.hirelings.guard_dog.no_guard"),
                button -> {
                    PacketDistributor.sendToServer(new TameAssignPayload(menu.animal(), TameMenu.NO_GUARD));
                    this.onClose();
                }).bounds(x, top + 44 + 14 + rows * ROW, inner, 20)
                .tooltip(Tooltip.create(Component.translatable("gui.hirelings.guard_dog.no_guard.tooltip")))
                .build());
        none.active = canTame();

        // Cancel only closes the screen and sends nothing to the server.
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> this.onClose())
                .bounds(x, top + panelHeight - 28, inner, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.renderBackground(graphics, mouseX, mouseY, partial);
        graphics.fill(left, top, left + WIDTH, top + panelHeight, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + panelHeight - 6, PANEL);

        graphics.drawString(this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                left + 8, top + 7, TITLE_TEXT, false);

        int inner = WIDTH - 24;
        graphics.drawWordWrap(this.font,
                Component.translatable("gui.hirelings.tame.text." + menu.kind()),
                left + 12, top + 26, inner, TEXT);

        // Falls between the wrapped description at top + 26 and the first button row at top + 58.
        int y = top + 46;
        if (!canTame()) {
            graphics.drawString(this.font,
                    Component.translatable("gui.hirelings.tame.no_cost." + menu.kind()),
                    left + 12, y, BAD_TEXT, false);
        } else {
            graphics.drawString(this.font, Component.translatable("gui.hirelings.guard_dog.pick"),
                    left + 12, y, MUTED_TEXT, false);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
