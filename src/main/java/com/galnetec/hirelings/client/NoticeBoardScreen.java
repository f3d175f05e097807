/*
 * Lets a player post a hiring advert at a notice board by picking a tier and a contract length,
 * sending the choice to the server and listing the adverts already waiting. The two index fields
 * are the only client-side choice. The arrow buttons change them and re-check the post button, and
 * `renderLabels` reads them back each frame together with the menu's synced credits, pending
 * adverts and limit. `updatePostButton` runs after every selector click and on every tick, so the
 * post button follows both the player's choice and the data the menu receives.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.advert.Advert;
import com.galnetec.hirelings.advert.AdvertTier;
import com.galnetec.hirelings.advert.AdvertView;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.menu.NoticeBoardMenu;
import com.galnetec.hirelings.network.PostAdvertPayload;
import com.galnetec.hirelings.worker.JobLength;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class NoticeBoardScreen extends AbstractContainerScreen<NoticeBoardMenu> {

    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3F2F1F;
    private static final int MUTED_TEXT = 0xFF7A6A55;
    private static final int GOOD_TEXT = 0xFF2E7D32;
    private static final int BAD_TEXT = 0xFFB23A3A;

    /** Panel inset within the frame. */
    private static final int PANEL_X = 8, PANEL_Y = 22;
    private static final int CONTENT_X = 14;
    private static final int CONTENT_WIDTH = 202;
    /** Selector rows: label on the left, value centred between the arrows. */
    private static final int ROW_Y = 76, ROW_SPACING = 24;
    private static final int ARROW_LEFT_X = 80, ARROW_RIGHT_X = 196;
    private static final int COST_Y = 126, POST_Y = 138, PENDING_Y = 166, PENDING_SHOWN = 6;

    /**
     * Index into `AdvertTier.values()`, starting at the standard tier; the fee and the tier label
     * both come from it.
     */
    private int tierIndex = AdvertTier.STANDARD.ordinal();
    /**
     * Index into `Advert.CONTRACT_OPTIONS`, starting at the entry for a 7-day contract.
     */
    private int daysIndex = Advert.CONTRACT_OPTIONS.indexOf(7);

    private Button postButton;

    public NoticeBoardScreen(NoticeBoardMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Sets the size before `init` runs, because `super.init()` centres the screen by computing
        // `leftPos` and `topPos` from these values.
        this.imageWidth = 230;
        this.imageHeight = 258;
    }

    @Override
    protected void init() {
        super.init();

        // Row 0 selects the tier and row 1 the contract length. Both wrap around at either end
        // through `cycle`.
        addSelector(0,
                () -> tierIndex = cycle(tierIndex, -1, AdvertTier.values().length),
                () -> tierIndex = cycle(tierIndex, 1, AdvertTier.values().length));
        addSelector(1,
                () -> daysIndex = cycle(daysIndex, -1, Advert.CONTRACT_OPTIONS.size()),
                () -> daysIndex = cycle(daysIndex, 1, Advert.CONTRACT_OPTIONS.size()));

        this.postButton = addRenderableWidget(Button.builder(gui("post"), button -> post())
                .bounds(leftPos + CONTENT_X, topPos + POST_Y, CONTENT_WIDTH, 20)
                .build());
        // Runs once the button exists, so a player who cannot afford the fee or has no free slot
        // sees it disabled from the first frame.
        updatePostButton();
    }

    private void addSelector(int row, Runnable previous, Runnable next) {
        // Rows are 24 pixels apart: row 0 sits at `topPos + 76` and row 1 at `topPos + 100`,
        // matching the y that `drawRow` uses for its text.
        int y = topPos + ROW_Y + row * ROW_SPACING;
        addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            // Re-checks the post button after every change, because a different tier changes the
            // fee that `canAfford` compares against.
            previous.run();
            updatePostButton();
        }).bounds(leftPos + ARROW_LEFT_X, y, 20, 20).build());

        addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            next.run();
            updatePostButton();
        }).bounds(leftPos + ARROW_RIGHT_X, y, 20, 20).build());
    }

    private static int cycle(int index, int step, int size) {
        // `floorMod` keeps the result in 0..size-1 even for negative sums. For example, index 0
        // with step -1 and size 3 gives 2.
        return Math.floorMod(index + step, size);
    }

    private AdvertTier tier() {
        return AdvertTier.values()[tierIndex];
    }

    private int fee() {
        return tier().fee();
    }

    private boolean isCreative() {
        // The null checks keep this usable before the client or the player is set. Players with
        // instant building (creative mode) are treated as paying nothing.
        return minecraft != null && minecraft.player != null && minecraft.player.getAbilities().instabuild;
    }

    private boolean canAfford() {
        // `fee()` is a whole-unit amount, so it is multiplied by `CompanyBank.CREDIT` to compare
        // it with the raw credit balance the menu holds.
        return isCreative() || menu.credits() >= fee() * CompanyBank.CREDIT;
    }

    private boolean hasRoom() {
        return menu.pending().size() < menu.maxPending();
    }

    private void updatePostButton() {
        if (postButton != null) {
            // The button is active only when the player both can pay and has a free pending slot.
            postButton.active = canAfford() && hasRoom();
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Re-checked on every tick because the menu's credits and pending list can change while
        // the screen stays open.
        updatePostButton();
    }

    private void post() {
        // Sends only the chosen tier and day count. This screen neither deducts any money nor adds
        // to the pending list.
        PacketDistributor.sendToServer(new PostAdvertPayload(tier(), Advert.CONTRACT_OPTIONS.get(daysIndex)));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after everything else so they appear on top.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, FRAME);
        // The light panel is inset 8 pixels from the left, right and bottom edges and 22 pixels
        // from the top, which leaves a dark frame strip for the title.
        graphics.fill(leftPos + PANEL_X, topPos + PANEL_Y, leftPos + imageWidth - PANEL_X, topPos + imageHeight - 8, PANEL);
    }

    private static Component lengthName(int days) {
        JobLength length = JobLength.ofDays(days);
        // Uses the translated name when the day count matches a known `JobLength`; otherwise it
        // falls back to a generic "days" text showing the number.
        return length != null ? Component.translatable(length.translationKey()) : gui("days", days);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the screen's top-left corner, because the container
        // screen shifts the pose by `leftPos`/`topPos` before calling this method.
        graphics.drawString(font, title, 8, 8, TITLE_TEXT, false);

        Component intro = menu.newToHiring() ? gui("intro_first") : gui("intro");
        // First-time hirers get a different intro, drawn in the green colour instead of the muted
        // one.
        drawWrapped(graphics, intro, CONTENT_X, 28, CONTENT_WIDTH, menu.newToHiring() ? GOOD_TEXT : MUTED_TEXT);

        drawRow(graphics, 0, gui("tier"), Component.translatable(tier().translationKey()));
        drawRow(graphics, 1, gui("contract"), lengthName(Advert.CONTRACT_OPTIONS.get(daysIndex)));

        Component cost;
        int costColour;
        // In creative mode the fee is not shown, since `canAfford` ignores the balance there.
        if (isCreative()) {
            cost = gui("cost_creative");
            costColour = MUTED_TEXT;
        } else {
            cost = gui("cost", fee(), BankService.format(menu.credits()));
            costColour = canAfford() ? TEXT : BAD_TEXT;
        }
        graphics.drawString(font, cost, CONTENT_X, COST_Y, costColour, false);

        List<AdvertView> pending = menu.pending();
        graphics.drawString(font, gui("pending", pending.size(), menu.maxPending()),
                CONTENT_X, PENDING_Y, hasRoom() ? MUTED_TEXT : BAD_TEXT, false);
        if (pending.isEmpty()) {
            graphics.drawString(font, gui("pending_none"), CONTENT_X, PENDING_Y + 12, MUTED_TEXT, false);
        }
        // Shows at most `PENDING_SHOWN` entries, each 10 pixels apart and starting 12 pixels below
        // the header.
        for (int i = 0; i < pending.size() && i < PENDING_SHOWN; i++) {
            AdvertView advert = pending.get(i);
            graphics.drawString(font,
                    gui("pending_entry", Component.translatable(advert.tier().translationKey()), lengthName(advert.contractDays())),
                    CONTENT_X, PENDING_Y + 12 + i * 10, TEXT, false);
        }
        // With 8 pending adverts, 6 are listed and a "2 more" line is drawn at `PENDING_Y + 72`.
        if (pending.size() > PENDING_SHOWN) {
            graphics.drawString(font, gui("pending_more", pending.size() - PENDING_SHOWN),
                    CONTENT_X, PENDING_Y + 12 + PENDING_SHOWN * 10, MUTED_TEXT, false);
        }
    }

    /** A selector row: label on the left, value centred between the arrow buttons. */
    private void drawRow(GuiGraphics graphics, int row, Component label, Component value) {
        int y = ROW_Y + row * ROW_SPACING + 6;
        graphics.drawString(font, label, CONTENT_X, y, TEXT, false);
        // (80 + 196 + 20) / 2 = 148 is the midpoint between the left arrow's left edge and the
        // right arrow's right edge. Subtracting half the text width centres the value there.
        int centre = (ARROW_LEFT_X + ARROW_RIGHT_X + 20) / 2;
        graphics.drawString(font, value, centre - font.width(value) / 2, y, TEXT, false);
    }

    private void drawWrapped(GuiGraphics graphics, Component text, int x, int y, int width, int colour) {
        // `font.split` breaks the text to fit the width, and each resulting line moves down by one
        // font line height.
        for (FormattedCharSequence line : font.split(text, width)) {
            graphics.drawString(font, line, x, y, colour, false);
            y += font.lineHeight;
        }
    }

    private static Component gui(String key, Object... args) {
        return Component.translatable("gui.hirelings.notice_board." + key, args);
    }
}
