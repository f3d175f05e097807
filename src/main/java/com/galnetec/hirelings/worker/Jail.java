package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.entity.HirelingEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

/**
 * Arrests of suspected thieves: guards go after wanted workers, walk them to a
 * jail area, and the owner searches them there.
 */
public final class Jail {
    /** Errand speed of a guard going after a suspect. */
    private static final double GUARD_SPEED = 0.8;
    /** Errand speed of a fleeing suspect. */
    private static final double FLEE_SPEED = 0.7;
    /** Errand speed of a suspect who has run for longer than {@link #TIRE_SECONDS}. */
    private static final double TIRED_SPEED = 0.5;
    /** Errand speed of a suspect being walked to the jail. */
    private static final double ESCORT_SPEED = 0.55;
    /** Within this distance of a guard a wanted thief may try to run. */
    private static final double SPOT_RANGE = 10;
    /** Chance that a thief runs when a guard comes within {@link #SPOT_RANGE}. */
    private static final double FLEE_CHANCE = 0.5;
    /** Distance at which a guard catches the suspect. */
    private static final double CATCH_RANGE = 1.8;
    /** How far a guard not posted at the jail answers a chase. */
    private static final double CALL_RANGE = 64;
    /** After this many chase ticks a fleeing suspect slows down. */
    private static final int TIRE_SECONDS = 90;
    /** A jailed thief escapes with a chance of one in this many ticks. */
    private static final int ESCAPE_EVERY = 600;

    /** Where a worker stands with the law. */
    public enum Custody implements StringRepresentable {
        NONE,
        /** Reported; waiting for a guard to come. */
        WANTED,
        /** Running from the guards. */
        FLEEING,
        /** Caught and being walked to the jail. */
        ESCORTED,
        /** In the jail. */
        JAILED;

        /**
         * Custody is saved and sent by its lower-case name, so renaming a constant changes the
         * stored form.
         */
        public static final Codec<Custody> CODEC = StringRepresentable.fromEnum(Custody::values);

        @Override
        public String getSerializedName() {
            // For example, FLEEING is written as "fleeing".
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Suspects and guards taken up by custody this tick. */
    private static final Set<UUID> BUSY = new HashSet<>();
    /** Wanted suspects who have already had their one chance to run. */
    private static final Set<UUID> ROLLED = new HashSet<>();
    /** How many chase ticks each fleeing suspect has run. */
    private static final Map<UUID, Integer> RUNNING = new HashMap<>();

    /** Whether the worker is taken up by custody this tick. */
    public static boolean busy(UUID worker) {
        // BUSY is cleared at the start of every tick, so this only reflects suspects and guards
        // handled earlier in the current tick.
        return BUSY.contains(worker);
    }

    /** Whether the worker is free, has been caught stealing or has been reported. */
    public static boolean arrestable(Worker worker) {
        // Lost workers and anyone already in custody are excluded, so a worker cannot be wanted
        // twice.
        return !worker.lost() && worker.custody() == Custody.NONE
                && (worker.caughtStealing() || worker.theftReports() > 0);
    }

    // Orders

    /** The player orders the suspect's arrest; needs a jail and a free guard. */
    static void order(ServerPlayer player, Worker suspect) {
        var server = player.server;
        if (!arrestable(suspect)) return;
        var level = server.getLevel(suspect.dimension());
        // With no loaded level the jail list is empty, and the player gets the no-jail message.
        var areas = level == null ? Collections.<WorkArea>emptyList() : WorkAreas.get(level).ofType(suspect.owner(), AreaType.JAIL);
        if (areas.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.hirelings.jail.no_jail", suspect.name()), false);
            return;
        }
        if (!hasGuard(server, suspect)) {
            player.displayClientMessage(Component.translatable("message.hirelings.jail.no_guard", suspect.name()), false);
            return;
        }
        suspect.setCustody(Custody.WANTED);
        // Clearing ROLLED gives the suspect a fresh single chance to run under this new warrant.
        ROLLED.remove(suspect.id());
        // Marks the roster dirty so the custody change is saved.
        CrewRoster.get(server).setDirty();
        CrewService.tell(server, suspect.owner(), Component.translatable("message.hirelings.jail.wanted", suspect.name()));
    }

    // Theft

    /**
     * Marks a suspect a guard saw as wanted, if there is a jail to take them to,
     * and tells the owner.
     *
     * @return whether the suspect became wanted.
     */
    static boolean seenByGuard(MinecraftServer server, Worker suspect, Worker guard) {
        // Only free workers become wanted. jail() is also null when the owner has no free guard.
        if (suspect.custody() != Custody.NONE || jail(server, suspect) == null) return false;
        suspect.setCustody(Custody.WANTED);
        ROLLED.remove(suspect.id());
        CrewRoster.get(server).setDirty();
        CrewService.tell(server, suspect.owner(), Component.translatable(
                "message.hirelings.jail.guard_saw", guard.name(), suspect.name()));
        return true;
    }

    /** Whether the owner has another town guard who is free. */
    private static boolean hasGuard(MinecraftServer server, Worker suspect) {
        // The suspect is compared by identity, so a guard being arrested never counts as its own
        // guard. A guard who is in custody never counts either.
        return CrewRoster.get(server).forOwner(suspect.owner()).stream()
                .anyMatch(w -> w != suspect && !w.lost() && w.job().equals("town_guard")
                        && w.custody() == Custody.NONE);
    }

    /** The jail to take the worker to, preferring one with a guard assigned; null
     * when there is no jail or no free guard. */
    static WorkArea jail(MinecraftServer server, Worker worker) {
        var level = server.getLevel(worker.dimension());
        if (level == null || !hasGuard(server, worker)) return null;
        var guarded = WorkAreas.get(level).ofType(worker.owner(), AreaType.JAIL);
        var roster = CrewRoster.get(server);
        // First pass: the first jail with a non-lost town guard assigned. The guard's custody is
        // not checked here.
        for (var area : guarded) for (var id : area.workers()) {
            var guard = roster.get(id);
            if (guard != null && !guard.lost() && guard.job().equals("town_guard")) return area;
        }
        // Otherwise the first jail in list order.
        return guarded.isEmpty() ? null : guarded.get(0);
    }

    // The chase

    /** Moves every loaded suspect in custody and the guards after them. */
    static void tick(MinecraftServer server, CrewRoster roster) {
        // BUSY is rebuilt each tick. A guard that chase() sends after one suspect stays busy for
        // the rest of the tick, so guards() skips it for later suspects.
        BUSY.clear();
        for (var suspect : roster.all()) {
            if (suspect.custody() == Custody.NONE || suspect.lost()) continue;
            // A suspect who is not loaded keeps their custody unchanged until loaded again.
            if (!(CrewService.findLoaded(server, suspect) instanceof HirelingEntity body)) continue;
            var jail = jail(server, suspect);
            if (jail == null) {
                // No jail or no guard left: let them go.
                suspect.setCustody(Custody.NONE);
                body.clearErrand();
                continue;
            }
            BUSY.add(suspect.id());
            // The suspect is woken so the errands below can move them.
            if (body.isSleeping()) body.stopSleeping();
            var level = (ServerLevel) body.level();

            // A jailed suspect needs no guard nearby, so this case is handled before the guard
            // search.
            if (suspect.custody() == Custody.JAILED) {
                inJail(server, suspect, body, jail);
                continue;
            }
            var guards = guards(server, roster, suspect, body, jail);
            // With no loaded guard to send, the suspect keeps their state and is only shown as
            // wanted.
            if (guards.isEmpty()) {
                suspect.setActivity(Component.translatable("activity.hirelings.jail.wanted"));
                continue;
            }
            var nearest = guards.get(0);
            double distance = nearest.distanceTo(body);
            switch (suspect.custody()) {
                case WANTED -> {
                    // The order of these checks matters. ROLLED.add only runs once a guard is
                    // within 10 blocks and the suspect is a thief. It returns false every time
                    // after the first, so each warrant gets at most one 50% roll. A failed roll
                    // falls through to the catch check on the same tick.
                    if (distance < SPOT_RANGE && thief(suspect) && ROLLED.add(suspect.id())
                            && body.getRandom().nextDouble() < FLEE_CHANCE) {
                        run(server, suspect, body);
                    } else if (distance < CATCH_RANGE) {
                        arrest(server, suspect, body);
                    } else {
                        // The wanted suspect stands still so the guard can reach them.
                        body.getNavigation().stop();
                        suspect.setActivity(Component.translatable("activity.hirelings.jail.waiting"));
                        // Only the nearest guard comes for a suspect who waits.
                        chase(roster, guards.subList(0, 1), body, suspect, "activity.hirelings.jail.arresting");
                    }
                }
                case FLEEING -> {
                    if (distance < CATCH_RANGE) {
                        arrest(server, suspect, body);
                        continue;
                    }
                    // Counts chase ticks since run() reset the count to 0, so the first lap is 1.
                    int lap = RUNNING.merge(suspect.id(), 1, Integer::sum);
                    // Run straight away from the nearest guard.
                    var away = body.position().subtract(nearest.position());
                    // A guard standing on the suspect gives a near-zero vector that cannot be
                    // normalised, so +X is used instead.
                    if (away.lengthSqr() < 0.01) away = new Vec3(1, 0, 0);
                    away = away.normalize();
                    // The target is 12 blocks straight away from the guard and is recomputed every
                    // tick. For example, a guard 5 blocks west gives a target 12 blocks east.
                    var to = BlockPos.containing(body.position().add(away.scale(12)));
                    // After 90 laps the suspect drops from 0.7 to 0.5, further below the guards'
                    // 0.8.
                    body.setErrand(to, lap > TIRE_SECONDS ? TIRED_SPEED : FLEE_SPEED, 1);
                    suspect.setActivity(Component.translatable("activity.hirelings.jail.running"));
                    // Every guard found joins the chase.
                    chase(roster, guards, body, suspect, "activity.hirelings.jail.chasing");
                    level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                            body.getX(), body.getEyeY() + 0.4, body.getZ(), 1, 0.2, 0.1, 0.2, 0);
                }
                case ESCORTED -> {
                    // The suspect counts as arrived at any block inside the jail area, not only at
                    // its centre.
                    if (jail.contains(body.blockPosition())) {
                        suspect.setCustody(Custody.JAILED);
                        CrewTrigger.award(server, suspect.owner(), "jailed");
                        body.clearErrand();
                        // Only the nearest guard was walking along, so only that guard's errand is
                        // cleared.
                        nearest.clearErrand();
                        CrewService.tell(server, suspect.owner(),
                                Component.translatable("message.hirelings.jail.jailed", suspect.name()));
                    } else {
                        // The errand is sent again every tick until the suspect is inside.
                        body.setErrand(jail.center(), ESCORT_SPEED, 1);
                        suspect.setActivity(Component.translatable("activity.hirelings.jail.escorted"));
                        // The nearest guard walks along.
                        chase(roster, guards.subList(0, 1), body, suspect, "activity.hirelings.jail.escorting");
                    }
                }
                // NONE and JAILED were handled before the switch.
                default -> {}
            }
        }
    }

    /** A jailed thief may escape; otherwise the suspect is kept near the jail's centre. */
    private static void inJail(MinecraftServer server, Worker suspect, HirelingEntity body, WorkArea jail) {
        // Only thieves who have not been caught stealing can escape, with a 1 in 600 chance on
        // each tick.
        if (thief(suspect) && !suspect.caughtStealing() && body.getRandom().nextInt(ESCAPE_EVERY) == 0) {
            run(server, suspect, body);
            CrewService.tell(server, suspect.owner(),
                    Component.translatable("message.hirelings.jail.escaping", suspect.name()));
        } else if (body.position().distanceToSqr(Vec3.atBottomCenterOf(jail.center())) > 9) {
            body.setErrand(jail.center(), ESCORT_SPEED, 1);
            suspect.setActivity(Component.translatable("activity.hirelings.jail.jailed"));
        } else {
            suspect.setActivity(Component.translatable("activity.hirelings.jail.jailed"));
        }
    }

    /** The suspect starts to flee. */
    private static void run(MinecraftServer server, Worker suspect, HirelingEntity body) {
        // Escapes use this too, so custody can go straight from JAILED to FLEEING.
        suspect.setCustody(Custody.FLEEING);
        // The lap count restarts, so an escaping or new runner is never tired at the start.
        RUNNING.put(suspect.id(), 0);
        CrewService.tell(server, suspect.owner(),
                Component.translatable("message.hirelings.jail.running", suspect.name()));
    }

    /** The suspect is caught and will be walked to the jail. */
    private static void arrest(MinecraftServer server, Worker suspect, HirelingEntity body) {
        suspect.setCustody(Custody.ESCORTED);
        // Forgets the lap count so a later run starts from zero.
        RUNNING.remove(suspect.id());
        body.getNavigation().stop();
        CrewService.tell(server, suspect.owner(),
                Component.translatable("message.hirelings.jail.arrested", suspect.name()));
    }

    /** Free, loaded guards of the owner in the suspect's level, nearest first. */
    private static List<HirelingEntity> guards(MinecraftServer server, CrewRoster roster,
                                               Worker suspect, HirelingEntity body, WorkArea jail) {
        var found = new ArrayList<HirelingEntity>();
        for (var worker : roster.forOwner(suspect.owner())) {
            if (worker == suspect || worker.lost() || !worker.job().equals("town_guard")
                    || worker.custody() != Custody.NONE || busy(worker.id())) continue;
            if (!(CrewService.findLoaded(server, worker) instanceof HirelingEntity guard)) continue;
            // Guards in another level are never used.
            if (guard.level() != body.level()) continue;
            // Guards of the jail always come; others only join a chase within CALL_RANGE.
            boolean ours = jail.workers().contains(worker.id());
            if ((ours || suspect.custody() == Custody.FLEEING)
                    && (ours || guard.distanceTo(body) <= CALL_RANGE)) found.add(guard);
        }
        // Otherwise any guard in the same level will do.
        if (found.isEmpty()) for (var worker : roster.forOwner(suspect.owner())) {
            if (worker == suspect || worker.lost() || !worker.job().equals("town_guard")
                    || worker.custody() != Custody.NONE || busy(worker.id())) continue;
            if (!(CrewService.findLoaded(server, worker) instanceof HirelingEntity guard)) continue;
            if (guard.level() == body.level()) found.add(guard);
        }
        // Sorting by squared distance gives the same order without square roots. Callers rely on
        // index 0 being the nearest guard.
        found.sort((a, b) -> Double.compare(a.distanceToSqr(body), b.distanceToSqr(body)));
        return found;
    }

    /** Sends the guards to the suspect and marks them busy. */
    private static void chase(CrewRoster roster, List<HirelingEntity> guards,
                              HirelingEntity body, Worker suspect, String doing) {
        for (var guard : guards) {
            // Marks the guard busy so guards() leaves it out for the rest of this tick.
            BUSY.add(guard.getUUID());
            if (guard.isSleeping()) guard.stopSleeping();
            // Aims at the suspect's block for this tick; the errand is sent again on each tick.
            guard.setErrand(body.blockPosition(), GUARD_SPEED, 1);
            var worker = roster.get(guard.getUUID());
            if (worker != null) worker.setActivity(Component.translatable(doing, suspect.name()));
        }
    }

    private static boolean thief(Worker worker) {
        // Any THIEF trait counts, whatever its value.
        return worker.trait(CrewService.THIEF) != null;
    }

    // Verdicts

    /** Workers caught trying to steal. Not saved. */
    private static final Set<UUID> CAUGHT_TRYING = new HashSet<>();

    static void caughtTrying(UUID worker) {
        // A set, so being caught more than once still counts once and is used up by a single
        // search.
        CAUGHT_TRYING.add(worker);
    }

    /**
     * The player searches a jailed worker: a proven thief is released, stolen items
     * go to the player, a worker caught trying is marked as a thief, and anyone else
     * was falsely accused and goes free.
     */
    static void search(ServerPlayer player, Worker worker) {
        // Only jailed workers can be searched; anyone else is left alone.
        if (worker.custody() != Custody.JAILED) return;
        var server = player.server;

        // The order matters. A proven thief has already had their pocket emptied, so they are
        // released before the pocket check.
        if (proven(worker)) {
            release(server, worker);
            CrewService.tell(server, worker.owner(),
                    Component.translatable("message.hirelings.jail.released", worker.name()));
            return;
        }
        // Counts items, not stacks: stacks of 16 and 5 report 21.
        if (!worker.pocket().isEmpty()) {
            int taken = 0;
            for (var item : worker.pocket()) {
                taken += item.getCount();
                // Copies are handed over because the pocket is cleared afterwards. Whatever the
                // inventory refuses is dropped at the player.
                var stack = item.copy();
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
            worker.pocket().clear();
            // The worker stays jailed but is now proven, so the next search releases them.
            worker.catchStealing(CrewService.THIEF);
            CrewService.tell(server, worker.owner(),
                    Component.translatable("message.hirelings.jail.found", worker.name(), taken));
            return;
        }
        // remove() both checks the mark and uses it up.
        if (CAUGHT_TRYING.remove(worker.id())) {
            worker.catchStealing(CrewService.THIEF);
            CrewService.tell(server, worker.owner(),
                    Component.translatable("message.hirelings.jail.caught_trying", worker.name()));
            return;
        }
        // Nothing found: the accusation was false.
        worker.clearTheftReports();
        release(server, worker);
        CrewService.tell(server, worker.owner(),
                Component.translatable("message.hirelings.jail.false_accusation", worker.name()));
    }

    /**
     * Clears the per-suspect roll and lap memory so a later warrant starts fresh.
     */
    private static void release(MinecraftServer server, Worker worker) {
        worker.setCustody(Custody.NONE);
        ROLLED.remove(worker.id());
        RUNNING.remove(worker.id());
        if (CrewService.findLoaded(server, worker) instanceof HirelingEntity body)
            body.clearErrand();
    }

    // The bench

    /**
     * The worker's jail state for the crew board: 1 jailed, 2 jailed and
     * {@code proven}, 3 {@code arrestable}, 0 nothing.
     */
    static int boardState(Worker worker) {
        if (worker.custody() == Custody.JAILED) return proven(worker) ? 2 : 1;
        return arrestable(worker) ? 3 : 0;
    }

    /** Caught stealing, with nothing left in the pocket. */
    private static boolean proven(Worker worker) {
        return worker.caughtStealing() && worker.pocket().isEmpty();
    }

    /** The worker's custody status line, or null when not in custody. */
    static Component status(Worker worker) {
        return switch (worker.custody()) {
            case WANTED -> Component.translatable("hirelings.status.wanted");
            case FLEEING -> Component.translatable("hirelings.status.fleeing");
            case ESCORTED -> Component.translatable("hirelings.status.escorted");
            case JAILED -> Component.translatable(proven(worker)
                    ? "hirelings.status.jailed_guilty" : "hirelings.status.jailed");
            case NONE -> null;
        };
    }

    private Jail() {}
}
