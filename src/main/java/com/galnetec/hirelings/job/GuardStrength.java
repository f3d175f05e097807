package com.galnetec.hirelings.job;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.entity.CompanyHorse;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.worker.Jail;
import com.galnetec.hirelings.worker.Worker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Attribute bonuses, slow healing and a company horse for town guards, scaled by the guard's rank.
 */
public final class GuardStrength {

    /**
     * Bonus max health per rank.
     */
    private static final double[] HEALTH = {20, 30, 40, 50};
    /**
     * Indexed by the rank's ordinal, like HEALTH and DAMAGE, so every array needs an entry for
     * each rank or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final double[] ARMOR = {4, 6, 8, 10};
    private static final double[] DAMAGE = {3, 4, 5, 6}; // swords and bows alike
    private static final double KNOCKBACK_RESISTANCE = 0.6;

    /**
     * Health restored per call once the guard has not been hurt for {@link #HEAL_AFTER} ticks.
     */
    private static final float HEAL = 1.0F;
    private static final int HEAL_AFTER = 100; // ticks since last hurt

    /**
     * set() finds the existing bonus by these ids. Permanent modifiers are saved with the entity,
     * so renaming an id would leave the old bonus stuck on existing guards.
     */
    private static final ResourceLocation HEALTH_ID = Hirelings.id("guard_health");
    private static final ResourceLocation ARMOR_ID = Hirelings.id("guard_armor");
    private static final ResourceLocation DAMAGE_ID = Hirelings.id("guard_damage");
    private static final ResourceLocation KNOCKBACK_ID = Hirelings.id("guard_knockback");

    /**
     * How close the guard's horse must be for him to mount it.
     */
    private static final double HORSE_NEAR = 8.0;

    private GuardStrength() {
    }

    /**
     * Extra bow damage a guard gets at his rank.
     */
    static float bowBonus(Worker worker) {
        // Uses the rank in his current trade whatever that trade is, so callers should only ask
        // this for guards.
        return (float) DAMAGE[worker.progressFor(worker.job()).level().ordinal()];
    }

    /**
     * Applies or removes the guard bonuses, handles the guard's horse, clamps health to the new
     * maximum and lets an unhurt guard mend.
     */
    public static void apply(HirelingEntity hireling, Worker worker) {
        boolean guard = worker.job().equals("town_guard");
        int level = worker.progressFor(worker.job()).level().ordinal();

        set(hireling, Attributes.MAX_HEALTH, HEALTH_ID, guard ? HEALTH[level] : 0);
        set(hireling, Attributes.ARMOR, ARMOR_ID, guard ? ARMOR[level] : 0);
        set(hireling, Attributes.ATTACK_DAMAGE, DAMAGE_ID, guard ? DAMAGE[level] : 0);
        set(hireling, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_ID, guard ? KNOCKBACK_RESISTANCE : 0);

        ride(hireling, worker, guard);

        // Runs after the modifiers so that a guard who loses the health bonus, for example by
        // changing trade, drops to the new lower maximum at once.
        if (hireling.getHealth() > hireling.getMaxHealth()) {
            hireling.setHealth(hireling.getMaxHealth());
        }

        // mend slowly once nothing has hurt him for a while
        if (guard && hireling.getHealth() < hireling.getMaxHealth()
                && hireling.tickCount - hireling.getLastHurtByMobTimestamp() > HEAL_AFTER) {
            // One point per call, and only after HEAL_AFTER ticks with no mob hurting him.
            hireling.heal(HEAL);
        }
    }

    /**
     * A guard who left his horse to walk to an errand the horse could not reach, and that errand.
     */
    private record OnFoot(BlockPos target) {
    }

    /**
     * Keyed by worker id and held only in memory, so parked-horse walks are not remembered across
     * a restart.
     */
    private static final Map<UUID, OnFoot> ON_FOOT = new HashMap<>();

    /**
     * How close a walking guard must get to his parked horse to climb back on.
     */
    private static final double MOUNT_REACH = 2.5;

    private static void ride(HirelingEntity hireling, Worker worker, boolean guard) {
        // Horses are only handled on the server side.
        if (!(hireling.level() instanceof ServerLevel level)) {
            return;
        }

        CompanyAnimals.Kept kept = guard
                ? CompanyAnimals.get(level.getServer())
                .withHandler(worker.id(), CompanyAnimals.Kind.HORSE)
                : null;
        Entity horse = kept != null ? level.getEntity(kept.id) : null;
        // A jailed or sleeping guard, or one who is no longer a guard, must not ride.
        boolean free = guard && worker.custody() == Jail.Custody.NONE && !hireling.isSleeping();

        if (hireling.getVehicle() instanceof CompanyHorse riding) {
            // Dismount when he may not ride, sits on a horse other than his own company horse, or
            // the horse needs feeding.
            if (!free || riding != horse || riding.keeper().wantsFeeding()) {
                hireling.stopRiding();
                leaveOnFoot(worker, kept);
            } else if (hireling.errand() != null && hireling.noRoute()) {
                // no route on horseback: park the horse here and walk the errand on foot
                hireling.stopRiding();
                // kept is non-null here, because riding equals horse and horse is only found
                // through kept.
                kept.parked = riding.blockPosition();
                riding.getNavigation().stop();
                ON_FOOT.put(worker.id(), new OnFoot(hireling.errand()));
                // Re-plans the errand now that he is on foot.
                hireling.repath();
            }
            return;
        }

        if (!free || horse == null) {
            leaveOnFoot(worker, kept);
            return;
        }

        // walking back to a parked horse is handled by returnToHorse
        if (ON_FOOT.containsKey(worker.id())) {
            return;
        }
        if (!(horse instanceof CompanyHorse mount) || !mount.isAlive() || mount.isVehicle()
                || mount.keeper().wantsFeeding() || hireling.isPassenger()) {
            return;
        }
        // The distances are squared: 8 blocks is compared as 64.
        if (mount.distanceToSqr(hireling) < HORSE_NEAR * HORSE_NEAR) {
            mount(hireling, mount, kept);
        }
    }

    private static void mount(HirelingEntity hireling, CompanyHorse horse, CompanyAnimals.Kept kept) {
        hireling.getNavigation().stop();
        // Forced, so the mount goes ahead even where startRiding would otherwise refuse.
        hireling.startRiding(horse, true);
        // The horse is ridden again, so it no longer holds a parking spot.
        kept.parked = null;
    }

    /**
     * Forgets that the guard is on foot and releases his horse's parking spot.
     */
    private static void leaveOnFoot(Worker worker, CompanyAnimals.Kept kept) {
        ON_FOOT.remove(worker.id());
        if (kept != null) {
            kept.parked = null;
        }
    }

    /**
     * Sends a dismounted guard back to his parked horse once his errand is over, and mounts it when
     * he is close enough.
     */
    public static Component returnToHorse(HirelingEntity hireling, Worker worker) {
        // Returns null when there is nothing to report, and callers then go on with other work.
        OnFoot onFoot = ON_FOOT.get(worker.id());
        if (onFoot == null || !(hireling.level() instanceof ServerLevel level)) {
            return null;
        }
        CompanyAnimals.Kept kept = CompanyAnimals.get(level.getServer())
                .withHandler(worker.id(), CompanyAnimals.Kind.HORSE);
        Entity horse = kept != null ? level.getEntity(kept.id) : null;
        if (!(horse instanceof CompanyHorse mount) || !mount.isAlive() || mount.isVehicle()
                || hireling.isPassenger()) {
            leaveOnFoot(worker, kept);
            return null;
        }
        // still walking the errand, or busy with work: the horse waits
        if (onFoot.target().equals(hireling.errand()) || hireling.workState().target() != null) {
            return null;
        }
        if (mount.distanceToSqr(hireling) < MOUNT_REACH * MOUNT_REACH) {
            // Cleared first, so from now on ride() handles him as a mounted guard again.
            ON_FOOT.remove(worker.id());
            mount(hireling, mount, kept);
            return null;
        }
        hireling.setErrand(mount.blockPosition(), 0.6, 1);
        return WorkContext.say("guard.back_to_horse");
    }

    private static void set(HirelingEntity hireling, Holder<Attribute> attribute, ResourceLocation id, double amount) {
        AttributeInstance instance = hireling.getAttribute(attribute);
        if (instance == null) {
            return;
        }

        AttributeModifier current = instance.getModifier(id);
        // An amount of zero means no bonus, so the modifier is removed.
        if (amount == 0) {
            if (current != null) {
                instance.removeModifier(id);
            }
        } else if (current == null || current.amount() != amount) {
            instance.addOrReplacePermanentModifier(
                    new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }
}
