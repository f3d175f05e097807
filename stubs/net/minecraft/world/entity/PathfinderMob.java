// Stand-in for the engine class net.minecraft.world.entity.PathfinderMob (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /** How much the mob likes standing at a position (higher is better); plain ground scores 0. */
    public float getWalkTargetValue(BlockPos pos, LevelReader level) {
        return 0.0F;
    }

    public float getWalkTargetValue(BlockPos pos) {
        return getWalkTargetValue(pos, level());
    }

    public boolean isPathFinding() {
        return !getNavigation().isDone();
    }

    public boolean isPanicking() {
        return false;
    }
}
