// Stand-in for the engine class net.minecraft.world.level.pathfinder.NodeEvaluator (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

/** Tells a path search which cells a mob can step to from a cell. */
public abstract class NodeEvaluator {
    protected PathfindingContext currentContext;
    protected Mob mob;
    protected final Map<Long, Node> nodes = new HashMap<>();
    protected int entityWidth;
    protected int entityHeight;
    protected int entityDepth;
    protected boolean canPassDoors;
    protected boolean canOpenDoors;
    protected boolean canFloat;

    /** Called before each search. */
    public void prepare(PathNavigationRegion region, Mob mob) {
        this.currentContext = new PathfindingContext(region, mob);
        this.mob = mob;
        this.nodes.clear();
        this.entityWidth = Mth.floor(mob.getBbWidth() + 1.0F);
        this.entityHeight = Mth.floor(mob.getBbHeight() + 1.0F);
        this.entityDepth = Mth.floor(mob.getBbWidth() + 1.0F);
    }

    /** Called after each search. */
    public void done() {
        this.currentContext = null;
        this.mob = null;
    }

    /** The node of a cell, the same object for the same cell during one search. */
    protected Node getNode(int x, int y, int z) {
        return nodes.computeIfAbsent(BlockPos.asLong(x, y, z), h -> new Node(x, y, z));
    }

    public abstract int getNeighbors(Node[] neighbors, Node node);

    public abstract PathType getPathType(PathfindingContext context, int x, int y, int z);

    public abstract PathType getPathTypeOfMob(PathfindingContext context, int x, int y, int z, Mob mob);

    public void setCanPassDoors(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    public void setCanOpenDoors(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public boolean canPassDoors() {
        return canPassDoors;
    }

    public boolean canOpenDoors() {
        return canOpenDoors;
    }

    public boolean canFloat() {
        return canFloat;
    }
}
