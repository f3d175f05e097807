// Stand-in for the engine class net.minecraft.world.entity.ai.navigation.PathNavigation (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Moves a mob along a plain path: a short search over the spots one can stand on (see route), one
 * node per block. Each tick the mob's move
 * control walks it to the next node; a path that makes no progress for 100 ticks is dropped.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    protected NodeEvaluator nodeEvaluator;
    private final PathFinder pathFinder;
    private float maxVisitedNodesMultiplier = 1.0F;
    private boolean canFloat;
    private BlockPos targetPos;
    private int reachRange;
    private int lastProgressTick;
    private double bestDistance = Double.MAX_VALUE;
    private int tick;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        this.pathFinder = createPathFinder(Mth.floor(followRange() * 16.0));
    }

    protected abstract PathFinder createPathFinder(int maxVisitedNodes);

    public NodeEvaluator getNodeEvaluator() {
        return nodeEvaluator;
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public void setMaxVisitedNodesMultiplier(float multiplier) {
        this.maxVisitedNodesMultiplier = multiplier;
    }

    public void setSpeedModifier(double speed) {
        this.speedModifier = speed;
    }

    // ---- paths ----

    public Path createPath(double x, double y, double z, int accuracy) {
        return createPath(BlockPos.containing(x, y, z), accuracy);
    }

    public Path createPath(BlockPos target, int accuracy) {
        return createPath(Set.of(target), 8, false, accuracy);
    }

    public Path createPath(BlockPos target, int regionOffset, int accuracy) {
        return createPath(Set.of(target), regionOffset, false, accuracy);
    }

    public Path createPath(Entity entity, int accuracy) {
        return createPath(Set.of(entity.blockPosition()), 16, true, accuracy);
    }

    public Path createPath(Set<BlockPos> targets, int accuracy) {
        return createPath(targets, 8, false, accuracy);
    }

    protected Path createPath(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy) {
        return createPath(targets, regionOffset, offsetUpward, accuracy, (float) followRange());
    }

    private double followRange() {
        return mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE) ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0;
    }

    /**
     * The path to the nearest target (see route). It reaches the target when its end lies within
     * the accuracy of it; otherwise it ends at the reachable spot nearest to it.
     */
    protected Path createPath(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy, float followRange) {
        if (targets.isEmpty() || mob.getY() < level.getMinBuildHeight() || !canUpdatePath()) {
            return null;
        }
        BlockPos start = mob.blockPosition();
        BlockPos target = null;
        double best = Double.MAX_VALUE;
        for (BlockPos candidate : targets) {
            double distance = candidate.distSqr(start);
            if (distance < best) {
                best = distance;
                target = candidate;
            }
        }
        if (path != null && !path.isDone() && target.equals(targetPos) && path.getTarget().equals(target)) {
            return path;
        }
        double range = followRange + regionOffset;
        List<Node> nodes = route(start, target, range, accuracy);
        if (nodes.isEmpty()) {
            nodes.add(new Node(start.getX(), start.getY(), start.getZ()));
        }
        Node last = nodes.get(nodes.size() - 1);
        boolean reached = last.asBlockPos().distManhattan(target) <= accuracy;
        this.targetPos = target;
        this.reachRange = accuracy;
        return new Path(nodes, target, reached);
    }

    private record Open(BlockPos pos, double estimate) {
    }

    /**
     * A search over the spots one can stand on, within range of the start: a step goes to one of
     * the eight neighbouring columns, climbs at most one block and drops at most three, so walls
     * are walked around rather than through; a climbable block (a ladder, a vine) also leads
     * straight up or down its column. The route ends at the target or, when it cannot be
     * reached, at the reachable spot nearest to it.
     */
    private List<Node> route(BlockPos start, BlockPos target, double range, int accuracy) {
        Map<BlockPos, BlockPos> from = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>();
        PriorityQueue<Open> open = new PriorityQueue<>(Comparator.comparingDouble(Open::estimate));
        boolean standable = canStandAt(target.getX(), target.getY(), target.getZ());
        cost.put(start, 0.0);
        open.add(new Open(start, Math.sqrt(start.distSqr(target))));
        BlockPos best = start;
        double bestDistance = Math.sqrt(start.distSqr(target));
        while (!open.isEmpty() && cost.size() < 4000) {
            BlockPos pos = open.poll().pos();
            double distance = Math.sqrt(pos.distSqr(target));
            if (distance < bestDistance) {
                best = pos;
                bestDistance = distance;
            }
            if (pos.equals(target) || !standable && pos.distManhattan(target) <= Math.max(1, accuracy)) {
                break;
            }
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    int x = pos.getX() + dx, z = pos.getZ() + dz;
                    double ox = x - start.getX(), oz = z - start.getZ();
                    if (ox * ox + oz * oz > range * range) continue;
                    Integer y = step(x, pos.getY(), z);
                    // A diagonal step needs both straight neighbours open at a height between
                    // this spot's and the next one's, so no corner is cut over a wall or a drop.
                    if (y == null || dx != 0 && dz != 0
                            && (!between(step(pos.getX() + dx, pos.getY(), pos.getZ()), pos.getY(), y)
                                || !between(step(pos.getX(), pos.getY(), z), pos.getY(), y))) {
                        continue;
                    }
                    BlockPos next = new BlockPos(x, y, z);
                    offer(pos, next, cost.get(pos) + (dx != 0 && dz != 0 ? 1.414 : 1.0) + (y != pos.getY() ? 0.5 : 0.0),
                            target, cost, from, open);
                }
            }
            // A climbable block holds the mob in it: it climbs to the open cell above, or down into one below.
            if (holds(pos) && passable(pos.above()) && passable(pos.above(2))) {
                offer(pos, pos.above(), cost.get(pos) + 1.0, target, cost, from, open);
            }
            if (holds(pos.below())) {
                offer(pos, pos.below(), cost.get(pos) + 1.0, target, cost, from, open);
            }
        }
        List<Node> nodes = new ArrayList<>();
        for (BlockPos pos = best; !pos.equals(start); pos = from.get(pos)) {
            nodes.add(0, new Node(pos.getX(), pos.getY(), pos.getZ()));
        }
        return nodes;
    }

    private static void offer(BlockPos pos, BlockPos next, double g, BlockPos target, Map<BlockPos, Double> cost,
            Map<BlockPos, BlockPos> from, PriorityQueue<Open> open) {
        if (g < cost.getOrDefault(next, Double.MAX_VALUE)) {
            cost.put(next, g);
            from.put(next, pos);
            open.add(new Open(next, g + Math.sqrt(next.distSqr(target))));
        }
    }

    /** The height one stands at after stepping into this column from height y, or null if one cannot. */
    private Integer step(int x, int y, int z) {
        for (int dy : new int[] {0, 1, -1, -2, -3}) {
            if (canStandAt(x, y + dy, z)) {
                return y + dy;
            }
        }
        return null;
    }

    private static boolean between(Integer y, int a, int b) {
        return y != null && y >= Math.min(a, b) && y <= Math.max(a, b);
    }

    private boolean canStandAt(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        return passable(pos) && passable(pos.above()) && (!passable(pos.below()) || holds(pos));
    }

    private boolean passable(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.isAir() || state.getCollisionShape(level, pos).isEmpty() || holds(pos);
    }

    /** A climbable block one can get into (a vine, a ladder along its wall) holds a mob in it. */
    private boolean holds(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(BlockTags.CLIMBABLE)) {
            return false;
        }
        VoxelShape shape = state.getCollisionShape(level, pos);
        if (shape.isEmpty()) {
            return true;
        }
        AABB bounds = shape.bounds();
        return bounds.minX > 0.5 || bounds.maxX < 0.5 || bounds.minZ > 0.5 || bounds.maxZ < 0.5;
    }

    protected boolean canUpdatePath() {
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(x, y, z, 1), speed);
    }

    public boolean moveTo(double x, double y, double z, int accuracy, double speed) {
        return moveTo(createPath(x, y, z, accuracy), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        Path created = createPath(entity, 1);
        return created != null && moveTo(created, speed);
    }

    public boolean moveTo(Path newPath, double speed) {
        if (newPath == null) {
            this.path = null;
            return false;
        }
        if (newPath != this.path) {
            this.path = newPath;
            this.bestDistance = Double.MAX_VALUE;
            this.lastProgressTick = tick;
        }
        this.targetPos = newPath.getTarget();
        this.speedModifier = speed;
        trimReached();
        return !isDone();
    }

    public Path getPath() {
        return path;
    }

    public BlockPos getTargetPos() {
        return targetPos;
    }

    public boolean isDone() {
        return path == null || path.isDone();
    }

    public void stop() {
        this.path = null;
    }

    public boolean shouldRecomputePath(BlockPos pos) {
        return path != null && !path.isDone() && path.getNodeCount() != 0;
    }

    /** Skips nodes the mob already stands on. */
    private void trimReached() {
        while (path != null && !path.isDone()) {
            Node next = path.getNextNode();
            double dx = next.x + 0.5 - mob.getX();
            double dz = next.z + 0.5 - mob.getZ();
            double reach = Math.max(0.5, mob.getBbWidth() / 2.0 + 0.2);
            if (dx * dx + dz * dz < reach * reach && Math.abs(next.y - mob.getY()) < 1.0) {
                path.advance();
            } else {
                break;
            }
        }
    }

    public void tick() {
        tick++;
        if (isDone()) {
            return;
        }
        trimReached();
        if (isDone()) {
            mob.getMoveControl().stop();
            return;
        }
        Node next = path.getNextNode();
        double distance = mob.distanceToSqr(next.x + 0.5, next.y, next.z + 0.5) + path.getNodeCount() - path.getNextNodeIndex();
        if (distance < bestDistance - 0.01) {
            bestDistance = distance;
            lastProgressTick = tick;
        } else if (tick - lastProgressTick > 100) {
            stop();
            return;
        }
        if (next.y > mob.getY() + 0.5 && mob.onGround()) {
            mob.getJumpControl().jump();
        }
        if (canFloat && mob.isInWater()) {
            mob.getJumpControl().jump();
        }
        mob.getMoveControl().setWantedPosition(next.x + 0.5, next.y, next.z + 0.5, speedModifier);
    }
}
