package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.totem.TotemService;
import com.galnetec.hirelings.totem.Totems;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

/**
 * Bends a hireling's routes to the yards it keeps.
 *
 * <h2>Roads</h2> Nodes off a dirt path carry a small malus ({@link #OFF_PATH}), so routes prefer
 * the path when it costs little extra.
 *
 * <h2>Gates</h2> Closed fence gates are treated as closed wooden doors instead of walls, and carry
 * a larger malus ({@link #THROUGH_GATE}), so a route only goes through one when that pays off.
 *
 * <h2>Walls</h2> Cells inside no-go areas the mob is not already standing in, cells barred by
 * another owner's Totem zone, scaffolding, and open or top-half trapdoors are treated as fences.
 *
 * <h2>Climbing</h2> Climbable blocks other than scaffolding add the open cell straight above or
 * below as a walkable neighbour.
 */
public class GateNodeEvaluator extends WalkNodeEvaluator {
    /** Malus for nodes off a dirt path — soft, so the road only breaks ties. */
    private static final float OFF_PATH = 0.5F;
    /** Malus for passing through a closed fence gate. */
    private static final float THROUGH_GATE = 6.0F;

    /**
     * These lists are rebuilt in prepare() for every search and emptied in done(), so areas from
     * one search never carry over to the next.
     */
    private List<WorkArea> noGo = List.of();
    private List<Totems.Zone> guarded = List.of();
    private UUID owner;

    @Override
    public void prepare(PathNavigationRegion cache, Mob mob) {
        super.prepare(cache, mob);
        if (mob.level() instanceof ServerLevel level) {
            BlockPos at = mob.blockPosition();
            // No-go areas that hold the mob's own block are left out, so it can always path out of
            // one.
            noGo = WorkAreas.get(level).all().stream()
                    .filter(area -> area.type() == AreaType.NO_GO && !area.contains(at))
                    .toList();
            // zones the mob already stands in are left out, so it can always walk out of them
            Worker worker = CrewRoster.get(level.getServer()).get(mob.getUUID());
            // A mob with no roster entry has no owner, so no Totem zone bars it.
            owner = worker != null ? worker.owner() : null;
            guarded = owner == null ? List.of() : Totems.get(level.getServer()).zones(level).stream()
                    .filter(zone -> !zone.contains(mob.blockPosition().getX() + 0.5, mob.blockPosition().getZ() + 0.5))
                    .toList();
        } else {
            noGo = List.of();
            guarded = List.of();
        }
    }

    @Override
    public void done() {
        super.done();
        noGo = List.of();
        guarded = List.of();
    }

    @Override
    public PathType getPathType(PathfindingContext context, int x, int y, int z) {
        // The area and Totem checks come before any block check, so they win even over air or open
        // gates.
        if (barred(x, y, z)) {
            return PathType.FENCE; // no-go areas and Totem zones barred to this owner count as walls
        }
        BlockState state = context.getBlockState(new BlockPos(x, y, z));
        if (state.is(Blocks.SCAFFOLDING)) {
            // we don't stand on scaffolding that can vanish — routes bow around it
            return PathType.FENCE;
        }
        if (state.getBlock() instanceof FenceGateBlock && !state.getValue(FenceGateBlock.OPEN)) {
            // Whether the mob may then pass it follows the evaluator's door settings.
            return PathType.DOOR_WOOD_CLOSED; // passable (if costly) instead of vanilla's wall
        }
        if (state.getBlock() instanceof TrapDoorBlock && (state.getValue(TrapDoorBlock.OPEN)
                || state.getValue(TrapDoorBlock.HALF) == Half.TOP)) {
            return PathType.FENCE; // open or top-half trapdoors count as walls
        }
        return super.getPathType(context, x, y, z);
    }

    @Override
    protected Node findAcceptedNode(int x, int y, int z, int verticalDeltaLimit, double nodeFloorLevel,
                                    Direction direction, PathType nodeType) {
        Node node = super.findAcceptedNode(x, y, z, verticalDeltaLimit, nodeFloorLevel, direction, nodeType);
        if (node == null) {
            return null;
        }
        if (closedGate(node.x, node.y, node.z)) {
            // Math.max keeps any larger malus already there. A gate node does not also get the
            // off-path malus. One gate costs as much as 12 off-path nodes (12 × 0.5 = 6).
            node.costMalus = Math.max(node.costMalus, THROUGH_GATE);
        } else if (!onPath(node.x, node.y, node.z)) {
            node.costMalus = Math.max(node.costMalus, OFF_PATH);
        }
        return node;
    }

    /** Whether the cell lies in a no-go area or in a Totem zone barred to this owner. */
    private boolean barred(int x, int y, int z) {
        return (!noGo.isEmpty() && WorkAreas.inAny(noGo, new BlockPos(x, y, z)))
                || (!guarded.isEmpty() && TotemService.barred(guarded, owner, x, z));
    }

    private boolean closedGate(int x, int y, int z) {
        BlockState state = this.currentContext.getBlockState(new BlockPos(x, y, z));
        return state.getBlock() instanceof FenceGateBlock && !state.getValue(FenceGateBlock.OPEN);
    }

    private boolean onPath(int x, int y, int z) {
        // Counts a node as on the road if either the block below it or its own block is a dirt
        // path.
        return this.currentContext.getBlockState(new BlockPos(x, y - 1, z)).is(Blocks.DIRT_PATH)
                || this.currentContext.getBlockState(new BlockPos(x, y, z)).is(Blocks.DIRT_PATH);
    }

    @Override
    public int getNeighbors(Node[] neighbors, Node node) {
        // Climb neighbours are added after the vanilla ones, in the same array.
        int count = super.getNeighbors(neighbors, node);
        // standing in a climbable block: the cell above can be reached
        if (climbable(node.x, node.y, node.z)) {
            // Going up needs both y+1 and y+2 to be open.
            count = climb(neighbors, count, node, node.y + 1);
        }
        // a climbable block below: the cell below can be reached
        if (climbable(node.x, node.y - 1, node.z)) {
            count = climb(neighbors, count, node, node.y - 1);
        }
        return count;
    }

    private boolean climbable(int x, int y, int z) {
        BlockState state = this.currentContext.getBlockState(new BlockPos(x, y, z));
        // scaffolding reads as climbable but we refuse to stand on it (see getPathType)
        return state.is(BlockTags.CLIMBABLE) && !state.is(Blocks.SCAFFOLDING);
    }

    /** Adds the node at height {@code y} in the same column as a walkable neighbour when it and the cell above are open. */
    private int climb(Node[] neighbors, int count, Node from, int y) {
        // The count < length check keeps the extra node from overflowing the neighbours array.
        if (count < neighbors.length && open(from.x, y, from.z) && open(from.x, y + 1, from.z)) {
            Node node = this.getNode(from.x, y, from.z);
            // Nodes the search has already closed are not offered again.
            if (node != null && !node.closed) {
                // These are forced walkable with no malus, whatever getNode worked out, so the
                // column of a climbable block can be used.
                node.type = PathType.WALKABLE;
                node.costMalus = 0.0F;
                neighbors[count++] = node;
            }
        }
        return count;
    }

    private boolean open(int x, int y, int z) {
        BlockState state = this.currentContext.getBlockState(new BlockPos(x, y, z));
        // Cells that getPathType treats as walls are never open.
        if (state.is(Blocks.SCAFFOLDING) || barred(x, y, z)) {
            return false;
        }
        // Non-solid blocks count as open, as do climbable ones other than scaffolding even when
        // they block motion.
        return state.isAir() || state.is(BlockTags.CLIMBABLE) || !state.blocksMotion();
    }
}
