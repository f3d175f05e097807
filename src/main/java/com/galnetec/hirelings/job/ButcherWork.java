/*
 * Runs the butcher's tick, where a cull in progress, held as the plan in the shared WorkState,
 * always comes first. Otherwise, while phase is 0, each call counts cullCheck down, and on
 * reaching zero it looks for an extra animal in nearby ranches and starts a cull. With no cull
 * started, it only deposits or reports when there is no workstation, and otherwise hands the tick
 * to the wrapped WorkshopWork, which also supplies the workstation predicate and radius. A cull
 * has two stages on its Cull object: reach and strike the animal while recording where it stood,
 * then walk there and collect the drops.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The butcher works the workshop ({@link WorkshopWork}) and, from time to time, culls an
 * extra animal from its ranches.
 */
final class ButcherWork implements JobWork {

    /** Ranches farther than this from the butcher are skipped. */
    private static final double RANCH_RANGE = 64.0;
    /** Interval between checks for extra animals. */
    private static final int CHECK_SECONDS = 10;

    /**
     * Delegate for ordinary workshop work.
     */
    private final WorkshopWork workshop;

    /** A cull in flight: walk to the animal, kill it, then collect the drops. */
    private static final class Cull {
        /**
         * Looked up by UUID on each tick, so the cull ends if the entity is gone or dead.
         */
        final UUID animal;
        /**
         * Null until the strike; once set, the next tick switches the cull to collecting here.
         */
        Vec3 fell;

        Cull(UUID animal) {
            this.animal = animal;
        }
    }

    ButcherWork(WorkshopWork workshop) {
        this.workshop = workshop;
    }

    WorkshopWork workshop() {
        return workshop;
    }

    @Override
    public Predicate<BlockState> workstation() {
        return workshop.workstation();
    }

    // Culling works without a workstation.
    @Override
    public boolean needsWorkstation() {
        return false;
    }

    @Override
    public int radius() {
        return workshop.radius();
    }

    @Override
    public Component tick(WorkContext ctx) {
        WorkState state = ctx.state;
        if (state.plan instanceof Cull cull) {
            return cull(ctx, cull);
        }
        // Resetting to CHECK_SECONDS makes a search run on every tenth call made while phase is 0.
        if (state.phase == 0 && --state.cullCheck <= 0) {
            state.cullCheck = CHECK_SECONDS;
            Animal extra = extra(ctx);
            if (extra != null) {
                // Returns at once; the plan check above drives the cull from the next tick.
                state.plan = new Cull(extra.getUUID());
                return WorkContext.say("butcher.culling", extra.getName());
            }
        }
        if (ctx.workstation == null) {
            Component deposit = ctx.deposit();
            return deposit != null ? deposit
                    : WorkContext.say("no_workstation", Component.translatable("workstation.hirelings.butcher"));
        }
        return workshop.tick(ctx);
    }

    private static Component cull(WorkContext ctx, Cull cull) {
        WorkState state = ctx.state;
        if (cull.fell != null) {
            // Collects once within 1.5 blocks of the spot, or when no travel target is set, then
            // clears the plan.
            if (ctx.reach(BlockPos.containing(cull.fell), 1.5) || state.travelTarget == null) {
                // Picks up every item near the spot.
                ctx.collectNear(cull.fell, 4.0, stack -> true);
                state.plan = null;
            }
            return WorkContext.say("rancher.collecting");
        }
        Entity entity = ctx.level.getEntity(cull.animal);
        // A missing, unloaded or dead animal ends the cull without collecting.
        if (!(entity instanceof Animal animal) || !animal.isAlive()) {
            state.plan = null;
            return WorkContext.say("workshop.idle");
        }
        if (ctx.reach(animal, 2.0) && ctx.ready(2)) {
            // The spot is recorded before the blow, so the next tick goes to collecting even if
            // the hit did not kill.
            cull.fell = animal.position();
            animal.hurt(ctx.level.damageSources().mobAttack(ctx.hireling), Float.MAX_VALUE);
            if (!animal.isAlive()) {
                // A killed animal also leaves bones.
                CombatWork.dropBones(ctx, animal.position());
            }
            ctx.swing();
            ctx.wearTool();
            ctx.worked();
        } else if (state.travelTarget == null && ctx.unreachable(animal.blockPosition())) {
            state.plan = null;
        }
        return WorkContext.say("butcher.culling", animal.getName());
    }

    /** An extra animal from the assigned ranches, or from all of the owner's ranches if none are assigned. */
    private static Animal extra(WorkContext ctx) {
        WorkAreas areas = WorkAreas.get(ctx.level);
        List<WorkArea> ranches = areas.assigned(ctx.worker.id())
                .stream().filter(area -> area.type() == AreaType.RANCH).toList();
        if (ranches.isEmpty()) {
            ranches = areas.ofType(ctx.worker.owner(), AreaType.RANCH);
        }
        for (WorkArea area : ranches) {
            // Compared squared, so a center beyond 64 blocks (4096 squared) is skipped, as is a
            // ranch whose corners are not both loaded.
            if (area.center().distToCenterSqr(ctx.hireling.position()) > RANCH_RANGE * RANCH_RANGE
                    || !ctx.level.isLoaded(area.min()) || !ctx.level.isLoaded(area.max())) {
                continue;
            }
            // Takes the first ranch in list order that has an extra animal, not the nearest one.
            Animal extra = RancherWork.extraAnimal(ctx.level, area);
            if (extra != null) {
                return extra;
            }
        }
        return null;
    }
}
