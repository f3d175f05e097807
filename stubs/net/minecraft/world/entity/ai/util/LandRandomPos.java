// Stand-in for the engine class net.minecraft.world.entity.ai.util.LandRandomPos (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Random dry standing spots near a mob (within its home range when it has one). */
public class LandRandomPos {
    private static final int TRIES = 10;

    public static Vec3 getPos(PathfinderMob mob, int radius, int yRange) {
        return find(mob, radius, yRange, null, 0);
    }

    public static Vec3 getPosTowards(PathfinderMob mob, int radius, int yRange, Vec3 towards) {
        return find(mob, radius, yRange, towards, 1);
    }

    public static Vec3 getPosAway(PathfinderMob mob, int radius, int yRange, Vec3 away) {
        return find(mob, radius, yRange, away, -1);
    }

    /** Picks the best of a few random spots; sign 1 keeps spots toward the point, -1 away from it. */
    private static Vec3 find(PathfinderMob mob, int radius, int yRange, Vec3 point, int sign) {
        RandomSource random = mob.getRandom();
        Level level = mob.level();
        BlockPos from = mob.blockPosition();
        BlockPos best = null;
        float bestValue = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < TRIES; i++) {
            int dx = random.nextInt(2 * radius + 1) - radius;
            int dz = random.nextInt(2 * radius + 1) - radius;
            if (point != null) {
                double px = point.x - mob.getX();
                double pz = point.z - mob.getZ();
                if ((dx * px + dz * pz) * sign <= 0) {
                    dx = -dx;
                    dz = -dz;
                }
            }
            BlockPos spot = stand(level, from.offset(dx, 0, dz), yRange);
            if (spot == null || mob.hasRestriction() && !mob.isWithinRestriction(spot)) {
                continue;
            }
            float value = mob.getWalkTargetValue(spot);
            if (value > bestValue) {
                bestValue = value;
                best = spot;
            }
        }
        return best == null ? null : Vec3.atBottomCenterOf(best);
    }

    /** The dry spot to stand on in this column within yRange of the given height, or null. */
    private static BlockPos stand(Level level, BlockPos around, int yRange) {
        for (int dy = 0; dy <= yRange; dy++) {
            for (int sign : new int[] {1, -1}) {
                BlockPos pos = around.above(dy * sign);
                if (free(level, pos) && free(level, pos.above()) && !free(level, pos.below())
                        && level.getFluidState(pos).isEmpty() && level.getFluidState(pos.below()).isEmpty()) {
                    return pos;
                }
                if (dy == 0) {
                    break;
                }
            }
        }
        return null;
    }

    private static boolean free(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.isAir() || state.getCollisionShape(level, pos).isEmpty();
    }
}
