// Stand-in for the engine class net.minecraft.world.entity.ai.targeting.TargetingConditions (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Who may be targeted: alive, attackable (for combat), in range, seen, passing the selector. */
public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private boolean testInvisible = true;
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public TargetingConditions copy() {
        TargetingConditions copy = new TargetingConditions(isCombat);
        copy.range = range;
        copy.checkLineOfSight = checkLineOfSight;
        copy.testInvisible = testInvisible;
        copy.selector = selector;
        return copy;
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions ignoreInvisibilityTesting() {
        this.testInvisible = false;
        return this;
    }

    public TargetingConditions selector(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.canBeSeenByAnyone()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        if (attacker == null) {
            // The engine also refuses a combat target on peaceful difficulty; this stub makes no
            // difficulty check.
            return !isCombat || target.canBeSeenAsEnemy() && !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
        }
        if (isCombat && (!attacker.canAttack(target) || attacker.isAlliedTo(target))) {
            return false;
        }
        if (range > 0.0) {
            // The engine scales the range by the target's visibility percentage and never lets it
            // fall below 2 blocks; this stub uses a flat 0.7 for invisible targets.
            double visible = testInvisible && target.isInvisible() ? range * 0.7 : range;
            if (attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) > visible * visible) {
                return false;
            }
        }
        if (checkLineOfSight && attacker instanceof Mob mob && !mob.getSensing().hasLineOfSight(target)) {
            return false;
        }
        return true;
    }
}
