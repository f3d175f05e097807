/*
 * Lets the player build a letter's two sides by clicking items in two storage grids, then sends
 * both sides to the server. Each frame, renderBackground clears and refills the list of clickable
 * cells. render then draws tooltips from that list, and mouseClicked runs the action of the cell
 * under the mouse, so input always acts on the last drawn layout. Adding goes through with() and
 * stacks() so a side never exceeds MAX_STACKS stacks. Every add or remove calls updateSend.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.ComposePayload;
import com.galnetec.hirelings.network.MailActionPayload;
import com.galnetec.hirelings.network.StockEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Composes a letter: items you give from your storage and items you ask for from the other side's storage,
 * picked by clicking in two grids.
 */
public class ComposeScreen extends Screen {
    /**
     * ARGB colours written as signed ints; FRAME and TEXT share one value.
     */
    private static final int FRAME = -12899814;
    private static final int PANEL = -1517131;
    private static final int TITLE_TEXT = -792888;
    private static final int TEXT = -12899814;
    private static final int MUTED_TEXT = -8754603;
    private static final int SLOT = -3558262;

    /**
     * Frame size in pixels; init centres it and everything else is drawn relative to left and top.
     */
    private static final int WIDTH = 330;
    private static final int HEIGHT = 236;

    /**
     * Pitch of a grid slot; items draw 16 px inside it at a 1 px offset, and a grid shows COLUMNS
     * times ROWS, 40 entries at a time.
     */
    private static final int CELL = 18;
    private static final int COLUMNS = 8;
    private static final int ROWS = 5;

    /** Most stacks one side of a letter may hold. */
    private static final int MAX_STACKS = 9;

    /**
     * Carries the mailbox position, the target, both storages and whether their storage is
     * remembered; this screen only reads it.
     */
    private final ComposePayload compose;

    /** Entries offered and entries asked for. */
    private final List<StockEntry> give = new ArrayList<>();
    private final List<StockEntry> ask = new ArrayList<>();

    /** Scroll offsets of the two storage grids, in rows. */
    private int mineScroll;
    private int theirsScroll;

    private Button sendButton;
    private int left;
    private int top;

    public ComposeScreen(ComposePayload compose) {
        super(Component.translatable("gui.hirelings.mail.letter_to", compose.targetName()));
        this.compose = compose;
    }

    @Override
    protected void init() {
        // Recomputed on each init, such as after a resize, while give, ask and the scroll offsets
        // keep their values.
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;

        // With WIDTH 330, half is 153: buttons at 10 and 167 leave a 4 px gap and a 10 px right
        // margin.
        int half = (WIDTH - 24) / 2;
        sendButton = addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.mail.send"),
                button -> {
                    send();
                }).bounds(left + 10, top + HEIGHT - 28, half, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(left + 10 + half + 4, top + HEIGHT - 28, half, 20).build());
        // Needed here because the sides survive a re-init and may already hold entries.
        updateSend();
    }

    private void updateSend() {
        // Nothing to send while both sides are empty.
        sendButton.active = !give.isEmpty() || !ask.isEmpty();
    }

    private void send() {
        // The lists are copied so later edits to give and ask cannot change the payload being
        // sent.
        PacketDistributor.sendToServer(new MailActionPayload(MailActionPayload.Action.SEND,
                compose.pos(), compose.target(), List.copyOf(give), List.copyOf(ask)));
        // Off until the server's reply replaces this screen, so a second click sends nothing.
        sendButton.active = false;
    }

    // === The columns ============================================================================================

    /** Stacks a column takes up, not entries. */
    private static int stacks(List<StockEntry> side) {
        int stacks = 0;
        for (StockEntry entry : side) {
            // Rounds up per entry: 130 of an item that stacks to 64 takes 3 stacks, and 5 of an
            // unstackable item takes 5.
            stacks += Mth.positiveCeilDiv(entry.count(), entry.item().getMaxStackSize());
        }
        return stacks;
    }

    /**
     * Matches on item and components, ignoring the stack's own count, and returns 0 when the item
     * is absent.
     */
    private static int countOf(List<StockEntry> side, ItemStack item) {
        for (StockEntry entry : side) {
            if (ItemStack.isSameItemSameComponents(entry.item(), item)) {
                return entry.count();
            }
        }
        return 0;
    }

    /** Moves up to {@code by} more of the available item into a column, as much as fits within {@link #MAX_STACKS}. */
    private void add(List<StockEntry> side, StockEntry available, int by) {
        int have = countOf(side, available.item());
        // Tries the largest count first, capped at what storage holds, then steps down one at a
        // time until the side fits. With 8 other stacks and 64 of this item held, a click tries
        // 65, which needs 2 stacks and makes 10, so the loop ends at have and nothing changes.
        for (int want = Math.min(available.count(), have + by); want > have; want--) {
            List<StockEntry> trial = with(side, available.item(), want);
            if (stacks(trial) <= MAX_STACKS) {
                side.clear();
                side.addAll(trial);
                break;
            }
        }
        // Runs even when nothing was added.
        updateSend();
    }

    private void remove(List<StockEntry> side, ItemStack item, int by) {
        // Floored at 0; with() then drops the entry entirely.
        int remaining = Math.max(0, countOf(side, item) - by);
        List<StockEntry> changed = with(side, item, remaining);
        // The list is refilled in place rather than replaced, so give, ask and the lambdas in
        // cells keep pointing at the same object.
        side.clear();
        side.addAll(changed);
        updateSend();
    }

    /** A column with {@code item} set to {@code count}, preserving every other entry in order. */
    private static List<StockEntry> with(List<StockEntry> side, ItemStack item, int count) {
        // A matching entry keeps its position with the new count. A new item is appended last, and
        // a count of 0 or less removes it.
        List<StockEntry> out = new ArrayList<>();
        boolean found = false;
        for (StockEntry entry : side) {
            if (ItemStack.isSameItemSameComponents(entry.item(), item)) {
                found = true;
                if (count > 0) {
                    out.add(new StockEntry(entry.item(), count));
                }
            } else {
                out.add(entry);
            }
        }
        if (!found && count > 0) {
            // The stack is kept as a one-item template; the real amount lives in the entry's
            // count.
            out.add(new StockEntry(item.copyWithCount(1), count));
        }
        return out;
    }

    // === Rendering ==============================================================================================

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first, which refills cells, so tooltips match this
        // frame's layout.
        super.render(graphics, mouseX, mouseY, partialTick);
        for (Cell cell : cells) {
            if (over(cell, mouseX, mouseY)) {
                graphics.renderTooltip(font, cell.entry().item(), mouseX, mouseY);
            }
        }
    }

    /**
     * Hit areas and actions of everything clickable, rebuilt each frame and read by render and
     * mouseClicked.
     */
    private final List<Cell> cells = new ArrayList<>();

    /** One drawn item: where it is, what it holds, and what clicking and shift-clicking it do. */
    private record Cell(int x, int y, StockEntry entry, Runnable click, Runnable shiftClick) {
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // Cleared first so cells from the previous frame cannot be clicked.
        cells.clear();

        graphics.fill(left, top, left + WIDTH, top + HEIGHT, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + HEIGHT - 6, PANEL);
        graphics.drawString(font, title.copy().withStyle(ChatFormatting.BOLD), left + 8, top + 7, TITLE_TEXT, false);

        int x = left + 10;
        graphics.drawString(font, Component.translatable("gui.hirelings.mail.you_give"), x, top + 28, TEXT, false);
        drawSide(graphics, give, x + 70, top + 24);

        graphics.drawString(font, Component.translatable("gui.hirelings.mail.you_ask"), x, top + 50, TEXT, false);
        drawSide(graphics, ask, x + 70, top + 46);

        graphics.drawString(font, Component.translatable("gui.hirelings.mail.hint"), x, top + 68, MUTED_TEXT, false);

        int gridY = top + 92;
        // Right-aligns their grid: 330 - 10 - 144 puts it 176 px from the left, mirroring the 10
        // px margin of yours.
        int theirsX = left + WIDTH - 10 - COLUMNS * CELL;
        graphics.drawString(font, Component.translatable("gui.hirelings.mail.your_storage"), x, gridY - 11,
                MUTED_TEXT, false);
        // The other side's stock may be a remembered one rather than the current one.
        Component theirLabel = Component.translatable(compose.remembered()
                ? "gui.hirelings.mail.their_storage_remembered"
                : "gui.hirelings.mail.their_storage");
        graphics.drawString(font, theirLabel, theirsX, gridY - 11, MUTED_TEXT, false);

        // Each grid feeds one side: your storage fills what you give, theirs fills what you ask.
        drawGrid(graphics, compose.mine(), mineScroll, x, gridY, give);
        drawGrid(graphics, compose.theirs(), theirsScroll, theirsX, gridY, ask);
    }

    private void drawSide(GuiGraphics graphics, List<StockEntry> side, int x, int y) {
        if (side.isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.hirelings.mail.nothing"), x, y + 4, MUTED_TEXT,
                    false);
        }
        for (StockEntry entry : side) {
            // Click removes one, shift-click removes the whole entry.
            cell(graphics, entry, x, y, () -> remove(side, entry.item(), 1),
                    () -> remove(side, entry.item(), entry.count()));
            x += 20;
        }
    }

    private void drawGrid(GuiGraphics graphics, List<StockEntry> stock, int scroll, int x, int y,
                          List<StockEntry> side) {
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                int cx = x + col * CELL;
                int cy = y + row * CELL;
                graphics.fill(cx, cy, cx + CELL - 1, cy + CELL - 1, SLOT);

                // The scroll skips whole rows: with scroll 2, row 0 and col 3 show entry 19.
                int index = (scroll + row) * COLUMNS + col;
                if (index < stock.size()) {
                    StockEntry entry = stock.get(index);
                    // The shown count is what is not yet in the column.
                    int free = entry.count() - countOf(side, entry.item());
                    // Only the drawn entry carries the free count, while the actions get the full
                    // stock entry, so add caps at everything stored. With 100 stored and 40
                    // already added, the cell shows 60, and a shift-click adds at most one stack
                    // size, never past 100 in total.
                    cell(graphics, new StockEntry(entry.item(), free), cx + 1, cy + 1,
                            () -> add(side, entry, 1), () -> add(side, entry, entry.item().getMaxStackSize()));
                }
            }
        }
        if (stock.isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.hirelings.mail.empty_storage"), x + 2, y + 4,
                    MUTED_TEXT, false);
        }
    }

    private void cell(GuiGraphics graphics, StockEntry entry, int x, int y, Runnable click, Runnable shiftClick) {
        // The cell is registered at the same position it is drawn, so its hit box lines up with
        // the item.
        graphics.renderItem(entry.item(), x, y);
        graphics.renderItemDecorations(font, entry.item(), x, y, shortCount(entry.count()));
        cells.add(new Cell(x, y, entry, click, shiftClick));
    }

    private static String shortCount(int count) {
        // Integer division above 10000 gives 12345 as "12k", and 1500 shows as "1.5k" using the
        // default locale's decimal mark.
        return count >= 10000 ? (count / 1000) + "k"
                : count >= 1000 ? String.format("%.1fk", count / 1000.0) : Integer.toString(count);
    }

    // === Input ==================================================================================================

    private static boolean over(Cell cell, double mouseX, double mouseY) {
        // A 16 px square, the size of a drawn item.
        return mouseX >= cell.x() && mouseX < cell.x() + 16 && mouseY >= cell.y() && mouseY < cell.y() + 16;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The first cell hit takes the click for any mouse button, and widgets beneath it get
        // nothing.
        for (Cell cell : List.copyOf(cells)) {
            if (over(cell, mouseX, mouseY)) {
                (hasShiftDown() ? cell.shiftClick() : cell.click()).run();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Any wheel movement scrolls one row; scrolling up gives -1 and moves toward row 0.
        int step = -(int) Math.signum(scrollY);
        // The frame's midpoint, 165 px from left, decides which grid scrolls.
        if (mouseX < left + WIDTH / 2.0) {
            mineScroll = Mth.clamp(mineScroll + step, 0, maxScroll(compose.mine()));
        } else {
            theirsScroll = Mth.clamp(theirsScroll + step, 0, maxScroll(compose.theirs()));
        }
        return true;
    }

    private static int maxScroll(List<StockEntry> stock) {
        // Kinds, not counts: eight thousand of one item is one slot.
        return Math.max(0, Mth.positiveCeilDiv(stock.size(), COLUMNS) - ROWS);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while a letter is composed.
        return false;
    }

}
