// Stand-in for the engine class net.minecraft.world.level.pathfinder.PathFinder (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.pathfinder;

/**
 * Holds a navigation's node evaluator. The stand-in's navigation runs its own short search over the
 * spots a mob can stand on (PathNavigation), so nothing searches with it.
 */
public class PathFinder {
    private final NodeEvaluator nodeEvaluator;

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
    }

    public NodeEvaluator getNodeEvaluator() {
        return nodeEvaluator;
    }
}
