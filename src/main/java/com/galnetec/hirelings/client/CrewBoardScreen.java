package com.galnetec.hirelings.client;

import com.galnetec.hirelings.equipment.GearRules;
import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.job.Expeditions;
import com.galnetec.hirelings.menu.CrewBoardMenu;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.school.Schooling;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.EquipmentView;
import com.galnetec.hirelings.worker.JobLength;
import com.galnetec.hirelings.worker.JobLevel;
import com.galnetec.hirelings.worker.JobView;
import com.galnetec.hirelings.worker.Jobs;
import com.galnetec.hirelings.worker.LogEntry;
import com.galnetec.hirelings.worker.NeedsRecord;
import com.galnetec.hirelings.worker.TraitView;
import com.galnetec.hirelings.worker.WorkerSummary;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** The Crew Board: a list of every hireling on the left, the selected hireling's details on the
 *  right, drawn from the menu's synced snapshot. */
public class CrewBoardScreen extends AbstractContainerScreen<CrewBoardMenu> {

    // ---- palette ----
    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;      // content panels
    private static final int ROW_SELECTED = 0xFFC9B386;
    private static final int ROW_HOVER = 0xFFDCCBA0;
    private static final int SCROLL_TRACK = 0xFFD6C49A;
    private static final int SCROLL_THUMB = 0xFF7A6A55;
    private static final int TITLE_TEXT = 0xFFF3E6C8;   // title, on the frame
    private static final int MUTED_TEXT_ON_FRAME = 0xFFB8A888;
    private static final int TEXT = 0xFF3F2F1F;         // body text, on a panel
    private static final int MUTED_TEXT = 0xFF7A6A55;
    private static final int GOOD_TEXT = 0xFF2E7D32;
    private static final int BAD_TEXT = 0xFFB23A3A;
    private static final int APPLICANT_TEXT = 0xFFB07A10; // applicants

    // ---- geometry ----
    private static final int LIST_X = 8, LIST_Y = 40;
    private static final int SEARCH_Y = 23; // the search box + sort cycle, in the top strip beside the recall-all button
    private static final int SORT_WIDTH = 56;
    private static final int LIST_WIDTH = 120;
    private static final int ROW_HEIGHT = 22;
    private static final int VISIBLE_ROWS = 10;
    private static final int LIST_HEIGHT = ROW_HEIGHT * VISIBLE_ROWS; // 220px
    private static final int SCROLLBAR_WIDTH = 5;

    private static final int DETAIL_X = LIST_X + LIST_WIDTH + 8; // 136
    private static final int DETAIL_WIDTH = 176;
    private static final int LOG_WIDTH = LIST_WIDTH + 8 + DETAIL_WIDTH; // 304, the list and detail strips joined
    private static final int LOG_LINE_HEIGHT = 10;
    /**
     * (220 - 10) / 10 = 21 lines.
     */
    private static final int LOG_VISIBLE_LINES = (LIST_HEIGHT - LOG_LINE_HEIGHT) / LOG_LINE_HEIGHT;
    /**
     * 304 - 17 = 287px of text width.
     */
    private static final int LOG_TEXT_WIDTH = LOG_WIDTH - 17; // room left of the scrollbar

    /** One hover word in the detail pane, remembered after {@code renderLabels} so a hover inside
     *  {@code render} can find the tooltip. */
    private record TraitHit(int x, int y, int width, Component description) {}

    /** One rendered log line: its text, colour, and x-indent (wrap continuations hang under the bullet). */
    private record LogLine(FormattedCharSequence text, int color, int indent) {}

    /**
     * This records which scrollbar a left-button drag holds. It is set by a click on a track and
     * cleared on release.
     */
    private enum Drag { NONE, LIST, LOG }

    /** A cell in the equipment or job panel, remembered after render so a click routes
     *  to its action and a hover draws its tooltip. */
    private record ItemHit(int x, int y, int width, int height, List<Component> tooltip, Runnable click) {
        /**
         * The test is half-open: the right and bottom edges belong to the next cell.
         */
        boolean contains(double relX, double relY) {
            return relX >= x && relX < x + width && relY >= y && relY < y + height;
        }
    }

    /** Gear rows in the equipment panel. */
    private static final int EQUIP_ROW_HEIGHT = 16;
    /** Job grid: 9px rows, 18 rows per column. */
    private static final int JOB_ROW_HEIGHT = 9;
    /**
     * 18 rows of 9px make the grid 162px tall, running from 76 to 238.
     */
    private static final int JOB_ROWS = 18;
    /** The trip-length cycle button, drawn at the right end of the synopsis. */
    private static final int TRIP_WIDTH = 70;
    /** Carried + supply slot cells. Cells are 18px; the carried strip tightens to 16px when it
     *  also shows the scaffolding cell. */
    private static final int SUPPLY_CELL = 18, CARRY_CELL_TIGHT = 16;

    private final List<TraitHit> traitHits = new ArrayList<>();
    /** The detail pane's action buttons, hidden together while the equipment, job or school
     *  panel is open. */
    private final List<Button> crewButtons = new ArrayList<>();
    private Button logButton;
    private Button copyLogButton;
    private Button equipmentButton;
    private Button assignButton;
    private Button soonButton;
    private Button sortButton;
    /** Remembered across board opens, so the list stays the way the player left it. */
    private static CrewSort sort = CrewSort.HIRE_DATE;
    /** The job panel's buttons and the trip-length cycle. */
    private final List<Button> jobButtons = new ArrayList<>();
    private Button lengthButton, autoButton, renewButton, tripButton;
    /**
     * The all-hands button starts at 256 and spans 320 - 8 - 256 = 56px, the same column as the
     * log button above it.
     */
    private Button recallButton, recallAllButton;
    /** The all-hands recall button's left edge in the top strip. */
    private static final int RECALL_ALL_X = 256;
    private Button tradeButton;
    private Button arrestButton;
    /**
     * This value is used in two ways. It is the job grid's top y, and it is the height kept free
     * at the pane's bottom for the action buttons (268 - 76 = 192, the top of the trade row).
     */
    private static final int BUTTONS_TOP = 76;
    private Button searchButton;
    private Button allButton;
    private Button convertButton, fireButton, renameButton;
    private EditBox renameBox;
    private EditBox searchBox;
    private boolean showLog;
    private AnimalPage animalPage;
    private boolean showAnimals;
    private MarketPage marketPage;
    private boolean showMarket;
    private boolean showEquipment, showJobs, showSchool;
    private final List<Button> schoolButtons = new ArrayList<>();
    private Button schoolButton;
    private Button enrolButton, certificateButton;
    private boolean onlyEndingSoon;
    /** The supply panel's scroll, in rows of the 9-column grid. */
    private int supplyScroll = 0;
    /** Click targets in the equipment and job panels, gathered while rendering. */
    private final List<ItemHit> itemHits = new ArrayList<>();
    /**
     * This is an index into the filtered, sorted list from workers(), not into the menu's roster.
     */
    private int selected = 0;
    private int scroll = 0;
    private int logScroll = 0;
    private int detailScroll = 0;
    private int detailHeight = 0;
    private UUID detailWorker; // who detailScroll belongs to, so a new selection starts at the top
    private Drag drag = Drag.NONE; // which scrollbar the cursor is holding, if any

    // ---- release, decline and convert need a second click to confirm ----
    private UUID confirmWorker;
    private CrewActionPayload.Action confirmAction;
    /** The snapshot rendered last, browsed for the open hireling's current index when it changes. */
    private List<WorkerSummary> lastWorkers;
    /** The open hireling's id, so the selection follows them when the list changes. */
    private UUID selectedId;
    /**
     * This keeps the opening selection from being applied again when init reruns on a resize.
     */
    private boolean initialSelectionApplied;

    /** The widest the company name is drawn before it is trimmed. */
    private static final int TITLE_WIDTH = 108;

    public CrewBoardScreen(CrewBoardMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The frame is 320 x 268. Every relative coordinate below lies inside it, within an 8px
        // border.
        this.imageWidth = 320;
        this.imageHeight = 268;
    }

    @Override
    protected void init() {
        super.init(); // resets widgets on every resize, so every button below is rebuilt here
        crewButtons.clear();

        // init runs again on every resize, so each label is taken from the current state rather
        // than a fixed default.
        logButton = addRenderableWidget(Button.builder(gui(showLog ? "show_crew" : "show_log"),
                clicked -> toggleLog())
                .bounds(this.leftPos + this.imageWidth - 8 - 56, this.topPos + 4, 56, 14).build());
        // The copy-log and equipment buttons share this spot. Copy shows only in the log view, and
        // equipment only outside it (set in updateButtons).
        this.copyLogButton = addRenderableWidget(Button.builder(gui("copy_log"), clicked -> copyLog())
                .bounds(this.leftPos + this.imageWidth - 8 - 56 - 4 - 64, this.topPos + 4, 64, 14)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(gui("copy_log.tooltip"))).build());
        copyLogButton.visible = showLog;
        this.equipmentButton = addRenderableWidget(Button.builder(
                gui((showEquipment || showSchool) ? "show_details" : "show_equipment"), clicked -> toggleEquipment())
                .bounds(this.leftPos + this.imageWidth - 8 - 56 - 4 - 64, this.topPos + 4, 64, 14).build());
        // 320 - 8 - 56 - 4 - 64 - 4 - 64 = 120. That is left of the copy/equipment slot at 188,
        // which is left of the log button at 256.
        this.soonButton = addRenderableWidget(Button.builder(
                gui(onlyEndingSoon ? "filter_all" : "filter_soon"), clicked -> toggleSoon())
                .bounds(this.leftPos + this.imageWidth - 8 - 56 - 4 - 64 - 4 - 64, this.topPos + 4, 64, 14)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(gui("filter_soon.tooltip"))).build());
        // Recall-everyone sits beside the search and sort controls.
        this.recallAllButton = addRenderableWidget(Button.builder(gui("action.recall_all"),
                        clicked -> PacketDistributor.sendToServer(new CrewActionPayload(new UUID(0, 0),
                                CrewActionPayload.Action.RECALL, "all")))
                .bounds(this.leftPos + RECALL_ALL_X, this.topPos + SEARCH_Y,
                        imageWidth - 8 - RECALL_ALL_X, 14)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(gui("action.recall_all.tooltip")))
                .build());

        // bx is two pixels inside the detail pane (136 + 2 = 138). The three-button rows use 56px
        // buttons at +0, +58 and +116, filling 172 of the pane's 176px. With by at 268 - 54 = 214,
        // the rows sit at 192, 214 and 236, and the last ends at 256, inside the bottom frame at
        // 260.
        int bx = this.leftPos + DETAIL_X + 2;
        // Buttons sit at the pane's bottom.
        int by = this.topPos + imageHeight - 54;
        // Trade, arrest and school sit one 22px row above, so the 20px buttons clear each other by 2.
        tradeButton = addCrewButton(Button.builder(gui("action.trade"),
                        clicked -> send(CrewActionPayload.Action.TRADE, ""))
                .bounds(bx, by - 22, 56, 20)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(gui("action.trade.tooltip"))).build());
        arrestButton = addCrewButton(Button.builder(gui("action.arrest"),
                        clicked -> send(CrewActionPayload.Action.ARREST, ""))
                .bounds(bx + 58, by - 22, 56, 20)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(gui("action.arrest.tooltip")))
                .build());
        // Assign opens the job panel in place of the detail pane.
        assignButton = addCrewButton(Button.builder(gui("action.assign"),
                        clicked -> toggleJobs())
                .bounds(bx, by, 114, 20).build());
        schoolButton = addCrewButton(Button.builder(gui("action.school"),
                        clicked -> showPage(false, false, true))
                .bounds(bx + 116, by - 22, 56, 20)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(gui("action.school.tooltip")))
                .build());
        // The school panel's two buttons at the pane's bottom.
        schoolButtons.clear();
        // Enrol sits at 268 - 8 - 36 - 4 = 220 and the certificate button at 268 - 8 - 21 = 239,
        // both 16px tall.
        enrolButton = addSchoolButton(Button.builder(gui("school.enrol"),
                        clicked -> send(CrewActionPayload.Action.ENROL, ""))
                .bounds(bx, this.topPos + this.imageHeight - 8 - 18 * 2 - 4, 172, 16).build());
        certificateButton = addSchoolButton(Button.builder(gui("school.certificate"),
                        clicked -> send(CrewActionPayload.Action.BUY_CERTIFICATE, ""))
                .bounds(bx, this.topPos + this.imageHeight - 8 - 21, 172, 16).build());
        recallButton = addCrewButton(Button.builder(gui("action.recall"),
                        clicked -> send(CrewActionPayload.Action.RECALL, ""))
                .bounds(bx + 116, by, 56, 20)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(gui("action.recall.tooltip")))
                .build());
        // Shares the recall button's slot: pays the fine at jail state 4, otherwise searches.
        searchButton = addCrewButton(Button.builder(gui("action.search"), clicked -> {
                    // The action is chosen at click time from the current snapshot.
                    var w = selectedWorker();
                    send(w != null && w.jobInfo().jail() == 4
                            ? CrewActionPayload.Action.PAY_FINE
                            : CrewActionPayload.Action.SEARCH, "");
                })
                .bounds(bx + 116, by, 56, 20).build());
        // Hires an applicant, otherwise converts after a confirming click.
        convertButton = addCrewButton(Button.builder(gui("action.convert"), clicked -> {
                    // An applicant is hired in one click. Only conversion needs the confirming
                    // second click.
                    if (isApplicant(selectedWorker())) send(CrewActionPayload.Action.HIRE, "");
                    else confirmOrSend(CrewActionPayload.Action.CONVERT);
                })
                .bounds(bx, by + 22, 56, 20).build());
        // Declining an applicant and releasing a hire both go through the two-click confirm.
        fireButton = addCrewButton(Button.builder(gui("action.fire"),
                        clicked -> confirmOrSend(isApplicant(selectedWorker())
                                ? CrewActionPayload.Action.DECLINE : CrewActionPayload.Action.RELEASE))
                .bounds(bx + 58, by + 22, 56, 20).build());
        renameButton = addCrewButton(Button.builder(gui("action.rename"),
                        clicked -> startRename())
                .bounds(bx + 116, by + 22, 56, 20).build());

        // init runs again on every resize, so the typed search is carried over to the new box.
        String search = searchBox != null ? searchBox.getValue() : "";
        searchBox = new EditBox(font, this.leftPos + LIST_X + 1, this.topPos + SEARCH_Y, 60, 14, gui("search"));
        searchBox.setHint(gui("search").copy().withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        searchBox.setValue(search);
        // List indices shift with every keystroke, so the selection and scroll return to the top.
        searchBox.setResponder(text -> {
            selected = 0;
            scroll = 0;
            updateButtons();
        });
        addRenderableWidget(searchBox);

        // The sort cycle sits at the list's right edge; its tooltip explains the cycle.
        this.sortButton = addRenderableWidget(Button.builder(gui(sort.key), clicked -> cycleSort())
                .bounds(this.leftPos + LIST_X + LIST_WIDTH - 1 - SORT_WIDTH, this.topPos + SEARCH_Y, SORT_WIDTH, 14)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(gui("sort.tooltip"))).build());

        // The rename field floats over the name line of the detail pane; it only
        // shows while naming.
        renameBox = new EditBox(font, leftPos + DETAIL_X + 4, topPos + LIST_Y + 3, DETAIL_WIDTH - 8, 14,
                gui("action.rename"));
        // Names longer than 32 characters cannot be typed into the box.
        renameBox.setMaxLength(CrewService.MAX_NAME_LENGTH);
        renameBox.setVisible(false);
        addRenderableWidget(renameBox);

        // The job panel's widgets: length cycle, auto-renew, renew-now and apply-to-all under the
        // job grid, and the trip-length cycle beside the synopsis. Hidden until the panel opens.
        jobButtons.clear();
        // 40 + 2 + 18 * 9 + 36 = 240, just under the job grid that ends at 238. The buttons end at
        // 256, inside the bottom frame at 260.
        int jobButtonY = topPos + LIST_Y + 2 + JOB_ROWS * JOB_ROW_HEIGHT + 36;
        // This sends the length that follows the one in the current snapshot, by its serialized
        // name.
        lengthButton = addJobButton(Button.builder(Component.empty(),
                        clicked -> { var w = selectedWorker(); if (w != null)
                            send(CrewActionPayload.Action.SET_LENGTH, w.jobInfo().length().next().getSerializedName()); })
                .bounds(bx, jobButtonY, 52, 16).build());
        // The length, auto, renew and all-jobs buttons sit at +0, +53, +98 and +135, 52, 44, 36
        // and 38 wide, ending at +173 within the pane.
        autoButton = addJobButton(Button.builder(Component.empty(),
                        clicked -> send(CrewActionPayload.Action.TOGGLE_AUTO_RENEW, ""))
                .bounds(bx + 53, jobButtonY, 44, 16).build());
        renewButton = addJobButton(Button.builder(gui("job.renew"),
                        clicked -> send(CrewActionPayload.Action.RENEW, ""))
                .bounds(bx + 98, jobButtonY, 36, 16).build());
        // Right-aligned beside the synopsis.
        tripButton = addJobButton(Button.builder(Component.empty(),
                        clicked -> { var w = selectedWorker(); if (w != null && w.jobInfo().tripHours() >= 0)
                            send(CrewActionPayload.Action.SET_TRIP,
                                    Integer.toString(nextTrip(w.jobInfo().tripHours(), Screen.hasShiftDown()))); })
                .bounds(bx + DETAIL_WIDTH - 4 - TRIP_WIDTH, topPos + LIST_Y + 18, TRIP_WIDTH, 16).build());
        // Applies this contract length to every worker on the same job.
        allButton = addJobButton(Button.builder(gui("job.all"),
                        clicked -> send(CrewActionPayload.Action.LENGTH_FOR_ALL, ""))
                .bounds(bx + 135, jobButtonY, 38, 16).build());

        // Both pages are built once and laid out again on each init.
        if (animalPage == null) {
            animalPage = new AnimalPage(font);
            // A board opened on an animal starts on the Animals tab with it selected.
            if (menu.initialAnimal() != null) {
                showAnimals = true;
                animalPage.select(menu.initialAnimal());
            }
        }
        animalPage.init(leftPos, topPos, imageHeight,
                this::addRenderableWidget);
        if (marketPage == null) marketPage = new MarketPage(font);
        marketPage.init(leftPos, topPos, imageHeight,
                this::addRenderableWidget);
        // The order matters. refreshVisibility and updateButtons first set the crew widgets for
        // the crew page. Then the pages show themselves. Only then are crew widgets hidden if
        // another tab is open, since newly added widgets start out visible.
        refreshVisibility();
        applyInitialSelection();
        updateButtons();
        animalPage.show(showAnimals);
        marketPage.show(showMarket);
        hideCrewOnOtherTabs(); // re-init after a resize must not strand the crew widgets on top
    }

    /** A fresh market snapshot landed: redraw entirely from it. */
    public void updateMarket(com.galnetec.hirelings.network.MarketBoardPayload payload) {
        marketPage.update(payload);
    }

    /** A fresh snapshot landed: redraw entirely from it. */
    public void updateAnimals(com.galnetec.hirelings.network.AnimalBoardPayload payload) {
        animalPage.update(payload);
    }

    private static final int TAB_ANIMALS = 1, TAB_MARKET = 2;

    /** Switch to a board tab. */
    private void showTab(int tab) {
        // Any other tab number, 0 included, means the crew page.
        boolean animals = tab == TAB_ANIMALS;
        boolean market = tab == TAB_MARKET;
        // Picking the tab that is already open changes nothing.
        if (animals == showAnimals && market == showMarket) return;
        showAnimals = animals;
        showMarket = market;
        // An unfinished rename is dropped, not saved.
        if (renameBox.isVisible()) finishRename(false);
        // The crew page's focused widgets must drop input with it, or the search box would
        // keep eating key presses after a tab switch.
        searchBox.setFocused(false);
        setFocused(null);
        animalPage.show(animals);
        marketPage.show(market);
        if (!animals && !market) {
            // hideCrewOnOtherTabs hid the log button as well. refreshVisibility does not cover it,
            // so it is restored here. updateButtons brings back the equipment and filter buttons.
            logButton.visible = true;
            refreshVisibility();
            updateButtons();
        } else {
            hideCrewOnOtherTabs();
        }
    }

    /** Hide everything but the current page's widgets; {@link #showTab} restores whichever
     *  pieces stay visible. */
    private void hideCrewOnOtherTabs() {
        // On the crew page this does nothing, and the crew widgets' own visibility rules stay in
        // charge.
        if (!showAnimals && !showMarket) return;
        List<Button> keep = showAnimals ? animalPage.buttons() : marketPage.buttons();
        // This runs from init, every tick and every render, so a crew widget that another path
        // made visible is hidden again before it is drawn. Only Buttons can be kept, so the search
        // and rename boxes always hide here.
        for (var child : children()) {
            if (child instanceof net.minecraft.client.gui.components.AbstractWidget widget
                    && !(child instanceof Button b && keep.contains(b))) widget.visible = false;
        }
    }

    /** Open the list on the hireling the board was opened for, once. */
    private void applyInitialSelection() {
        // The flag is set before the search, so the hireling is looked for in the first roster
        // only. Later resizes never move the selection.
        if (initialSelectionApplied || menu.initialSelection() == null) return;
        initialSelectionApplied = true;
        var workers = workers();
        for (int i = 0; i < workers.size(); i++) {
            if (workers.get(i).id().equals(menu.initialSelection())) {
                selected = i;
                // This centres the row where it can. Row 12 of 20 gives scroll 12 - 5 = 7, row 2
                // gives 0, and the upper bound is 20 - 10 = 10.
                scroll = Mth.clamp(i - VISIBLE_ROWS / 2, 0, maxScroll(workers.size(), VISIBLE_ROWS));
                return;
            }
        }
    }

    private Button addCrewButton(Button button) {
        crewButtons.add(button);
        return addRenderableWidget(button);
    }

    private Button addSchoolButton(Button button) {
        schoolButtons.add(button);
        return addRenderableWidget(button);
    }

    private Button addJobButton(Button button) {
        jobButtons.add(button);
        return addRenderableWidget(button);
    }

    private void refreshVisibility() {
        searchBox.setVisible(!showLog);
        copyLogButton.visible = showLog;
        sortButton.visible = !showLog;
        recallAllButton.visible = !showLog;
        crewButtons.forEach(button -> button.visible = !showLog && !showEquipment && !showJobs && !showSchool);
        jobButtons.forEach(button -> button.visible = !showLog && showJobs);
        schoolButtons.forEach(button -> button.visible = !showLog && showSchool);
        // The forEach above made search, recall and arrest all visible. The jail state then
        // narrows them to a single slot.
        updateJailButton();
        // The trip cycle belongs to the job panel, and only to hired workers with a trip length.
        var w = selectedWorker();
        // Applicants are checked here as well, because updateJobButtons returns early for them
        // without touching this button.
        tripButton.visible = !showLog && showJobs && w != null && !w.applicant()
                && w.jobInfo().tripHours() >= 0;
    }

    /** Swap the search/recall slot by the open hireling's jail state, with the matching label
     *  and tooltip. */
    private void updateJailButton() {
        var w = selectedWorker();
        // Applicants and an empty list count as state 0: recall shows, and search and arrest hide.
        int jail = (w != null && !w.applicant()) ? w.jobInfo().jail() : 0;
        boolean crewPage = !showLog && !showEquipment && !showJobs && !showSchool;
        // States 1, 2 and 4 put the search/fine/release button in the recall slot, and state 3
        // adds arrest beside trade. The two slot buttons are never visible together.
        searchButton.visible = crewPage && (jail == 1 || jail == 2 || jail == 4);
        recallButton.visible = crewPage && jail != 1 && jail != 2 && jail != 4;
        arrestButton.visible = crewPage && jail == 3;
        searchButton.setMessage(gui(jail == 4 ? "action.pay_fine"
                : jail == 2 ? "action.release_jail" : "action.search"));
        searchButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(gui(jail == 4
                ? "action.pay_fine.tooltip"
                : jail == 2 ? "action.release_jail.tooltip" : "action.search.tooltip")));
    }

    private void toggleLog() {
        showLog = !showLog;
        if (renameBox.isVisible()) finishRename(false);
        confirmWorker = null; // a pending confirm must not survive flipping views
        confirmAction = null;
        logScroll = 0;
        refreshVisibility();
        logButton.setMessage(gui(showLog ? "show_crew" : "show_log"));
        copyLogButton.visible = showLog;
        copyLogButton.setMessage(gui("copy_log"));
        updateButtons();
    }

    private void toggleEquipment() {
        // The equipment button also serves as the way back. With equipment or school open it
        // returns to the details; from the job panel it opens equipment.
        showPage(!showEquipment && !showSchool, false, false);
    }

    private void toggleJobs() {
        showPage(false, !showJobs, false);
    }

    /**
     * Callers pass at most one true, so only one panel is open at a time. All false means the
     * plain detail view.
     */
    private void showPage(boolean equipment, boolean jobs, boolean school) {
        showEquipment = equipment;
        showJobs = jobs;
        showSchool = school;
        supplyScroll = 0; // a fresh visit to the panel starts at the top of the grid
        if (renameBox.isVisible()) finishRename(false);
        confirmWorker = null; // a pending confirm must not survive a view flip
        confirmAction = null;
        refreshVisibility();
        equipmentButton.setMessage(gui((!showEquipment && !showSchool) ? "show_equipment" : "show_details"));
        updateButtons();
    }

    private void cycleSort() {
        // This cycles through the constants in declaration order and wraps back to the first.
        sort = CrewSort.values()[(sort.ordinal() + 1) % CrewSort.values().length];
        selected = 0;
        scroll = 0;
        sortButton.setMessage(gui(sort.key));
        updateButtons();
    }

    /** The list's presentation order, cycled by the top-strip button. The synced snapshot keeps
     *  its own order; sorting happens here where the pane is drawn. Ties fall back to the name. */
    private enum CrewSort {
        /**
         * Booleans order false before true, so hires come before applicants, then the earliest
         * hire day comes first.
         */
        HIRE_DATE("sort.hire_date", Comparator.comparing(WorkerSummary::applicant)
                .thenComparingLong(WorkerSummary::hiredDay)),
        /**
         * This always returns equal, so the name tie-breaker alone decides, and applicants mix in
         * with hires.
         */
        NAME("sort.name", (a, b) -> 0),
        /**
         * Hires come first, then jobs are ordered by their name in the current language,
         * lowercased, so the order follows what the player reads.
         */
        JOB("sort.job", Comparator.comparing(WorkerSummary::applicant)
                .thenComparing(w -> Component.translatable(Jobs.translationKey(w.equipment().job()))
                        .getString().toLowerCase(Locale.ROOT)));

        final String key;
        final Comparator<WorkerSummary> order;

        CrewSort(String key, Comparator<WorkerSummary> first) {
            this.key = key;
            // Every order ends on the lowercased name, so workers tied on the first key fall into
            // name order.
            this.order = first.thenComparing(w -> {
                return w.name().toLowerCase(Locale.ROOT);
            });
        }
    }

    private void toggleSoon() {
        onlyEndingSoon = !onlyEndingSoon;
        selected = 0;
        scroll = 0;
        soonButton.setMessage(gui(onlyEndingSoon ? "filter_all" : "filter_soon"));
        updateButtons();
    }

    /** The filtered, sorted roster: the ending-soon toggle and the search box narrow it, the
     *  chosen {@link CrewSort} orders it. */
    private List<WorkerSummary> workers() {
        // The search text is trimmed and lowercased, and a blank box matches everyone.
        String search = searchBox != null ? searchBox.getValue().strip().toLowerCase(Locale.ROOT) : "";
        // This is recomputed on every call from the synced roster. selected, scroll and every row
        // index refer to this filtered, sorted list, not to menu.workers(). Applicants always pass
        // the ending-soon filter. A temp passes when present and with two days or fewer left.
        return menu.workers().stream()
                .filter(w -> !onlyEndingSoon || w.applicant() || w.jobInfo().endingSoon()
                        || (w.isTemp() && !w.lost() && w.contractDaysLeft() <= 2))
                .filter(w -> search.isEmpty()
                        || w.name().toLowerCase(Locale.ROOT).contains(search)
                        || w.role().getString().toLowerCase(Locale.ROOT).contains(search))
                .sorted(sort.order)
                .toList();
    }

    /** The heading count: how many are hired, how many are applying, and how many a search found. */
    private Component crewCount() {
        // The hired and applying counts come from the whole roster. Only the found count follows
        // the search and the filter.
        long hired = menu.workers().stream().filter(w -> !w.applicant()).count();
        long applying = menu.workers().size() - hired;
        Component count = applying > 0
                ? gui("count_applying", hired, applying)
                : gui("count", hired);
        boolean searching = searchBox != null && !searchBox.getValue().isBlank();
        return searching ? gui("count_found", count, workers().size()) : count;
    }

    /** When the synced roster changes, re-find the held hireling so the selection follows them. */
    @Override
    protected void containerTick() {
        super.containerTick();
        animalPage.tick();
        marketPage.tick();
        hideCrewOnOtherTabs();
        // This compares by identity: a new list object from the menu marks a fresh snapshot.
        // Nothing is redone while the same object stays.
        if (menu.workers() != lastWorkers) {
            lastWorkers = menu.workers();
            var workers = workers();
            for (int i = 0; i < workers.size(); i++) {
                // selectedId still holds last tick's hireling at this point. It is overwritten
                // only after this search.
                if (workers.get(i).id().equals(selectedId)) { // follow the hireling, resorted or freshly hired
                    selected = i;
                    // Scroll only as far as needed to keep the row among the ten visible. Found at
                    // index 14 with scroll 0, scroll becomes 14 - 10 + 1 = 5, showing rows 5 to
                    // 14.
                    scroll = Math.min(scroll, i);
                    scroll = Math.max(scroll, i - VISIBLE_ROWS + 1);
                    break;
                }
            }
            // If the held hireling is gone, the index stays where it was, clamped to the new size.
            // The selection then falls on whoever now sits in that row.
            selected = Mth.clamp(selected, 0, Math.max(0, workers.size() - 1));
            scroll = Mth.clamp(scroll, 0, maxScroll(workers.size(), VISIBLE_ROWS));
            updateButtons();
        }
        // This is refreshed every tick, so the selection follows a click or a search change too,
        // not only roster updates.
        var held = selectedWorker();
        selectedId = held != null ? held.id() : null;
    }

    private WorkerSummary selectedWorker() {
        var displayed = workers();
        // The index is clamped, so a selection left past the end of a shorter list lands on the
        // last row. The result is null only when the list is empty.
        return displayed.isEmpty() ? null : displayed.get(Mth.clamp(selected, 0, displayed.size() - 1));
    }

    /** Whether the displayed hireling's button is currently armed for a confirming second click. */
    private boolean isConfirming(WorkerSummary worker, CrewActionPayload.Action action) {
        // A confirm is armed only for the same worker and the same action, so switching worker or
        // button never sends.
        return worker != null && worker.id().equals(confirmWorker) && confirmAction == action;
    }

    /** Whether the worker is an applicant rather than a hire. */
    private static boolean isApplicant(WorkerSummary worker) {
        return worker != null && worker.applicant();
    }

    private void updateButtons() {
        WorkerSummary worker = selectedWorker();
        // Only a present, hired worker has gear, jobs and school to manage.
        boolean equippable = worker != null && !worker.lost() && !worker.applicant();
        equipmentButton.visible = !showLog;
        // The button stays active while the panel is open, so it still works as the way back.
        equipmentButton.active = equippable || showEquipment;
        soonButton.visible = !showLog;
        // A selection that can't use the open panel drops back to the detail view.
        if ((showEquipment || showJobs || showSchool) && !equippable) {
            showPage(false, false, false);
            return;
        }
        updateJobButtons(worker);
        updateSchoolButtons(worker);
        updateJailButton();
        if (isApplicant(worker)) updateApplicantButtons(worker);
        else {
            boolean workable = worker != null && !worker.lost();
            assignButton.active = workable;
            // workable implies a worker exists, so worker.name() is never reached with null.
            assignButton.setTooltip(workable
                    ? net.minecraft.client.gui.components.Tooltip.create(gui("action.assign.tooltip", worker.name()))
                    : null);
            recallButton.active = workable;
            tradeButton.active = workable;
            schoolButton.active = workable;
            convertButton.active = worker != null && worker.convertAvailable();
            convertButton.setMessage(gui(isConfirming(worker, CrewActionPayload.Action.CONVERT)
                    ? "action.confirm" : "action.convert"));
            convertButton.setTooltip(worker != null && !worker.convertInfo().getString().isEmpty()
                    ? net.minecraft.client.gui.components.Tooltip.create(worker.convertInfo()) : null);
            renameButton.active = workable && !renameBox.isVisible();
            fireButton.active = worker != null;
            if (isConfirming(worker, CrewActionPayload.Action.RELEASE)) {
                fireButton.setMessage(gui("action.confirm"));
            } else {
                fireButton.setMessage(gui(worker != null && worker.lost() ? "action.remove" : "action.fire"));
            }
            fireButton.setTooltip(worker == null ? null : net.minecraft.client.gui.components.Tooltip.create(gui(
                    worker.lost() ? "action.remove.tooltip" : "action.fire.tooltip")));
        }
    }

    /** The school panel's enrol and certificate buttons for a hired worker. */
    private void updateSchoolButtons(WorkerSummary worker) {
        if (worker == null || worker.applicant()) return;
        var school = worker.school();
        enrolButton.active = school.canEnrol();
        // A negative fee leaves the price out of the label, and so does already being in school.
        enrolButton.setMessage(school.fee() >= 0 && !school.inSchool()
                ? gui("school.enrol_fee", com.galnetec.hirelings.economy.BankService.format(school.fee()))
                : gui("school.enrol"));
        enrolButton.setTooltip(school.enrolNote().getString().isEmpty() ? null
                : net.minecraft.client.gui.components.Tooltip.create(school.enrolNote()));
        // The button hides once the worker is certified; otherwise it shows on the school page.
        certificateButton.visible = !showLog && showSchool && !school.certified();
        certificateButton.active = school.canCertify();
        certificateButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(school.certNote()));
    }

    /** The length button cycles contract lengths; the trip button cycles the offered trip lengths
     *  (shift reverses); auto-renew is dark on a permanent contract. */
    private void updateJobButtons(WorkerSummary worker) {
        // For applicants and an empty list the job buttons are left as they were, since the panel
        // cannot be open for them.
        if (worker == null || worker.applicant()) return;
        var info = worker.jobInfo();
        boolean assigned = !worker.equipment().job().equals("unassigned");
        net.minecraft.network.chat.Component length = Component.translatable(info.length().translationKey());
        lengthButton.setMessage(length);
        lengthButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(gui("job.length.tooltip",
                length, Component.translatable(info.length().next().translationKey()))));
        autoButton.setMessage(gui(info.autoRenew() ? "job.auto_on" : "job.auto_off"));
        autoButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(gui("job.auto.tooltip")));
        // A permanent contract has no renewal to toggle.
        autoButton.active = info.length() != JobLength.PERMANENT;
        renewButton.active = assigned && info.daysLeft() >= 0; // permanent contracts have nothing to renew
        renewButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(gui("job.renew.tooltip", length)));
        allButton.active = assigned;

        // Only hands with a trip length get the expedition cycle.
        int trip = info.tripHours();
        tripButton.visible = !showLog && showJobs && trip >= 0;
        if (trip >= 0) {
            tripButton.setMessage(Expeditions.length(trip));
            tripButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(trip == 0
                    ? gui("trip.home.tooltip")
                    : gui(Expeditions.needsBedRoll(trip) ? "trip.tooltip_bed" : "trip.tooltip",
                            Expeditions.length(trip), Expeditions.mealPacks(trip))));
        }
        allButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(gui("job.all.tooltip",
                Component.translatable(Jobs.translationKey(worker.equipment().job())), length)));
    }

    /** The expedition-length cycle: the next offered length forward, or back on shift. */
    private static int nextTrip(int hours, boolean shift) {
        int[] options = Expeditions.HOURS;
        int at = 0;
        // An hours value not in the list leaves at on the first option, so a click moves to the
        // second and shift moves to the last. floorMod wraps at both ends.
        for (int i = 0; i < options.length; i++) if (options[i] == hours) at = i;
        return options[Math.floorMod(at + (shift ? -1 : 1), options.length)];
    }

    /** An applicant can only be hired or turned away. */
    private void updateApplicantButtons(WorkerSummary worker) {
        assignButton.active = false;
        assignButton.setTooltip(null);
        renameButton.active = false;
        recallButton.active = false;
        tradeButton.active = false;
        convertButton.active = true;
        convertButton.setMessage(gui("action.hire"));
        convertButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                gui("action.hire.tooltip", worker.name())));
        fireButton.active = true;
        fireButton.setMessage(gui(isConfirming(worker, CrewActionPayload.Action.DECLINE)
                ? "action.confirm" : "action.turn_away"));
        fireButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                gui("action.turn_away.tooltip", worker.name())));
    }

    /** The company name as the frame draws it: trimmed to {@link #TITLE_WIDTH} so it can't
     *  overflow the bar, and the same string {@link #isOverTitle} hit-tests. */
    private Component shownTitle() {
        // At 108px wide from x 8, the title ends by 116, short of the filter button at 120.
        return fitted(title, TITLE_WIDTH);
    }

    /** {@code text} trimmed with an ellipsis to {@code width} logical pixels. */
    private Component fitted(Component text, int width) {
        // Unlike fit, this uses the single-character ellipsis and returns a plain literal, which
        // drops the text's style.
        if (font.width(text) <= width) return text;
        return Component.literal(font.plainSubstrByWidth(text.getString(), width - font.width("…")) + "…");
    }

    // Hit-test for the title as drawn at (8, 8) in renderLabels, with a little slack around it.
    private boolean isOverTitle(double mouseX, double mouseY) {
        // The slack is 2px above and 2px below the drawn line; with a 9px font that is y 6 to 19
        // from the top.
        return mouseX >= this.leftPos + 8 && mouseX < this.leftPos + 8 + font.width(shownTitle())
                && mouseY >= this.topPos + 6 && mouseY < this.topPos + 8 + font.lineHeight + 2;
    }

    private void send(CrewActionPayload.Action action, String argument) {
        WorkerSummary worker = selectedWorker();
        // With no worker displayed, nothing is sent.
        if (worker != null) {
            PacketDistributor.sendToServer(new CrewActionPayload(worker.id(), action, argument));
        }
    }

    private void confirmOrSend(CrewActionPayload.Action action) {
        WorkerSummary worker = selectedWorker();
        if (worker == null) return;
        // The first click only arms the action. A second click on the same worker and action sends
        // it and disarms.
        if (isConfirming(worker, action)) {
            this.confirmWorker = null;
            this.confirmAction = null;
            send(action, "");
        } else {
            this.confirmWorker = worker.id();
            this.confirmAction = action;
        }
        updateButtons();
    }

    private void startRename() {
        WorkerSummary worker = selectedWorker();
        if (worker == null) return;
        renameBox.setValue(worker.name());
        renameBox.setVisible(true);
        setFocused(renameBox);
        updateButtons();
    }

    private void finishRename(boolean save) {
        String name = renameBox.getValue().strip();
        // A name that is blank after trimming is not sent; the edit just closes.
        if (save && !name.isEmpty()) {
            send(CrewActionPayload.Action.RENAME, name);
        }
        renameBox.setVisible(false);
        setFocused(null);
        updateButtons();
    }

    private void select(int index) {
        // Clicking the open row again keeps a pending confirm armed and leaves the rename box
        // open.
        if (index == selected) return;
        this.selected = index;
        this.confirmWorker = null;
        this.confirmAction = null;
        if (renameBox.isVisible()) finishRename(false);
        updateButtons();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the search box has focus it takes every key, so letters such as the inventory key
        // are typed instead of closing the board.
        if (searchBox.isVisible() && searchBox.isFocused()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                setFocused(null); // escape or enter leaves the field instead of closing the board
                searchBox.setFocused(false);
                return true;
            }
            searchBox.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        // The rename box takes every key while it is shown, whether or not it has focus.
        if (renameBox.isVisible()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // escape abandons the edit instead of closing the screen
                finishRename(false);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { // enter commits
                finishRename(true);
                return true;
            }
            renameBox.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are hidden first, so crew widgets never draw for a frame over another tab.
        hideCrewOnOtherTabs();
        super.render(graphics, mouseX, mouseY, partialTick);
        // Only the open page draws its tooltips.
        if (showAnimals) animalPage.renderTooltips(graphics, mouseX, mouseY);
        if (showMarket) marketPage.renderTooltips(graphics, mouseX, mouseY);

        // Hovering the company name hints that a click opens the company view.
        if (isOverTitle(mouseX, mouseY)) {
            graphics.renderTooltip(font, gui("company.tooltip"), mouseX, mouseY);
        }

        // Hit positions are relative to the frame's top-left, as renderLabels draws them.
        // super.render has just rebuilt them for this frame.
        for (TraitHit hit : traitHits) {
            int relX = mouseX - leftPos;
            int relY = mouseY - topPos;
            if (relX >= hit.x() && relX < hit.x() + hit.width() && relY >= hit.y() && relY < hit.y() + font.lineHeight) {
                graphics.renderTooltip(font, hit.description(), mouseX, mouseY);
            }
        }
        // Every hit under the cursor draws its tooltip, not just the first.
        for (ItemHit hit : itemHits) {
            if (hit.contains(mouseX - leftPos, mouseY - topPos)) {
                graphics.renderComponentTooltip(font, hit.tooltip(), mouseX, mouseY);
            }
        }
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;

        // Tabs are drawn before the frame fill, so the frame covers any part of them that overlaps
        // it. The index matches TAB_ANIMALS and TAB_MARKET.
        BoardTabs.render(graphics, font, left, top,
                showAnimals ? BoardTabs.ANIMALS : showMarket ? BoardTabs.MARKET : BoardTabs.CREW, mouseX, mouseY);

        graphics.fill(left, top, left + imageWidth, top + imageHeight, FRAME);

        if (showAnimals) {
            animalPage.renderBg(graphics, mouseX, mouseY);
            return;
        }
        if (showMarket) {
            marketPage.renderBg(graphics, mouseX, mouseY);
            return;
        }

        if (showLog) {
            graphics.fill(left + LIST_X, top + LIST_Y, left + LIST_X + LOG_WIDTH,
                    top + imageHeight - 8, PANEL);
            drawScrollbar(graphics, LIST_X + LOG_WIDTH - SCROLLBAR_WIDTH,
                    logLines().size(), LOG_VISIBLE_LINES, logScroll);
            return;
        }

        graphics.fill(left + LIST_X, top + LIST_Y, left + LIST_X + LIST_WIDTH,
                top + imageHeight - 8, PANEL);
        graphics.fill(left + DETAIL_X, top + LIST_Y, left + DETAIL_X + DETAIL_WIDTH,
                top + imageHeight - 8, PANEL);

        List<WorkerSummary> workers = workers();
        // Row highlights use the same rowWidth as isInRow, so the highlight and the click target
        // always match.
        int rowRight = left + LIST_X + rowWidth();
        for (int row = 0; row < VISIBLE_ROWS && scroll + row < workers.size(); row++) {
            int rowTop = top + LIST_Y + row * ROW_HEIGHT;
            if (scroll + row == selected) {
                graphics.fill(left + LIST_X, rowTop, rowRight, rowTop + ROW_HEIGHT, ROW_SELECTED);
            } else if (isInRow(mouseX, mouseY, row)) {
                graphics.fill(left + LIST_X, rowTop, rowRight, rowTop + ROW_HEIGHT, ROW_HOVER);
            }
        }

        drawScrollbar(graphics, LIST_X + LIST_WIDTH - SCROLLBAR_WIDTH,
                workers.size(), VISIBLE_ROWS, scroll);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title is trimmed to fit, and isOverTitle hit-tests the same text.
        graphics.drawString(font, shownTitle(), 8, 8, TITLE_TEXT, false);
        // The hit lists are rebuilt by whichever panel draws this frame. The hover loops in render
        // and the next click both read them.
        traitHits.clear();
        itemHits.clear();

        if (showAnimals) {
            animalPage.renderLabels(graphics);
            return;
        }
        if (showMarket) {
            marketPage.renderLabels(graphics, mouseX, mouseY);
            return;
        }
        if (showLog) {
            renderLog(graphics);
            return;
        }

        // The count starts at x 140 and is at most 112px wide, so it ends by 252, before the
        // recall-all button at 256.
        graphics.drawString(font, fitted(crewCount(), DETAIL_WIDTH - 64),
                DETAIL_X + 4, LIST_Y - 14, MUTED_TEXT_ON_FRAME, false);

        List<WorkerSummary> workers = workers();
        // The empty cases are checked in order: a search with no match, then the ending-soon
        // filter with nobody, then an empty roster.
        if (workers.isEmpty() && searchBox != null && !searchBox.getValue().isBlank()) {
            drawWrapped(graphics, gui("search_empty"), LIST_X + 4, LIST_Y + 4,
                    LIST_WIDTH - 8, MUTED_TEXT, 10);
            return;
        }
        if (workers.isEmpty() && onlyEndingSoon) {
            drawWrapped(graphics, gui("filter_empty"), LIST_X + 4, LIST_Y + 4,
                    LIST_WIDTH - 8, MUTED_TEXT, 10);
            return;
        }
        if (workers.isEmpty()) {
            int y = drawWrapped(graphics, gui("empty"), LIST_X + 4, LIST_Y + 4,
                    LIST_WIDTH - 8, TEXT, 13);
            drawWrapped(graphics, gui("hire_hint"), LIST_X + 4, y,
                    LIST_WIDTH - 8, MUTED_TEXT, 10);
            return;
        }

        for (int row = 0; row < VISIBLE_ROWS && scroll + row < workers.size(); row++) {
            WorkerSummary worker = workers.get(scroll + row);
            int rowTop = LIST_Y + row * ROW_HEIGHT;
            // Name above, role or status beneath: the fixed rows leave no room to wrap, so each
            // line stays on one line and trims with an ellipsis.
            graphics.drawString(font, fit(Component.literal(worker.name()), rowWidth() - 16), LIST_X + 4, rowTop + 3,
                    worker.lost() ? MUTED_TEXT : TEXT, false);
            // The role line may run to 6px short of the row's end. The name above stops 16px short
            // to stay clear of the ! or T marker.
            graphics.drawString(font, fit(worker.lost() ? worker.status() : worker.role(), rowWidth() - 6), LIST_X + 4, rowTop + 12,
                    worker.lost() ? BAD_TEXT : worker.applicant() ? APPLICANT_TEXT : MUTED_TEXT, false);
            if (worker.applicant()) {
                graphics.drawString(font, "!", LIST_X + rowWidth() - 7, rowTop + 3,
                        APPLICANT_TEXT, false);
            } else if (worker.isTemp() && !worker.lost()) {
                // The temp marker turns red on the last day.
                graphics.drawString(font, "T", LIST_X + rowWidth() - 9, rowTop + 3,
                        worker.contractDaysLeft() <= 1 ? BAD_TEXT : MUTED_TEXT, false);
            }
        }

        // These panels are reached only with a non-empty list, so selectedWorker() is not null
        // here.
        if (showEquipment) renderEquipment(graphics, selectedWorker(), mouseX - leftPos, mouseY - topPos);
        else if (showJobs) renderJobs(graphics, selectedWorker(), mouseX - leftPos, mouseY - topPos);
        else if (showSchool) renderSchool(graphics, selectedWorker());
        else renderDetail(graphics, selectedWorker());
    }

    /** The school panel: balance, current course, mastered jobs and certification. */
    private void renderSchool(GuiGraphics graphics, WorkerSummary worker) {
        int x = DETAIL_X + 6, width = DETAIL_WIDTH - 12, y = LIST_Y + 5;
        // 268 - 8 - 36 - 4 - 4 = 216, four pixels above the enrol button at 220. The class list
        // adds no lines past this point.
        int bottom = imageHeight - 8 - 18 * 2 - 4 - 4;
        var school = worker.school();

        graphics.drawString(font, Component.literal(worker.name()).withStyle(net.minecraft.ChatFormatting.BOLD),
                x, y, TEXT, false);
        graphics.drawString(font, fit(worker.role(), width), x, y + 10, MUTED_TEXT, false);
        y += 14 + 10;

        graphics.drawString(font, fit(gui("school.balance",
                        com.galnetec.hirelings.economy.BankService.format(school.balance())), width),
                x, y, TEXT, false);
        y += 14;

        graphics.drawString(font, gui("school.course").copy().withStyle(net.minecraft.ChatFormatting.BOLD),
                x, y, TEXT, false);
        y += 11;
        if (school.inSchool()) {
            net.minecraft.network.chat.Component courseJob = Component.translatable(Jobs.translationKey(school.courseJob()));
            // A negative course level shows as the first level.
            net.minecraft.network.chat.Component level = Component.translatable(
                    JobLevel.values()[Math.max(0, school.courseTo())].translationKey());
            graphics.drawString(font, fit(gui("school.learning", courseJob, level), width), x, y, TEXT, false);
            y += 10;
            graphics.drawString(font, fit(gui("school.teacher", school.teacher()), width), x, y, MUTED_TEXT, false);
            y += 11;
            // The fill is capped at the bar's width, and is 0 when days is 0 or less. 3 of 10 days
            // on the 164px bar fills 49px.
            int filled = school.days() <= 0 ? 0 : Math.min(width, width * school.done() / school.days());
            graphics.fill(x, y, x + width, y + 6, MUTED_TEXT_ON_FRAME);
            graphics.fill(x, y, x + filled, y + 6, GOOD_TEXT);
            graphics.renderOutline(x, y, width, 6, MUTED_TEXT);
            y += 8;
            graphics.drawString(font, fit(gui("school.days",
                    school.done(), school.days()), width), x, y, MUTED_TEXT, false);
            y += 13;
        } else {
            y = drawWrapped(graphics, gui("school.not_in_school"), x, y, width, MUTED_TEXT, 10) + 3;
        }

        graphics.drawString(font, gui("school.mastered").copy().withStyle(net.minecraft.ChatFormatting.BOLD),
                x, y, TEXT, false);
        y += 11;
        if (school.mastered().isEmpty()) {
            y = drawWrapped(graphics, gui("school.mastered_none"), x, y, width, MUTED_TEXT, 10);
        } else {
            MutableComponent names = Component.empty();
            for (String job : school.mastered()) {
                if (!names.getSiblings().isEmpty()) names.append(", ");
                names.append(Component.translatable(Jobs.translationKey(job)));
            }
            y = drawWrapped(graphics, names, x, y, width, TEXT, 10);
        }
        y += 3;
        graphics.drawString(font, fit(gui(school.certified() ? "school.certified"
                        : "school.not_certified"), width), x, y,
                school.certified() ? GOOD_TEXT : MUTED_TEXT, false);
        y += 11;
        // A certified teacher lists the class by name while room remains above the buttons.
        if (school.certified() && y < bottom) {
            graphics.drawString(font, fit(gui("school.class",
                    school.students().size(), Schooling.CLASS_SIZE), width), x, y, TEXT, false);
            y += 10;
            if (!school.students().isEmpty() && y < bottom) {
                drawWrapped(graphics, Component.literal(String.join(", ", school.students())),
                        x, y, width, MUTED_TEXT, 10);
            }
        }
    }

    /** The job panel: the contract synopsis, then every job in two columns, click to assign. */
    private void renderJobs(GuiGraphics graphics, WorkerSummary worker, int relMouseX, int relMouseY) {
        int x = DETAIL_X + 6, width = DETAIL_WIDTH - 12;
        int y = LIST_Y + 5;
        JobView info = worker.jobInfo();
        String current = worker.equipment().job();

        graphics.drawString(font, Component.literal(worker.name()).withStyle(net.minecraft.ChatFormatting.BOLD),
                x, y, TEXT, false);
        // The synopsis leaves room for the trip button when it shows: 164 - 70 - 4 = 90px.
        int synopsisWidth = info.tripHours() >= 0 ? width - TRIP_WIDTH - 4 : width;
        graphics.drawString(font, fit(worker.role(), synopsisWidth), x, y + 10, MUTED_TEXT, false);

        // The contract state: no job, permanent, or days left with or without renewal.
        Component status;
        if (current.equals("unassigned")) status = gui("job.none");
        else if (info.daysLeft() < 0) status = gui("job.permanent");
        else status = gui(info.autoRenew() ? "job.ends_in_renew" : "job.ends_in", info.daysLeft());
        graphics.drawString(font, fit(status, synopsisWidth), x, y + 20,
                info.endingSoon() ? BAD_TEXT : TEXT, false);

        // 'unassigned' always heads the list, and the rest follow in alphabetical order in the
        // current language.
        List<String> jobs = new ArrayList<>();
        jobs.add("unassigned");
        Jobs.byGroup().stream().sorted(Comparator.comparing(
                job -> Component.translatable(Jobs.translationKey(job)).getString().toLowerCase(Locale.ROOT))).forEach(jobs::add);

        int top = BUTTONS_TOP;
        int colWidth = width / 2;
        for (int i = 0; i < jobs.size(); i++) {
            String job = jobs.get(i);
            // Each column holds eighteen rows, so index 18 starts the second column at the top.
            // Columns are 164 / 2 = 82px wide.
            int cx = x + (i / JOB_ROWS) * colWidth;
            int cy = top + (i % JOB_ROWS) * JOB_ROW_HEIGHT;
            boolean isCurrent = job.equals(current);
            JobLevel level = info.levels().get(job);
            // Full cell hit-area shared by the wash and the item hover tooltip.
            boolean hover = relMouseX >= cx - 1 && relMouseX < cx + colWidth - 1
                    && relMouseY >= cy - 1 && relMouseY < cy + JOB_ROW_HEIGHT - 1;

            // The highlight covers the same box as the ItemHit below, one pixel up and left of the
            // text.
            if (isCurrent) {
                graphics.fill(cx - 1, cy - 1, cx + colWidth - 2, cy + JOB_ROW_HEIGHT - 1, ROW_SELECTED);
            } else if (hover) {
                graphics.fill(cx - 1, cy - 1, cx + colWidth - 2, cy + JOB_ROW_HEIGHT - 1, ROW_HOVER);
            }

            MutableComponent name = Component.translatable(Jobs.translationKey(job));
            if (isCurrent) name.withStyle(net.minecraft.ChatFormatting.BOLD);
            // Green marks the current job, plain marks one held before, and muted marks one never
            // held.
            int color = isCurrent ? GOOD_TEXT : level != null ? TEXT : MUTED_TEXT;
            graphics.drawString(font, fit(name, colWidth - 4), cx, cy, color, false);

            // Hover details
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.translatable(Jobs.translationKey(job)).withStyle(net.minecraft.ChatFormatting.BOLD));
            Jobs.Job definition = Jobs.get(job);
            if (definition != null) {
                tooltip.add(Component.translatable(definition.group().translationKey())
                        .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
                MutableComponent stats = Component.empty();
                for (var stat : definition.keyStats()) {
                    if (!stats.getSiblings().isEmpty()) stats.append(", ");
                    stats.append(Component.translatable(stat.translationKey()));
                }
                tooltip.add(gui("job.base_stats", stats).copy().withStyle(net.minecraft.ChatFormatting.GRAY));

                // A negative nextLevelDays means there is no next level.
                if (isCurrent) {
                    // The current job shows live progress; others show the level reached before.
                    tooltip.add(info.nextLevelDays() < 0
                            ? gui("job.xp_master", info.xp()).copy().withStyle(net.minecraft.ChatFormatting.GRAY)
                            : gui("job.xp", info.xp(), info.nextLevelDays()).copy().withStyle(net.minecraft.ChatFormatting.GRAY));
                } else if (level != null) {
                    tooltip.add(gui("job.history", Component.translatable(level.translationKey()))
                            .copy().withStyle(net.minecraft.ChatFormatting.GRAY));
                } else {
                    tooltip.add(gui("job.never").copy().withStyle(net.minecraft.ChatFormatting.GRAY));
                }
            }
            tooltip.add(gui(isCurrent ? "job.current" : "job.click_assign")
                    .copy().withStyle(net.minecraft.ChatFormatting.YELLOW));

            // Clicking the current job does nothing but still takes the click.
            itemHits.add(new ItemHit(cx - 1, cy - 1, colWidth - 1, JOB_ROW_HEIGHT, tooltip,
                    isCurrent ? () -> { } : () -> send(CrewActionPayload.Action.ASSIGN_JOB, job)));
        }
    }

    /** Columns of the carried strip and the supply grid. */
    private static final int SUPPLY_COLUMNS = 9;

    /** The supply panel's grid geometry, shared by rendering, the click hit-tests, and the scroll
     *  clamp, so the three can never disagree on where the rows begin: the gear rows, then the
     *  carried strip, then the supply grid below it. */
    private int carryTop() {
        // Example with four gear slots: 40 + 26 + 64 + 10 = 140 for the carried strip, 140 + 18 +
        // 14 = 172 for the grid, and (260 - 172) / 18 = 4 whole rows.
        return LIST_Y + 26 + GearSlot.values().length * EQUIP_ROW_HEIGHT + 10;
    }

    private int supplyTop() {
        return carryTop() + SUPPLY_CELL + 14;
    }

    /** Whole rows of supply cells drawn per page; a trailing strip is dropped rather than cut. */
    private int supplyVisibleRows() {
        return (imageHeight - 8 - supplyTop()) / SUPPLY_CELL;
    }

    private int supplyMaxScroll(EquipmentView view) {
        // Rows are rounded up: 30 items make 4 rows, and with 3 rows visible the scroll maximum is
        // 1.
        int rows = (view.supplyItems().size() + SUPPLY_COLUMNS - 1) / SUPPLY_COLUMNS;
        return Math.max(0, rows - supplyVisibleRows());
    }

    /** The equipment panel: worn gear with what each piece does and its durability, the carried
     *  strip, and the supply chest's items as a click-to-equip grid. */
    private void renderEquipment(GuiGraphics graphics, WorkerSummary worker, int relMouseX, int relMouseY) {
        int x = DETAIL_X + 6, width = DETAIL_WIDTH - 12;
        int y = LIST_Y + 5;
        EquipmentView view = worker.equipment();
        net.minecraft.network.chat.Component jobName = Component.translatable(Jobs.translationKey(view.job()));

        graphics.drawString(font, Component.literal(worker.name()).withStyle(net.minecraft.ChatFormatting.BOLD),
                x, y, TEXT, false);
        graphics.drawString(font, worker.role(), x, y + 10, MUTED_TEXT, false);
        // The lunch slot sits at the top right, beside the name.
        renderLunchSlot(graphics, view, x + width - 18, y + 1, relMouseX, relMouseY);

        y = LIST_Y + 26; // first gear row, under the headline block
        GearSlot[] slots = GearSlot.values();
        for (int i = 0; i < slots.length; i++) {
            GearSlot slot = slots[i];
            ItemStack stack = view.worn(i);
            int rowTop = y + i * EQUIP_ROW_HEIGHT;
            boolean hover = relMouseX >= x - 2 && relMouseX < x + width
                    && relMouseY >= rowTop && relMouseY < rowTop + EQUIP_ROW_HEIGHT;

            if (hover && !stack.isEmpty()) graphics.fill(x - 2, rowTop, x + width, rowTop + EQUIP_ROW_HEIGHT, ROW_HOVER);
            // The slot well: the item when worn, a faint cell when bare.
            graphics.fill(x, rowTop, x + 16, rowTop + 16, SCROLL_TRACK);
            net.minecraft.network.chat.Component slotName = Component.translatable(slot.translationKey());
            if (stack.isEmpty()) {
                graphics.drawString(font, fit(gui("equipment.empty", slotName), width - 20),
                        x + 20, rowTop + 4, MUTED_TEXT, false);
                continue;
            }
            graphics.renderItem(stack, x, rowTop);
            graphics.renderItemDecorations(font, stack, x, rowTop);
            // The list is expected to hold at least one line. The first line is shown when there
            // is no problem.
            List<Component> lines = GearRules.describe(stack, view.job());
            // More than one describe line marks a problem; its second line is the one shown.
            int lineColor = lines.size() > 1 ? BAD_TEXT : GOOD_TEXT;
            graphics.drawString(font, fit(stack.getHoverName(), width - 20),
                    x + 20, rowTop, TEXT, false);
            graphics.drawString(font, fit(lines.size() > 1 ? lines.get(1) : lines.get(0), width - 20),
                    x + 20, rowTop + 8, lineColor, false);

            List<Component> tooltip = new ArrayList<>();
            tooltip.add(stack.getHoverName());
            tooltip.add(slotName.copy().withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
            lines.forEach(tooltip::add);
            if (stack.isDamageableItem()) {
                tooltip.add(gui("equipment.durability", stack.getMaxDamage() - stack.getDamageValue(),
                        stack.getMaxDamage()).copy().withStyle(net.minecraft.ChatFormatting.GRAY));
            }
            // Basic gear can't be removed, so its click does nothing.
            boolean basic = GearRules.isBasic(stack);
            tooltip.add(gui(basic ? "equipment.basic_note" : "equipment.click_remove")
                    .copy().withStyle(net.minecraft.ChatFormatting.YELLOW));
            itemHits.add(new ItemHit(x - 2, rowTop, width + 2, EQUIP_ROW_HEIGHT, tooltip,
                    basic ? () -> { } : () -> send(CrewActionPayload.Action.UNEQUIP, slot.getSerializedName())));
        }

        // Carried items: one strip of nine cells, click to take one back.
        int carriedCount = worker.equipment().carried().size();
        // carriedCount counts the carried stacks, one per cell. Cells past that count draw empty.
        int carryY = carryTop();
        graphics.drawString(font, gui("carrying", carriedCount, SUPPLY_COLUMNS),
                x, carryY - 11, MUTED_TEXT, false);
        // Builders, or anyone holding scaffolding, get a scaffolding cell at the strip's right end.
        boolean scaffoldSlot = worker.equipment().job().equals("builder") || !worker.equipment().scaffolding().isEmpty();
        // Nine 18px cells take 162 of the 164px width and leave no room. At 16px they take 144,
        // and the scaffolding cell fits at +148.
        int cell = scaffoldSlot ? CARRY_CELL_TIGHT : SUPPLY_CELL;
        for (int i = 0; i < SUPPLY_COLUMNS; i++) {
            int cx = x + i * cell;
            boolean hover = relMouseX >= cx && relMouseX < cx + cell
                    && relMouseY >= carryY && relMouseY < carryY + SUPPLY_CELL;
            // Empty cells never highlight.
            graphics.fill(cx, carryY, cx + cell - 1, carryY + SUPPLY_CELL - 1,
                    (hover && i < carriedCount) ? ROW_SELECTED : SCROLL_TRACK);
            if (i >= carriedCount) continue;
            ItemStack stack = worker.equipment().carried().get(i);
            graphics.renderItem(stack, cx, carryY);
            graphics.renderItemDecorations(font, stack, cx, carryY);
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(stack.getHoverName());
            tooltip.add(gui("carrying.take").copy().withStyle(net.minecraft.ChatFormatting.YELLOW));
            // The argument is the cell's index in this frame's carried list.
            String slotArg = Integer.toString(i);
            itemHits.add(new ItemHit(cx, carryY, cell, SUPPLY_CELL, tooltip,
                    () -> send(CrewActionPayload.Action.TAKE_CARRIED, slotArg)));
        }
        if (scaffoldSlot) {
            int cx = x + width - cell;
            ItemStack stack = worker.equipment().scaffolding();
            boolean hover = relMouseX >= cx && relMouseX < cx + cell
                    && relMouseY >= carryY && relMouseY < carryY + SUPPLY_CELL;
            graphics.fill(cx, carryY, cx + cell - 1, carryY + SUPPLY_CELL - 1,
                    (hover && !stack.isEmpty()) ? ROW_SELECTED : SCROLL_TRACK);
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(gui("carrying.scaffolding"));
            tooltip.add(gui("carrying.scaffolding_note").copy().withStyle(net.minecraft.ChatFormatting.GRAY));
            if (stack.isEmpty()) {
                // An empty cell shows a dimmed scaffolding ghost.
                graphics.renderItem(new ItemStack(net.minecraft.world.item.Items.SCAFFOLDING), cx, carryY);
                // The track colour at partial alpha, laid over the item, dims it.
                graphics.fill(cx, carryY, cx + cell - 1, carryY + SUPPLY_CELL - 1, 0xA0D6C49A);
                itemHits.add(new ItemHit(cx, carryY, cell, SUPPLY_CELL, tooltip, () -> { }));
            } else {
                graphics.renderItem(stack, cx, carryY);
                graphics.renderItemDecorations(font, stack, cx, carryY);
                tooltip.add(gui("carrying.take").copy().withStyle(net.minecraft.ChatFormatting.YELLOW));
                itemHits.add(new ItemHit(cx, carryY, cell, SUPPLY_CELL, tooltip,
                        () -> send(CrewActionPayload.Action.TAKE_CARRIED, "scaffolding")));
            }
        }

        // The supply chest: its items as a click-to-equip grid under its label.
        y = supplyTop() - 11;
        graphics.drawString(font, fit(view.supplyLabel(), width), x, y, MUTED_TEXT, false);
        List<ItemStack> supply = view.supplyItems();
        int gridTop = supplyTop();
        if (supply.isEmpty()) {
            // An empty chest, or no chest at all, gets a hint instead of the grid.
            boolean hasSupply = view.supplyLabel().getContents() instanceof TranslatableContents c
                    && (c.getKey().endsWith("supply_at") || c.getKey().endsWith("supply_many"));
            // The label's translation key tells an empty chest apart from no chest at all.
            List<FormattedCharSequence> lines = font.split(gui(hasSupply ? "supply_empty" : "supply_hint"), width);
            // At least one line is shown even in a cramped frame, and lines past the space are
            // dropped.
            int reportRows = Math.max(1, (imageHeight - 8 - gridTop - 2) / 10);
            for (int i = 0; i < Math.min(reportRows, lines.size()); i++) {
                graphics.drawString(font, lines.get(i), x, gridTop + 2 + i * 10, MUTED_TEXT, false);
            }
            return;
        }

        // The scroll is clamped here as well, since the chest can shrink between snapshots.
        supplyScroll = Mth.clamp(supplyScroll, 0, supplyMaxScroll(view));
        for (int row = 0; row < supplyVisibleRows(); row++) {
            for (int col = 0; col < SUPPLY_COLUMNS; col++) {
                int index = (supplyScroll + row) * SUPPLY_COLUMNS + col;
                // This breaks out of the row. The rows after it end at once too, since their
                // indices are larger.
                if (index >= supply.size()) break;
                ItemStack stack = supply.get(index);
                int cx = x + col * SUPPLY_CELL;
                int cy = gridTop + row * SUPPLY_CELL;
                boolean hover = relMouseX >= cx && relMouseX < cx + SUPPLY_CELL
                        && relMouseY >= cy && relMouseY < cy + SUPPLY_CELL;
                graphics.fill(cx, cy, cx + SUPPLY_CELL - 1, cy + SUPPLY_CELL - 1,
                        hover ? ROW_SELECTED : SCROLL_TRACK);
                graphics.renderItem(stack, cx, cy);
                graphics.renderItemDecorations(font, stack, cx, cy);

                List<Component> tooltip = new ArrayList<>();
                tooltip.add(stack.getHoverName());
                tooltip.addAll(GearRules.describe(stack, view.job()));
                GearSlot target = GearRules.targetSlot(view.job(), stack, wornMap(view));
                if (target != null) {
                    tooltip.add(gui("equipment.goes_in", Component.translatable(target.translationKey()))
                            .copy().withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
                }
                tooltip.add(gui("equipment.click_equip").copy().withStyle(net.minecraft.ChatFormatting.YELLOW));
                if (!view.job().equals("unassigned")) {
                    tooltip.add(gui("equipment.shift_bulk", jobName)
                            .copy().withStyle(net.minecraft.ChatFormatting.YELLOW));
                }
                // The chest slot is paired with the item's registry id, joined by |. supplySlots
                // runs parallel to supplyItems.
                String slotArg = view.supplySlots().get(index) + "|" + BuiltInRegistries.ITEM.getKey(stack.getItem());
                itemHits.add(new ItemHit(cx, cy, SUPPLY_CELL, SUPPLY_CELL, tooltip,
                        () -> {
                            // Shift sends a bulk equip for this worker's job instead of a single one.
                            boolean bulk = Screen.hasShiftDown() && !view.job().equals("unassigned");
                            send(bulk ? CrewActionPayload.Action.BULK_EQUIP : CrewActionPayload.Action.EQUIP, slotArg);
                        }));
            }
        }
    }

    /** The lunch slot: the packed food, drawn as its largest stack under the total count, with
     *  every stack listed in the tooltip. */
    private void renderLunchSlot(GuiGraphics graphics, EquipmentView view, int x, int y,
                                 int relMouseX, int relMouseY) {
        List<ItemStack> lunch = view.lunch();
        // The total over every packed stack is drawn as the count, in place of the face stack's
        // own count.
        int total = lunch.stream().mapToInt(ItemStack::getCount).sum();
        Component label = gui("lunch_slot");
        graphics.drawString(font, label, x - 3 - font.width(label),
                y + 5, MUTED_TEXT, false);
        boolean hover = relMouseX >= x && relMouseX < x + SUPPLY_CELL
                && relMouseY >= y && relMouseY < y + SUPPLY_CELL;
        graphics.fill(x, y, x + SUPPLY_CELL - 1, y + SUPPLY_CELL - 1,
                hover ? ROW_SELECTED : SCROLL_TRACK);

        List<Component> tooltip = new ArrayList<>();
        tooltip.add(gui("lunch_slot.title", total, NeedsRecord.LUNCH_SIZE));
        if (lunch.isEmpty()) {
            tooltip.add(gui("lunch_slot.empty").copy().withStyle(net.minecraft.ChatFormatting.GRAY));
        } else {
            // The largest stack stands for all of it, under the total count.
            ItemStack face = lunch.stream().max(Comparator.comparingInt(ItemStack::getCount)).orElseThrow();
            graphics.renderItem(face, x, y);
            graphics.renderItemDecorations(font, face, x, y, Integer.toString(total));
            for (ItemStack stack : lunch) {
                tooltip.add(Component.literal(stack.getCount() + " x ").append(stack.getHoverName())
                        .withStyle(net.minecraft.ChatFormatting.GRAY));
            }
        }
        // The hit has no click action and exists for its tooltip, but a click on it is still
        // consumed.
        itemHits.add(new ItemHit(x, y, SUPPLY_CELL, SUPPLY_CELL, tooltip, () -> { }));
    }

    /** The worn gear by slot, for {@link GearRules#targetSlot}. */
    private static Map<GearSlot, ItemStack> wornMap(EquipmentView view) {
        Map<GearSlot, ItemStack> map = new EnumMap<>(GearSlot.class);
        GearSlot[] slots = GearSlot.values();
        for (int i = 0; i < slots.length; i++) {
            // Empty slots are left out of the map.
            if (!view.worn(i).isEmpty()) map.put(slots[i], view.worn(i));
        }
        return map;
    }

    /** {@code text} trimmed with an ellipsis so the panel never draws off the frame. */
    private FormattedCharSequence fit(Component text, int width) {
        // Unlike fitted, this keeps the text's style on the trimmed copy and uses three dots.
        if (font.width(text) <= width) return text.getVisualOrderText();
        String trimmed = font.plainSubstrByWidth(text.getString(), width - font.width("..."));
        return Component.literal(trimmed + "...").withStyle(text.getStyle()).getVisualOrderText();
    }

    private void renderDetail(GuiGraphics graphics, WorkerSummary worker) {
        // The content renders into a strip that scrolls above the fixed action buttons.
        int viewTop = LIST_Y + 2;
        // In the 268px frame, 268 - 76 - 2 = 190, which is two pixels above the trade/arrest row
        // at 192. From the content top at 42, that leaves a 148px view.
        int viewBottom = imageHeight - BUTTONS_TOP - 2;
        int viewHeight = viewBottom - viewTop;
        // The rename box sits at a fixed spot over the unscrolled name line, so the content is
        // pinned to the top while it shows. A worker different from the last one drawn also starts
        // at the top.
        if (!worker.id().equals(detailWorker) || renameBox.isVisible()) {
            detailWorker = worker.id();
            detailScroll = 0; // a newly-opened worker, or the rename box over the name line
        }
        // This clamps against the content height measured last frame, because this frame's height
        // is known only after drawing. It also pulls back any wheel scroll that went past either
        // end.
        int maxScroll = Math.max(0, detailHeight - viewHeight);
        detailScroll = Mth.clamp(detailScroll, 0, maxScroll);

        // renderLabels cleared the list this frame, so every hit from here on was added by this
        // content: the stat grid's hits and the trait words.
        int firstHit = traitHits.size();
        graphics.enableScissor(leftPos + DETAIL_X, topPos + viewTop,
                leftPos + DETAIL_X + DETAIL_WIDTH, topPos + viewBottom);
        graphics.pose().pushPose();
        graphics.pose().translate(0, -detailScroll, 0);
        int drawnTo = drawDetailContent(graphics, worker);
        graphics.pose().popPose();
        graphics.disableScissor();

        // This is kept for the next frame's clamp and for the wheel. The +2 matches the 2px margin
        // at the top of the view.
        detailHeight = drawnTo - viewTop + 2;
        // Only the visible lines may offer their tooltip; the rest scrolled out under the mask.
        for (int i = traitHits.size() - 1; i >= firstHit; i--) {
            TraitHit hit = traitHits.get(i);
            int y = hit.y() - detailScroll;
            if (y >= viewTop && y + 8 <= viewBottom) {
                traitHits.set(i, new TraitHit(hit.x(), y, hit.width(), hit.description()));
            } else {
                traitHits.remove(i);
            }
        }

        // A thin scrollbar at the pane's right edge when the content overflows.
        if (detailHeight > viewHeight) {
            int sbX = DETAIL_X + DETAIL_WIDTH - 4;
            // Example: 296px of content in the 148px view gives a 74px thumb. At the full 148px
            // scroll its top sits at 42 + 74 = 116, so its bottom meets the view's bottom. The
            // thumb is never shorter than 10px.
            int thumbHeight = Math.max(10, viewHeight * viewHeight / detailHeight);
            int thumbY = viewTop + (viewHeight - thumbHeight) * detailScroll / Math.max(1, detailHeight - viewHeight);
            graphics.fill(sbX, viewTop, sbX + 3, viewBottom, SCROLL_TRACK);
            graphics.fill(sbX, thumbY, sbX + 3, thumbY + thumbHeight, SCROLL_THUMB);
        }
    }

    /** The detail content, top to bottom. Returns the y below the last line. */
    private int drawDetailContent(GuiGraphics graphics, WorkerSummary worker) {
        int x = DETAIL_X + 6;
        int width = DETAIL_WIDTH - 12;
        int y = LIST_Y + 6;

        if (!renameBox.isVisible()) { // the name slot hosts the rename box while that shows
            graphics.drawString(font, Component.literal(worker.name()).withStyle(net.minecraft.ChatFormatting.BOLD),
                    x, y, TEXT, false);
        }
        y += 11;

        net.minecraft.network.chat.Component rarity = Component.translatable(worker.rarity().translationKey());
        graphics.drawString(font, worker.role(), x, y, worker.applicant() ? APPLICANT_TEXT : TEXT, false);
        // Rarity is right-aligned on the role line, in its own colour.
        graphics.drawString(font, rarity, x + width - font.width(rarity), y, worker.rarity().color(), false);
        y += 14;

        // Stats and traits show for an applicant too.
        y = StatGrid.draw(graphics, font, worker.stats(), worker.keyStats(), x, y, width,
                hit -> traitHits.add(new TraitHit(hit.x(), hit.y(), hit.width(), hit.description())));
        y += 4;

        graphics.drawString(font, gui("traits"), x, y, MUTED_TEXT, false);
        y += 10;
        y = drawTraits(graphics, worker.traits(), x, y, width);
        y += 4;

        // Applicants show status, location and contract, without wage or meters.
        if (worker.applicant()) {
            y = drawWrapped(graphics, gui("status", worker.status()), x, y, width,
                    APPLICANT_TEXT, 11);
            y = drawWrapped(graphics, gui("location", worker.location()), x, y, width,
                    TEXT, 11);
            return drawWrapped(graphics, worker.contract(), x, y, width,
                    worker.contractTone() == WorkerSummary.TONE_BAD ? BAD_TEXT : TEXT, 11);
        }

        y = drawWrapped(graphics, gui("wage", com.galnetec.hirelings.economy.BankService.format(worker.wage())),
                x, y, width, TEXT, 11);

        // The bars start after the widest meter label.
        int labelWidth = Math.max(font.width(gui("loyalty")),
                Math.max(font.width(gui("morale")), font.width(gui("food"))));
        // Bars start 6px past the widest of the three labels, so they line up.
        int barX = x + labelWidth + 6;
        // Morale warns below 40; food and loyalty warn below 25.
        y = drawBar(graphics, gui("morale"), worker.morale(), 40, x, barX, y, width);
        y = drawBar(graphics, gui("food"), worker.hunger(), 25, x, barX, y, width);
        boolean showBonds = !worker.applicant();
        if (showBonds) {
            y = drawBar(graphics, gui("loyalty"), worker.loyalty(), 25, x, barX, y, width);
        }

        y = drawWrapped(graphics, gui("status", worker.status()), x, y, width,
                worker.lost() || worker.alert() ? BAD_TEXT : TEXT, 11);
        y = drawWrapped(graphics, gui("location", worker.location()), x, y, width,
                TEXT, 11);
        if (!worker.effects().getString().isEmpty()) {
            y = drawWrapped(graphics, gui("effects", worker.effects()), x, y, width, GOOD_TEXT, 11);
        }
        if (!worker.snack().getString().isEmpty()) {
            y = drawWrapped(graphics, worker.snack(), x, y, width, GOOD_TEXT, 11);
        }
        int contractColor = switch (worker.contractTone()) {
            case WorkerSummary.TONE_GOOD -> GOOD_TEXT;
            case WorkerSummary.TONE_BAD -> BAD_TEXT;
            default -> TEXT;
        };
        return drawWrapped(graphics, worker.contract(), x, y, width, contractColor, 11);
    }

    /** A labelled meter bar; the fill turns bad below [warnBelow]. Returns the y below it. */
    private int drawBar(GuiGraphics graphics, Component label, int value, int warnBelow,
                        int x, int barX, int y, int width) {
        graphics.drawString(font, label, x, y, TEXT, false);
        int barWidth = width - (barX - x);
        // The fill is clamped to 0..100, but the colour uses the raw value. A value of 30 on a
        // 100px bar fills 30px, red if under the threshold.
        int filled = barWidth * Mth.clamp(value, 0, 100) / 100;
        graphics.fill(barX, y + 1, barX + barWidth, y + 7, 0xFF9C8A6A);
        graphics.fill(barX, y + 1, barX + filled, y + 7, value < warnBelow ? BAD_TEXT : GOOD_TEXT);
        return y + 11;
    }

    /** Trait words joined by quiet commas, wrapping as whole words. Collects a tooltip hit per word. */
    private int drawTraits(GuiGraphics graphics, List<TraitView> traits, int x, int y, int width) {
        if (traits.isEmpty()) {
            return drawWrapped(graphics, gui("no_traits"), x, y, width, MUTED_TEXT, 10);
        }
        int cursor = x;
        for (int i = 0; i < traits.size(); i++) {
            TraitView trait = traits.get(i);
            Component word = i < traits.size() - 1 ? trait.name().copy().append(",") : trait.name();
            int wordWidth = font.width(word);
            // A word wraps only when the line already holds one, so a word wider than the pane
            // still draws on a line of its own.
            if (cursor > x && cursor + wordWidth > x + width) {
                cursor = x;
                y += 10;
            }
            graphics.drawString(font, word, cursor, y, trait.good() ? GOOD_TEXT : BAD_TEXT, false);
            // One hit is recorded per word, at its unscrolled position; renderDetail shifts or
            // drops it.
            traitHits.add(new TraitHit(cursor, y, wordWidth, trait.description()));
            cursor += wordWidth + 4;
        }
        return y + 10;
    }

    /** Draw {@code text} wrapped to {@code width}, returning the y below the last line. */
    private int drawWrapped(GuiGraphics graphics, Component text, int x, int y,
                            int width, int color, int lineSpacing) {
        List<FormattedCharSequence> lines = font.split(text, width);
        for (FormattedCharSequence line : lines) {
            graphics.drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
        // Lines advance by the font height, and the difference to lineSpacing is added once after
        // the block. With a 9px font and spacing 11, a 2px gap follows. A text that splits into no
        // lines still adds that gap.
        return y + (lineSpacing - font.lineHeight);
    }

    private static Component gui(String path, Object... args) {
        // Every board string lives under gui.hirelings.crew_board.
        return Component.translatable("gui.hirelings.crew_board." + path, args);
    }

    // ---- log view ----

    private void renderLog(GuiGraphics graphics) {
        List<LogLine> lines = logLines();
        int x = LIST_X + 6;
        int y = LIST_Y + 5;
        if (lines.isEmpty()) {
            drawWrapped(graphics, gui("log_empty"), x, y, LOG_TEXT_WIDTH, MUTED_TEXT, 10);
            return;
        }
        // This draws at most 21 lines starting from logScroll.
        for (int i = logScroll; i < lines.size() && i < logScroll + LOG_VISIBLE_LINES; i++) {
            LogLine line = lines.get(i);
            graphics.drawString(font, line.text(), x + line.indent(), y, line.color(), false);
            y += LOG_LINE_HEIGHT;
        }
    }

    /** Copy the whole crew log to the clipboard as plain text, newest day first like the panel. */
    private void copyLog() {
        StringBuilder sb = new StringBuilder();
        // The suffix is fixed English, not a translated string.
        sb.append(shownTitle().getString()).append(" - Crew Board log\n");
        List<LogEntry> log = menu.log(); // oldest-first, as synced
        long lastDay = Long.MIN_VALUE;
        // The log is walked backwards to match the panel's newest-first order.
        for (int i = log.size() - 1; i >= 0; i--) {
            LogEntry entry = log.get(i);
            if (entry.day() != lastDay) {
                lastDay = entry.day();
                sb.append('\n').append(dayHeading(lastDay).getString()).append('\n');
            }
            sb.append("- ").append(entry.text().getString()).append('\n');
        }
        Minecraft.getInstance().keyboardHandler.setClipboard(sb.toString());
        // The label stays on done until the log view is toggled.
        copyLogButton.setMessage(gui("copy_log.done"));
    }

    /** The log laid out newest-first, with a heading wherever the in-world day changes. */
    private List<LogLine> logLines() {
        List<LogLine> lines = new ArrayList<>();
        List<LogEntry> log = menu.log(); // oldest-first, as synced
        long lastDay = Long.MIN_VALUE;
        for (int i = log.size() - 1; i >= 0; i--) {
            LogEntry entry = log.get(i);
            if (entry.day() != lastDay) {
                // A blank line separates days, but none comes before the first heading.
                if (!lines.isEmpty()) lines.add(new LogLine(FormattedCharSequence.EMPTY, TEXT, 0));
                lastDay = entry.day();
                lines.add(new LogLine(dayHeading(lastDay).getVisualOrderText(), MUTED_TEXT, 0));
            }
            // The bullet's indent comes off every wrap, so continuations hang under the text.
            List<FormattedCharSequence> wrapped = font.split(
                    Component.literal("- ").append(entry.text()), LOG_TEXT_WIDTH - 8);
            // Text is wrapped 8px narrower than the text width, so continuations indented by 8px
            // still fit in 287px.
            for (int j = 0; j < wrapped.size(); j++) {
                lines.add(new LogLine(wrapped.get(j), TEXT, j == 0 ? 0 : 8));
            }
        }
        return lines;
    }

    private Component dayHeading(long day) {
        long displayed = day + 1L; // game days count from zero
        // Today and yesterday are judged against the menu's synced day.
        if (day == menu.today()) return gui("log_today", displayed).copy().withStyle(net.minecraft.ChatFormatting.BOLD);
        if (day == menu.today() - 1L) return gui("log_yesterday", displayed).copy().withStyle(net.minecraft.ChatFormatting.BOLD);
        return gui("log_day", displayed).copy().withStyle(net.minecraft.ChatFormatting.BOLD);
    }

    // ---- scrolling ----

    private static int maxScroll(int total, int visible) {
        return Math.max(0, total - visible);
    }

    /** The thumb's height tracks the visible fraction. */
    private static int thumbHeight(int total, int visible) {
        // Both tracks are LIST_HEIGHT tall. With 30 rows and 10 visible the thumb is 220 * 10 / 30
        // = 73px; it is never under 12px.
        return Math.max(12, LIST_HEIGHT * visible / total);
    }

    private void drawScrollbar(GuiGraphics graphics, int localX, int total, int visible, int offset) {
        int max = maxScroll(total, visible);
        // With nothing to scroll, no track is drawn.
        if (max == 0) return;
        int x = leftPos + localX;
        int y = topPos + LIST_Y;
        graphics.fill(x, y, x + SCROLLBAR_WIDTH, y + LIST_HEIGHT, SCROLL_TRACK);
        int thumbHeight = thumbHeight(total, visible);
        // Example: max 20, offset 10 and a 73px thumb put the thumb's top (220 - 73) * 10 / 20 =
        // 73px down.
        int thumbY = y + (LIST_HEIGHT - thumbHeight) * offset / max;
        graphics.fill(x, thumbY, x + SCROLLBAR_WIDTH, thumbY + thumbHeight, SCROLL_THUMB);
    }

    private boolean isOverTrack(double mouseX, double mouseY, int localX, int total, int visible) {
        double x = mouseX - leftPos - localX;
        double y = mouseY - topPos - LIST_Y;
        // A track that is not drawn cannot be clicked.
        return maxScroll(total, visible) > 0
                && x >= 0 && x < SCROLLBAR_WIDTH && y >= 0 && y < LIST_HEIGHT;
    }

    /** The scroll offset that puts the thumb's center under the cursor. */
    private int offsetForMouse(double mouseY, int total, int visible) {
        int max = maxScroll(total, visible);
        int thumbHeight = thumbHeight(total, visible);
        double travel = LIST_HEIGHT - thumbHeight;
        double y = mouseY - topPos - LIST_Y - thumbHeight / 2.0;
        // With the mouse 110px into the track and a 73px thumb, (110 - 36.5) / 147 * 20 = 10, so
        // the offset is 10.
        return Mth.clamp((int) Math.round(y / travel * max), 0, max);
    }

    /** Rows leave room for the scrollbar only when there are too many of them for a page. */
    private int rowWidth() {
        // Rows are 114px wide with a scrollbar and 120 without. Highlights, row text and clicks
        // all use this width.
        return maxScroll(workers().size(), VISIBLE_ROWS) > 0
                ? LIST_WIDTH - SCROLLBAR_WIDTH - 1 : LIST_WIDTH;
    }

    private boolean isInRow(double mouseX, double mouseY, int row) {
        double x = mouseX - leftPos - LIST_X;
        double y = mouseY - topPos - LIST_Y - row * ROW_HEIGHT;
        return x >= 0 && x < rowWidth() && y >= 0 && y < ROW_HEIGHT;
    }

    private void dragTo(double mouseY) {
        if (drag == Drag.LIST) {
            scroll = offsetForMouse(mouseY, workers().size(), VISIBLE_ROWS);
        } else if (drag == Drag.LOG) {
            logScroll = offsetForMouse(mouseY, logLines().size(), LOG_VISIBLE_LINES);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click picks a tab, and -1 means no tab.
        int tab = button == 0 ? BoardTabs.at(mouseX, mouseY, leftPos, topPos) : -1;
        if (tab == BoardTabs.ACHIEVEMENTS) {
            // The fourth tab asks the server for the achievements view.
            PacketDistributor.sendToServer(new CrewActionPayload(
                    new UUID(0, 0), CrewActionPayload.Action.ACHIEVEMENTS, ""));
            return true;
        }
        // Tab numbers 0 to 2 match the index passed to BoardTabs.render: 0 crew, 1 animals, 2
        // market.
        if (tab >= 0) {
            showTab(tab);
            return true;
        }

        if (showAnimals) {
            if (button == 0 && isOverTitle(mouseX, mouseY)) {
                PacketDistributor.sendToServer(new CrewActionPayload(
                        new UUID(0, 0), CrewActionPayload.Action.COMPANY, ""));
                return true;
            }
            // The page gets left clicks first, and anything it leaves goes to the widgets.
            return (button == 0 && animalPage.mouseClicked(mouseX, mouseY))
                    || super.mouseClicked(mouseX, mouseY, button);
        }
        if (showMarket) {
            if (button == 0 && isOverTitle(mouseX, mouseY)) {
                PacketDistributor.sendToServer(new CrewActionPayload(
                        new UUID(0, 0), CrewActionPayload.Action.COMPANY, ""));
                return true;
            }
            return (button == 0 && marketPage.mouseClicked(mouseX, mouseY))
                    || super.mouseClicked(mouseX, mouseY, button);
        }

        // Clicking the company name asks the server for the company view.
        if (button == 0 && isOverTitle(mouseX, mouseY)) {
            PacketDistributor.sendToServer(new CrewActionPayload(
                    new UUID(0, 0), CrewActionPayload.Action.COMPANY, ""));
            return true;
        }

        if (button == 0) {
            if (showLog && isOverTrack(mouseX, mouseY, LIST_X + LOG_WIDTH - SCROLLBAR_WIDTH,
                    logLines().size(), LOG_VISIBLE_LINES)) {
                drag = Drag.LOG;
                dragTo(mouseY);
                return true;
            }
            if (!showLog && isOverTrack(mouseX, mouseY, LIST_X + LIST_WIDTH - SCROLLBAR_WIDTH,
                    workers().size(), VISIBLE_ROWS)) {
                drag = Drag.LIST;
                dragTo(mouseY);
                return true;
            }
        }
        if (!showLog) {
            // Rows respond to any mouse button, not only the left.
            for (int row = 0; row < VISIBLE_ROWS && scroll + row < workers().size(); row++) {
                if (isInRow(mouseX, mouseY, row)) {
                    select(scroll + row);
                    return true;
                }
            }

            // The hits are the ones gathered in the last rendered frame, and the first one under
            // the cursor wins.
            if ((showEquipment || showJobs) && button == 0) {
                // The first cell under the cursor takes the click.
                for (ItemHit hit : itemHits) {
                    if (hit.contains(mouseX - leftPos, mouseY - topPos)) {
                        hit.click().run();
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A drag starts only from a left click on a scrollbar track.
        if (drag != Drag.NONE) {
            dragTo(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Only the left button ends the drag it started.
        if (button == 0 && drag != Drag.NONE) {
            drag = Drag.NONE;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (showAnimals) {
            return animalPage.mouseScrolled(mouseX, scrollY)
                    || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        if (showMarket) {
            return marketPage.mouseScrolled(mouseX, scrollY)
                    || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // Only the wheel's direction counts, so each event moves one step whatever its size.
        int rows = (int) Math.signum(scrollY);
        if (showLog) {
            // The log moves two lines per step.
            logScroll = Mth.clamp(logScroll - rows * 2, 0, maxScroll(logLines().size(), LOG_VISIBLE_LINES));
            return true;
        }
        // The supply grid scrolls when the cursor is at or below its top.
        WorkerSummary current = selectedWorker();
        // There is no right bound: anywhere right of the detail pane's left edge and below the
        // grid's top scrolls the grid.
        if (showEquipment && current != null
                && mouseX >= leftPos + DETAIL_X && mouseY >= topPos + supplyTop()) {
            supplyScroll = Mth.clamp(supplyScroll - rows, 0, supplyMaxScroll(current.equipment()));
            return true;
        }
        // The detail pane scrolls when the cursor is over it, above the action buttons.
        if (!showEquipment && !showJobs && !showSchool && current != null
                && mouseX >= leftPos + DETAIL_X && mouseX < leftPos + DETAIL_X + DETAIL_WIDTH
                && mouseY < topPos + imageHeight - BUTTONS_TOP) {
            // This is not clamped here; renderDetail clamps it on the next frame. Each step is
            // 11px, one text line.
            detailScroll -= rows * 11;
            return true;
        }
        int max = maxScroll(workers().size(), VISIBLE_ROWS);
        // The list scrolls only when it overflows and the cursor is over its columns.
        if (max > 0 && mouseX >= leftPos + LIST_X && mouseX < leftPos + LIST_X + LIST_WIDTH) {
            scroll = Mth.clamp(scroll - rows, 0, max);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
