/*
 * Keeps the client-side state of the company animal board page: a sorted directory of animals, one
 * selected animal's profile with its action buttons, and a picker that temporarily replaces the
 * profile to choose a handler, armour or saddle. init builds every button through the screen's add
 * callback, update takes each board payload from the server, and updateButtons is the single place
 * that decides which buttons are visible and enabled from showing, the selection, picking and
 * picker. renderBg and the mouse handlers work in absolute screen coordinates, while renderLabels
 * and the slot geometry use offsets from the page origin held in left and top. While the page is
 * showing, tick asks the server for a fresh board on a fixed interval, and every action is sent
 * keyed to the selected animal's id.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.equipment.ItemFacts;
import com.galnetec.hirelings.network.AnimalActionPayload;
import com.galnetec.hirelings.network.AnimalBoardPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The animal board page: the directory of your company's animals on the left, and the selected
 * animal's profile on the right.
 *
 * The directory is sorted client-side (by date, name or type, living before dead). The action
 * buttons send an {@code AnimalActionPayload} keyed to the selected animal's id.
 */
final class AnimalPage {

	// --- palette ---------------------------------------------------------------------------------
	private static final int PANEL = 0xFFE8D9B5;
	/**
	 * The selected-row fill takes precedence over the hover fill in renderBg, so a hovered
	 * selected row keeps this colour.
	 */
	private static final int ROW_SELECTED = 0xFFC9B386;
	private static final int ROW_HOVER = 0xFFDCCBA0;
	/**
	 * Track and thumb are drawn only when maxScroll is above zero, that is, with more than
	 * VISIBLE_ROWS animals.
	 */
	private static final int SCROLL_TRACK = 0xFFD6C49A;
	private static final int SCROLL_THUMB = 0xFF7A6A55;
	/**
	 * Used for the animal count, which is drawn above the detail panel on the frame rather than on
	 * the panel fill.
	 */
	private static final int MUTED_TEXT_ON_FRAME = 0xFFB8A888;
	private static final int TEXT = 0xFF3F2F1F;
	private static final int MUTED_TEXT = 0xFF7A6A55;
	/**
	 * GOOD_TEXT and BAD_TEXT also serve as the fill colours of the profile bars in drawBar.
	 */
	private static final int GOOD_TEXT = 0xFF2E7D32;
	private static final int BAD_TEXT = 0xFFB23A3A;

	// --- geometry (pixels relative to the screen's left/top origin) ------------------------------
	private static final int LIST_X = 8;
	/**
	 * Top edge of both panels and of the first directory row; SEARCH_Y above it holds the sort
	 * button.
	 */
	private static final int LIST_Y = 40;
	private static final int SEARCH_Y = 23;
	private static final int LIST_WIDTH = 120;
	private static final int ROW_HEIGHT = 22;
	private static final int VISIBLE_ROWS = 10;
	/**
	 * 22 * 10 = 220 pixels, the height used for row hit-testing and for the scrollbar track.
	 */
	private static final int LIST_HEIGHT = ROW_HEIGHT * VISIBLE_ROWS;
	private static final int SCROLLBAR_WIDTH = 5;
	/**
	 * 8 + 120 plus an 8-pixel gap gives 136, so the detail panel spans x 136 to 312.
	 */
	private static final int DETAIL_X = 136;
	private static final int DETAIL_WIDTH = 176;

	/**
	 * With ticks reset to zero on show, refresh fires at tick 40, 80 and so on, roughly every two
	 * seconds at the standard 20 ticks per second.
	 */
	private static final int REFRESH_TICKS = 40;

	private final Font font;
	/**
	 * Every button init creates, including the picker rows and Cancel, so updateButtons can hide
	 * them all in one pass.
	 */
	private final List<Button> buttons = new ArrayList<>();

	/**
	 * Null until the first update arrives; renderLabels shows only the loading text until then.
	 */
	private AnimalBoardPayload board;
	/**
	 * May name an animal that is no longer on the board, in which case selected() returns null and
	 * the profile buttons hide.
	 */
	private UUID selectedId;
	/**
	 * Index of the first visible directory row, kept between 0 and maxScroll.
	 */
	private int scroll;

	/**
	 * Screen origin captured in init and used to turn mouse positions into page-relative ones.
	 */
	private int left;
	private int top;
	private int imageHeight;

	/**
	 * Counts ticks since the page was last shown; only read while showing.
	 */
	private int ticks;
	private boolean showing;

	private Button guardButton;
	private Button postButton;
	private Button rangeButton;
	private Button clearButton;
	private Button recallButton;
	private Button removeButton;
	private Button sortButton;

	/** How the directory is ordered. Sorting is client-side: the roster is presented the way the
	 *  player asked, with living animals always before dead ones. */
	private static AnimalSort sort = AnimalSort.DATE;
	/**
	 * Cached ordering of board.animals(), rebuilt by resort on every update and on every sort
	 * change; all row lookups index into it.
	 */
	private List<AnimalBoardPayload.Animal> sorted = List.of();
	/**
	 * A fixed set of seven row buttons; pickScroll shifts which option each row represents.
	 */
	private static final int PICK_ROWS = 7;

	private enum AnimalSort {
		/**
		 * Ascending, so the animal with the smallest since value comes first among the living.
		 */
		DATE("sort.date", Comparator.comparingLong(AnimalBoardPayload.Animal::since)),
		/**
		 * Treats every pair as equal, so the lowercase-name tie-breaker added in the constructor
		 * alone decides this order.
		 */
		NAME("sort.name", (first, second) -> 0),
		/**
		 * Groups animals by the declaration order of their kind.
		 */
		TYPE("sort.type", Comparator.comparingInt(animal -> kind(animal).ordinal()));

		final String key;
		final Comparator<AnimalBoardPayload.Animal> order;

		AnimalSort(String key, Comparator<AnimalBoardPayload.Animal> by) {
			this.key = key;
			// Boolean ordering puts false before true, so living animals lead; ties then fall to
			// the chosen order and finally to the name in Locale.ROOT lowercase, so "rex" and
			// "Rex" sort together.
			this.order = Comparator.<AnimalBoardPayload.Animal, Boolean>comparing(AnimalBoardPayload.Animal::dead)
					.thenComparing(by)
					.thenComparing(animal -> animal.name().toLowerCase(Locale.ROOT));
		}
	}

	/**
	 * These rows are also held in buttons, so updateButtons first hides them with everything else
	 * and showPickRows then re-enables the ones in use.
	 */
	private final List<Button> pickRows = new ArrayList<>();
	private Button pickCancel;

	/**
	 * While true, the profile buttons and gear slots are inactive and the picker rows and Cancel
	 * take their place.
	 */
	private boolean picking;
	/**
	 * Option index shown in the top picker row; reset to 0 on opening and clamped each time the
	 * rows are rebuilt.
	 */
	private int pickScroll;

	/** What the open picker is choosing. The handler picker names a guard by id; both gear pickers
	 *  name an inventory slot. */
	private enum Picker { HANDLER, ARMOR, SADDLE }

	/**
	 * Only meaningful while picking is true; it chooses between the handler list and the gear
	 * lists.
	 */
	private Picker picker = Picker.HANDLER;

	/** Inventory slots behind the open gear picker's rows, in slot order. Rebuilt from the live
	 *  inventory as the picker draws. */
	private final List<Integer> gearSlots = new ArrayList<>();

	// --- the gear slots --------------------------------------------------------------------------
	/** One 18-pixel square showing a worn or carried item. */
	private static final int SLOT = 18;

	private static final int SLOT_EDGE = 0xFF6B5B45;
	/**
	 * Also used as the empty background of the health, food and water bars.
	 */
	private static final int SLOT_INSIDE = 0xFF9C8A6A;

	AnimalPage(Font font) {
		// Buttons do not exist until init runs; updateButtons returns early until then.
		this.font = font;
	}

	List<Button> buttons() {
		// Returns the live list, not a copy, so it reflects the latest init.
		return buttons;
	}

	/**
	 * Can run again on a fresh layout: both button lists are cleared and rebuilt, and the add
	 * callback registers each new button with the screen and hands it back to be kept.
	 */
	void init(int left, int top, int imageHeight, Function<Button, Button> add) {
		this.left = left;
		this.top = top;
		this.imageHeight = imageHeight;
		// Without this, each re-init would leave the previous buttons in the list for
		// updateButtons to toggle.
		buttons.clear();

		// The label names the current order, which survives across pages because sort is static.
		sortButton = keep(add.apply(Button.builder(gui("sort", gui(sort.key)), b -> cycleSort())
				.bounds(left + LIST_X, top + SEARCH_Y, LIST_WIDTH, 14)
				.tooltip(Tooltip.create(gui("sort.tooltip")))
				.build()));

		// Profile buttons span 116 + 2 + 54 = 172 pixels, leaving 2 pixels of the 176-pixel detail
		// panel free on each side.
		int x = left + DETAIL_X + 2;
		// The lowest button row sits at y + 22 and ends at top + imageHeight - 12, four pixels
		// above the panel's bottom edge.
		int y = top + imageHeight - 8 - 46;
		// Starts with an empty label that updateButtons fills in; a click opens the handler picker
		// instead of sending anything.
		guardButton = keep(add.apply(Button.builder(Component.empty(), b -> startPicking(Picker.HANDLER))
				.bounds(x, y, 116, 20)
				.tooltip(Tooltip.create(gui("guard.tooltip")))
				.build()));
		recallButton = keep(add.apply(Button.builder(gui("recall"),
				b -> send(AnimalActionPayload.Action.RECALL, ""))
				.bounds(x + 118, y, 54, 20)
				.tooltip(Tooltip.create(gui("recall.tooltip")))
				.build()));
		// Sits one row above Recall, and its visibility follows the animal's removable flag rather
		// than the dead check.
		removeButton = keep(add.apply(Button.builder(gui("remove"),
				b -> send(AnimalActionPayload.Action.REMOVE, ""))
				.bounds(x + 118, y - 22, 54, 20)
				.tooltip(Tooltip.create(gui("remove.tooltip")))
				.build()));

		postButton = keep(add.apply(Button.builder(gui("post"),
				b -> send(AnimalActionPayload.Action.SET_POST, ""))
				.bounds(x, y + 22, 60, 20)
				.tooltip(Tooltip.create(gui("post.tooltip")))
				.build()));
		// Its label shows the current range and is set in updateButtons; the server does the
		// cycling.
		rangeButton = keep(add.apply(Button.builder(Component.empty(),
				b -> send(AnimalActionPayload.Action.CYCLE_RANGE, ""))
				.bounds(x + 62, y + 22, 54, 20)
				.tooltip(Tooltip.create(gui("range.tooltip")))
				.build()));
		clearButton = keep(add.apply(Button.builder(gui("clear_post"),
				b -> send(AnimalActionPayload.Action.CLEAR_POST, ""))
				.bounds(x + 118, y + 22, 54, 20)
				.tooltip(Tooltip.create(gui("clear_post.tooltip")))
				.build()));

		// The picker rows stack in the detail panel, below the picker title.
		pickRows.clear();
		// Row i sits at LIST_Y + 16 + i * 22, so seven rows end at LIST_Y + 168, just above the
		// scroll hint drawn at LIST_Y + 172.
		for (int i = 0; i < PICK_ROWS; i++) {
			// The captured row offset is added to pickScroll at click time, so each button picks
			// whatever option it currently shows.
			final int row = i;
			pickRows.add(keep(add.apply(Button.builder(Component.empty(), b -> pick(pickScroll + row))
					.bounds(x, top + LIST_Y + 16 + i * ROW_HEIGHT, 172, 20)
					.build())));
		}
		// Shares the lowest button row with Post, Range and Clear, which are hidden while the
		// picker is open.
		pickCancel = keep(add.apply(Button.builder(Component.translatable("gui.cancel"), b -> stopPicking())
				.bounds(x, y + 22, 172, 20)
				.build()));

		updateButtons();
	}

	/** Step to the next ordering and scroll back to the top. */
	private void cycleSort() {
		// Cycles DATE, NAME, TYPE and back to DATE by ordinal.
		sort = AnimalSort.values()[(sort.ordinal() + 1) % AnimalSort.values().length];
		sortButton.setMessage(gui("sort", gui(sort.key)));
		resort();
		// The selection is kept; only the view jumps back to the first row.
		scroll = 0;
	}

	/** Put the roster in the order the player chose; empty until the first board arrives. */
	private void resort() {
		// The sorted stream is collected with toList, so the cached list is unmodifiable.
		sorted = board != null ? board.animals().stream().sorted(sort.order).toList() : List.of();
	}

	private Button keep(Button button) {
		buttons.add(button);
		return button;
	}

	void show(boolean show) {
		// Showing requests a board at once and restarts the refresh interval; hiding only changes
		// visibility.
		showing = show;
		if (show) {
			ticks = 0;
			refresh();
		}
		updateButtons();
	}

	boolean showing() {
		return showing;
	}

	/** Select the given animal and close any open picker. */
	void select(UUID id) {
		// The id is not checked against the board; an unknown id simply leaves nothing selected.
		selectedId = id;
		picking = false;
		updateButtons();
	}

	void update(AnimalBoardPayload latest) {
		// Each payload replaces the previous board outright.
		board = latest;
		resort();
		// When the selected animal is gone or nothing was chosen yet, the first sorted animal is
		// selected, which is a living one whenever any are alive.
		if (selected() == null && !sorted.isEmpty()) {
			selectedId = sorted.getFirst().id();
		}
		// A shrinking roster can leave scroll too high: with scroll 5 and now 12 animals,
		// maxScroll is 2, so scroll becomes 2.
		scroll = Mth.clamp(scroll, 0, maxScroll());
		updateButtons();
	}

	void tick() {
		// Pre-increment means the first refresh after show comes from show itself and the next at
		// tick 40.
		if (showing && ++ticks % REFRESH_TICKS == 0) {
			refresh();
		}
	}

	/** Ask the server for the directory. */
	private static void refresh() {
		// Carries NONE instead of an animal id because a refresh is not tied to the selection.
		PacketDistributor.sendToServer(new AnimalActionPayload(AnimalActionPayload.NONE,
				AnimalActionPayload.Action.REFRESH, ""));
	}

	private List<AnimalBoardPayload.Animal> animals() {
		return sorted;
	}

	/**
	 * Linear search of the sorted list; null when there is no board, no selection, or the id has
	 * left the roster.
	 */
	private AnimalBoardPayload.Animal selected() {
		for (AnimalBoardPayload.Animal animal : animals()) {
			if (animal.id().equals(selectedId)) {
				return animal;
			}
		}
		return null;
	}

	/**
	 * The order of steps matters: every kept button is first set to active && !picking, the picker
	 * rows are then all hidden, Cancel follows the picking state, and only afterwards are
	 * individual buttons re-enabled or hidden for the current animal.
	 */
	void updateButtons() {
		if (guardButton == null) {
			return;
		}
		AnimalBoardPayload.Animal animal = selected();
		boolean active = showing && animal != null;
		if (!active) {
			// Hiding the page or losing the selection also closes any open picker.
			picking = false;
		}
		buttons.forEach(button -> button.visible = active && !picking);
		pickRows.forEach(button -> button.visible = false);
		pickCancel.visible = active && picking;
		if (animal == null) {
			return;
		}

		if (picking) {
			showPickRows(animal);
			return;
		}

		// Overrides the blanket visibility above, so Remove shows only when the payload marks the
		// animal removable.
		removeButton.visible = animal.removable();

		if (animal.dead()) {
			// A dead animal can only be removed.
			List.of(guardButton, recallButton, postButton, rangeButton, clearButton)
					.forEach(button -> button.visible = false);
			return;
		}

		// An empty "with" text means no guard, so the label falls back to the no-one text.
		guardButton.setMessage(gui("guard", !animal.with().getString().isEmpty() ? animal.with() : gui("no_one")));
		rangeButton.setMessage(gui("range", animal.range()));
		// Still visible for other kinds, but only dogs and cats can use it.
		rangeButton.active = kind(animal) == CompanyAnimals.Kind.DOG || kind(animal) == CompanyAnimals.Kind.CAT;
		// Clearing is enabled only when the animal has a post.
		clearButton.active = animal.post() != null;
	}

	private static CompanyAnimals.Kind kind(AnimalBoardPayload.Animal animal) {
		// Resolves the payload's kind id through CompanyAnimals.Kind.byId; its ordinal indexes
		// each guard's limits and counts.
		return CompanyAnimals.Kind.byId(animal.kind());
	}

	/** The guards offered as handlers: those allowed any animals of this kind at all. */
	private List<AnimalBoardPayload.Guard> handlersFor(AnimalBoardPayload.Animal animal) {
		// The kind's ordinal is the index into each guard's limits list.
		int species = kind(animal).ordinal();
		// A guard whose limit for this kind is zero is never offered; read from the current board.
		return board.guards().stream().filter(guard -> guard.limits().get(species) > 0).toList();
	}

	private void startPicking(Picker what) {
		picking = true;
		picker = what;
		pickScroll = 0;
		updateButtons();
	}

	private void stopPicking() {
		picking = false;
		updateButtons();
	}

	private void showPickRows(AnimalBoardPayload.Animal animal) {
		if (picker != Picker.HANDLER) {
			showGearRows(animal);
			return;
		}

		List<AnimalBoardPayload.Guard> options = handlersFor(animal);
		// Row 0 is always "no one", to clear the handler.
		int rows = options.size() + 1;
		int kind = kind(animal).ordinal();
		// With 10 eligible guards there are 11 rows, so pickScroll is held between 0 and 4; with 3
		// guards it is always 0.
		pickScroll = Mth.clamp(pickScroll, 0, Math.max(0, rows - PICK_ROWS));

		for (int i = 0; i < PICK_ROWS; i++) {
			// Index 0 is the no-one row, so index i maps to options.get(i - 1).
			int index = pickScroll + i;
			Button row = pickRows.get(i);
			row.visible = index < rows;
			if (!row.visible) {
				continue;
			}
			// Rows are reused as the list scrolls, so a previous guard's tooltip must not linger.
			row.setTooltip(null);

			if (index == 0) {
				row.setMessage(gui("pick.no_one"));
				// Clearing is offered only when the animal has a handler or is currently with
				// someone.
				row.active = animal.handler() != null || !animal.with().getString().isEmpty();
				row.setTooltip(Tooltip.create(gui("pick.no_one.tooltip")));
				continue;
			}

			AnimalBoardPayload.Guard guard = options.get(index - 1);
			boolean selected = guard.id().equals(animal.handler());
			int count = guard.counts().get(kind);
			int limit = guard.limits().get(kind);
			// A guard at or over its limit cannot take another animal: count 2 with limit 2
			// disables the row and shows the full tooltip.
			boolean full = count >= limit;
			row.setMessage(gui("pick.row", guard.name(), guard.job(), count, limit));
			// The current handler's row is disabled as well, and its tooltip takes precedence over
			// the full one.
			row.active = !selected && !full;
			if (selected) {
				row.setTooltip(Tooltip.create(gui("pick.current")));
			} else if (full) {
				row.setTooltip(Tooltip.create(gui("pick.full", limit)));
			}
		}
	}

	/** The gear picker's rows. Row 0 takes off what is worn; the rest are the fitting items in the
	 *  player's inventory. */
	private void showGearRows(AnimalBoardPayload.Animal animal) {
		// The item currently worn in the slot being chosen, used for the take-off row.
		ItemStack worn = picker == Picker.SADDLE ? animal.saddle() : animal.armor();
		gearSlots.clear();
		// Scans every slot of the local player's inventory on each rebuild, keeping the slot
		// numbers of fitting items in slot order.
		Inventory inventory = Minecraft.getInstance().player.getInventory();
		for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
			if (fits(kind(animal), inventory.getItem(slot), picker == Picker.SADDLE)) {
				gearSlots.add(slot);
			}
		}

		// One extra row for taking off what is worn.
		int rows = gearSlots.size() + 1;
		pickScroll = Mth.clamp(pickScroll, 0, Math.max(0, rows - PICK_ROWS));
		for (int i = 0; i < PICK_ROWS; i++) {
			int index = pickScroll + i;
			Button row = pickRows.get(i);
			row.visible = index < rows;
			// Cleared for every row, hidden ones included, since gear rows carry no tooltips.
			row.setTooltip(null);
			if (!row.visible) {
				continue;
			}
			if (index == 0) {
				row.setMessage(worn.isEmpty() ? gui("gear.nothing_on") : gui("gear.take_off", worn.getHoverName()));
				// The take-off row is disabled when nothing is worn.
				row.active = !worn.isEmpty();
			} else {
				ItemStack item = inventory.getItem(gearSlots.get(index - 1));
				// Indented to leave room for the item icon drawn over the row.
				row.setMessage(Component.literal("     ").append(item.getHoverName()));
				row.active = true;
			}
		}
	}

	/** Whether {@code stack} is a saddle, or armour for a dog (wolf armour) or a horse. */
	static boolean fits(CompanyAnimals.Kind kind, ItemStack stack, boolean saddle) {
		// An empty stack never fits.
		if (stack.isEmpty()) {
			return false;
		}
		if (saddle) {
			// In saddle mode the kind is ignored; only a saddle item fits.
			return stack.is(Items.SADDLE);
		}
		// Dogs take wolf armour and horses take horse armour, per ItemFacts; every other kind gets
		// false for armour.
		return kind == CompanyAnimals.Kind.DOG ? ItemFacts.isArmorFor(stack, EntityType.WOLF)
				: kind == CompanyAnimals.Kind.HORSE && ItemFacts.isArmorFor(stack, EntityType.HORSE);
	}

	private void pick(int index) {
		// The index is absolute, pickScroll plus the clicked row.
		AnimalBoardPayload.Animal animal = selected();
		if (animal == null || board == null) {
			return;
		}

		if (picker != Picker.HANDLER) {
			AnimalActionPayload.Action action = picker == Picker.SADDLE ? AnimalActionPayload.Action.SADDLE
					: AnimalActionPayload.Action.ARMOR;
			// Gear choices travel as "off" for row 0 or as the inventory slot number: with
			// gearSlots [3, 17], index 2 sends "17".
			if (index == 0) {
				send(action, "off");
			} else if (index - 1 < gearSlots.size()) {
				send(action, Integer.toString(gearSlots.get(index - 1)));
			}
			// The picker closes even when an index past the list sends nothing.
			stopPicking();
			return;
		}

		List<AnimalBoardPayload.Guard> options = handlersFor(animal);
		// The handler is named by id; an empty argument clears it.
		String guardId = index == 0 ? "" : index - 1 < options.size() ? options.get(index - 1).id().toString() : null;
		if (guardId != null) {
			send(AnimalActionPayload.Action.SET_HANDLER, guardId);
		}
		stopPicking();
	}

	private void send(AnimalActionPayload.Action action, String argument) {
		// Uses the resolved animal, so no action is sent for an id missing from the board.
		AnimalBoardPayload.Animal animal = selected();
		if (animal != null) {
			PacketDistributor.sendToServer(new AnimalActionPayload(animal.id(), action, argument));
		}
	}

	void renderBg(GuiGraphics graphics, int mouseX, int mouseY) {
		// Both panels run from LIST_Y down to 8 pixels above the bottom of the image.
		graphics.fill(left + LIST_X, top + LIST_Y, left + LIST_X + LIST_WIDTH, top + imageHeight - 8, PANEL);
		graphics.fill(left + DETAIL_X, top + LIST_Y, left + DETAIL_X + DETAIL_WIDTH, top + imageHeight - 8, PANEL);

		List<AnimalBoardPayload.Animal> list = animals();
		int rowRight = left + LIST_X + rowWidth();
		// Stops at ten rows or at the end of the list, whichever comes first.
		for (int row = 0; row < VISIBLE_ROWS && scroll + row < list.size(); row++) {
			int y = top + LIST_Y + row * ROW_HEIGHT;
			if (list.get(scroll + row).id().equals(selectedId)) {
				graphics.fill(left + LIST_X, y, rowRight, y + ROW_HEIGHT, ROW_SELECTED);
			} else if (rowAt(mouseX, mouseY) == scroll + row) {
				graphics.fill(left + LIST_X, y, rowRight, y + ROW_HEIGHT, ROW_HOVER);
			}
		}

		int max = maxScroll();
		if (max > 0) {
			int trackX = left + LIST_X + LIST_WIDTH - SCROLLBAR_WIDTH;
			int trackY = top + LIST_Y;
			// Thumb length is 2200 / size, at least 12: 20 animals give 110 pixels, 300 animals
			// give 7 and so use 12.
			int thumb = Math.max(12, LIST_HEIGHT * VISIBLE_ROWS / list.size());
			// Scales the free track by scroll / max: 20 animals, max 10, scroll 5 puts the thumb
			// 55 pixels down.
			int thumbY = trackY + (LIST_HEIGHT - thumb) * scroll / max;
			graphics.fill(trackX, trackY, trackX + SCROLLBAR_WIDTH, trackY + LIST_HEIGHT, SCROLL_TRACK);
			graphics.fill(trackX, thumbY, trackX + SCROLLBAR_WIDTH, thumbY + thumb, SCROLL_THUMB);
		}
	}

	void renderLabels(GuiGraphics graphics) {
		// Draws at offsets from the page origin, without adding left and top.
		List<AnimalBoardPayload.Animal> list = animals();
		if (board == null) {
			// Until the first board arrives, nothing else is drawn.
			graphics.drawString(font, gui("loading"), LIST_X + 4, LIST_Y + 4, GuiColours.opaque(MUTED_TEXT), false);
			return;
		}

		graphics.drawString(font, gui("count", list.size()), DETAIL_X + 4, LIST_Y - 14, GuiColours.opaque(MUTED_TEXT_ON_FRAME), false);

		if (list.isEmpty()) {
			// drawWrapped returns the next free y, so the hint follows the empty message directly.
			int y = drawWrapped(graphics, gui("empty"), LIST_X + 4, LIST_Y + 4, LIST_WIDTH - 8, TEXT, 13);
			drawWrapped(graphics, gui("tame_hint"), LIST_X + 4, y, LIST_WIDTH - 8, MUTED_TEXT, 10);
		}

		for (int row = 0; row < VISIBLE_ROWS && scroll + row < list.size(); row++) {
			AnimalBoardPayload.Animal animal = list.get(scroll + row);
			int y = LIST_Y + row * ROW_HEIGHT;
			// Clips to rowWidth minus 6, so names shrink when the scrollbar takes its column.
			graphics.drawString(font, fit(Component.literal(animal.name()), rowWidth() - 6), LIST_X + 4, y + 3, GuiColours.opaque(TEXT), false);
			graphics.drawString(font, fit(role(animal), rowWidth() - 6), LIST_X + 4, y + 12, GuiColours.opaque(MUTED_TEXT), false);
		}

		AnimalBoardPayload.Animal animal = selected();
		// An open picker replaces the whole profile, slots included.
		if (animal != null && picking) {
			String title = picker == Picker.HANDLER ? "pick.title"
					: picker == Picker.SADDLE ? "gear.title_saddle" : "gear.title_armor";
			graphics.drawString(font, fit(gui(title, animal.name()).copy().withStyle(ChatFormatting.BOLD), DETAIL_WIDTH - 8),
					DETAIL_X + 4, LIST_Y + 4, GuiColours.opaque(TEXT), false);
			// Counted the same way as in the row builders; gear rows use gearSlots as last rebuilt
			// by updateButtons.
			int rows = picker == Picker.HANDLER ? handlersFor(animal).size() + 1 : gearSlots.size() + 1;
			if (rows > PICK_ROWS) {
				graphics.drawString(font, gui("pick.scroll"), DETAIL_X + 4, LIST_Y + PICK_ROWS * ROW_HEIGHT + 18,
						GuiColours.opaque(MUTED_TEXT), false);
			}
			if (picker != Picker.HANDLER) {
				// Draw each gear row's item icon in the indent left for it.
				Inventory inventory = Minecraft.getInstance().player.getInventory();
				for (int i = 0; i < PICK_ROWS; i++) {
					// Minus one because picker row 0 is the take-off row and has no icon: with
					// pickScroll 0, row 1 shows gearSlots.get(0).
					int index = pickScroll + i - 1;
					if (index >= 0 && index < gearSlots.size()) {
						// Drawn at DETAIL_X + 6, inside the five spaces that pad the row's label.
						graphics.renderItem(inventory.getItem(gearSlots.get(index)), DETAIL_X + 6, LIST_Y + 16 + i * ROW_HEIGHT + 2);
					}
				}
				if (gearSlots.isEmpty()) {
					// Placed at LIST_Y + 42, just below the take-off row, which ends at LIST_Y +
					// 36.
					drawWrapped(graphics, gui(picker == Picker.SADDLE ? "gear.none_saddle" : "gear.none_armor"),
							DETAIL_X + 4, LIST_Y + 42, DETAIL_WIDTH - 8, MUTED_TEXT, 10);
				}
			}
			return;
		}
		if (animal != null) {
			renderProfile(graphics, animal);
		}
	}

	/** The directory row's second line: dead, with someone, at a post, or at home. */
	private Component role(AnimalBoardPayload.Animal animal) {
		// Checked in priority order: dead, then with a guard, then at a post, else at home.
		if (animal.dead()) {
			return gui("role.dead");
		}
		if (!animal.with().getString().isEmpty()) {
			return gui("role.with", animal.with());
		}
		return animal.post() != null ? gui("role.post") : gui("role.home");
	}

	private void renderProfile(GuiGraphics graphics, AnimalBoardPayload.Animal animal) {
		int x = DETAIL_X + 4;
		int width = DETAIL_WIDTH - 8;
		int y = LIST_Y + 4;

		// Reserve room for the slots this animal actually has, so the name is clipped short of them.
		List<Slot> slots = slots(animal);
		// Each slot reserves 20 pixels: a horse's two slots leave 168 - 40 = 128 for the name, a
		// cat keeps all 168.
		int nameWidth = width - slots.size() * (SLOT + 2);
		graphics.drawString(font, fit(Component.literal(animal.name()).withStyle(ChatFormatting.BOLD), nameWidth),
				x, y, GuiColours.opaque(TEXT), false);
		graphics.drawString(font, fit(animal.kindName(), nameWidth), x, y + 10, GuiColours.opaque(MUTED_TEXT), false);

		for (Slot slot : slots) {
			graphics.fill(slot.x(), slot.y(), slot.x() + SLOT, slot.y() + SLOT, SLOT_EDGE);
			graphics.fill(slot.x() + 1, slot.y() + 1, slot.x() + SLOT - 1, slot.y() + SLOT - 1, SLOT_INSIDE);
			if (!slot.shown().isEmpty()) {
				graphics.renderItem(slot.shown(), slot.x() + 1, slot.y() + 1);
			}
		}
		// Moves past the name, the kind line and the slots, which end at LIST_Y + 21.
		y += 23;

		y = drawWrapped(graphics, animal.activity(), x, y, width, TEXT, 12);

		// A dead animal shows only its activity and where it died.
		if (animal.dead()) {
			drawLine(graphics, gui("label.died_at"),
					animal.pos() != null ? Component.literal(at(animal.pos())) : gui("unknown"), x, y + 3, width);
			return;
		}

		// Rounded percentage, with 0 when maxHealth is not positive: 7 of 20 gives 35, drawn in
		// the bad colour as it is below 40.
		int healthPct = animal.maxHealth() > 0 ? Math.round(100f * animal.health() / animal.maxHealth()) : 0;
		// barX is 40 pixels right of x, leaving that width for the label.
		y = drawBar(graphics, gui("health"), healthPct, 40, x, x + 40, y, width);
		// Cats show no food or water bars.
		CompanyAnimals.Kind kind = kind(animal);
		if (kind != CompanyAnimals.Kind.CAT) {
			y = drawBar(graphics, gui("food"), animal.food(), 40, x, x + 40, y, width);
			y = drawBar(graphics, gui("water"), animal.water(), 40, x, x + 40, y, width);
		}

		y += 3;
		y = drawLine(graphics, gui("label.guard"),
				!animal.with().getString().isEmpty() ? animal.with() : gui("no_one"), x, y, width);
		y = drawLine(graphics, gui("label.post"),
				animal.post() != null ? gui("post_at", at(animal.post()), animal.range()) : gui("none"), x, y, width);

		// A dog's home is its house, or its bowls when it has none.
		Component home = kind == CompanyAnimals.Kind.DOG
				? (animal.home() != null ? gui("home_house", at(animal.home())) : gui("home_bowls"))
				: (animal.home() != null ? Component.literal(at(animal.home())) : gui("unknown"));
		y = drawLine(graphics, gui("label.home"), home, x, y, width);
		y = drawLine(graphics, gui("label.where"),
				animal.pos() != null ? Component.literal(at(animal.pos())) : gui("unknown"), x, y, width);

		// Only donkeys show pack usage against CompanyAnimals.PACK_SIZE.
		if (kind == CompanyAnimals.Kind.DONKEY) {
			drawLine(graphics, gui("label.pack"), gui("pack_used", animal.packUsed(), CompanyAnimals.PACK_SIZE),
					x, y, width);
		}
	}

	/** One thing worn or carried, with the action a click on it triggers and its own tooltip. */
	private record Slot(int x, int y, ItemStack shown, AnimalActionPayload.Action action, Component tooltip) {
	}

	/**
	 * Slot positions are page-relative and right-aligned: the first sits against the panel's right
	 * edge, the second 20 pixels to its left. Dogs get armour, horses armour and saddle, donkeys a
	 * pack and a saddle, and other kinds none. The pack slot always shows a chest icon, not a worn
	 * item.
	 */
	private List<Slot> slots(AnimalBoardPayload.Animal animal) {
		List<Slot> slots = new ArrayList<>();
		// A dead animal shows no slots.
		if (animal.dead()) {
			return slots;
		}
		int right = DETAIL_X + DETAIL_WIDTH - 4;
		int y = LIST_Y + 3;
		switch (kind(animal)) {
			case DOG -> slots.add(new Slot(right - SLOT, y, animal.armor(), AnimalActionPayload.Action.ARMOR,
					animal.armor().isEmpty() ? gui("slot.armor_empty.dog") : gui("slot.armor", animal.armor().getHoverName())));
			case HORSE -> {
				slots.add(new Slot(right - SLOT, y, animal.armor(), AnimalActionPayload.Action.ARMOR,
						animal.armor().isEmpty() ? gui("slot.armor_empty.horse") : gui("slot.armor", animal.armor().getHoverName())));
				slots.add(new Slot(right - SLOT * 2 - 2, y, animal.saddle(), AnimalActionPayload.Action.SADDLE,
						animal.saddle().isEmpty() ? gui("slot.saddle_empty") : gui("slot.saddle")));
			}
			case DONKEY -> {
				slots.add(new Slot(right - SLOT, y, new ItemStack(Items.CHEST), AnimalActionPayload.Action.OPEN_PACK,
						gui("slot.pack", animal.packUsed(), CompanyAnimals.PACK_SIZE)));
				slots.add(new Slot(right - SLOT * 2 - 2, y, animal.saddle(), AnimalActionPayload.Action.SADDLE,
						animal.saddle().isEmpty() ? gui("slot.saddle_empty") : gui("slot.saddle")));
			}
			default -> {}
		}
		return slots;
	}

	private Slot slotAt(double mouseX, double mouseY) {
		AnimalBoardPayload.Animal animal = selected();
		// No slot is hit while picking or hidden, so slot clicks and tooltips never fire over the
		// picker.
		if (animal == null || picking || !showing) {
			return null;
		}
		// Converts to the page-relative space the slots are defined in.
		double relX = mouseX - left;
		double relY = mouseY - top;
		for (Slot slot : slots(animal)) {
			if (relX >= slot.x() && relX < slot.x() + SLOT && relY >= slot.y() && relY < slot.y() + SLOT) {
				return slot;
			}
		}
		return null;
	}

	void renderTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
		Slot slot = slotAt(mouseX, mouseY);
		if (slot != null) {
			graphics.renderTooltip(font, slot.tooltip(), mouseX, mouseY);
		}
	}

	private static String at(BlockPos pos) {
		// Formats as "x, y, z".
		return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
	}

	private int drawLine(GuiGraphics graphics, Component label, Component value, int x, int y, int width) {
		// The label and value carry their own colours, which take precedence over the colour
		// passed to drawWrapped.
		Component line = label.copy().withStyle(style -> style.withColor(MUTED_TEXT))
				.append(" ")
				.append(value.copy().withStyle(style -> style.withColor(TEXT)));
		return drawWrapped(graphics, line, x, y, width, TEXT, 11);
	}

	/** A labelled bar for a 0-100 value, drawn in the bad colour below {@code warnBelow}. */
	private int drawBar(GuiGraphics graphics, Component label, int value, int warnBelow, int x, int barX, int y, int width) {
		// The bar width is width minus the label gap: 168 - 40 = 128, so a value of 35 fills 128 *
		// 35 / 100 = 44 pixels.
		graphics.drawString(font, label, x, y, GuiColours.opaque(TEXT), false);
		int barWidth = (width - (barX - x));
		// The value is clamped for the fill only; the colour test uses the raw value.
		int filled = barWidth * Mth.clamp(value, 0, 100) / 100;
		graphics.fill(barX, y + 1, barX + barWidth, y + 7, SLOT_INSIDE);
		graphics.fill(barX, y + 1, barX + filled, y + 7, value < warnBelow ? BAD_TEXT : GOOD_TEXT);
		return y + 11;
	}

	private int drawWrapped(GuiGraphics graphics, Component text, int x, int y, int width, int color, int spacing) {
		// Wraps to width and advances by the font's line height per line.
		for (var line : font.split(text, width)) {
			graphics.drawString(font, line, x, y, GuiColours.opaque(color), false);
			y += font.lineHeight;
		}
		// Adds the difference between spacing and line height: with a 9-pixel line height and
		// spacing 12, three extra pixels follow the text.
		return y + (spacing - font.lineHeight);
	}

	/** Clip text that would not fit its width, ending it with an ellipsis. */
	private FormattedCharSequence fit(Component text, int width) {
		// Text that fits is returned unchanged; otherwise the plain string is cut so that it plus
		// the ellipsis fits the width.
		if (font.width(text) <= width) {
			return text.getVisualOrderText();
		}
		return Component.literal(font.plainSubstrByWidth(text.getString(), width - font.width("…")) + "…").getVisualOrderText();
	}

	private static Component gui(String key, Object... args) {
		// Every page string lives under the gui.hirelings.animal_board key prefix.
		return Component.translatable("gui.hirelings.animal_board." + key, args);
	}

	private int maxScroll() {
		// 14 animals allow scroll 0 to 4; ten or fewer give 0.
		return Math.max(0, animals().size() - VISIBLE_ROWS);
	}

	/** A scrollbar that only takes row width when there are more animals than fit. */
	private int rowWidth() {
		// 120 pixels without a scrollbar, 114 with one.
		return maxScroll() > 0 ? LIST_WIDTH - SCROLLBAR_WIDTH - 1 : LIST_WIDTH;
	}

	private int rowAt(double mouseX, double mouseY) {
		double relX = mouseX - left - LIST_X;
		double relY = mouseY - top - LIST_Y;
		// Outside the row area, including the scrollbar column, is a miss.
		if (relX < 0 || relX >= rowWidth() || relY < 0 || relY >= LIST_HEIGHT) {
			return -1;
		}
		// Within the area the row is relY / 22 plus scroll: relY 50 with scroll 3 gives index 5,
		// which still misses if fewer than six animals exist.
		int index = scroll + (int) (relY / ROW_HEIGHT);
		return index < animals().size() ? index : -1;
	}

	boolean mouseClicked(double mouseX, double mouseY) {
		// Slots are checked before rows; true means the click was consumed.
		Slot slot = slotAt(mouseX, mouseY);
		if (slot != null) {
			// Armour and saddle slots open their picker; any other slot sends its action.
			switch (slot.action()) {
				case ARMOR -> startPicking(Picker.ARMOR);
				case SADDLE -> startPicking(Picker.SADDLE);
				// Covers the pack slot, which sends OPEN_PACK with an empty argument.
				default -> send(slot.action(), "");
			}
			return true;
		}
		int row = rowAt(mouseX, mouseY);
		if (row >= 0) {
			selectedId = animals().get(row).id();
			// Choosing a row closes any open picker.
			picking = false;
			updateButtons();
			return true;
		}
		return false;
	}

	boolean mouseScrolled(double mouseX, double scrollY) {
		// Only the x position is tested: over the detail panel while picking, one wheel notch
		// moves the picker by one option, and updateButtons clamps it.
		if (picking && mouseX >= left + DETAIL_X && mouseX < left + DETAIL_X + DETAIL_WIDTH) {
			pickScroll -= (int) Math.signum(scrollY);
			updateButtons();
			return true;
		}
		if (mouseX >= left + LIST_X && mouseX < left + LIST_X + LIST_WIDTH) {
			// Over the directory, one notch moves one row; a positive scrollY moves toward the
			// top.
			scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
			return true;
		}
		return false;
	}
}
