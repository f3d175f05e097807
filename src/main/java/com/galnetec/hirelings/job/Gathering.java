package com.galnetec.hirelings.job;

import com.galnetec.hirelings.block.StageBlock;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Crew gathering while a bard plays: during the day, when a bard of the same
 * company is at work on a stage, the others walk to a spot around the stage
 * and listen, gaining morale over time.
 */
public final class Gathering {
    private static final int REACH = 96;          // blocks within which a playing bard is heard
    private static final int NEAREST = 4;         // innermost ring around the stage
    private static final int RADII = 4;           // number of rings to stand on
    private static final int ANGLES = 16;
    private static final int[] HEIGHTS = {0, -1, 1, -2, 2};

    private static final double ARRIVED = 2.0;    // blocks: close enough to listen
    private static final int SECONDS_PER_MORALE = 20;

    /** A standing spot, chosen once per stage and kept. */
    private record Spot(BlockPos stage, BlockPos at) {}
    private static final Map<UUID, Spot> SPOTS = new HashMap<>();
    private static final Map<UUID, Integer> LISTENED = new HashMap<>();
    /** No route to the stage: retried after a delay so an unreachable stage
     *  is not pathed to every tick. */
    private static final Map<UUID, Long> NO_WAY = new HashMap<>();
    private static final long TRY_AGAIN_TICKS = 600;

    private Gathering() {}

    /** One tick of gathering. Null when there is no music to answer — or no road to it. */
    public static Component tick(ServerLevel level, Worker worker, HirelingEntity hireling) {
        var asked = NO_WAY.get(worker.id());
        // While a no-route back-off is pending, null is returned and the kept spot is left alone.
        // After that the entry is dropped.
        if (asked != null && level.getGameTime() < asked) return null;
        NO_WAY.remove(worker.id());

        // This is the time of day. Music is answered only before 13500, so a day time of 37000
        // becomes 13000 and still counts.
        long dayTime = level.getDayTime() % 24000L;
        BlockPos stage = dayTime < 13500L ? playing(level, worker, hireling) : null;
        Spot spot = stage == null ? null : spotFor(level, worker.id(), stage);
        if (spot == null) {
            stop(worker, hireling);
            return null;
        }
        hireling.markListening();

        // Squared distances are compared: 2 blocks means 4.
        if (hireling.position().distanceToSqr(Vec3.atBottomCenterOf(spot.at())) > ARRIVED * ARRIVED) {
            hireling.setErrand(spot.at(), 0.5, 1);
            if (hireling.noRoute()) {
                // The route is retried after 600 ticks, or 30 seconds at 20 ticks a second.
                NO_WAY.put(worker.id(), level.getGameTime() + TRY_AGAIN_TICKS);
                stop(worker, hireling);
                return null;
            }
            return WorkContext.say("gathering.going");
        }

        hireling.clearErrand();
        hireling.getNavigation().stop();
        hireling.getLookControl().setLookAt(Vec3.atCenterOf(stage));
        // Each call at the spot adds one, and morale rises by 1 for every 20.
        int seconds = LISTENED.merge(worker.id(), 1, Integer::sum);
        if (seconds % SECONDS_PER_MORALE == 0) {
            worker.setMorale(worker.morale() + 1);
            // The roster is marked dirty so the morale change is saved.
            CrewRoster.get(level.getServer()).setDirty();
        }
        return WorkContext.say("gathering.listening");
    }

    /** The music stopped, or work calls: release the errand if it is still ours. */
    public static void stop(Worker worker, HirelingEntity hireling) {
        Spot spot = SPOTS.remove(worker.id());
        // The errand is cleared only if it still points at the spot, so other errands stay set.
        if (spot != null && spot.at().equals(hireling.errand())) hireling.clearErrand();
        LISTENED.remove(worker.id());
    }

    /** The playing bard's stage block, if this company has a bard at work in reach. */
    private static BlockPos playing(ServerLevel level, Worker worker, HirelingEntity hireling) {
        BlockPos best = null;
        // Starting at REACH² means bards farther than 96 blocks are ignored, and the nearest stage
        // wins.
        double bestDist = (double) REACH * REACH;
        for (Worker other : CrewRoster.get(level.getServer()).all()) {
            // The worker itself is skipped by identity, and so are non-bards and lost workers.
            if (other == worker || !other.job().equals("bard") || other.lost()) continue;
            if (!Companies.same(other.owner(), worker.owner())) continue;
            if (!(level.getEntity(other.id()) instanceof HirelingEntity bard)) continue;
            if (!bard.atWork() || bard.workState().workstation == null) continue;
            double d = bard.workState().workstation.distSqr(hireling.blockPosition());
            if (d < bestDist) {
                bestDist = d;
                best = bard.workState().workstation;
            }
        }
        return best;
    }

    private static Spot spotFor(ServerLevel level, UUID who, BlockPos stage) {
        Spot kept = SPOTS.get(who);
        // A kept spot is reused only while the same stage is playing; a different stage gets a new
        // spot.
        if (kept != null && kept.stage().equals(stage)) return kept;

        int hash = who.hashCode();
        // The radius comes from the hash bits above the lowest four, giving a ring from 4 to 7
        // blocks out.
        int radius = NEAREST + Math.floorMod(hash >> 4, RADII);
        for (int i = 0; i < ANGLES; i++) {
            // A different direction for every person, and walking round until a
            // free block is found.
            double angle = (Math.floorMod(hash, ANGLES) + i * 5) * 6.2831855F / ANGLES;
            int x = stage.getX() + (int) Math.round(Math.cos(angle) * radius);
            int z = stage.getZ() + (int) Math.round(Math.sin(angle) * radius);
            // Heights are tried closest to the stage level first.
            for (int dy : HEIGHTS) {
                BlockPos at = new BlockPos(x, stage.getY() + dy, z);
                if (!standable(level, at)) continue;
                // An immutable copy of the stage is stored because the kept spot is compared
                // against later stages.
                Spot spot = new Spot(stage.immutable(), at);
                SPOTS.put(who, spot);
                return spot;
            }
        }
        // If none of the 16 directions at any of the 5 heights can be stood on, gathering stops
        // for this tick.
        return null;
    }

    private static boolean standable(ServerLevel level, BlockPos at) {
        // Unloaded positions are rejected before any block state is read.
        if (!level.isLoaded(at)) return false;
        BlockState floor = level.getBlockState(at.below());
        if (floor.getBlock() instanceof StageBlock) return false; // not on the stage itself
        // The floor must have collision and no fluid, and both body blocks must be clear of
        // collision and fluid.
        if (floor.getCollisionShape(level, at.below()).isEmpty()) return false;
        if (!level.getFluidState(at.below()).isEmpty()) return false;
        for (BlockPos body : new BlockPos[]{at, at.above()}) {
            if (!level.getBlockState(body).getCollisionShape(level, body).isEmpty()) return false;
            if (!level.getFluidState(body).isEmpty()) return false;
        }
        return true;
    }
}
