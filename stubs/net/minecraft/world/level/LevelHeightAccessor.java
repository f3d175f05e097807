// Stand-in for the engine type net.minecraft.world.level.LevelHeightAccessor (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The vertical extent of a level: the lowest and the first-too-high y. */
public interface LevelHeightAccessor {
    int getMinBuildHeight();

    int getHeight();

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }
}
