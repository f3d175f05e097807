/*
 * Shows a server-sent build status as a panel of scrollable rows. init flattens the status into
 * heading, builder and material rows, sizes the panel to the window, and adds toggle buttons only
 * for the builder rows in view, plus three bottom buttons. render draws the progress line and
 * material rows over the panel that renderBackground paints. Scrolling, update and the cancel
 * confirmation all call rebuildWidgets, so the buttons always match the current scroll and status.
 * tick asks the server for a fresh status every REFRESH_TICKS ticks.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.BuildActionPayload;
import com.galnetec.hirelings.network.BuildStatusPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Build Order: progress, builders and materials of a build in progress. Pressing a
 * builder's line toggles whether that worker helps with the build; the bottom row cancels the
 * build, requests materials or closes the screen.
 */
public class BuildOrderScreen extends Screen {

    private static final int WIDTH = 300;
    private static final int ROW = 20;
    /**
     * The visible row count is clamped between 3 and this cap, so a tall window never shows more
     * than nine rows.
     */
    private static final int MAX_ROWS = 9;
    private static final int FRAME = 0xFF3B2A1A;
    private static final int PANEL = 0xFFE8D9B5;
    private static final int TITLE_TEXT = 0xFFF3E6C8;
    private static final int TEXT = 0xFF3F2F1F;
    private static final int MUTED_TEXT = 0xFF7A6A55;
    // Material counts: enough in stock and storage, or not.
    private static final int GOOD_TEXT = 0xFF2E7D32;
    private static final int BAD_TEXT = 0xFFB03020;

    /** Ticks between status refresh requests to the server. */
    private static final int REFRESH_TICKS = 40;

    /** A line of the panel: a heading, a material or a builder to toggle. */
    private record Row(Component heading, BuildStatusPayload.Material material, BuildStatusPayload.Builder builder) {}

    /** The latest status from the server: the screen paints this and the refresh replaces it. */
    private BuildStatusPayload status;
    /**
     * Flattened panel lines in display order: builders heading, builders, materials heading,
     * materials; scroll indexes into this list.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Index of the first visible row; it survives rebuilds and init clamps it to the current list
     * size.
     */
    private int scroll;

    private int left;
    private int top;
    private int panelHeight;
    private int listTop;
    private int visibleRows;

    // Cancelling takes two clicks: the first only asks for confirmation.
    private boolean confirmCancel;
    /**
     * Counts ticks since the screen opened; rebuilding widgets does not reset it, so refresh
     * timing stays steady.
     */
    private int ticks;

    public BuildOrderScreen(BuildStatusPayload status) {
        super(Component.translatable("gui.hirelings.build.title", status.file()));
        this.status = status;
    }

    /** Whether the given status is for the table this screen shows. */
    public boolean shows(BuildStatusPayload status) {
        // Only the table position is compared, so a status for any other table is not shown here.
        return status.table().equals(this.status.table());
    }

    /** Replaces the shown status and rebuilds the widgets. */
    public void update(BuildStatusPayload status) {
        this.status = status;
        // rebuildWidgets runs init again, which rebuilds rows and buttons from the new status;
        // scroll and confirmCancel keep their values.
        rebuildWidgets();
    }

    @Override
    protected void init() {
        // init runs on every rebuild, so without clearing the rows would pile up duplicates.
        rows.clear();
        rows.add(new Row(Component.translatable(status.builders().isEmpty()
                ? "gui.hirelings.build.no_builders" : "gui.hirelings.build.builders"), null, null));
        status.builders().forEach(b -> rows.add(new Row(null, null, b)));
        rows.add(new Row(Component.translatable(status.materials().isEmpty()
                ? "gui.hirelings.build.no_materials" : "gui.hirelings.build.materials"), null, null));
        status.materials().forEach(m -> rows.add(new Row(null, m, null)));

        listTop = 46;
        int bottomPad = 34;
        // Space left for rows after margins; e.g. height 240 gives 240 - 8 - 46 - 34 = 152, so 152
        // / 20 = 7 visible rows.
        int room = height - 8 - listTop - bottomPad;
        visibleRows = Mth.clamp(room / ROW, 3, MAX_ROWS);
        // With 12 rows and 7 visible, scroll may go up to 5; a list that has shrunk pulls scroll
        // back into range.
        scroll = Mth.clamp(scroll, 0, Math.max(0, rows.size() - visibleRows));
        // The panel shrinks to fit short lists: 5 rows with 7 visible gives 46 + 100 + 34 = 180
        // pixels.
        panelHeight = listTop + Math.min(rows.size(), visibleRows) * ROW + bottomPad;

        left = (width - WIDTH) / 2;
        // Keeps the panel at least 4 pixels from the top when the window is shorter than the
        // panel.
        top = Math.max(4, (height - panelHeight) / 2);

        // One toggle button per visible builder row.
        for (int row = 0; row < visibleRows && scroll + row < rows.size(); row++) {
            Row line = rows.get(scroll + row);
            // Headings and materials get no button; render draws them as text instead.
            if (line.builder == null) continue;
            BuildStatusPayload.Builder builder = line.builder;
            // Chosen builders get a green check mark.
            Component label = builder.chosen()
                    ? Component.literal("✔ " + builder.name()).withStyle(ChatFormatting.GREEN)
                    : Component.literal(builder.name());
            // The lambda captures this row's builder, so the worker id is sent as a string
            // argument.
            addRenderableWidget(Button.builder(label,
                            b -> send(BuildActionPayload.Action.TOGGLE_BUILDER, builder.worker().toString()))
                    .bounds(left + 12, top + listTop + row * ROW, WIDTH - 24, ROW - 2).build());
        }

        // Three equal buttons along the bottom of the panel.
        int available = WIDTH - 24;
        // Splits the width into three buttons with two 4-pixel gaps: (276 - 8) / 3 = 89 each.
        int third = (available - 8) / 3;
        addRenderableWidget(Button.builder(
                        Component.translatable(confirmCancel
                                ? "gui.hirelings.build.cancel_confirm" : "gui.hirelings.build.cancel")
                                .withStyle(ChatFormatting.RED),
                        b -> {
                            // The first click only flips confirmCancel and rebuilds so the label
                            // changes; the second click sends CANCEL and closes.
                            if (confirmCancel) {
                                send(BuildActionPayload.Action.CANCEL, "");
                                onClose();
                            } else {
                                confirmCancel = true;
                                rebuildWidgets();
                            }
                        })
                .bounds(left + 12, top + panelHeight - 26, third, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.build.materials"),
                        b -> send(BuildActionPayload.Action.MATERIALS, ""))
                .bounds(left + 12 + third + 4, top + panelHeight - 26, third, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.area.done"),
                        b -> onClose())
                .bounds(left + 12 + 2 * (third + 4), top + panelHeight - 26, third, 20).build());
    }

    @Override
    public void tick() {
        super.tick();
        // The pre-increment makes the first refresh go out at tick 40, then one every 40 ticks.
        if (++ticks % REFRESH_TICKS == 0) send(BuildActionPayload.Action.REFRESH, "");
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick); // the background, the buttons
        graphics.drawString(font, title, left + 8, top + 7, TITLE_TEXT, false);
        BuildStatusPayload.Progress progress = status.progress();
        Component progressLine = Component.translatable("gui.hirelings.build.progress",
                progress.done(), progress.total(),
                Component.translatable("gui.hirelings.build.stage." + progress.stage()));
        graphics.drawString(font, progressLine, left + 12, top + 26, TEXT, false);

        for (int row = 0; row < visibleRows && scroll + row < rows.size(); row++) {
            Row line = rows.get(scroll + row);
            int y = top + listTop + row * ROW;
            if (line.heading != null) {
                graphics.drawString(font, line.heading, left + 12, y + 6, MUTED_TEXT, false);
            } else if (line.material != null) {
                BuildStatusPayload.Material material = line.material;
                // The icon is built on each frame from the material's item id string.
                ItemStack icon = new ItemStack(BuiltInRegistries.ITEM.get(
                        ResourceLocation.parse(material.item())));
                graphics.renderItem(icon, left + 12, y + 1);
                graphics.drawString(font, icon.getHoverName(), left + 32, y + 1, TEXT, false);
                // Stock and storage count together: needed 64, stocked 40 and stored 30 gives 70,
                // so the counts are drawn green.
                boolean enough = material.stocked() + material.stored() >= material.needed();
                Component counts = Component.translatable("gui.hirelings.build.counts",
                        material.needed(), material.stocked(), material.stored());
                graphics.drawString(font, counts, left + 32, y + 10, enough ? GOOD_TEXT : BAD_TEXT, false);
            }
        }
    }

    // The panel is drawn as part of the background, so the buttons and text paint over it.
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // The outer frame fills the whole panel; the lighter inner panel starts ROW pixels down,
        // leaving a dark strip behind the title.
        graphics.fill(left, top, left + WIDTH, top + panelHeight, FRAME);
        graphics.fill(left + 6, top + ROW, left + WIDTH - 6, top + panelHeight - 6, PANEL);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // signum moves one row per wheel event, whatever the amount; scrolling up lowers scroll
        // toward the first row.
        int next = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, Math.max(0, rows.size() - visibleRows));
        if (next != scroll) {
            scroll = next;
            rebuildWidgets();
        }
        // The event is consumed even when scroll is already at a limit.
        return true;
    }

    private void send(BuildActionPayload.Action action, String argument) {
        // Each action carries the table position, so the server can tell which build it is for.
        PacketDistributor.sendToServer(new BuildActionPayload(status.table(), action, argument));
    }

    @Override
    public boolean isPauseScreen() {
        // The screen does not pause the game, so the world keeps running while it is open.
        return false;
    }
}
