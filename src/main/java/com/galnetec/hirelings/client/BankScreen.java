/*
 * Shows a bank block's ledger and turns clicks into requests to the server. The screen keeps the
 * last BankStatePayload it was given. From it, it draws a currency grid, the company name and
 * balance on the left, and a scrollable list of crew accounts on the right, all inside a fixed
 * WIDTH by HEIGHT panel centred in the window. Clicking a currency cell sends a withdraw
 * BankActionPayload, and the deposit button sends a deposit one. The screen never changes balances
 * itself; new figures appear only when update() hands it a fresh payload.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.Currency;
import com.galnetec.hirelings.network.BankActionPayload;
import com.galnetec.hirelings.network.BankStatePayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The bank. Left is every currency item; click one to withdraw it (shift for a full stack).
 * Right is the crew's accounts, by name and credits, with unpaid ones marked. The button
 * deposits the money the player carries. Plain filled boxes, no textures.
 */
public class BankScreen extends Screen {

    /**
     * Panel size in GUI pixels; left() and top() centre it, and every other position is an offset
     * from that corner.
     */
    private static final int WIDTH = 330;
    private static final int HEIGHT = 196;

    private static final int PANEL = 0xF0241E17;
    private static final int LINE = 0xFF6B5A42;
    private static final int SLOT = 0xFF3A3024;
    private static final int SLOT_HOVER = 0xFF5C4A34;
    private static final int TEXT = 0xFFEDE3CC;
    private static final int MUTED = 0xFFB3A68C;
    private static final int WARN = 0xFFE07A5F;

    /**
     * Currency grid: 7 cells per row, each 22 pixels including a 2-pixel gap; ROW is the line
     * height of the account list.
     */
    private static final int COLUMNS = 7;
    private static final int CELL = 22;
    private static final int ROW = 11;

    /**
     * Replaced wholesale by update(); the deposit button and click handler read it at click time,
     * so they always use the newest block position.
     */
    private BankStatePayload state;
    /**
     * Index of the first account shown; kept between 0 and the number of accounts beyond the
     * visible rows.
     */
    private int scroll;

    public BankScreen(BankStatePayload state) {
        super(Component.translatable("gui.hirelings.bank.title"));
        this.state = state;
    }

    /** A fresh ledger arrived. */
    public void update(BankStatePayload state) {
        this.state = state;
    }

    private int left() {
        return (this.width - WIDTH) / 2;
    }

    private int top() {
        return (this.height - HEIGHT) / 2;
    }

    @Override
    protected void init() {
        // A deposit is sent with the withdraw flag false, an empty item id and a zero count, so
        // the payload names no item or amount.
        addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.bank.deposit"),
                        b -> PacketDistributor.sendToServer(
                                new BankActionPayload(this.state.pos(), false, "", 0)))
                .bounds(left() + 10, top() + HEIGHT - 30, 154, 20)
                .build());
    }

    /** The currency cell under the cursor on the left, or -1. */
    private int hoveredCell(double mouseX, double mouseY) {
        // Coordinates relative to the grid's top-left corner, which sits 10 right and 46 down from
        // the panel corner.
        int x = (int) mouseX - (left() + 10);
        int y = (int) mouseY - (top() + 46);
        if (x < 0 || y < 0 || x >= COLUMNS * CELL) return -1;
        // Row-major index: a point 50 across and 30 down gives 50/22 + (30/22)*7 = 2 + 7 = 9; a
        // point past the last currency, including anywhere below the grid, yields -1.
        int index = x / CELL + y / CELL * COLUMNS;
        return index < Currency.all().size() ? index : -1;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int index = hoveredCell(mouseX, mouseY);
        if (index >= 0) {
            Item item = Currency.all().get(index);
            // Shift asks for the item's default max stack size, otherwise a single item.
            int count = hasShiftDown() ? item.getDefaultMaxStackSize() : 1;
            PacketDistributor.sendToServer(new BankActionPayload(this.state.pos(), true,
                    BuiltInRegistries.ITEM.getKey(item).toString(), count));
            return true;
        }
        // Clicks outside the grid fall through, so the deposit button still receives them.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up (positive scrollY) moves toward the first account; the result is clamped to
        // 0..(accounts - 12), so with 15 accounts scroll stays within 0..3.
        this.scroll = Math.max(0, Math.min(
                Math.max(0, this.state.accounts().size() - shownRows()),
                this.scroll - (int) Math.signum(scrollY)));
        return true;
    }

    private static int shownRows() {
        // (196 - 60) / 11 = 12 account rows fit below the headers.
        return (HEIGHT - 60) / ROW;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Called first so the panel and button sit underneath the text and items drawn below.
        super.render(graphics, mouseX, mouseY, partialTick);
        int x = left(), y = top();

        graphics.drawString(this.font, Component.translatable("gui.hirelings.bank.title"),
                x + 10, y + 8, TEXT, false);
        graphics.drawString(this.font, this.state.company(), x + 10, y + 19, MUTED, false);
        graphics.drawString(this.font, Component.translatable("gui.hirelings.bank.balance",
                BankService.format(this.state.credits())), x + 10, y + 32, TEXT, false);

        List<Item> money = Currency.all();
        int hovered = hoveredCell(mouseX, mouseY);
        for (int i = 0; i < money.size(); i++) {
            int cx = x + 10 + (i % COLUMNS) * CELL;
            int cy = y + 46 + (i / COLUMNS) * CELL;
            graphics.fill(cx, cy, cx + CELL - 2, cy + CELL - 2, i == hovered ? SLOT_HOVER : SLOT);
            graphics.renderItem(new ItemStack(money.get(i)), cx + 2, cy + 2);
        }

        // The list starts 174 pixels into the panel and is 146 pixels wide, right of the 154-pixel
        // grid.
        int listX = x + 10 + COLUMNS * CELL + 10;
        int listWidth = x + WIDTH - 10 - listX;
        // A one-pixel divider just left of the list, running nearly the full panel height.
        graphics.fill(listX - 6, y + 8, listX - 5, y + HEIGHT - 8, LINE);
        graphics.drawString(this.font, Component.translatable("gui.hirelings.bank.accounts"),
                listX, y + 8, TEXT, false);
        graphics.drawString(this.font, Component.translatable("gui.hirelings.bank.earned"),
                listX, y + 19, MUTED, false);

        List<BankStatePayload.Account> accounts = this.state.accounts();
        if (accounts.isEmpty()) {
            graphics.drawString(this.font, Component.translatable("gui.hirelings.bank.no_crew"),
                    listX, y + 46, MUTED, false);
        }
        // Shows at most shownRows() accounts starting at scroll; the size check also covers a
        // fresh payload with fewer accounts than the current scroll.
        for (int i = this.scroll; i < accounts.size() && i < this.scroll + shownRows(); i++) {
            BankStatePayload.Account account = accounts.get(i);
            int rowY = y + 46 + (i - this.scroll) * ROW;
            String credits = BankService.format(account.credits());
            // The name is cut so that it, a 6-pixel gap and the right-aligned credits share one
            // row; WARN colours accounts with any unpaid days.
            graphics.drawString(this.font,
                    this.font.plainSubstrByWidth(account.name(),
                            listWidth - this.font.width(credits) - 6),
                    listX, rowY, account.unpaidDays() > 0 ? WARN : TEXT, false);
            graphics.drawString(this.font, credits,
                    listX + listWidth - this.font.width(credits), rowY, MUTED, false);
        }

        // The tooltip is drawn last so it covers the grid and list.
        if (hovered >= 0) {
            Item item = money.get(hovered);
            graphics.renderComponentTooltip(this.font, java.util.List.of(
                    new ItemStack(item).getHoverName(),
                    Component.translatable("gui.hirelings.bank.worth", Currency.value(item)),
                    Component.translatable("gui.hirelings.bank.take")), mouseX, mouseY);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(left(), top(), left() + WIDTH, top() + HEIGHT, PANEL);
        graphics.renderOutline(left(), top(), WIDTH, HEIGHT, LINE);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the bank is open.
        return false;
    }
}
