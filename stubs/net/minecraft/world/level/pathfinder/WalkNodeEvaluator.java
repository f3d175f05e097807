// Stand-in for the engine class net.minecraft.world.level.pathfinder.WalkNodeEvaluator (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/**
 * Walking, plainly: a mob steps to the four side cells, up one block onto a solid one, or down a
 * drop of up to three blocks. A cell is WALKABLE when it can be passed and the block below
 * cannot; taller collision shapes (over a block high) are FENCE.
 */
public class WalkNodeEvaluator extends NodeEvaluator {
    private static final int MAX_DROP = 3;

    @Override
    public int getNeighbors(Node[] neighbors, Node node) {
        int count = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            Node next = findAcceptedNode(node.x + dir.getStepX(), node.y, node.z + dir.getStepZ(), 1, node.y, dir, node.type);
            if (next != null && !next.closed && next.costMalus >= 0 && count < neighbors.length) neighbors[count++] = next;
        }
        return count;
    }

    /** The node a step into the cell lands on: the cell, one above (a step up), or below (a drop). */
    @Nullable
    protected Node findAcceptedNode(int x, int y, int z, int verticalDeltaLimit, double nodeFloorLevel,
                                    Direction direction, PathType nodeType) {
        PathType type = getPathTypeOfMob(currentContext, x, y, z, mob);
        float malus = type.getMalus();
        if (malus >= 0 && type != PathType.OPEN) return accept(x, y, z, type, malus);
        if (type == PathType.BLOCKED && verticalDeltaLimit > 0
                && getPathTypeOfMob(currentContext, x - direction.getStepX(), y + 1,
                        z - direction.getStepZ(), mob).getMalus() >= 0) {
            return findAcceptedNode(x, y + 1, z, verticalDeltaLimit - 1, nodeFloorLevel, direction, nodeType);
        }
        if (type == PathType.OPEN) {
            for (int drop = 1; drop <= MAX_DROP && y - drop >= currentContext.level().getMinBuildHeight(); drop++) {
                PathType below = getPathTypeOfMob(currentContext, x, y - drop, z, mob);
                if (below == PathType.OPEN) continue;
                return below.getMalus() >= 0 ? accept(x, y - drop, z, below, below.getMalus()) : null;
            }
        }
        return null;
    }

    private Node accept(int x, int y, int z, PathType type, float malus) {
        Node node = getNode(x, y, z);
        node.type = type;
        node.costMalus = Math.max(node.costMalus, malus);
        return node;
    }

    @Override
    public PathType getPathType(PathfindingContext context, int x, int y, int z) {
        return context.getPathTypeFromState(x, y, z);
    }

    /** The cell's type for a mob of this height; doors turn passable when the mob can open them. */
    @Override
    public PathType getPathTypeOfMob(PathfindingContext context, int x, int y, int z, Mob mob) {
        PathType feet = getPathType(context, x, y, z);
        for (int dy = 1; dy < Math.max(entityHeight, 1); dy++) {
            PathType above = getPathType(context, x, y + dy, z);
            if (above.getMalus() < 0 && above != feet) return above == PathType.FENCE ? PathType.FENCE : PathType.BLOCKED;
        }
        if (feet == PathType.DOOR_WOOD_CLOSED && canOpenDoors && canPassDoors) return PathType.WALKABLE_DOOR;
        if (feet == PathType.DOOR_OPEN && !canPassDoors) return PathType.BLOCKED;
        return feet;
    }

    /** The type of the cell for a walker, from the block there and the block below. */
    public static PathType getPathTypeStatic(Mob mob, BlockPos pos) {
        return getPathTypeStatic(new PathfindingContext(mob.level(), mob), pos);
    }

    public static PathType getPathTypeStatic(PathfindingContext context, BlockPos pos) {
        PathType here = blockType(context, pos);
        if (here != PathType.OPEN || pos.getY() <= context.level().getMinBuildHeight()) return here;
        PathType below = blockType(context, pos.below());
        return switch (below) {
            case BLOCKED, LEAVES, TRAPDOOR, DOOR_WOOD_CLOSED, DOOR_IRON_CLOSED -> PathType.WALKABLE;
            case LAVA -> PathType.LAVA;
            default -> PathType.OPEN;
        };
    }

    /** The type of one block on its own. */
    protected static PathType blockType(PathfindingContext context, BlockPos pos) {
        BlockState state = context.getBlockState(pos);
        if (state.isAir()) return PathType.OPEN;
        if (state.getBlock() instanceof DoorBlock door) {
            if (state.getValue(DoorBlock.OPEN)) return PathType.DOOR_OPEN;
            return door.type().canOpenByHand() ? PathType.DOOR_WOOD_CLOSED : PathType.DOOR_IRON_CLOSED;
        }
        if (state.getBlock() instanceof FenceGateBlock) {
            return state.getValue(FenceGateBlock.OPEN) ? PathType.OPEN : PathType.FENCE;
        }
        if (state.getBlock() instanceof TrapDoorBlock) return PathType.TRAPDOOR;
        FluidState fluid = state.getFluidState();
        if (fluid.is(FluidTags.LAVA)) return PathType.LAVA;
        if (fluid.is(FluidTags.WATER)) return PathType.WATER;
        if (state.is(net.minecraft.tags.BlockTags.LEAVES)) return PathType.LEAVES;
        VoxelShape shape = state.getCollisionShape(context.level(), pos);
        if (!shape.isEmpty() && shape.bounds().maxY > 1.0) return PathType.FENCE;
        return state.isPathfindable(PathComputationType.LAND) ? PathType.OPEN : PathType.BLOCKED;
    }
}
