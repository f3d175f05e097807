/*
 * Draws the Market tab's trading offices, the selected office's goods and fade lines, and the
 * supply budget from the most recent MarketBoardPayload. The payload is fetched by sending a
 * MARKET_BOARD action when the tab is shown and every REFRESH_TICKS ticks after that, and update()
 * stores each reply. The selection is kept as a trader id rather than a list index, so it survives
 * replies that reorder the list. renderBg draws panels and row highlights in screen coordinates,
 * and renderLabels draws text relative to the page. renderLabels also records the hovered stack,
 * and renderTooltips draws that tooltip afterwards so it sits on top.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.MarketBoardPayload;
import com.galnetec.hirelings.network.MarketStatePayload;
import com.galnetec.hirelings.worker.Jobs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The board's Market tab: a list of trading offices on the left, the selected
 * office's stock on the right, and the supply budget at the bottom.
 */
final class MarketPage {

    // Palette — the board's own, drawn from its parchment.
    private static final int PANEL = 0xFFE8_D9B5;
    private static final int ROW_SELECTED = 0xFFC9_B386;
    private static final int ROW_HOVER = 0xFFDC_CBA0;
    private static final int TEXT = 0xFF3F_2F1F;
    private static final int MUTED_TEXT = 0xFF7A_6A55;
    private static final int MUTED_TEXT_ON_FRAME = 0xFFB8_A888;
    private static final int GOOD_TEXT = 0xFF2E_7D32;
    private static final int WARN_TEXT = 0xFFB0_7A10;
    private static final int BAD_TEXT = 0xFFB2_3A3A;

    private static final int LIST_X = 8;
    private static final int LIST_Y = 40;
    private static final int SEARCH_Y = LIST_Y - 17;
    private static final int LIST_WIDTH = 120;
    private static final int ROW_HEIGHT = 22;
    private static final int VISIBLE_ROWS = 10;

    private static final int DETAIL_X = LIST_X + LIST_WIDTH + 8;
    private static final int DETAIL_WIDTH = 176;

    /**
     * Height of one goods row: a 16-pixel item icon plus a 2-pixel gap.
     */
    private static final int GOODS_ROW = 18;

    /** Re-asks the server this often while the tab is showing, in ticks. */
    private static final int REFRESH_TICKS = 40;

    private final Font font;
    /**
     * Holds only the two budget buttons; init clears it so that calling init again never collects
     * duplicates.
     */
    private final List<Button> buttons = new ArrayList<>();

    /**
     * Stays null until the first reply arrives; the render, button and budget code all check for
     * null before reading it.
     */
    private MarketBoardPayload board;
    private UUID selectedId;
    /**
     * Index of the first trader shown in the list, kept between 0 and maxScroll().
     */
    private int scroll;

    private int left;
    private int top;
    private int imageHeight;
    private int ticks;
    private boolean showing;

    private Button lessButton;
    private Button moreButton;

    /** The stack under the cursor after {@linkplain #renderLabels} — drawn on top. */
    private ItemStack hovered = ItemStack.EMPTY;

    MarketPage(Font font) {
        this.font = font;
    }

    List<Button> buttons() {
        return buttons;
    }

    /** The budget buttons, shown only while the tab is up. */
    void init(int left, int top, int imageHeight, Function<Button, Button> add) {
        this.left = left;
        this.top = top;
        this.imageHeight = imageHeight;
        buttons.clear();

        // The buttons sit 30 pixels above the page bottom, on the same line as the budget text
        // that renderLabels centres between them.
        int y = top + imageHeight - 8 - 22;
        lessButton = add.apply(Button.builder(Component.literal("-"), b -> changeBudget(-1))
                .bounds(left + DETAIL_X + 2, y, 20, 20)
                .tooltip(Tooltip.create(gui("budget.step")))
                .build());
        moreButton = add.apply(Button.builder(Component.literal("+"), b -> changeBudget(1))
                .bounds(left + DETAIL_X + DETAIL_WIDTH - 22, y, 20, 20)
                .tooltip(Tooltip.create(gui("budget.step")))
                .build());
        buttons.add(lessButton);
        buttons.add(moreButton);
        updateButtons();
    }

    /** Steps the budget by 10 either way, or by 100 with shift held. */
    private void changeBudget(int direction) {
        if (board == null) {
            return;
        }
        // Works in whole steps of CompanyBank.CREDIT and floors the result at zero. For example,
        // 35 with "-" becomes 25, while 35 with shift and "-" gives max(0, -65) = 0. The new value
        // is sent as a decimal string and is not applied locally; the screen changes only when the
        // next board reply arrives.
        long now = board.budget() / CompanyBank.CREDIT;
        long next = Math.max(0, now + direction * (Screen.hasShiftDown() ? 100 : 10));
        PacketDistributor.sendToServer(new CrewActionPayload(new UUID(0L, 0L),
                CrewActionPayload.Action.SUPPLY_BUDGET, Long.toString(next)));
    }

    /** The tab claiming the page. Claiming it starts a question the server answers next. */
    void show(boolean show) {
        showing = show;
        if (show) {
            // Resetting the counter means the next automatic refresh comes a full 40 ticks after
            // the one sent here.
            ticks = 0;
            refresh();
        }
        updateButtons();
    }

    boolean showing() {
        return showing;
    }

    /** A fresh answer arrived. Keep the selection if it is still here. */
    void update(MarketBoardPayload fresh) {
        board = fresh;
        // If the old selection is gone, or nothing was selected yet, the first trader is chosen.
        // With an empty list the stale id is kept, and selected() returns null for it.
        if (selected() == null && !fresh.traders().isEmpty()) {
            selectedId = fresh.traders().get(0).id();
        }
        // The list may have shrunk. For example, going from 14 traders to 11 drops maxScroll from
        // 4 to 1, so an offset of 3 becomes 1.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        updateButtons();
    }

    void tick() {
        // Counts only while the tab is showing, so a hidden tab sends no requests.
        if (showing && ++ticks % REFRESH_TICKS == 0) {
            refresh();
        }
    }

    private static void refresh() {
        PacketDistributor.sendToServer(new CrewActionPayload(new UUID(0L, 0L),
                CrewActionPayload.Action.MARKET_BOARD, ""));
    }

    void updateButtons() {
        // init has not run yet, so there are no buttons to update.
        if (lessButton == null) {
            return;
        }
        lessButton.visible = showing;
        moreButton.visible = showing;
        // "-" is disabled at a zero budget because changeBudget could not go any lower.
        lessButton.active = board != null && board.budget() > 0;
        moreButton.active = board != null;
    }

    private List<MarketBoardPayload.Trader> traders() {
        return board == null ? List.of() : board.traders();
    }

    private MarketBoardPayload.Trader selected() {
        for (MarketBoardPayload.Trader trader : traders()) {
            if (trader.id().equals(selectedId)) {
                return trader;
            }
        }
        return null;
    }

    private int maxScroll() {
        // For example, 14 traders with 10 visible rows gives 4; 10 traders or fewer gives 0.
        return Math.max(0, traders().size() - VISIBLE_ROWS);
    }

    void renderBg(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.fill(left + LIST_X, top + LIST_Y, left + LIST_X + LIST_WIDTH,
                top + imageHeight - 8, PANEL);
        graphics.fill(left + DETAIL_X, top + LIST_Y, left + DETAIL_X + DETAIL_WIDTH,
                top + imageHeight - 8, PANEL);

        List<MarketBoardPayload.Trader> traders = traders();
        for (int row = 0; row < VISIBLE_ROWS && scroll + row < traders.size(); row++) {
            int rowTop = top + LIST_Y + row * ROW_HEIGHT;
            // The selected highlight takes priority over the hover highlight on the same row.
            if (traders.get(scroll + row).id().equals(selectedId)) {
                graphics.fill(left + LIST_X, rowTop, left + LIST_X + LIST_WIDTH,
                        rowTop + ROW_HEIGHT, ROW_SELECTED);
            } else if (rowAt(mouseX, mouseY) == scroll + row) {
                graphics.fill(left + LIST_X, rowTop, left + LIST_X + LIST_WIDTH,
                        rowTop + ROW_HEIGHT, ROW_HOVER);
            }
        }
    }

    void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Cleared every frame, so the tooltip disappears once the cursor leaves an icon.
        hovered = ItemStack.EMPTY;
        if (board == null) {
            graphics.drawString(font, gui("loading"), LIST_X + 4, LIST_Y + 4, MUTED_TEXT, false);
            return;
        }

        graphics.drawString(font, fit(gui("takings", BankService.format(board.takings())),
                DETAIL_WIDTH - 8), DETAIL_X + 4, SEARCH_Y + 3, MUTED_TEXT_ON_FRAME, false);

        // --- The offices -------------------------------------------------------
        List<MarketBoardPayload.Trader> traders = traders();
        if (traders.isEmpty()) {
            drawWrapped(graphics, gui("empty"), LIST_X + 4, LIST_Y + 4, LIST_WIDTH - 8,
                    MUTED_TEXT, 10);
        }
        for (int row = 0; row < VISIBLE_ROWS && scroll + row < traders.size(); row++) {
            MarketBoardPayload.Trader trader = traders.get(scroll + row);
            // Coordinates here are relative to the page, unlike renderBg, which adds left and top
            // itself.
            int rowTop = LIST_Y + row * ROW_HEIGHT;
            graphics.drawString(font, fit(Component.literal(trader.name()), LIST_WIDTH - 8),
                    LIST_X + 4, rowTop + 3, TEXT, false);
            graphics.drawString(font, fit(gui(trader.open() ? "open" : "closed"),
                            LIST_WIDTH - 8),
                    LIST_X + 4, rowTop + 12, trader.open() ? GOOD_TEXT : MUTED_TEXT, false);
        }

        // --- The stock ----------------------------------------------------------
        int x = DETAIL_X + 6;
        int columnWidth = DETAIL_WIDTH - 12;
        // Lower limit for the stock column, 34 pixels above the page bottom, which keeps it clear
        // of the budget line.
        int bottom = imageHeight - 8 - 34;
        MarketBoardPayload.Trader trader = selected();
        int y = LIST_Y + 5;
        if (trader != null) {
            graphics.drawString(font, fit(Component.literal(trader.name())
                            .withStyle(ChatFormatting.BOLD), columnWidth),
                    x, y, TEXT, false);
            Component job = trader.job().equals("unassigned") ? gui("unassigned")
                    : Component.translatable(Jobs.translationKey(trader.job()));
            graphics.drawString(font, fit(job, columnWidth), x, y + 10, MUTED_TEXT, false);
            y += 24;

            if (trader.rows().isEmpty()) {
                y = drawWrapped(graphics, gui("nothing"), x, y, columnWidth, MUTED_TEXT, 10) + 4;
            }

            for (MarketStatePayload.Row row : trader.rows()) {
                // Goods stop 30 pixels earlier than the fade lines, so at least some fade lines
                // still have room below.
                if (y + GOODS_ROW > bottom - 30) {
                    break; // the budget has the last of the parchment
                }
                ItemStack stack = new ItemStack(
                        BuiltInRegistries.ITEM.get(ResourceLocation.parse(row.item())), row.count());
                graphics.renderItem(stack, x, y);
                graphics.renderItemDecorations(font, stack, x, y);

                graphics.drawString(font, fit(Component.literal(BankService.format(row.price())),
                        60), x + 20, y + 4, TEXT, false);

                // The count is pushed to the right edge of the column by subtracting its own
                // width.
                Component leftText = row.left() > 0 ? gui("left", row.left()) : gui("sold_out");
                graphics.drawString(font, leftText,
                        x + columnWidth - font.width(leftText), y + 4,
                        row.left() > 0 ? MUTED_TEXT : BAD_TEXT, false);

                // The mouse is in screen coordinates and is converted to page coordinates before
                // it is compared against the 16×16 icon.
                if (mouseX - left() >= x && mouseX - left() < x + 16
                        && mouseY - top() >= y && mouseY - top() < y + 16) {
                    hovered = stack;
                }
                y += GOODS_ROW;
            }

            y += 2;
            // The fade level picks the colour: 0 is good, 1 is a warning, and any other value is
            // bad.
            for (MarketBoardPayload.Fade fade : trader.fades()) {
                if (y + 10 > bottom) {
                    break;
                }
                Component line = Component.translatable(Jobs.translationKey(fade.job()))
                        .copy().append(": ").append(gui("fade." + fade.fade()));
                graphics.drawString(font, fit(line, columnWidth), x, y,
                        fade.fade() == 0 ? GOOD_TEXT : fade.fade() == 1 ? WARN_TEXT : BAD_TEXT,
                        false);
                y += 10;
            }
        }

        // --- The budget ---------------------------------------------------------
        Component budget = board.budget() <= 0
                ? gui("budget.off")
                : gui("budget", BankService.format(board.budget()),
                BankService.format(board.spent()));
        // For example, the text starts at DETAIL_X + 88 - 62 = DETAIL_X + 26 and is 124 wide,
        // ending at DETAIL_X + 150. This fits between the "-" button, which ends at DETAIL_X + 22,
        // and the "+" button, which starts at DETAIL_X + 154.
        int budgetY = imageHeight - 8 - 22;
        drawWrapped(graphics, budget, DETAIL_X + DETAIL_WIDTH / 2 - 62, budgetY + 1, 124,
                TEXT, 9);
    }

    /**
     * Must run after renderLabels, because that method is what sets hovered.
     */
    void renderTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!hovered.isEmpty()) {
            graphics.renderTooltip(font, hovered, mouseX, mouseY);
        }
    }

    private int left() {
        return left;
    }

    private int top() {
        return top;
    }

    /** The row under a click, or -1 — clicks hit only what is drawn. */
    private int rowAt(double mouseX, double mouseY) {
        // There is no lower bound on y here; the row < VISIBLE_ROWS check below rejects clicks
        // past the tenth row.
        if (mouseX < left + LIST_X || mouseX >= left + LIST_X + LIST_WIDTH
                || mouseY < top + LIST_Y) {
            return -1;
        }
        // For example, 50 pixels below the list top gives 50 / 22 = row 2, which is trader scroll
        // + 2.
        int row = (int) (mouseY - top - LIST_Y) / ROW_HEIGHT;
        int index = scroll + row;
        return row < VISIBLE_ROWS && index < traders().size() ? index : -1;
    }

    boolean mouseClicked(double mouseX, double mouseY) {
        int row = rowAt(mouseX, mouseY);
        if (row < 0) {
            return false;
        }
        selectedId = traders().get(row).id();
        // Clicking an already selected row selects it again and still returns true, which consumes
        // the click.
        updateButtons(); // the stock underneath just changed
        return true;
    }

    boolean mouseScrolled(double mouseX, double scrollY) {
        if (mouseX < left + LIST_X || mouseX >= left + LIST_X + LIST_WIDTH) {
            return false;
        }
        // Only the sign of the wheel delta is used, so each event moves exactly one row. Scrolling
        // up, which gives a positive delta, moves toward the top of the list.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        return true;
    }

    // --- Text helpers -------------------------------------------------------------

    private static Component gui(String key, Object... args) {
        return Component.translatable("gui.hirelings.market_board." + key, args);
    }

    /** One line, ellipsized to fit — names are not guaranteed to be short. */
    private FormattedCharSequence fit(Component text, int width) {
        if (font.width(text) <= width) {
            return text.getVisualOrderText();
        }
        // The cut width leaves room for the "..." suffix, so the shortened line plus the dots
        // never exceeds width.
        FormattedText cut = font.substrByWidth(text, width - font.width("..."));
        return FormattedCharSequence.composite(
                Language.getInstance().getVisualOrder(cut),
                Component.literal("...").getVisualOrderText());
    }

    /**
     * Returns the y just below the last line drawn, so the caller can continue the layout from
     * there. If the text produces no lines, it returns y unchanged.
     */
    private int drawWrapped(GuiGraphics graphics, Component text, int x, int y, int width,
            int color, int lineSpacing) {
        for (FormattedCharSequence line : font.split(text, width)) {
            graphics.drawString(font, line, x, y, color, false);
            y += lineSpacing;
        }
        return y;
    }
}
