package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.BlockScan;
import com.galnetec.hirelings.area.MarketStalls;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.Stats;
import com.galnetec.hirelings.worker.Wages;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One step of a hireling's shift: find the trade's workstation and work area, then hand them in a
 * shared {@link WorkContext} to the trade's {@link JobWork}.
 */
public final class JobShift {

    // how far around an anchor a workstation is searched for, and how often (ticks) it is rescanned
    private static final int WORKSTATION_RANGE = 24;
    /**
     * 400 ticks, which is 20 seconds.
     */
    private static final long WORKSTATION_RECHECK = 400;

    // idle seconds in one area before moving on to the next assigned area
    private static final int AREA_IDLE_SECONDS = 15;

    /**
     * Seconds of waiting before an idle worker drifts off to a gathering.
     */
    private static final int WAIT_BEFORE_BARD = 10;

    // longest stay in one area, in ticks, before moving on to the next
    private static final long AREA_STAY_TICKS = 6000;

    public static Component work(ServerLevel level, Worker worker, HirelingEntity hireling, ContainerRoles.Found storage, double speed, Stats stats) {
        JobWork work = JobWorks.get(worker.job());
        if (work == null) {
            return Component.empty();
        }

        if (Wages.refusing(level.getServer(), worker)) {
            return Component.translatable("hirelings.status.unpaid");
        }

        WorkState state = hireling.workState();
        if (!state.workstationJob.equals(worker.job())) { // changed trade: forget the old scan
            state.reset();
            state.workstationJob = worker.job();
            // The sentinel makes workstation() scan on the next call and backdate that first scan.
            state.workstationCheckedAt = WorkState.NEVER; // not scanned yet
        }

        BlockPos home = hireling.anchor() != null ? hireling.anchor() : hireling.blockPosition();
        // area trades work the assigned areas that suit their job
        boolean areaJob = AreaType.worksInAreas(worker.job());
        WorkAreas areas = WorkAreas.get(level);
        WorkArea area = areaJob ? currentArea(level, state,
                areas.assigned(worker.id()).stream()
                        .filter(candidate -> candidate.type().worksHere(worker.job()))
                        .toList()) : null;

        BlockPos station;
        if (area != null) {
            // With an area, only the area is searched, measured from its center.
            station = workstation(level, state, work.workstation(), List.of(area.center()), area, hireling);
        } else {
            // otherwise search around his post, his body and his storage, in that order
            List<BlockPos> near = new ArrayList<>(List.of(home, hireling.blockPosition()));
            if (storage != null) {
                near.add(storage.pos());
            }
            station = workstation(level, state, work.workstation(), near, null, hireling);
            // an area trade without an assigned area takes one of the owner's areas at its workstation
            if (station != null && areaJob) {
                // Guards take an area of any kind at their station; other trades try their kinds
                // in order.
                if (worker.job().equals("town_guard")) {
                    area = areas.at(station, worker.owner(), null);
                } else {
                    for (AreaType kind : AreaType.kindsFor(worker.job())) {
                        if ((area = areas.at(station, worker.owner(), kind)) != null) {
                            break;
                        }
                    }
                }
            }
        }
        // Work is centred on the station, else on the area, else on his post or body.
        BlockPos center = station != null ? station : (area != null ? area.center() : home);

        WorkContext ctx = new WorkContext(level, worker, hireling, state, center,
                work.radius(), station, storage, area, speed, stats);

        // Day time 0 to 10000 is morning to late afternoon. Evening trades go on to 13500, about
        // dusk, and night trades never stop.
        long time = level.getDayTime() % 24000;
        boolean shift = time < MarketStalls.SHIFT_END
                || work.nightShift()
                || (work.eveningShift() && time < MarketStalls.BEDTIME);
        if (!shift) {
            // off shift: store what he carries, then join a gathering or rest
            Component storing = ctx.deposit();
            if (storing != null) {
                return storing;
            }
            Component listening = Gathering.tick(level, worker, hireling);
            return listening != null ? listening : WorkContext.say("off_shift");
        }
        hireling.markAtWork();

        // A break counts down by one each call and blocks all work until it runs out.
        if (state.breakSeconds > 0) {
            state.breakSeconds--;
            return WorkContext.say("break");
        }

        Component doing;
        if (station == null && (work.needsWorkstation() || (area != null && work.needsWorkstationInArea()))) {
            // no workstation: store what he carries, then report what is missing
            Component storing = ctx.deposit();
            doing = storing != null ? storing
                    : WorkContext.say(area != null ? "no_workstation_area" : "no_workstation",
                            Component.translatable("workstation.hirelings." + worker.job()));
        } else {
            doing = work.tick(ctx);
        }

        // Any status other than idle or waiting resets these counters to zero.
        state.areaIdleSeconds = idle(doing) ? state.areaIdleSeconds + 1 : 0;
        state.waitingSeconds = (waiting(doing) && !work.nightShift()) ? state.waitingSeconds + 1 : 0;
        if (state.waitingSeconds >= WAIT_BEFORE_BARD) {
            // waited long enough: join a gathering, unless a missing workstation needs reporting
            Component listening = Gathering.tick(level, worker, hireling);
            // A missing workstation is reported rather than hidden behind the gathering status.
            return listening != null && !missingWorkstation(doing) ? listening : doing;
        }
        // Working again, so he leaves any gathering.
        Gathering.stop(worker, hireling);
        return doing;
    }

    /**
     * The assigned area a worker uses now. With several areas he moves on to the next after
     * {@link #AREA_IDLE_SECONDS} idle seconds or {@link #AREA_STAY_TICKS} ticks in one area.
     * -1000000 marks a stay that has not started yet.
     */
    private static WorkArea currentArea(ServerLevel level, WorkState state, List<WorkArea> areas) {
        if (areas.isEmpty()) {
            return null;
        }
        long now = level.getGameTime();
        if (state.areaSince == WorkState.NEVER) {
            state.areaSince = now;
        }
        // A single area is never rotated away from.
        if (areas.size() > 1
                && (state.areaIdleSeconds >= AREA_IDLE_SECONDS || now - state.areaSince >= AREA_STAY_TICKS)) {
            state.areaIndex++;
            state.areaSince = now;
            state.areaIdleSeconds = 0;
            // Clears the old area's progress so it does not carry into the next area.
            state.reset();
        }
        // floorMod keeps the index valid when areas are added or removed: index 5 with 3 areas
        // gives area 2.
        return areas.get(Math.floorMod(state.areaIndex, areas.size()));
    }

    /**
     * Idle, or unable to work for want of a workstation.
     */
    private static boolean waiting(Component doing) {
        return idle(doing) || missingWorkstation(doing);
    }

    /**
     * Whether the status reports a missing workstation.
     */
    private static boolean missingWorkstation(Component doing) {
        return doing.getContents() instanceof TranslatableContents tc
                && (tc.getKey().endsWith("no_workstation") || tc.getKey().endsWith("no_workstation_area"));
    }

    private static boolean idle(Component doing) {
        // no_workstation_area counts as idle, so a worker leaves an area that has no station.
        return doing.getContents() instanceof TranslatableContents tc
                && (tc.getKey().endsWith(".idle") || tc.getKey().endsWith("area_done")
                || tc.getKey().endsWith("workshop.nothing")
                || tc.getKey().endsWith("no_workstation_area"));
    }

    /**
     * The workstation a trade answers to, rescanned at most every {@link #WORKSTATION_RECHECK}
     * ticks. Anchors are searched in order and the first one with a match wins; with an area only
     * the area is searched.
     */
    private static BlockPos workstation(ServerLevel level, WorkState state, Predicate<BlockState> test, List<BlockPos> near, WorkArea area, HirelingEntity hireling) {
        if (test == null) {
            return null; // the trade does not use a station at all
        }
        long now = level.getGameTime();
        // forget a known station that no longer matches or lies outside the area
        if (state.workstation != null && ((level.isLoaded(state.workstation)
                && !test.test(level.getBlockState(state.workstation)))
                || (area != null && !area.contains(state.workstation)))) {
            state.workstation = null;
            state.workstationCheckedAt = WorkState.NEVER;
        }
        if (now - state.workstationCheckedAt < WORKSTATION_RECHECK) {
            return state.workstation;
        }
        // a first scan is backdated by a per-hireling offset so that hirelings do not all rescan on the same tick
        state.workstationCheckedAt = state.workstationCheckedAt == WorkState.NEVER ? now
                - Math.floorMod(hireling.getUUID().hashCode(), 20) * 20
                : now;

        BlockPos best = null;
        // The first anchor with a match wins, even if a later anchor has a nearer station.
        for (BlockPos home : near) {
            // Without an area the search box is 49 by 13 by 49 around each anchor.
            BlockPos from = area != null ? area.min() : home.offset(-WORKSTATION_RANGE, -6, -WORKSTATION_RANGE);
            BlockPos to = area != null ? area.max() : home.offset(WORKSTATION_RANGE, 6, WORKSTATION_RANGE);
            best = BlockScan.nearest(level, from, to, test, home);
            if (best != null) {
                break;
            }
        }

        state.workstation = best;
        return best;
    }

    private JobShift() {
    }
}
