// Stand-in for the engine class net.minecraft.world.entity.ai.goal.AvoidEntityGoal (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

/** Walks (or, when close, runs) away from the nearest seen entity of a class within a distance. */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    protected T toAvoid;
    protected final float maxDist;
    protected final Class<T> avoidClass;
    protected final Predicate<LivingEntity> avoidPredicate;
    private Vec3 away;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        // This predicate accepts every entity; the game's five-argument constructor also leaves
        // out creative-mode and spectator players.
        this(mob, avoidClass, entity -> true, maxDist, walkSpeed, sprintSpeed);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, Predicate<LivingEntity> predicate, float maxDist,
            double walkSpeed, double sprintSpeed) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.avoidPredicate = predicate;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeed;
        this.sprintSpeedModifier = sprintSpeed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = null;
        double best = maxDist * maxDist;
        for (T candidate : mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist),
                e -> e != mob && e.isAlive() && avoidPredicate.test(e))) {
            double distance = mob.distanceToSqr(candidate);
            if (distance < best && mob.hasLineOfSight(candidate)) {
                best = distance;
                toAvoid = candidate;
            }
        }
        if (toAvoid == null) {
            return false;
        }
        away = LandRandomPos.getPosAway(mob, 16, 7, toAvoid.position());
        // Unlike the game, no path to the spot is built here; only the spot's distance from the
        // entity to avoid is checked.
        return away != null && toAvoid.distanceToSqr(away) > toAvoid.distanceToSqr(mob);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(away.x, away.y, away.z, walkSpeedModifier);
    }

    @Override
    public void stop() {
        toAvoid = null;
    }

    @Override
    public void tick() {
        if (toAvoid != null) {
            mob.getNavigation().setSpeedModifier(mob.distanceToSqr(toAvoid) < 49.0 ? sprintSpeedModifier : walkSpeedModifier);
        }
    }
}
