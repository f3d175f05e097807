// Stand-in for the engine class net.minecraft.world.level.pathfinder.PathfindingContext (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** What a search reads: the blocks, the mob's block, and a cache of the cells' path types. */
public class PathfindingContext {
    private final BlockGetter level;
    private final BlockPos mobPosition;
    private final Map<BlockPos, PathType> cache = new HashMap<>();

    public PathfindingContext(BlockGetter level, Mob mob) {
        this.level = level;
        this.mobPosition = mob.blockPosition();
    }

    /** The type of a cell from its block and the one below (WalkNodeEvaluator's rules), cached. */
    public PathType getPathTypeFromState(int x, int y, int z) {
        return cache.computeIfAbsent(new BlockPos(x, y, z), pos -> WalkNodeEvaluator.getPathTypeStatic(this, pos));
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    public BlockGetter level() {
        return level;
    }

}
