package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.MiningMode;
import com.galnetec.hirelings.area.WorkArea;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;

/**
 * The mine job's plan for one work area. {@link MiningMode#STRIP} clears the area layer by layer from the top down, leaving a stair along
 * the walls. {@link MiningMode#TUNNEL} follows a precomputed order: a spiral stair down to the floor on larger areas, then a trunk along the
 * floor with branches off it, digging out any ore vein it uncovers on the way.
 */
final class MinePlan {

    /** Trunk blocks between branch corridors. */
    private static final int BRANCH_SPACING = 4;
    /** How far beyond an exposed ore to look for the rest of its vein. */
    private static final int VEIN_REACH = 2;
    /** Most ore blocks queued for one vein. */
    private static final int MAX_VEIN = 96;
    /** The spiral stair's ring, as offsets from the area's min corner. */
    private static final int[][] RING = ring();

    /** The area this plan excavates. */
    final UUID area;
    final MiningMode mode;

    // STRIP: the layer being cleared.
    int layer;
    // TUNNEL: the precomputed excavation order, and the block it is up to.
    private final List<BlockPos> tunnel;
    /**
     * Perimeter columns from walls(). Only isStair reads them, so they matter only in STRIP mode.
     */
    private final List<BlockPos> walls;
    private final int top;
    /**
     * Index into tunnel. It only moves forward, so a position passed over is never offered again.
     */
    int next;
    // TUNNEL: revealed ore still to dig.
    final Deque<BlockPos> vein = new ArrayDeque<>();
    /**
     * Every ore this plan has found, across all calls, so each ore is queued at most once.
     */
    private final Set<BlockPos> veinSeen = new HashSet<>();

    MinePlan(WorkArea area) {
        this.area = area.id();
        this.mode = area.mining();
        // STRIP starts on the top layer and works down.
        this.layer = area.max().getY();
        this.tunnel = mode == MiningMode.TUNNEL ? tunnelOrder(area) : List.of();
        this.walls = walls(area);
        this.top = area.max().getY();
    }

    /** Whether this plan still belongs to the given area and its mining mode. */
    boolean fits(WorkArea area) {
        return this.area.equals(area.id()) && this.mode == area.mining();
    }

    /**
     * Is this column the stair step at this depth? The stair winds down along the area's walls, one wall position further for each layer
     * below the top.
     */
    boolean isStair(BlockPos pos) {
        int depth = top - pos.getY();
        // floorMod keeps the index in range above the top. Example: a 3x3 area has 8 wall columns,
        // so depth 1 is walls[1], depth 8 is open and depth 9 is walls[1] again. A 1x1 area has
        // one column, so it never gets a stair.
        int index = Math.floorMod(depth, walls.size());
        // The first wall position of each round is left open.
        if (index == 0)
            return false;
        BlockPos step = walls.get(index);
        return step.getX() == pos.getX() && step.getZ() == pos.getZ();
    }

    /** The area's edge columns in order around the perimeter, at y 0. */
    private static List<BlockPos> walls(WorkArea area) {
        BlockPos min = area.min(), max = area.max();
        List<BlockPos> ring = new ArrayList<>();
        for (int x = min.getX(); x <= max.getX(); x++)
            ring.add(new BlockPos(x, 0, min.getZ()));
        for (int z = min.getZ() + 1; z <= max.getZ(); z++)
            ring.add(new BlockPos(max.getX(), 0, z));
        // The guards on the return legs keep a one-wide area from listing a column twice, so each
        // edge column appears once.
        if (max.getZ() > min.getZ())
            for (int x = max.getX() - 1; x >= min.getX(); x--)
                ring.add(new BlockPos(x, 0, max.getZ()));
        if (max.getX() > min.getX())
            for (int z = max.getZ() - 1; z > min.getZ(); z--)
                ring.add(new BlockPos(min.getX(), 0, z));
        return ring;
    }

    /** The next tunnel block that still needs digging, or {@code null} when the whole order is done. */
    BlockPos nextTunnel(Predicate<BlockPos> diggable) {
        // A position that fails the test is skipped for good. The one returned is not consumed, so
        // it comes back until it fails, for instance once dug.
        while (next < tunnel.size()) {
            BlockPos pos = tunnel.get(next);
            if (diggable.test(pos))
                return pos;
            next++;
        }
        return null;
    }

    /**
     * Queues the ore touching the block just dug and, searching within {@link #VEIN_REACH} of each found ore, the rest of its vein inside the
     * area, until {@link #MAX_VEIN} blocks are queued.
     */
    void findVein(Level level, BlockPos dug, WorkArea area) {
        Deque<BlockPos> open = new ArrayDeque<>();
        // The first sweep is the 3x3x3 cube around the dug block. betweenClosed reuses one mutable
        // position, so every kept one is copied with immutable().
        for (BlockPos near : BlockPos.betweenClosed(dug.offset(-1, -1, -1), dug.offset(1, 1, 1)))
            if (isOre(level.getBlockState(near)) && veinSeen.add(near.immutable()))
                open.add(near.immutable());
        // The cap counts the whole queue, including ore left from earlier calls. Ore still open
        // when the cap is hit stays in veinSeen and is not queued later.
        while (!open.isEmpty() && vein.size() < MAX_VEIN) {
            BlockPos ore = open.poll();
            vein.add(ore);
            // Each found ore widens the search to a 5x5x5 cube, so ore up to two blocks apart
            // counts as one vein.
            for (BlockPos near : BlockPos.betweenClosed(ore.offset(-VEIN_REACH, -VEIN_REACH, -VEIN_REACH), ore.offset(VEIN_REACH, VEIN_REACH, VEIN_REACH)))
                if (area.contains(near) && isOre(level.getBlockState(near)) && veinSeen.add(near.immutable()))
                    open.add(near.immutable());
        }
    }

    static boolean isOre(BlockState state) {
        return state.is(Tags.Blocks.ORES);
    }

    /**
     * The tunnel dig order. On areas at least five blocks wide both ways, a spiral stair is cut down from the top along {@link #RING} and
     * its ring cleared at the floor; then a two-high trunk runs along z, with a branch to both walls every {@link #BRANCH_SPACING} blocks.
     */
    private static List<BlockPos> tunnelOrder(WorkArea area) {
        BlockPos min = area.min(), max = area.max();
        int floor = min.getY();
        List<BlockPos> order = new ArrayList<>();
        // Narrow areas get no spiral; their trunk runs down the middle instead.
        boolean spiral = max.getX() - min.getX() >= 4 && max.getZ() - min.getZ() >= 4;
        int tx = spiral ? min.getX() + 2 : min.getX() + (max.getX() - min.getX()) / 2;
        // The spiral uses z offsets 0 to 4, so the trunk starts just past it at offset 5, in line
        // with RING's first position at x offset 2.
        int zBore = spiral ? min.getZ() + 5 : min.getZ();
        if (spiral) {
            // Each step goes one block down and one ring position on. RING has 16 positions, so
            // the stair repeats every 16 layers.
            for (int step = 0; max.getY() - step >= floor; step++) {
                int[] at = RING[step % RING.length];
                int y = max.getY() - step;
                for (int rise = 2; rise >= 0; rise--) // headroom first, the step itself last
                    if (y + rise <= max.getY())
                        order.add(new BlockPos(min.getX() + at[0], y + rise, min.getZ() + at[1]));
            }
            // This clears the ring two high at the floor. Positions the spiral already dug fail
            // the diggable test and are skipped by nextTunnel.
            for (int i = 0; i < RING.length; i++) {
                order.add(new BlockPos(min.getX() + RING[i][0], floor + 1, min.getZ() + RING[i][1]));
                order.add(new BlockPos(min.getX() + RING[i][0], floor, min.getZ() + RING[i][1]));
            }
        }
        for (int z = zBore; z <= max.getZ(); z++) {
            order.add(new BlockPos(tx, floor + 1, z));
            order.add(new BlockPos(tx, floor, z));
            // Every fourth trunk block, where z - zBore is 3, 7, 11 and so on, gets a branch to
            // each wall.
            if ((z - zBore) % BRANCH_SPACING == BRANCH_SPACING - 1)
                for (int x = tx + 1; x <= max.getX(); x++) {
                    order.add(new BlockPos(x, floor + 1, z));
                    order.add(new BlockPos(x, floor, z));
                }
            if ((z - zBore) % BRANCH_SPACING == BRANCH_SPACING - 1)
                for (int x = tx - 1; x >= min.getX(); x--) {
                    order.add(new BlockPos(x, floor + 1, z));
                    order.add(new BlockPos(x, floor, z));
                }
        }
        // A one-block-high area has no row above the floor.
        if (max.getY() == floor)
            order.removeIf(d -> d.getY() > max.getY());
        return order;
    }

    /** The spiral's ring as (x, z) offsets from the area's min corner, starting next to where the trunk begins. */
    private static int[][] ring() {
        List<int[]> ring = new ArrayList<>();
        for (int x = 2; x <= 4; x++)
            ring.add(new int[]{ x, 4 });
        for (int z = 3; z >= 0; z--)
            ring.add(new int[]{ 4, z });
        for (int x = 3; x >= 0; x--)
            ring.add(new int[]{ x, 0 });
        for (int z = 1; z <= 4; z++)
            ring.add(new int[]{ 0, z });
        ring.add(new int[]{ 1, 4 });
        return ring.toArray(new int[0][]);
    }
}
