package com.galnetec.hirelings.company;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Hostility between companies as it touches hirelings.
 *
 * <p>A hireling felled by a hostile company is knocked out instead of killed,
 * and a hireling hurt by an outsider runs to the nearest guard of its crew.
 */
@EventBusSubscriber(modid = "hirelings")
public final class FeudEvents {
    /**
     * Passed to setErrand as the speed of the run to a guard.
     */
    private static final double RUN_SPEED = 0.7;

    private FeudEvents() {
    }

    /**
     * The player behind an attacker: a tamed animal counts for its owner, or
     * for that owner's employer when the owner is a hireling.
     */
    static UUID attackerOwner(MinecraftServer server, net.minecraft.world.entity.Entity attacker) {
        // The owner's UUID is looked up in the roster, so a pet whose owner is a hireling is
        // credited to that hireling's employer.
        if (attacker instanceof net.minecraft.world.entity.TamableAnimal tame
                && tame.getOwnerUUID() != null) {
            UUID owner = tame.getOwnerUUID();
            com.galnetec.hirelings.worker.Worker handler = com.galnetec.hirelings.worker.CrewRoster.get(server).get(owner);
            return handler != null ? handler.owner() : owner;
        }
        return com.galnetec.hirelings.company.Feuds.ownerOf(server, attacker);
    }

    /**
     * Knocks out a hireling killed by a hostile company instead of letting it
     * die: it is healed to half health, sent home unless held, and the
     * knockout is counted in the feud.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onHirelingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof com.galnetec.hirelings.entity.HirelingEntity body)) return;
        if (!(body.level() instanceof ServerLevel level)) return;
        MinecraftServer server = level.getServer();

        com.galnetec.hirelings.worker.Worker worker = com.galnetec.hirelings.worker.CrewRoster.get(server).get(body.getUUID());
        net.minecraft.world.entity.Entity attacker = event.getSource().getEntity();
        UUID enemy = attacker != null ? attackerOwner(server, attacker) : null;
        // Each of these lets the death go ahead: an unknown or lost worker, no attacking player,
        // an attacker from the same company, or companies that are not hostile.
        if (worker == null || worker.lost() || enemy == null
                || Companies.same(enemy, worker.owner())
                || !Companies.get(server).hostile(server, enemy, worker.owner())) return;

        // Cancelling at the highest priority stops the death before other listeners act on it.
        // Health must still be restored because it is at or below zero.
        event.setCanceled(true);
        // For example, a maximum of 20 leaves the hireling at 10.
        body.setHealth(body.getMaxHealth() / 2f);
        body.clearErrand();
        body.stopRiding();

        level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                body.getX(), body.getY() + 1, body.getZ(), 10, 0.3, 0.5, 0.3, 0.02);

        // A hireling not held by the enemy is sent home.
        Feuds feuds = Feuds.get(server);
        // A hireling held by the enemy stays where it fell.
        if (feuds.heldBy(worker.id()) == null) {
            BlockPos home = home(worker, body, level);
            // The half offsets center the body on the block.
            body.teleportTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5);
        }

        // Knocked out for one day.
        feuds.knockOut(worker.id(), level.getGameTime() + Feuds.KNOCKOUT_TICKS);
        // Attacker is non-null here because enemy was only resolved from a non-null attacker.
        feuds.act(server, enemy, worker.owner(), Feuds.Tally.KNOCKOUTS,
                net.minecraft.network.chat.Component.translatable("log.hirelings.feud.knocked_out",
                        worker.name(), attacker.getName()));
        com.galnetec.hirelings.worker.CrewService.logOnly(server, worker.owner(),
                net.minecraft.network.chat.Component.translatable("message.hirelings.feud.knocked_out", worker.name()));
    }

    /** The worker's bed in this dimension, else the body's anchor or position. */
    private static BlockPos home(com.galnetec.hirelings.worker.Worker worker,
                com.galnetec.hirelings.entity.HirelingEntity body, ServerLevel level) {
        var bed = worker.homeBed();
        if (bed != null && bed.dimension().equals(level.dimension())) {
            // One block above the bed, so the body does not land inside the bed block.
            return bed.pos().above();
        }
        return body.anchor() != null ? body.anchor() : body.blockPosition();
    }

    /**
     * Sends a hireling hurt by someone outside its company, other than a
     * guard, running to the nearest loaded guard of its crew.
     */
    @SubscribeEvent
    static void onHirelingHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof com.galnetec.hirelings.entity.HirelingEntity body)) return;
        if (!(body.level() instanceof ServerLevel level) || !body.isAlive()) return;
        MinecraftServer server = level.getServer();

        com.galnetec.hirelings.worker.CrewRoster roster = com.galnetec.hirelings.worker.CrewRoster.get(server);
        com.galnetec.hirelings.worker.Worker worker = roster.get(body.getUUID());
        net.minecraft.world.entity.Entity attacker = event.getSource().getEntity();
        UUID enemy = attacker != null ? attackerOwner(server, attacker) : null;
        // Guards never flee, and damage from inside the company is ignored. Unlike knockouts, no
        // feud or hostility is required.
        if (worker == null || worker.job().equals("town_guard")
                || enemy == null || Companies.same(enemy, worker.owner())) return;

        // The nearest loaded guard of this crew in the same level.
        com.galnetec.hirelings.entity.HirelingEntity nearest = null;
        for (var other : roster.forOwner(worker.owner())) {
            // Skips the hurt worker itself, lost workers and anyone who is not a guard.
            if (other == worker || other.lost() || !other.job().equals("town_guard")) continue;
            // Only loaded guards are found; instanceof also rejects a null result.
            var guard = com.galnetec.hirelings.worker.CrewService.loaded(server, other);
            if (guard instanceof com.galnetec.hirelings.entity.HirelingEntity g
                    && g.level() == level && (nearest == null
                            || g.distanceToSqr(body) < nearest.distanceToSqr(body))) {
                nearest = g;
            }
        }
        if (nearest != null) {
            body.setErrand(nearest.blockPosition(), RUN_SPEED, 2);
        }
    }
}
