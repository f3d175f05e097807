/*
 * Builds a client screen for one work area from an AreaMenuPayload that the server sends. init
 * lays out the type buttons, any type-specific toggles, a hint block, an optional bed count and a
 * scrolling list of rows, and stores offsets from the panel top that renderBackground reuses to
 * draw text, herd sizes and the scrollbar. Every button only sends an AreaActionPayload for the
 * area. The screen changes itself just for scrolling and the delete confirmation, and otherwise
 * waits for update to install the server's new payload and rebuild the widgets.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.MiningMode;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.AreaMenuPayload;
import com.galnetec.hirelings.worker.Jobs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/** Reconfigures an existing work area — the type and mining mode can be changed in place. */
public class AreaScreen extends Screen {
	/**
	 * Opaque ARGB colours passed straight to fill and drawString.
	 */
	private static final int FRAME = 0xFF3B2A1A;
	private static final int PANEL = 0xFFE8D9B5;
	private static final int TITLE_TEXT = 0xFFF3E6C8;
	private static final int TEXT = 0xFF3F2F1F;
	private static final int MUTED_TEXT = 0xFF7A6A55;
	private static final int TRACK = 0xFFC9B48A;
	private static final int THUMB = 0xFF7A6A55;

	/**
	 * Panel width in pixels; content is inset 12 on each side, so contentWidth is 296.
	 */
	private static final int WIDTH = 320;
	private static final int TYPE_COLUMNS = 4;
	/**
	 * LINE is the height of a hint line; ROW is one 20-pixel button plus a 2-pixel gap.
	 */
	private static final int LINE = 10;
	private static final int ROW = 22;
	private static final int MAX_VISIBLE_ROWS = 7;
	/**
	 * Recomputed by each init from the window height and kept between 3 and MAX_VISIBLE_ROWS.
	 */
	private int visibleRows = MAX_VISIBLE_ROWS;
	private static final int SCROLLBAR = 6;

	/**
	 * Replaced by update whenever the server sends fresh state.
	 */
	private AreaMenuPayload menu;

	/** Sorts item ids by their display names. */
	private static List<String> byName(List<String> items) {
		// The sort is stable, so items whose lowercased names match keep their input order.
		return items.stream()
				.sorted(Comparator.comparing(id -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))
						.getDescription().getString().toLowerCase(Locale.ROOT)))
				.toList();
	}

	/** One line of the scrolling list: a heading, an animal, a seed or a worker. */
	private record Row(Component text, String animal, AreaMenuPayload.Candidate candidate, String seed) {
		/**
		 * In every row init builds, exactly one of text, animal, candidate or seed is non-null,
		 * and both init and renderBackground branch on which one it is.
		 */
		Row(Component text, String animal, AreaMenuPayload.Candidate candidate) {
			this(text, animal, candidate, null);
		}

		static Row heading(Component text) {
			return new Row(text, null, null);
		}
	}

	/**
	 * Hint text pre-wrapped to the content width, refilled on every init.
	 */
	private final List<FormattedCharSequence> hint = new ArrayList<>();
	private final List<Row> rows = new ArrayList<>();
	/**
	 * Index of the first shown row. init only clamps it and never resets it, so rebuilds keep the
	 * position.
	 */
	private int scroll;

	private int left;
	private int top;
	private int panelHeight;
	/**
	 * These offsets are relative to top. bedsTop is -1 when the bed lines are absent.
	 */
	private int hintTop;
	private int bedsTop;
	private int listTop;
	/**
	 * Set by the first delete press so the second press deletes.
	 */
	private boolean confirmDelete;

	public AreaScreen(AreaMenuPayload menu) {
		super(Component.translatable("gui.hirelings.area.title"));
		this.menu = menu;
	}

	public UUID area() {
		return menu.area();
	}

	/** Adopts changes the server confirmed, keeping the scroll position. */
	public void update(AreaMenuPayload menu) {
		this.menu = menu;
		// A fresh server state means an earlier first delete press no longer counts.
		this.confirmDelete = false;
		rebuildWidgets();
	}

	@Override
	protected void init() {
		AreaType type = menu.kind();
		int contentWidth = WIDTH - 24;
		// Ceiling division: nine types in four columns would give (9 + 3) / 4 = 3 rows.
		int typeRows = (AreaType.values().length + TYPE_COLUMNS - 1) / TYPE_COLUMNS;

		hint.clear();
		int hintWidth = contentWidth;
		hint.addAll(font.split(Component.translatable("gui.hirelings.area.hint." + type.getSerializedName()), hintWidth));
		if (type == AreaType.MINING) {
			hint.addAll(font.split(Component.translatable(
					"gui.hirelings.area.hint.mining." + menu.options().mining().getSerializedName()), hintWidth));
		}
		if (type != AreaType.GENERAL) {
			hint.addAll(font.split(Component.translatable("gui.hirelings.area.hint.guards"), hintWidth));
		}

		rows.clear();
		// Animals the ranch keeps; the heading says "any" while none are chosen.
		if (type == AreaType.RANCH) {
			rows.add(Row.heading(Component.translatable(menu.options().herds().isEmpty()
					? "gui.hirelings.area.animals_any" : "gui.hirelings.area.animals")));
			WorkArea.RANCH_ANIMALS.forEach(animal -> rows.add(new Row(null, animal, null)));
		}
		if (type == AreaType.FORESTRY && !menu.options().clearing()) {
			rows.add(Row.heading(Component.translatable(
					menu.options().seeds().stream().noneMatch(seed -> !seed.equals("minecraft:bamboo"))
							? "gui.hirelings.area.saplings_any" : "gui.hirelings.area.saplings")));
			byName(WorkArea.saplingItems()).forEach(sapling -> rows.add(new Row(null, null, null, sapling)));
		}
		if (type == AreaType.FARMLAND) {
			rows.add(Row.heading(Component.translatable(menu.options().seeds().isEmpty()
					? "gui.hirelings.area.seeds_any" : "gui.hirelings.area.seeds")));
			byName(WorkArea.seedItems()).forEach(seedItem -> rows.add(new Row(null, null, null, seedItem)));
		}
		// Jobs are ordered by translated name, so headings follow the player's language.
		List<String> jobs = type.jobs().stream()
				.sorted(Comparator.comparing(job -> Component.translatable(Jobs.translationKey(job))
						.getString().toLowerCase(Locale.ROOT)))
				.toList();
		for (String job : jobs) {
			Component jobName = Component.translatable(Jobs.translationKey(job));
			List<AreaMenuPayload.Candidate> candidates = menu.candidates().stream().filter(c -> c.job().equals(job)).toList();
			// A job with no candidates still gets a heading, worded as having no workers.
			rows.add(Row.heading(candidates.isEmpty()
					? Component.translatable("gui.hirelings.area.no_workers", jobName)
					: Component.translatable("gui.hirelings.area.workers", jobName)));
			candidates.forEach(c -> rows.add(new Row(null, null, c)));
		}

		int buttonHeight = 20;
		int typesY = 46;
		// Just below the type grid; with three type rows it is 46 + 3 * 22 + 2 = 114.
		int miningY = typesY + typeRows * (buttonHeight + 2) + 2;
		// Mining reserves two button rows, for mode and discard. The three clearing types reserve
		// one row.
		int afterTypes = miningY + (type == AreaType.MINING ? ROW * 2 + 2
				: type == AreaType.FORESTRY || type == AreaType.GARDEN || type == AreaType.TOWN_SQUARE ? ROW + 2 : 0);
		hintTop = afterTypes;
		int afterHint = hintTop + hint.size() * LINE + 6;
		bedsTop = -1;
		if (type == AreaType.BEDS) {
			bedsTop = afterHint;
			// Room for the two bed text lines drawn in renderBackground.
			afterHint += buttonHeight + 8;
		}
		listTop = afterHint;

		// Scroll the rows rather than growing off screen; small windows get fewer rows.
		visibleRows = Mth.clamp((height - 8 - listTop - (buttonHeight + 14)) / ROW, 3, MAX_VISIBLE_ROWS);
		int shown = Math.min(rows.size(), visibleRows);
		// A shorter list or window must not leave scroll past the last full page.
		scroll = Mth.clamp(scroll, 0, Math.max(0, rows.size() - visibleRows));
		int actionTop = listTop + shown * ROW + 6;
		// This local shadows the screen height. The top calculation uses this.height on purpose.
		int height = actionTop + buttonHeight + 8;
		this.panelHeight = height;
		left = (width - WIDTH) / 2;
		// The panel is centred but never closer than 4 pixels to the top.
		top = Math.max(4, (this.height - height) / 2);
		int x = left + 12;

		// The active type is ticked; every type button reconfigures the area in place.
		AreaType[] types = AreaType.values();
		// With four columns and 4-pixel gaps this gives (296 - 12) / 4 = 71.
		int buttonWidth = (contentWidth - 4 * (TYPE_COLUMNS - 1)) / TYPE_COLUMNS;
		for (int i = 0; i < types.length; i++) {
			AreaType choice = types[i];
			addRenderableWidget(Button.builder(
							label(Component.translatable(choice.translationKey()), choice == type),
							b -> send(AreaActionPayload.Action.SET_TYPE, choice.name()))
					.bounds(x + buttonWidth * (i % TYPE_COLUMNS) + 4 * (i % TYPE_COLUMNS),
							top + typesY + (i / TYPE_COLUMNS) * (buttonHeight + 2), buttonWidth, buttonHeight)
					.build());
		}
		if (type == AreaType.MINING) {
			// STRIP switches to TUNNEL, and any other mode switches to STRIP.
			MiningMode next = menu.options().mining() == MiningMode.STRIP ? MiningMode.TUNNEL : MiningMode.STRIP;
			addRenderableWidget(Button.builder(
							Component.translatable("gui.hirelings.area.mining",
									Component.translatable(menu.options().mining().translationKey())),
							b -> send(AreaActionPayload.Action.SET_MINING, next.name()))
					.bounds(x, top + miningY, contentWidth, buttonHeight).build());
			addRenderableWidget(Button.builder(
							Component.translatable(menu.options().discardCommon()
									? "gui.hirelings.area.discard_on" : "gui.hirelings.area.discard_off"),
							b -> send(AreaActionPayload.Action.TOGGLE_DISCARD, ""))
					.bounds(x, top + miningY + buttonHeight + 2, contentWidth, buttonHeight)
					.tooltip(Tooltip.create(Component.translatable("gui.hirelings.area.discard.tooltip")))
					.build());
		}
		// Clearing toggle; it names trees for forestry and flowers otherwise.
		if (type == AreaType.FORESTRY || type == AreaType.GARDEN || type == AreaType.TOWN_SQUARE) {
			String what = type == AreaType.FORESTRY ? "trees" : "flowers";
			addRenderableWidget(Button.builder(
							Component.translatable(menu.options().clearing()
									? "gui.hirelings.area.clear_" + what + "_on"
									: "gui.hirelings.area.clear_" + what + "_off"),
							b -> send(AreaActionPayload.Action.TOGGLE_CLEARING, ""))
					.bounds(x, top + miningY, contentWidth, buttonHeight)
					.tooltip(Tooltip.create(Component.translatable("gui.hirelings.area.clear_" + what + ".tooltip")))
					.build());
		}

		// Each row toggles an animal, a seed or a worker.
		// Reserve a scrollbar column rather than drawing across the button labels.
		int rowWidth = rows.size() > visibleRows ? contentWidth - SCROLLBAR - 4 : contentWidth;
		for (int i = 0; i < shown; i++) {
			// scroll + i stays in range because scroll is at most rows.size() - visibleRows and i
			// is below shown.
			Row row = rows.get(scroll + i);
			int y = top + listTop + i * ROW;
			if (row.animal() != null) {
				String animal = row.animal();
				Integer limit = menu.options().herds().get(animal);
				Component animalName = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(animal)).getDescription();
				int stepWidth = buttonHeight;
				// A kept animal's button shrinks to leave room for the two steppers and a 44-pixel
				// gap where renderBackground draws the herd size; at a row width of 296 that is
				// 296 - 40 - 44 = 212.
				int keptWidth = limit != null ? rowWidth - 2 * stepWidth - 44 : rowWidth;
				addRenderableWidget(Button.builder(fit(label(animalName, limit != null), keptWidth - 8),
								b -> send(AreaActionPayload.Action.TOGGLE_ANIMAL, animal))
						.bounds(x, y, keptWidth, buttonHeight).build());
				// Herd size steppers; shift steps by five.
				if (limit != null) {
					addRenderableWidget(Button.builder(Component.literal("-"),
									b -> send(AreaActionPayload.Action.SET_HERD, animal + ":" + (Screen.hasShiftDown() ? -5 : -1)))
							.bounds(x + keptWidth + 4, y, stepWidth, buttonHeight)
							.tooltip(Tooltip.create(Component.translatable("gui.hirelings.area.herd.tooltip")))
							.build());
					addRenderableWidget(Button.builder(Component.literal("+"),
									b -> send(AreaActionPayload.Action.SET_HERD, animal + ":" + (Screen.hasShiftDown() ? 5 : 1)))
							.bounds(x + rowWidth - stepWidth, y, stepWidth, buttonHeight)
							.tooltip(Tooltip.create(Component.translatable("gui.hirelings.area.herd.tooltip")))
							.build());
				}
			} else if (row.seed() != null) {
				String seed = row.seed();
				Component seedName = BuiltInRegistries.ITEM.get(ResourceLocation.parse(seed)).getDescription();
				addRenderableWidget(Button.builder(fit(label(seedName, menu.options().seeds().contains(seed)), rowWidth - 8),
								b -> send(AreaActionPayload.Action.TOGGLE_SEED, seed))
						.bounds(x, y, rowWidth, buttonHeight).build());
			} else {
				AreaMenuPayload.Candidate candidate = row.candidate();
				// Heading rows arrive here with no candidate and get no widget; renderBackground
				// draws their text.
				if (candidate != null) {
					MutableComponent name = Component.literal(candidate.name());
					if (candidate.elsewhere()) name.append(Component.translatable("gui.hirelings.area.elsewhere"));
					addRenderableWidget(Button.builder(fit(label(name, candidate.here()), rowWidth - 8),
									b -> send(AreaActionPayload.Action.TOGGLE_WORKER, candidate.worker().toString()))
							.bounds(x, y, rowWidth, buttonHeight).build());
				}
			}
		}

		int buttonsTop = top + actionTop;
		// Three equal buttons, each (296 - 8) / 3 = 96 wide: delete on the left, edit in the
		// middle, done on the right.
		int actionWidth = (contentWidth - 8) / 3;
		// Starts editing the area and closes the screen.
		addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.area.edit"), b -> {
					send(AreaActionPayload.Action.EDIT, "");
					onClose();
				})
				.bounds(x + actionWidth + 4, buttonsTop, actionWidth, 20)
				.tooltip(Tooltip.create(Component.translatable("gui.hirelings.area.edit.tooltip")))
				.build());
		// Deleting takes a second press to confirm.
		addRenderableWidget(Button.builder(
						Component.translatable(confirmDelete ? "gui.hirelings.area.delete_confirm"
								: "gui.hirelings.area.delete").withStyle(ChatFormatting.RED),
						b -> {
							if (confirmDelete) {
								send(AreaActionPayload.Action.DELETE, "");
								onClose();
							} else {
								confirmDelete = true;
								// Rebuilding relabels the delete button with its confirmation
								// text.
								rebuildWidgets();
							}
						})
				.bounds(x, buttonsTop, actionWidth, 20)
				.build());
		addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.area.done"), b -> onClose())
				.bounds(x + 2 * (actionWidth + 4), buttonsTop, actionWidth, 20)
				.build());
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		int max = Math.max(0, rows.size() - visibleRows);
		// Each notch moves exactly one row whatever the wheel delta, upward for positive scrollY.
		int next = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, max);
		if (next != scroll) {
			scroll = next;
			rebuildWidgets();
			return true;
		}
		// At either end the event goes on to the default handling.
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	private static Component label(Component name, boolean assigned) {
		return assigned
				? Component.literal("✔ ").append(name).withStyle(ChatFormatting.GREEN)
				: name;
	}

	/** Shortens a name the panel cannot show, ellipsis included. */
	private Component fit(Component name, int width) {
		if (font.width(name) <= width) return name;
		// Clipping leaves room for the ellipsis, and the result reuses the name's top-level style,
		// such as the green tick style.
		String clipped = font.plainSubstrByWidth(name.getString(), width - font.width("…"));
		return Component.literal(clipped + "…").withStyle(name.getStyle());
	}

	private void send(AreaActionPayload.Action action, String argument) {
		// The area id comes from the current menu, so actions follow the latest payload.
		PacketDistributor.sendToServer(new AreaActionPayload(menu.area(), action, argument));
	}

	@Override
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.renderBackground(graphics, mouseX, mouseY, partialTick);
		graphics.fill(left, top, left + WIDTH, top + panelHeight, FRAME);
		// The light panel sits 6 pixels inside the frame and starts below the 20-pixel title
		// strip.
		graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + panelHeight - 6, PANEL);
		graphics.drawString(font, title.copy().withStyle(ChatFormatting.BOLD), left + 8, top + 7, TITLE_TEXT, false);
		graphics.drawString(font, Component.translatable("gui.hirelings.area.size", menu.size()), left + 12, top + 26, MUTED_TEXT, false);
		graphics.drawString(font, Component.translatable("gui.hirelings.area.use_for"), left + 12, top + 36, TEXT, false);
		int lineY = top + hintTop;
		for (var line : hint) {
			graphics.drawString(font, line, left + 12, lineY, MUTED_TEXT, false);
			lineY += LINE;
		}
		if (bedsTop >= 0) {
			graphics.drawString(font, Component.translatable("gui.hirelings.area.beds",
					menu.beds().beds(), menu.beds().assigned()), left + 12, top + bedsTop, TEXT, false);
			graphics.drawString(font, Component.translatable("gui.hirelings.area.beds_hint"), left + 12, top + bedsTop + LINE + 2, MUTED_TEXT, false);
		}
		// Headings as text; herd sizes centred between the - and + buttons.
		int shown = Math.min(rows.size(), visibleRows);
		// Must match the row width init used, so the herd sizes line up with the steppers.
		int rowWidth = rows.size() > visibleRows ? WIDTH - 24 - SCROLLBAR - 4 : WIDTH - 24;
		for (int i = 0; i < shown; i++) {
			Row row = rows.get(scroll + i);
			int y = top + listTop + i * ROW;
			if (row.text() != null) {
				graphics.drawString(font, row.text(), left + 12, y + 7, TEXT, false);
			} else if (row.animal() != null && menu.options().herds().containsKey(row.animal())) {
				Component limit = Component.translatable("gui.hirelings.area.herd", menu.options().herds().get(row.animal()));
				// Sits between the minus and plus buttons; at a row width of 296 it lands 254
				// pixels right of the content edge.
				int centre = left + 12 + rowWidth - 20 - 22;
				graphics.drawString(font, limit, centre - font.width(limit) / 2, y + 6, TEXT, false);
			}
		}
		// Scrollbar only when the rows overflow.
		if (rows.size() > visibleRows) {
			int barX = left + WIDTH - 12 - SCROLLBAR;
			int barTop = top + listTop;
			int barHeight = visibleRows * ROW - 2;
			// The thumb is proportional but at least 12 high. With 7 of 14 rows visible, the bar
			// is 152 high and the thumb 76.
			int thumbHeight = Math.max(12, barHeight * visibleRows / rows.size());
			// The divisor is positive because this branch needs more rows than are visible. At the
			// last page the thumb reaches the bar's bottom.
			int thumbTop = barTop + (barHeight - thumbHeight) * scroll / (rows.size() - visibleRows);
			graphics.fill(barX, barTop, barX + SCROLLBAR, barTop + barHeight, TRACK);
			graphics.fill(barX, thumbTop, barX + SCROLLBAR, thumbTop + thumbHeight, THUMB);
		}
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running while the screen is open.
		return false;
	}
}
