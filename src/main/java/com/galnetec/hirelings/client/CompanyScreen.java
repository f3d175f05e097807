/*
 * Shows one company's members and lets the viewer act on it, sending each chosen action to the
 * server as a CompanyActionPayload and then closing. The screen is a small state machine: the
 * flags inviting, rivals and splitting, plus the chosen rival, decide which view init() builds,
 * and each button flips those fields and calls rebuildWidgets() to redraw the layout. init() lays
 * out the buttons for the current view, while renderBackground() draws the frame and the text
 * lines that sit under them at fixed offsets from top. Both methods read the same menu snapshot
 * and the left, top and panelHeight fields, so init() must run before any drawing.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.network.CompanyActionPayload;
import com.galnetec.hirelings.network.CompanyMenuPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A company's overview: founder and co-owners, plus the founder's admin
 * (rename, invite, split off a co-owner), leaving or splitting for the
 * others, and the rival list with feuds and peace offers.
 */
public class CompanyScreen extends Screen {

    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3B2A1A;
    private static final int MUTED_TEXT = 0xFF7A6A55;

    private static final int WIDTH = 240;
    private static final int ROW = 22;
    private static final int MAX_LIST_ROWS = 5;
    /**
     * Target sent with actions that name no player, such as rename, leave and the founder's own
     * split.
     */
    private static final UUID NOBODY = new UUID(0, 0);

    /**
     * Snapshot received from the server; it is never refreshed here, so every view is drawn from
     * the data the screen was opened with.
     */
    private final CompanyMenuPayload menu;
    private boolean inviting;
    private boolean rivals;
    private boolean splitting;
    /**
     * Co-owner armed by the first click in the split list; a second click on the same name sends
     * the split.
     */
    private java.util.UUID splitFrom;
    private java.util.UUID chosen; // a rival company being looked at
    /**
     * Together with the own-words slot, the grudge picker cycles through GRUDGES + 1 = 9
     * positions.
     */
    private static final int GRUDGES = 8; // number of fixed grudges; index 8 = own words
    private int grudge; // index of the grudge being declared
    private EditBox ownWords;
    private EditBox tribute;
    /**
     * Action armed by confirmed(); it is only set, never cleared, because sending closes the
     * screen.
     */
    private CompanyActionPayload.Action confirming;
    private int left;
    private int top;
    private int panelHeight;

    public CompanyScreen(CompanyMenuPayload menu) {
        super(Component.literal(menu.name()));
        this.menu = menu;
    }

    @Override
    protected void init() {
        // Rows decide the panel height, checked in a fixed order: an open rival takes precedence
        // over the rival list, and each list keeps at least one row so its empty-list hint still
        // has room. The main view needs a third row only when the founder has co-owners to split
        // off.
        List<CompanyMenuPayload.Choice> invitable = menu.invitable();
        var rival = chosen();
        boolean partners = !menu.coOwners().isEmpty();
        // top panel: founder + the shared-circle line; status lines
        // and the split prompt; then buttons; footer strip for back.
        int rows = inviting
                ? Math.max(1, Math.min(MAX_LIST_ROWS, invitable.size()))
                : splitting
                ? Math.max(1, Math.min(MAX_LIST_ROWS, menu.coOwners().size()))
                : rival != null
                ? 6
                : rivals
                ? Math.max(1, Math.min(MAX_LIST_ROWS, menu.rivals().size()))
                : partners && menu.founder() ? 3 : 2;
        // Height is 62 for the header and text lines, the button rows, 28 for the footer button
        // and 8 of margin. For example, inviting with 7 candidates caps at 5 rows: 62 + 110 + 28 +
        // 8 = 208, and an empty list gives 62 + 22 + 36 = 120.
        panelHeight = 62 + rows * ROW + 28 + 8;

        this.left = (this.width - WIDTH) / 2;
        // Clamped to 4 so that a panel taller than the window starts near the top instead of above
        // it.
        this.top = Math.max(4, (this.height - panelHeight) / 2);

        int x = left + 12;
        int inner = WIDTH - 24;
        // List and main-view buttons start at top + 58, below the founder line (top + 26), the
        // co-owner line (top + 38) and the hint line (top + 48).
        int y = top + 58;
        if (rival != null) {
            // Rival widgets start lower, at top + 86, to leave room for the status, grudge and
            // tally lines that renderRival draws from top + 50.
            initRival(rival, x, top + 86, inner);
        } else if (rivals) {
            for (int i = 0; i < Math.min(MAX_LIST_ROWS, menu.rivals().size()); i++) {
                var other = menu.rivals().get(i);
                var label = Component.literal(other.name());
                // State 1 and state 2 add the same tomorrow and hostile tags that renderRival uses
                // for its status line; state 0 adds none.
                if (other.state() == 1) {
                    label.append(Component.translatable("gui.hirelings.feud.tag_tomorrow")
                            .withStyle(net.minecraft.ChatFormatting.GOLD));
                } else if (other.state() == 2) {
                    label.append(Component.translatable("gui.hirelings.feud.tag_hostile")
                            .withStyle(net.minecraft.ChatFormatting.RED));
                }
                // A negative theirOffer means the rival has made no offer; zero still counts as an
                // offer and gets the tag.
                if (other.theirOffer() >= 0) {
                    // they've laid money down — read it before deciding
                    label.append(Component.translatable("gui.hirelings.feud.tag_offer")
                            .withStyle(net.minecraft.ChatFormatting.DARK_GREEN));
                }
                addRenderableWidget(Button.builder(label, b -> {
                    this.chosen = other.company();
                    // Resets the grudge picker to the first grudge each time a rival is opened.
                    this.grudge = 0;
                    this.rebuildWidgets();
                }).bounds(x, y + i * ROW, inner, 20).build());
            }
        } else if (splitting) {
            for (int i = 0; i < Math.min(MAX_LIST_ROWS, menu.coOwners().size()); i++) {
                var partner = menu.coOwners().get(i);
                // two clicks: the first arms it, the second sends the split
                boolean armed = partner.player().equals(splitFrom);
                addRenderableWidget(Button.builder(
                        armed
                                ? Component.translatable(
                                "gui.hirelings.company.split_confirm", partner.name())
                                : Component.literal(partner.name()), b -> {
                            if (armed) {
                                this.send(CompanyActionPayload.Action.SPLIT,
                                        partner.player());
                            } else {
                                this.splitFrom = partner.player();
                                this.rebuildWidgets();
                            }
                        })
                        .bounds(x, y + i * ROW, inner, 20)
                        .tooltip(Tooltip.create(Component.translatable("gui.hirelings.company.split.tooltip")))
                        .build());
            }
        } else if (inviting) {
            for (int i = 0; i < Math.min(MAX_LIST_ROWS, invitable.size()); i++) {
                var choice = invitable.get(i);
                addRenderableWidget(Button.builder(
                        Component.literal(choice.name()),
                        b -> this.send(CompanyActionPayload.Action.INVITE, choice.player()))
                        .bounds(x, y + i * ROW, inner, 20)
                        .build());
            }
        } else {
            // the founder manages; everyone else can leave or split
            int half = (inner - 4) / 2;
            // Non-founders get the two-click leave and split buttons, and the founder gets rename
            // and invite in the same two half-width slots.
            if (!menu.founder()) {
                addRenderableWidget(confirmed(CompanyActionPayload.Action.LEAVE, "leave",
                        x, y, half));
            } else {
                var rename = addRenderableWidget(Button.builder(
                        Component.translatable("gui.hirelings.company.rename"),
                        b -> this.send(CompanyActionPayload.Action.RENAME, NOBODY))
                        .bounds(x, y, half, 20)
                        .build());
                rename.active = menu.founder();
            }
            if (!menu.founder()) {
                addRenderableWidget(confirmed(CompanyActionPayload.Action.SPLIT, "split",
                        x + half + 4, y, half));
            } else {
                var invite = addRenderableWidget(Button.builder(
                        Component.translatable("gui.hirelings.company.invite"),
                        b -> {
                            this.inviting = true;
                            this.rebuildWidgets();
                        })
                        .bounds(x + half + 4, y, half, 20)
                        .tooltip(Tooltip.create(Component.translatable("gui.hirelings.company.invite.tooltip")))
                        .build());
                invite.active = menu.founder();
            }
            // every member can look at the rival companies
            addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.company.rivals"), b -> {
                        this.rivals = true;
                        this.rebuildWidgets();
                    })
                    .bounds(x, y + ROW, inner, 20)
                    .tooltip(Tooltip.create(Component.translatable("gui.hirelings.company.rivals.tooltip")))
                    .build());
            // The founder's split picker appears only when there are co-owners; this matches the
            // third row counted above.
            if (partners && menu.founder()) {
                addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.company.split_pick"), b -> {
                            this.splitting = true;
                            this.splitFrom = null;
                            this.rebuildWidgets();
                        })
                        .bounds(x, y + 2 * ROW, inner, 20)
                        .tooltip(Tooltip.create(Component.translatable("gui.hirelings.company.split.tooltip")))
                        .build());
            }
        }
        // The label says done only on the main view; an open rival always keeps rivals set, so it
        // shows back as well.
        addRenderableWidget(Button.builder(
                        Component.translatable(!inviting && !rivals && !splitting ? "gui.done" : "gui.back"),
                        b -> {
                            // Back goes one level at a time: an open rival returns to the rival
                            // list, a list returns to the main view, and only the main view closes
                            // the screen.
                            if (chosen != null) {
                                chosen = null;
                                rebuildWidgets();
                            } else if (inviting || rivals || splitting) {
                                inviting = false;
                                rivals = false;
                                splitting = false;
                                rebuildWidgets();
                            } else {
                                onClose();
                            }
                        })
                .bounds(x, top + panelHeight - 32, inner, 20)
                .build());
    }

    /** The rival being looked at, while they still stand in the menu. */
    private CompanyMenuPayload.Rival chosen() {
        // Looks the id up in the current rival list each time and gives null if that rival is no
        // longer in it, so the caller falls back to the plain rival view.
        if (chosen == null) return null;
        for (var r : menu.rivals()) {
            if (r.company().equals(chosen)) return r;
        }
        return null;
    }

    /** The translated text of one of the fixed grudges. */
    private static Component grudgeText(int grudge) {
        return Component.translatable("gui.hirelings.feud.grudge." + grudge);
    }

    /**
     * State 0 builds the declare view and returns early; any other state builds the peace view,
     * with an accept button only when the rival has made an offer.
     */
    private void initRival(CompanyMenuPayload.Rival rival, int x, int y, int inner) {
        if (rival.state() == 0) {
            // pick the grudge, then declare the feud
            addRenderableWidget(Button.builder(
                            Component.translatable("gui.hirelings.feud.grudge",
                                    grudge < GRUDGES
                                            ? grudgeText(grudge)
                                            : Component.translatable("gui.hirelings.feud.own_words")),
                            b -> {
                                // Wraps after the own-words slot, for example 7 → 8 (own words) →
                                // 0.
                                this.grudge = (this.grudge + 1) % (GRUDGES + 1);
                                this.rebuildWidgets();
                            })
                    .bounds(x, y, inner, 20)
                    .tooltip(Tooltip.create(Component.translatable("gui.hirelings.feud.grudge.tooltip")))
                    .build());
            if (grudge == GRUDGES) {
                // The text already typed is carried into the new box, because each rebuild
                // replaces every widget and would otherwise lose it.
                String typed = ownWords != null ? ownWords.getValue() : "";
                ownWords = new EditBox(font, x, y + 22, inner, 20,
                        Component.translatable("gui.hirelings.feud.own_words"));
                ownWords.setMaxLength(64);
                ownWords.setValue(typed);
                ownWords.setHint(Component.translatable("gui.hirelings.feud.own_words.hint")
                        .copy().withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
                addRenderableWidget(ownWords);
            }
            Button declare = addRenderableWidget(Button.builder(
                            Component.translatable("gui.hirelings.feud.declare", rival.name()),
                            b -> {
                                // A fixed grudge is sent as its translated text as seen on this
                                // client, while own words are sent exactly as typed.
                                String reason = grudge < GRUDGES
                                        ? grudgeText(grudge).getString()
                                        : ownWords != null ? ownWords.getValue() : "";
                                send(CompanyActionPayload.Action.DECLARE_FEUD,
                                        rival.company(), reason);
                            })
                    .bounds(x, y + 44, inner, 20)
                    .tooltip(Tooltip.create(rival.waitDays() > 0
                            ? Component.translatable("gui.hirelings.feud.declare.wait", rival.waitDays())
                            : Component.translatable("gui.hirelings.feud.declare.tooltip")))
                    .build());
            // Declaring is blocked while waitDays is above zero, and the tooltip shows the number
            // of days left.
            declare.active = rival.waitDays() == 0;
            return;
        }
        // feud declared or under way: accept their offer or make our own
        if (rival.theirOffer() >= 0) {
            addRenderableWidget(Button.builder(
                            rival.theirOffer() > 0
                                    ? Component.translatable("gui.hirelings.feud.accept_tribute",
                                    BankService.format(rival.theirOffer()))
                                    : Component.translatable("gui.hirelings.feud.accept"),
                            b -> send(CompanyActionPayload.Action.ACCEPT_PEACE, rival.company(), ""))
                    .bounds(x, y, inner, 20)
                    .build());
        }
        // Like ownWords, the tribute text is carried over so a rebuild does not clear it.
        String typed = tribute != null ? tribute.getValue() : "";
        tribute = new EditBox(font, x, y + 22, inner - 84, 20,
                Component.translatable("gui.hirelings.feud.tribute"));
        // Seven digits caps the typed tribute at 9999999.
        tribute.setMaxLength(7);
        // Only digits pass, but an empty box also passes because allMatch is true on an empty
        // stream, so the offer can be sent as "".
        tribute.setFilter(s -> s.chars().allMatch(Character::isDigit));
        tribute.setValue(typed);
        tribute.setHint(Component.translatable("gui.hirelings.feud.tribute.hint")
                .copy().withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        addRenderableWidget(tribute);
        addRenderableWidget(Button.builder(
                        Component.translatable(rival.ourOffer() >= 0
                                ? "gui.hirelings.feud.offer_again" : "gui.hirelings.feud.offer"),
                        b -> send(CompanyActionPayload.Action.OFFER_PEACE, rival.company(),
                                tribute.getValue()))
                .bounds(x + inner - 80, y + 22, 80, 20)
                .tooltip(Tooltip.create(Component.translatable("gui.hirelings.feud.offer.tooltip")))
                .build());
    }

    /** A button that asks twice before sending its action. */
    private Button confirmed(CompanyActionPayload.Action action, String key, int x, int y, int width) {
        // The same button swaps to the shared confirm label once its action is armed; arming one
        // action replaces any other that was armed.
        Component label = Component.translatable(confirming == action
                ? "gui.hirelings.crew_board.action.confirm"
                : "gui.hirelings.company." + key);
        return Button.builder(label, b -> {
                    if (confirming == action) {
                        this.send(action, NOBODY);
                    } else {
                        this.confirming = action;
                        this.rebuildWidgets();
                    }
                })
                .bounds(x, y, width, 20)
                .tooltip(Tooltip.create(Component.translatable("gui.hirelings.company." + key + ".tooltip")))
                .build();
    }

    private void send(CompanyActionPayload.Action action, UUID target) {
        send(action, target, "");
    }

    private void send(CompanyActionPayload.Action action, UUID target, String text) {
        // Every action closes the screen right after sending, so no view here waits for a reply.
        PacketDistributor.sendToServer(new CompanyActionPayload(action, target, text));
        this.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // The frame is drawn first and the panel inset over it, leaving a 20-pixel band at the top
        // for the title and a 6-pixel border elsewhere.
        graphics.fill(left, top, left + WIDTH, top + panelHeight, FRAME);
        graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + panelHeight - 6, PANEL);
        graphics.drawString(font, this.title.copy().withStyle(ChatFormatting.BOLD),
                left + 8, top + 7, TITLE_TEXT, false);

        int x = left + 12;
        graphics.drawString(font,
                Component.translatable("gui.hirelings.company.founder", menu.founderName()),
                x, top + 26, TEXT, false);

        // Chooses the none, singular or plural text, then joins the names; the result is cut to
        // the inner width so a long list cannot run past the panel.
        String circle = menu.coOwners().isEmpty()
                ? Component.translatable("gui.hirelings.company.no_co_owner").getString()
                : Component.translatable(menu.coOwners().size() == 1
                ? "gui.hirelings.company.co_owner"
                : "gui.hirelings.company.co_owners",
                String.join(", ", menu.coOwners().stream()
                        .map(CompanyMenuPayload.Choice::name).toList())).getString();
        graphics.drawString(font, font.plainSubstrByWidth(circle, WIDTH - 24), x, top + 38, TEXT, false);
        // These hints share the line at top + 48 with the rival-list and invite hints; only one of
        // those views is open at a time.
        if (splitting) {
            graphics.drawString(font, Component.translatable("gui.hirelings.company.pick_split"),
                    x, top + 48, MUTED_TEXT, false);
        }
        var rival = chosen();
        if (rival != null) {
            // the feud status with the chosen rival
            renderRival(graphics, rival, x, top + 50);
        } else if (rivals) {
            Component hint = Component.translatable(menu.rivals().isEmpty()
                    ? "gui.hirelings.company.no_rivals"
                    : "gui.hirelings.company.rivals_hint");
            graphics.drawString(font, hint, x, top + 48, MUTED_TEXT, false);
        }
        if (inviting) {
            Component hint = Component.translatable(menu.invitable().isEmpty()
                    ? "gui.hirelings.company.nobody_to_invite"
                    : "gui.hirelings.company.pick_invite");
            graphics.drawString(font, hint, x, top + 48, MUTED_TEXT, false);
        }
    }

    private void renderRival(GuiGraphics graphics, CompanyMenuPayload.Rival rival, int x, int y) {
        int inner = WIDTH - 24;
        // Any state other than 1 or 2 is shown with the peace text, including values the menu
        // might send beyond these.
        var status = switch (rival.state()) {
                case 1 -> Component.translatable("gui.hirelings.feud.status_tomorrow", rival.name());
                case 2 -> Component.translatable("gui.hirelings.feud.status_hostile", rival.name());
                default -> Component.translatable("gui.hirelings.feud.status_peace", rival.name());
        };
        graphics.drawString(font, font.plainSubstrByWidth(status.getString(), inner),
                x, y, rival.state() == 2 ? 0xFFB23A3A : TEXT, false);
        if (rival.state() == 0) {
            graphics.drawString(font, font.plainSubstrByWidth(
                            Component.translatable("gui.hirelings.feud.pick_grudge").getString(), inner),
                    x, y + 12, MUTED_TEXT, false);
            return;
        }
        // Labels the stored reason by who declared the feud.
        var grudge = Component.translatable(rival.weDeclared()
                        ? "gui.hirelings.feud.our_grudge"
                        : "gui.hirelings.feud.their_grudge",
                rival.reason());
        graphics.drawString(font, font.plainSubstrByWidth(grudge.getString(), inner),
                x, y + 12, MUTED_TEXT, false);
        // The three counts are entries 0, 1 and 2 of the ours list; count() supplies 0 for any
        // entry the list lacks.
        var tally = Component.translatable("gui.hirelings.feud.tally",
                rival.ourPoints(), rival.theirPoints(),
                count(rival.ours(), 0), count(rival.ours(), 1), count(rival.ours(), 2));
        graphics.drawString(font, font.plainSubstrByWidth(tally.getString(), inner),
                x, y + 24, TEXT, false);
        if (rival.ourOffer() >= 0) {
            // At y + 98 this line sits at top + 148, below the accept button and the tribute row
            // that initRival placed at top + 86 and top + 108.
            var laid = Component.translatable("gui.hirelings.feud.offered",
                    BankService.format(rival.ourOffer()));
            graphics.drawString(font, font.plainSubstrByWidth(laid.getString(), inner),
                    x, y + 98, MUTED_TEXT, false);
        }
    }

    private static int count(List<Integer> tally, int win) {
        // An index past the end counts as 0, so a short or empty list still fills the tally.
        return win < tally.size() ? tally.get(win) : 0;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the screen is open.
        return false;
    }
}
