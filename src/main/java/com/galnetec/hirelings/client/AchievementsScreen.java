/*
 * Draws the player's achievements, sent by the server as one AchievementsPayload, as a pannable
 * tree with one tab per trunk. The constructor indexes the nodes by id and by parent. layout()
 * turns the current trunk into drawing-space positions (places, labels, extraLines) and resets the
 * pan. It runs on init and on every tab switch. The render methods then map those positions to the
 * screen through scrollX and scrollY, which dragging and the wheel change within clampScroll's
 * limits. A node's look and tooltip status come from its own done and percent values and from
 * whether its parent is done.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.network.AchievementsPayload;
import com.galnetec.hirelings.worker.Jobs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

/**
 * The player's achievement book. Four trunks, chosen by tabs along the top, each drawn as a tree the player can drag
 * around. Locked achievements are greyed and padlocked, partly done ones show a progress bar.
 */
public class AchievementsScreen extends Screen {

    /** The order of the trunks, which is the order of the tabs. */
    private static final String[] TRUNKS = {"jobs", "crafting", "together", "company"};
    /**
     * Frame metrics in pixels: MARGIN is the gap between the screen edge and the stone frame,
     * BORDER the stone's thickness, TAB_H the tab height, and BOX the side of an achievement tile.
     */
    private static final int MARGIN = 10;
    private static final int BORDER = 8;
    private static final int TAB_H = 22;
    private static final int BOX = 32;
    /** Space kept around the drawing of a tree. */
    private static final int PAD = 24;

    /**
     * ARGB colours for the frame, tiles, wiring and text; the leading FF makes each one opaque.
     */
    private static final int STONE = 0xFF4A4A4F;
    private static final int STONE_DARK = 0xFF2E2E33;
    private static final int STONE_LIGHT = 0xFF6A6A70;
    private static final int PANEL = 0xFF16151C;
    private static final int GRID = 0xFF1D1C25;
    private static final int GOLD = 0xFFF2CD4E;
    private static final int GOLD_LIGHT = 0xFFFFEFA8;
    private static final int GOLD_MID = 0xFFD9A93A;
    private static final int GOLD_DARK = 0xFF8C6418;
    private static final int TILE = 0xFF8C8C94;
    private static final int TILE_LIGHT = 0xFFC2C2CA;
    private static final int TILE_DARK = 0xFF4C4C54;
    private static final int LOCKED = 0xFF5A5A62;
    private static final int LOCKED_LIGHT = 0xFF7C7C84;
    private static final int LOCKED_DARK = 0xFF34343B;
    private static final int LINE = 0xFF5C5C66;
    private static final int TEXT = 0xFFEDE3CC;
    private static final int MUTED = 0xFFA89F8C;

    /**
     * byId holds every node by id. children groups nodes by parent id in payload order. kids()
     * sorts a copy of that order, but the jobs chain walk uses it unsorted.
     */
    private final Map<String, AchievementsPayload.Node> byId = new HashMap<>();
    private final Map<String, List<AchievementsPayload.Node>> children = new HashMap<>();
    /**
     * The payload's full list across all trunks, which drawProgress counts.
     */
    private final List<AchievementsPayload.Node> nodes;
    /** Which trunk is showing, an index into {@link #TRUNKS}. */
    private int trunk;

    /** Where each node sits, measured from the top-left of the drawing. */
    private final Map<String, int[]> places = new HashMap<>();
    /**
     * Text placed in drawing coordinates. Only the jobs layout adds any.
     */
    private final List<Label> labels = new ArrayList<>();
    /** Each group header's connector: start X, Y, end X. */
    private final List<int[]> extraLines = new ArrayList<>();
    /** How far the drawing runs, and how far it has been panned. */
    private int contentWidth;
    private int contentHeight;
    /**
     * Once clamped, the pan offsets are zero or negative. A scrollX of -50 shows the drawing
     * starting 50 pixels in from its left edge.
     */
    private double scrollX;
    private double scrollY;

    /**
     * x and y are drawing coordinates, which nodeX and nodeY turn into screen ones at draw time.
     */
    private record Label(Component text, int x, int y, int color) {}

    /**
     * The maps are filled once here. Every node must be in byId before any lookup, which is why
     * the index pass runs first.
     */
    public AchievementsScreen(AchievementsPayload payload) {
        super(Component.translatable("gui.hirelings.achievements.title"));
        this.nodes = payload.nodes();
        for (AchievementsPayload.Node node : nodes) {
            byId.put(node.id(), node);
        }
        for (AchievementsPayload.Node node : nodes) {
            children.computeIfAbsent(node.parent(), k -> new ArrayList<>()).add(node);
        }
    }

    /** Trunk roots and anything outside a trunk never lock anything and never count. */
    private static boolean counts(AchievementsPayload.Node n) {
        // Only ids with a slash that are not a trunk root count. For example, "jobs/first_x"
        // counts, while "jobs/root" and an id with no slash do not.
        return n.id().contains("/") && !n.id().endsWith("/root");
    }

    /** A node is done, or it is a trunk, which are always open. */
    private boolean doneOrTrunk(AchievementsPayload.Node n) {
        // A null node, such as a parent missing from the payload, counts as open, so its children
        // are never shown as locked.
        return n == null || n.done() || !counts(n);
    }

    /**
     * Sorts a copy, leaving the children map in payload order for layoutJobs. Only tidy uses this
     * order.
     */
    private List<AchievementsPayload.Node> kids(AchievementsPayload.Node parent) {
        List<AchievementsPayload.Node> list = new ArrayList<>(children.getOrDefault(parent.id(), List.of()));
        // A stable order, so the tree looks the same every time you open it.
        list.sort(Comparator.comparing(AchievementsPayload.Node::id));
        return list;
    }

    // ---------------------------------------------------------------- geometry

    private int left() { return MARGIN; }
    private int top() { return MARGIN; }
    private int right() { return width - MARGIN; }
    private int bottom() { return height - MARGIN; }
    private int innerLeft() { return left() + BORDER; }
    private int innerRight() { return right() - BORDER; }

    /** The tabs sit below the double-size heading and the title under it. */
    private int tabsY() {
        // The 30 pixels make room for the doubled heading drawn at +3 and the title line at +21.
        return top() + BORDER + 30;
    }

    private int treeTop() { return tabsY() + TAB_H + 6; }
    /**
     * drawProgress writes at treeBottom + 6 and draws its bar from +18 to +25, all within these 30
     * pixels.
     */
    private int treeBottom() { return bottom() - BORDER - 30; }
    private int canvasWidth() { return innerRight() - innerLeft(); }
    private int canvasHeight() { return treeBottom() - treeTop(); }

    @Override
    protected void init() {
        // The layout depends on width and height, so it is worked out here rather than in the
        // constructor, and is redone whenever init runs again.
        layout();
    }

    // ---------------------------------------------------------------- layout

    /**
     * Where every node sits, for the trunk that is showing, measured from the top-left corner of the drawing. Panning
     * moves the canvas, not the nodes.
     */
    private void layout() {
        // Each layout starts from empty positions and an unpanned view, so switching tabs always
        // opens a trunk at its top-left.
        places.clear();
        labels.clear();
        extraLines.clear();
        scrollX = 0;
        scrollY = 0;
        // The root is found by naming convention. Tab 2, for instance, looks up "together/root".
        // With no such node the drawing is empty and nothing is placed.
        AchievementsPayload.Node root = byId.get(TRUNKS[trunk] + "/root");
        if (root == null) {
            contentWidth = 0;
            contentHeight = 0;
            return;
        }
        if (trunk == 0) {
            layoutJobs(root);
        } else {
            layoutTree(root);
        }
    }

    /** A left-to-right tree: depth is the column, leaves take one row each, a parent is centred on its children. */
    private void layoutTree(AchievementsPayload.Node root) {
        // Rows are doubles because a parent sits halfway between children, for example row 1.5.
        // The one-element arrays let the recursion in tidy update a shared counter and maximum.
        Map<String, Double> row = new HashMap<>();
        Map<String, Integer> depth = new HashMap<>();
        double[] nextRow = {0};
        int[] maxDepth = {0};
        tidy(root, 0, row, depth, nextRow, maxDepth);
        int rows = (int) Math.max(1, nextRow[0]);
        // Columns and rows are spread to fill the canvas, within limits. For a canvas 400 wide and
        // a depth of 3, (400 - 48 - 32) / 3 = 106, which lies inside 56..122. For 300 high and 5
        // rows, (300 - 48 - 32) / 4 = 55, which lies inside 44..72.
        int cellWidth = Mth.clamp((canvasWidth() - PAD * 2 - BOX) / Math.max(1, maxDepth[0]), BOX + 24, BOX + 90);
        int rowGap = Mth.clamp((canvasHeight() - PAD * 2 - BOX) / Math.max(1, rows - 1), BOX + 12, BOX + 40);
        // With the numbers above, the content is 48 + 3 * 106 + 32 = 398 wide. That is measured
        // before it is widened to the canvas below.
        contentWidth = PAD * 2 + maxDepth[0] * cellWidth + BOX;
        contentHeight = PAD * 2 + (rows - 1) * rowGap + BOX;
        // Centre a tree that is smaller than the canvas.
        int originX = Math.max(0, (canvasWidth() - contentWidth) / 2);
        int originY = Math.max(0, (canvasHeight() - contentHeight) / 2);
        for (Map.Entry<String, Double> e : row.entrySet()) {
            int x = originX + PAD + depth.get(e.getKey()) * cellWidth;
            // A row of 1.5 with a gap of 55 gives 82.5, which Math.round turns into 83.
            int y = originY + PAD + (int) Math.round(e.getValue() * rowGap);
            places.put(e.getKey(), new int[]{x, y});
        }
        // Content at least as large as the canvas makes clampScroll's lower bound 0 when the tree
        // fits, so a small tree cannot be panned at all.
        contentWidth = Math.max(contentWidth, canvasWidth());
        contentHeight = Math.max(contentHeight, canvasHeight());
    }

    /** Gives every node its depth and its row, leaves first, parents halfway between their first and last child. */
    private void tidy(AchievementsPayload.Node node, int depth, Map<String, Double> row, Map<String, Integer> depthOf, double[] nextRow, int[] maxDepth) {
        // A depth-first walk in kids() order. Each leaf takes the next whole row in visit order. A
        // parent's row uses only its first and last child: children at rows 0 and 3 put the parent
        // at 1.5, whatever lies between.
        depthOf.put(node.id(), depth);
        maxDepth[0] = Math.max(maxDepth[0], depth);
        List<AchievementsPayload.Node> kids = kids(node);
        if (kids.isEmpty()) {
            row.put(node.id(), nextRow[0]);
            nextRow[0] += 1;
            return;
        }
        for (AchievementsPayload.Node kid : kids) {
            tidy(kid, depth + 1, row, depthOf, nextRow, maxDepth);
        }
        row.put(node.id(), (row.get(kids.get(0).id()) + row.get(kids.get(kids.size() - 1).id())) / 2.0);
    }

    /**
     * The jobs trunk lays out as blocks: each job group is a block under its own heading, one row per job, each row
     * the chain of that job's achievements. Blocks go into whichever column is shortest.
     */
    private void layoutJobs(AchievementsPayload.Node root) {
        // Every child of the jobs root is expected to have an id starting with "jobs/first_". The
        // rest of the id is the job key used with Jobs.
        Map<String, AchievementsPayload.Node> firstOf = new HashMap<>();
        for (AchievementsPayload.Node n : children.getOrDefault(root.id(), List.of())) {
            firstOf.put(n.id().substring("jobs/first_".length()), n);
        }
        // The label column is as wide as the widest job name, plus 8 pixels of padding.
        int labelWidth = 0;
        for (String job : firstOf.keySet()) {
            labelWidth = Math.max(labelWidth, font.width(Component.translatable(Jobs.translationKey(job))));
        }
        labelWidth += 8;
        // wire is the step from one box to the next in a chain (46), and jobHeight is one row
        // (42). A block holds the label and four box steps plus 28 pixels of spacing. With a label
        // width of 60 that is 60 + 138 + 32 + 28 = 258.
        int wire = BOX + 14;
        int jobHeight = BOX + 10;
        int blockWidth = labelWidth + wire * 3 + BOX + 28;
        // rootSpace keeps 96 pixels on the left for the root box and its wiring. With blocks 258
        // wide, a canvas 600 wide fits (600 - 96 - 24) / 258 = 1 column and a canvas 900 wide fits
        // 3. The result is always held to 1..3.
        int rootSpace = 96;
        int blocksAcross = Mth.clamp((canvasWidth() - rootSpace - PAD) / blockWidth, 1, 3);

        // Groups are kept in the order Jobs.byGroup() first yields one of their jobs. Jobs with no
        // definition or no first achievement in the payload are skipped.
        List<Jobs.Group> groups = new ArrayList<>();
        Map<Jobs.Group, List<String>> byGroup = new HashMap<>();
        for (String job : Jobs.byGroup()) {
            Jobs.Job def = Jobs.get(job);
            if (def == null || !firstOf.containsKey(job)) {
                continue;
            }
            if (!byGroup.containsKey(def.group())) {
                groups.add(def.group());
            }
            byGroup.computeIfAbsent(def.group(), k -> new ArrayList<>()).add(job);
        }

        // colHeight tracks how far down each column has been filled. Spare width is shared between
        // the gaps and capped at 60. For a 900 canvas with three 258 blocks, (900 - 96 - 24 - 774)
        // / 2 = 3.
        int[] colHeight = new int[blocksAcross];
        int groupHeader = 18;
        int blockGap = blocksAcross > 1 ? (canvasWidth() - rootSpace - PAD - blocksAcross * blockWidth) / (blocksAcross - 1) : 0;
        blockGap = Mth.clamp(blockGap, 0, 60);
        // Each group goes to the shortest column, and the strict comparison breaks ties toward the
        // lowest index. Heights of {120, 80, 80} pick column 1.
        for (Jobs.Group group : groups) {
            int best = 0;
            for (int c = 1; c < blocksAcross; c++) {
                if (colHeight[c] < colHeight[best]) {
                    best = c;
                }
            }
            // x depends only on the column, so every header in a column shares the connector start
            // x - 14. drawLines relies on this to group the connectors into one vertical drop per
            // column.
            int x = rootSpace + best * (blockWidth + blockGap);
            int y = PAD + colHeight[best];
            labels.add(new Label(Component.translatable(group.translationKey()).withStyle(ChatFormatting.BOLD), x, y, GOLD));
            extraLines.add(new int[]{x - 14, y + 4, x - 3});
            int jobY = y + groupHeader;
            for (String job : byGroup.get(group)) {
                // The job name sits four pixels above the middle of its row of boxes.
                labels.add(new Label(Component.translatable(Jobs.translationKey(job)), x, jobY + BOX / 2 - 4, TEXT));
                // One box per achievement in the job's chain, following the first child each time.
                AchievementsPayload.Node n = firstOf.get(job);
                int px = x + labelWidth;
                while (n != null) {
                    places.put(n.id(), new int[]{px, jobY});
                    px += wire;
                    List<AchievementsPayload.Node> next = children.getOrDefault(n.id(), List.of());
                    n = next.isEmpty() ? null : next.get(0);
                }
                jobY += jobHeight;
            }
            // A group's height is its header, one row per job and a 22-pixel gap. Three jobs take
            // 18 + 3 * 42 + 22 = 166.
            colHeight[best] += groupHeader + byGroup.get(group).size() * jobHeight + 22;
        }

        int tallest = 0;
        for (int h : colHeight) {
            tallest = Math.max(tallest, h);
        }
        // contentHeight is at least canvasHeight here, so the min below always picks canvasHeight.
        // Unpanned, the root therefore sits at the canvas's vertical middle.
        contentHeight = Math.max(canvasHeight(), PAD * 2 + tallest);
        contentWidth = Math.max(canvasWidth(), rootSpace + blocksAcross * blockWidth + (blocksAcross - 1) * blockGap + PAD);
        places.put(root.id(), new int[]{PAD, Math.min(contentHeight, canvasHeight()) / 2 - BOX / 2});
    }

    /**
     * Pan stays between (canvas minus content) and 0. Content 700 tall in a 500 canvas allows
     * scrollY from -200 to 0. Content that fits allows only 0.
     */
    private void clampScroll() {
        scrollX = Mth.clamp(scrollX, Math.min(0, canvasWidth() - contentWidth), 0);
        scrollY = Mth.clamp(scrollY, Math.min(0, canvasHeight() - contentHeight), 0);
    }

    // ---------------------------------------------------------------- input

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // A left click on another tab switches trunk, and the new layout also resets the pan. A
        // click on the current tab falls through.
        int t = tabAt(mx, my);
        if (button == 0 && t >= 0 && t != trunk) {
            trunk = t;
            layout();
            return true;
        }
        if (button == 0 && overClose(mx, my)) {
            onClose();
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dragX, double dragY) {
        // Only drags inside the tree area pan. Adding the drag delta makes the drawing follow the
        // mouse.
        if (button == 0 && inContent(mx, my)) {
            scrollX += dragX;
            scrollY += dragY;
            clampScroll();
            return true;
        }
        return super.mouseDragged(mx, my, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double deltaX, double deltaY) {
        // The wheel pans 30 pixels per step anywhere on the screen, and the event is always
        // consumed.
        scrollY += deltaY * 30;
        scrollX += deltaX * 30;
        clampScroll();
        return true;
    }

    private boolean inContent(double mx, double my) {
        return mx >= innerLeft() && mx < innerRight() && my >= treeTop() && my < treeBottom();
    }

    /** Where a node is on the screen, now that the canvas has been panned. */
    private int nodeX(int nx) {
        // Casting truncates toward zero, so a pan of -10.7 moves the drawing 10 pixels.
        return innerLeft() + (int) scrollX + nx;
    }

    private int nodeY(int ny) {
        return treeTop() + (int) scrollY + ny;
    }

    // ---------------------------------------------------------------- tabs

    private int tabWidth() {
        // Four tabs share the inner width less three 6-pixel gaps (18). An inner width of 600
        // gives tabs 145 wide.
        return (innerRight() - innerLeft() - 18) / 4;
    }

    /**
     * Uses the same spacing as drawTabs. Returns -1 when the point is on no tab.
     */
    private int tabAt(double mx, double my) {
        for (int t = 0; t < TRUNKS.length; t++) {
            int tx = innerLeft() + t * (tabWidth() + 6);
            if (mx >= tx && mx < tx + tabWidth() && my >= tabsY() && my < tabsY() + TAB_H) {
                return t;
            }
        }
        return -1;
    }

    private int closeX() {
        // The close button is 54 pixels wide at the right end of the heading row, spanning the 18
        // pixels from top + BORDER + 4, the same box that drawClose fills.
        return innerRight() - 54;
    }

    private boolean overClose(double mx, double my) {
        return mx >= closeX() && mx < innerRight() && my >= top() + BORDER + 4 && my < top() + BORDER + 22;
    }

    // ---------------------------------------------------------------- framing

    @Override
    public void renderBackground(GuiGraphics graphics, int mx, int my, float partial) {
        // Painted back to front: the default backdrop, the stone frame, the dark inner face, the
        // canvas panel, the grid, then a sunken edge. Passing the dark stone as the bevel's light
        // colour gives the inset look.
        super.renderBackground(graphics, mx, my, partial);
        stoneFrame(graphics);
        graphics.fill(innerLeft(), top() + BORDER, innerRight(), bottom() - BORDER, 0xFF1B1A21);
        graphics.fill(innerLeft(), treeTop(), innerRight(), treeBottom(), PANEL);
        // The grid moves with the canvas.
        for (int x = innerLeft() + ((int) scrollX % 40 + 40) % 40; x < innerRight(); x += 40) {
            graphics.fill(x, treeTop(), x + 1, treeBottom(), GRID);
        }
        for (int y = treeTop() + ((int) scrollY % 40 + 40) % 40; y < treeBottom(); y += 40) {
            graphics.fill(innerLeft(), y, innerRight(), y + 1, GRID);
        }
        bevel(graphics, innerLeft() - 1, treeTop() - 1, innerRight() - innerLeft() + 2, treeBottom() - treeTop() + 2, STONE_DARK, STONE_LIGHT);
    }

    private void stoneFrame(GuiGraphics graphics) {
        // The frame is filled plain first, then covered with 16 by 8 bricks, each a 15 by 7 face
        // with a dark right and bottom mortar line. Bricks are clipped to the frame.
        graphics.fill(left(), top(), right(), bottom(), STONE);
        int brickWidth = 16;
        int brickHeight = 8;
        for (int ty = top(); ty < bottom(); ty += brickHeight) {
            // Every other row of bricks is offset by half a brick.
            int stagger = ((ty - top()) / brickHeight) % 2 == 0 ? 0 : brickWidth / 2;
            for (int tx = left() - stagger; tx < right(); tx += brickWidth) {
                int x0 = Math.max(left(), tx);
                int x1 = Math.min(right(), tx + brickWidth - 1);
                int y1 = Math.min(bottom(), ty + brickHeight - 1);
                if (x1 > x0) {
                    // About every fourth brick, chosen from its column and row indexes, is drawn a
                    // shade lighter.
                    graphics.fill(x0, ty, x1, y1, ((tx / brickWidth + ty / brickHeight) & 3) == 0 ? 0xFF55555B : STONE);
                    graphics.fill(x0, y1, x1, y1 + 1, STONE_DARK);
                    graphics.fill(x1, ty, x1 + 1, y1 + 1, STONE_DARK);
                }
            }
        }
    }

    private static void bevel(GuiGraphics graphics, int x, int y, int w, int h, int light, int dark) {
        // Top and left edges take the first colour, bottom and right the second.
        graphics.fill(x, y, x + w, y + 1, light);
        graphics.fill(x, y, x + 1, y + h, light);
        graphics.fill(x, y + h - 1, x + w, y + h, dark);
        graphics.fill(x + w - 1, y, x + w, y + h, dark);
    }

    // ---------------------------------------------------------------- rendering

    @Override
    public void render(GuiGraphics graphics, int mx, int my, float partial) {
        super.render(graphics, mx, my, partial);
        // The heading is drawn at twice size.
        graphics.pose().pushPose();
        // Translating before scaling keeps the heading's position in unscaled pixels while its
        // text doubles in size. The title goes below it at +21.
        graphics.pose().translate(innerLeft() + 4, top() + BORDER + 3, 0);
        graphics.pose().scale(2.0F, 2.0F, 1.0F);
        graphics.drawString(font, Component.translatable("gui.hirelings.achievements.heading"), 0, 0, GOLD, true);
        graphics.pose().popPose();
        graphics.drawString(font, title, innerLeft() + 4, top() + BORDER + 21, MUTED, false);

        drawClose(graphics, mx, my);
        drawTabs(graphics, mx, my);

        AchievementsPayload.Node hovered = null;
        // The scissor clips wiring, labels and tiles to the tree area. Lines go first so tiles
        // cover their ends.
        graphics.enableScissor(innerLeft(), treeTop(), innerRight(), treeBottom());
        drawLines(graphics);
        for (Label l : labels) {
            graphics.drawString(font, l.text(), nodeX(l.x()), nodeY(l.y()), l.color(), true);
        }
        for (Map.Entry<String, int[]> e : places.entrySet()) {
            AchievementsPayload.Node node = byId.get(e.getKey());
            int x = nodeX(e.getValue()[0]);
            int y = nodeY(e.getValue()[1]);
            // Hover also requires the mouse to be inside the tree area, so a tile panned under the
            // tabs cannot show a tooltip. If tiles overlap, the last one drawn wins.
            boolean isHovered = inContent(mx, my) && mx >= x && mx < x + BOX && my >= y && my < y + BOX;
            drawNode(graphics, node, x, y, isHovered);
            if (isHovered) {
                hovered = node;
            }
        }
        graphics.disableScissor();

        // Drawn after the scissor is cleared, because the progress strip lies below treeBottom.
        // The tooltip comes last so it sits over everything.
        drawProgress(graphics);
        if (hovered != null) {
            graphics.renderComponentTooltip(font, tooltip(hovered), mx, my);
        }
    }

    /**
     * While hovered, the button's face, bevel and text switch to gold.
     */
    private void drawClose(GuiGraphics graphics, int mx, int my) {
        int y = top() + BORDER + 4;
        boolean hot = overClose(mx, my);
        graphics.fill(closeX(), y, innerRight(), y + 18, hot ? 0xFF4A4436 : 0xFF2A2A30);
        bevel(graphics, closeX(), y, innerRight() - closeX(), 18, hot ? GOLD : STONE_LIGHT, STONE_DARK);
        Component done = Component.translatable("gui.done");
        graphics.drawString(font, done, closeX() + (innerRight() - closeX() - font.width(done)) / 2, y + 5, hot ? GOLD : TEXT, false);
    }

    /**
     * The current tab gets a double gold outline and shadowed gold text. Others get a stone bevel,
     * and their text lightens when hovered.
     */
    private void drawTabs(GuiGraphics graphics, int mx, int my) {
        for (int t = 0; t < TRUNKS.length; t++) {
            int tx = innerLeft() + t * (tabWidth() + 6);
            int ty = tabsY();
            boolean current = t == trunk;
            boolean hot = tabAt(mx, my) == t;
            int face = current ? 0xFF5A4E2E : (hot ? 0xFF3A3A42 : 0xFF2A2A30);
            graphics.fill(tx, ty, tx + tabWidth(), ty + TAB_H, face);
            if (current) {
                graphics.renderOutline(tx, ty, tabWidth(), TAB_H, GOLD);
                graphics.renderOutline(tx + 1, ty + 1, tabWidth() - 2, TAB_H - 2, GOLD_DARK);
            } else {
                bevel(graphics, tx, ty, tabWidth(), TAB_H, STONE_LIGHT, STONE_DARK);
            }
            AchievementsPayload.Node root = byId.get(TRUNKS[t] + "/root");
            // With no root node for a trunk, the tab shows the raw trunk key and no icon.
            Component name = root != null ? root.title() : Component.literal(TRUNKS[t]);
            // Icon and label together, centred in the tab.
            int contentW = 18 + font.width(name);
            int cx = tx + (tabWidth() - contentW) / 2;
            if (root != null) {
                graphics.renderItem(root.icon(), cx, ty + 3);
            }
            graphics.drawString(font, name, cx + 18, ty + 7, current ? GOLD : (hot ? TEXT : MUTED), current);
        }
    }

    // ---------------------------------------------------------------- the tree's wiring

    private void drawLines(GuiGraphics graphics) {
        // Each placed node is wired from the right middle of its parent's tile to the left middle
        // of its own. Nodes whose parent has no place get no wire.
        for (Map.Entry<String, int[]> e : places.entrySet()) {
            AchievementsPayload.Node node = byId.get(e.getKey());
            AchievementsPayload.Node parent = byId.get(node.parent());
            int[] from = parent != null ? places.get(parent.id()) : null;
            if (from == null) {
                continue;
            }
            // On the jobs trunk the root is wired to the group headers instead, below.
            if (trunk == 0 && parent.id().equals("jobs/root")) {
                continue;
            }
            int[] to = e.getValue();
            // A wire turns gold only when the child is done and its parent is done or is a trunk
            // root.
            int color = doneOrTrunk(parent) && node.done() ? GOLD_MID : LINE;
            connect(graphics, nodeX(from[0]) + BOX, nodeY(from[1]) + BOX / 2, nodeX(to[0]), nodeY(to[1]) + BOX / 2, color);
        }
        if (trunk != 0) {
            return;
        }
        int[] rootPlace = places.get("jobs/root");
        if (rootPlace == null || extraLines.isEmpty()) {
            return;
        }
        // From the root across a bus along the top, down each column of blocks, and into each group header.
        int busY = nodeY(12);
        int rootX = nodeX(rootPlace[0]) + BOX;
        int rootY = nodeY(rootPlace[1]) + BOX / 2;
        int startX = rootX + 8;
        int lineColor = GOLD_MID;
        // A short stub out of the root, then a riser from the root's middle up to the bus. The
        // riser assumes the bus lies above the root's middle.
        graphics.fill(rootX, rootY - 1, startX + 1, rootY + 1, lineColor);
        graphics.fill(startX - 1, busY - 1, startX + 1, rootY + 1, lineColor);
        Map<Integer, int[]> cols = new HashMap<>();
        // Connectors are grouped by start x, one per column. Each column's drop runs from the bus
        // down to its lowest header.
        for (int[] seg : extraLines) {
            int[] span = cols.computeIfAbsent(seg[0], k -> new int[]{Integer.MAX_VALUE, Integer.MIN_VALUE});
            span[0] = Math.min(span[0], seg[1]);
            span[1] = Math.max(span[1], seg[1]);
        }
        int farthest = startX;
        for (Map.Entry<Integer, int[]> c : cols.entrySet()) {
            int cx = nodeX(c.getKey());
            farthest = Math.max(farthest, cx);
            graphics.fill(cx - 1, busY - 1, cx + 1, nodeY(c.getValue()[1]) + 1, lineColor);
        }
        graphics.fill(startX, busY - 1, farthest + 1, busY + 1, lineColor);
        for (int[] seg : extraLines) {
            graphics.fill(nodeX(seg[0]), nodeY(seg[1]) - 1, nodeX(seg[2]), nodeY(seg[1]) + 1, lineColor);
        }
    }

    /** A right-angled connector made of rectangles: across, down or up at the midpoint, then across again. */
    private static void connect(GuiGraphics graphics, int px, int py, int cx, int cy, int color) {
        if (Math.abs(cy - py) < 2) {
            graphics.fill(px, py - 1, cx, py + 1, color);
            return;
        }
        int midX = px + Math.max(6, (cx - px) / 2);
        graphics.fill(px, py - 1, midX + 1, py + 1, color);
        graphics.fill(midX - 1, Math.min(py, cy) - 1, midX + 1, Math.max(py, cy) + 1, color);
        graphics.fill(midX, cy - 1, cx, cy + 1, color);
    }

    // ---------------------------------------------------------------- badges

    private void drawNode(GuiGraphics graphics, AchievementsPayload.Node node, int x, int y, boolean hovered) {
        // Trunk roots count as done. A node is locked only when it is not done and its parent is
        // neither done nor a root, so the first achievements under a root are never locked.
        boolean done = node.done() || !counts(node);
        boolean locked = !done && !doneOrTrunk(byId.get(node.parent()));

        // Gold for done, dark grey for locked, light grey for open but not done.
        int tile = done ? GOLD_MID : (locked ? LOCKED : TILE);
        int tileLight = done ? GOLD_LIGHT : (locked ? LOCKED_LIGHT : TILE_LIGHT);
        int tileDark = done ? GOLD_DARK : (locked ? LOCKED_DARK : TILE_DARK);

        // Trunk roots get a soft glow.
        if (done && !counts(node)) {
            glow(graphics, x, y);
        }
        // Frame 1 is a challenge and frame 2 a goal, as the tooltip labels them. Both decorations
        // sit outside the tile and are drawn before it.
        if (node.frame() == 1) {
            challengeFrame(graphics, x, y, tileDark, tileLight, done);
        } else if (node.frame() == 2) {
            goalCorners(graphics, x, y, tileLight);
        }
        // Layers: dark outer shape, face, translucent sheen over the top half, light rim, then an
        // inner line.
        rounded(graphics, x, y, BOX, BOX, 4, tileDark);
        rounded(graphics, x + 1, y + 1, BOX - 2, BOX - 2, 3, tile);
        rounded(graphics, x + 2, y + 2, BOX - 4, BOX / 2 - 2, 2, done ? 0x30FFFFFF : 0x1EFFFFFF);
        roundedLine(graphics, x + 1, y + 1, BOX - 2, BOX - 2, 3, tileLight);
        roundedLine(graphics, x + 3, y + 3, BOX - 6, BOX - 6, 2, done ? GOLD_DARK : tileDark);
        if (hovered) {
            roundedLine(graphics, x - 1, y - 1, BOX + 2, BOX + 2, 4, 0xFFFFFFFF);
        }

        // The icon is drawn at one and a half times size, centred in the tile.
        graphics.pose().pushPose();
        // A 16-pixel item scaled by 1.5 is 24 pixels, so moving 12 back from the tile's centre
        // centres it: from x + 4 to x + 28.
        graphics.pose().translate(x + BOX / 2.0F - 12.0F, y + BOX / 2.0F - 12.0F, 0);
        graphics.pose().scale(1.5F, 1.5F, 1.0F);
        graphics.renderItem(node.icon(), 0, 0);
        graphics.pose().popPose();

        // The padlock and the progress bar are drawn above the item.
        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, 250);
        if (locked) {
            // The shade and padlock sit on the raised layer so they cover the item.
            graphics.fill(x + 1, y + 1, x + BOX - 1, y + BOX - 1, 0x88202026);
            padlock(graphics, x + BOX - 12, y + BOX - 13);
        }
        if (!done && node.percent() > 0) {
            graphics.fill(x + 3, y + BOX - 5, x + BOX - 3, y + BOX - 3, 0xFF202020);
            // percent is a fraction. 0.5 fills 13 of the 26 pixels between the insets.
            graphics.fill(x + 3, y + BOX - 5, x + 3 + (int) ((BOX - 6) * node.percent()), y + BOX - 3, GOLD);
        }
        graphics.pose().popPose();
    }

    /** A rectangle with rounded corners, drawn a row at a time, because there is no rounded rectangle to call. */
    private static void rounded(GuiGraphics graphics, int x, int y, int w, int h, int r, int color) {
        // Corner rows are drawn inset from both ends, top and bottom together, and the middle is
        // filled solid. The h / 2 bound stops top and bottom rows crossing on short shapes.
        for (int i = 0; i < r && i < h / 2; i++) {
            int inset = cornerInset(r, i);
            graphics.fill(x + inset, y + i, x + w - inset, y + i + 1, color);
            graphics.fill(x + inset, y + h - 1 - i, x + w - inset, y + h - i, color);
        }
        graphics.fill(x, y + r, x + w, y + h - r, color);
    }

    /** The one-pixel outline of a rounded rectangle. */
    private static void roundedLine(GuiGraphics graphics, int x, int y, int w, int h, int r, int color) {
        // The straight sides stop r pixels short of each corner. Corner rows from 1 up run from
        // their own inset to the previous row's inset, at least one pixel wide, at all four
        // corners.
        graphics.fill(x + r, y, x + w - r, y + 1, color);
        graphics.fill(x + r, y + h - 1, x + w - r, y + h, color);
        graphics.fill(x, y + r, x + 1, y + h - r, color);
        graphics.fill(x + w - 1, y + r, x + w, y + h - r, color);
        for (int i = 1; i < r; i++) {
            int inset = cornerInset(r, i);
            int previous = cornerInset(r, i - 1);
            graphics.fill(x + inset, y + i, x + Math.max(inset + 1, previous), y + i + 1, color);
            graphics.fill(x + w - Math.max(inset + 1, previous), y + i, x + w - inset, y + i + 1, color);
            graphics.fill(x + inset, y + h - 1 - i, x + Math.max(inset + 1, previous), y + h - i, color);
            graphics.fill(x + w - Math.max(inset + 1, previous), y + h - 1 - i, x + w - inset, y + h - i, color);
        }
    }

    /** How far in from the edge a corner of radius r starts on the given row. */
    private static int cornerInset(int r, int row) {
        // The inset is measured at the row's vertical centre. For r = 4, rows 0 to 3 give insets
        // 2, 1, 1 and 0.
        double dy = r - row - 0.5;
        return (int) Math.ceil(r - Math.sqrt(Math.max(0, r * r - dy * dy)) - 0.25);
    }

    private static void glow(GuiGraphics graphics, int x, int y) {
        // Two translucent gold layers reach 5 and 3 pixels beyond the tile. Where they overlap,
        // the inner one looks brighter.
        rounded(graphics, x - 5, y - 5, BOX + 10, BOX + 10, 5, 0x40F2CD4E);
        rounded(graphics, x - 3, y - 3, BOX + 6, BOX + 6, 4, 0x55F2CD4E);
    }

    /** A goal gets a small square at each corner. */
    private static void goalCorners(GuiGraphics graphics, int x, int y, int color) {
        int length = 4;
        for (int[] corner : new int[][]{{x - 2, y - 2}, {x + BOX - 2, y - 2}, {x - 2, y + BOX - 2}, {x + BOX - 2, y + BOX - 2}}) {
            rounded(graphics, corner[0], corner[1], length, length, 1, color);
        }
    }

    /** A challenge gets a thicker rounded frame around its tile. */
    private static void challengeFrame(GuiGraphics graphics, int x, int y, int color, int light, boolean glint) {
        // A done challenge gets the lightest gold rim. Otherwise the rim uses the tile's light
        // colour.
        int core = glint ? GOLD_LIGHT : light;
        rounded(graphics, x - 4, y - 4, BOX + 8, BOX + 8, 5, color);
        roundedLine(graphics, x - 3, y - 3, BOX + 6, BOX + 6, 4, core);
    }

    private static void padlock(GuiGraphics graphics, int x, int y) {
        // A 10 by 12 lock: a shackle 6 wide and 4 tall over a dark body, with a lighter plate and
        // a dark keyhole.
        int shackle = 0xFFB8B8C0;
        int body = 0xFF2A2A30;
        graphics.fill(x + 2, y, x + 8, y + 1, shackle);
        graphics.fill(x + 1, y + 1, x + 2, y + 5, shackle);
        graphics.fill(x + 8, y + 1, x + 9, y + 5, shackle);
        graphics.fill(x, y + 5, x + 10, y + 12, body);
        graphics.fill(x + 1, y + 6, x + 9, y + 11, 0xFF9A9AA2);
        graphics.fill(x + 4, y + 7, x + 6, y + 10, body);
    }

    private List<Component> tooltip(AchievementsPayload.Node node) {
        List<Component> lines = new ArrayList<>();
        // The title is yellow when done. Trunk roots show only the title and description.
        lines.add(node.title().copy().withStyle(node.done() ? ChatFormatting.YELLOW : ChatFormatting.WHITE));
        lines.add(node.description().copy().withStyle(ChatFormatting.GRAY));
        if (!counts(node)) {
            // Trunk roots have no kind, reward or status to show.
            return lines;
        }
        if (node.frame() == 1) {
            lines.add(Component.translatable("gui.hirelings.achievements.challenge").withStyle(ChatFormatting.LIGHT_PURPLE));
        } else if (node.frame() == 2) {
            lines.add(Component.translatable("gui.hirelings.achievements.goal").withStyle(ChatFormatting.AQUA));
        }
        // The reward is multiplied by CompanyBank.CREDIT before BankService formats it.
        if (node.reward() > 0) {
            lines.add(Component.translatable("gui.hirelings.achievements.reward", BankService.format(node.reward() * CompanyBank.CREDIT)).withStyle(ChatFormatting.GREEN));
        }
        MutableComponent state;
        // Status checks run in order, so partial progress is reported even when the parent is not
        // done. A percent of 0.374 shows as 37.
        if (node.done()) {
            state = Component.translatable("gui.hirelings.achievements.completed").withStyle(ChatFormatting.GREEN);
        } else if (node.percent() > 0) {
            state = Component.translatable("gui.hirelings.achievements.part_done", Math.round(node.percent() * 100)).withStyle(ChatFormatting.YELLOW);
        } else if (!doneOrTrunk(byId.get(node.parent()))) {
            state = Component.translatable("gui.hirelings.achievements.locked").withStyle(ChatFormatting.DARK_GRAY);
        } else {
            state = Component.translatable("gui.hirelings.achievements.not_yet").withStyle(ChatFormatting.GRAY);
        }
        lines.add(state);
        return lines;
    }

    private void drawProgress(GuiGraphics graphics) {
        // Totals cover every counting node in the payload, across all trunks, not only the trunk
        // being shown.
        int done = 0;
        int total = 0;
        for (AchievementsPayload.Node n : nodes) {
            if (!counts(n)) {
                continue;
            }
            total++;
            if (n.done()) {
                done++;
            }
        }
        int y = treeBottom() + 6;
        graphics.drawString(font, Component.translatable("gui.hirelings.achievements.progress", done, total), innerLeft() + 2, y, GOLD, true);
        Component explanation = Component.translatable("gui.hirelings.achievements.summary", TRUNKS.length, total);
        graphics.drawString(font, explanation, innerRight() - 2 - font.width(explanation), y, MUTED, false);

        int barY = y + 12;
        graphics.fill(innerLeft(), barY, innerRight(), barY + 7, 0xFF101015);
        bevel(graphics, innerLeft(), barY, innerRight() - innerLeft(), 7, STONE_DARK, STONE_LIGHT);
        if (total > 0) {
            // Multiplying before dividing keeps integer precision. 598 pixels with 12 of 40 done
            // fills 179.
            int fill = (innerRight() - innerLeft() - 2) * done / total;
            graphics.fill(innerLeft() + 1, barY + 1, innerLeft() + 1 + fill, barY + 6, GOLD_MID);
            graphics.fill(innerLeft() + 1, barY + 1, innerLeft() + 1 + fill, barY + 3, GOLD);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the book is open.
        return false;
    }
}
