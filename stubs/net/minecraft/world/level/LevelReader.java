// Stand-in for the engine type net.minecraft.world.level.LevelReader (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/** Read access to a level: blocks, heights, light. Every chunk counts as loaded. */
public interface LevelReader extends BlockAndTintGetter {
    int getHeight(Heightmap.Types type, int x, int z);

    int getBrightness(LightLayer layer, BlockPos pos);

    int getSkyDarken();

    RegistryAccess registryAccess();

    boolean isClientSide();

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    default boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
    }

    default int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - getSkyDarken(), getBrightness(LightLayer.BLOCK, pos));
    }

    default int getRawBrightness(BlockPos pos, int darken) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - darken, getBrightness(LightLayer.BLOCK, pos));
    }

    default boolean isLoaded(BlockPos pos) {
        return true;
    }

    default boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

}
