package com.galnetec.hirelings.company;

import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.MarketStalls;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.economy.MarketStock;
import com.galnetec.hirelings.entity.GuardDog;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.job.StudentWork;
import com.galnetec.hirelings.storage.ContainerRole;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.totem.Totems;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Jail;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The state machine for a company sending a worker to steal from an enemy:
 * sneak up, loot a nearby chest, an ATM or a market stall, walk home with the spoils —
 * or get caught and jailed at the victim's jail area, or chased off if it has none.
 *
 * Close at hand the body walks; beyond walking range it vanishes and reappears
 * with a puff after the ticks the distance takes.
 *
 * One mission per worker. The reply returned from {@link #tick} is shown to the player —
 * it says what the thief is up to.
 */
public final class Thieving {

    private Thieving() {}

    /** Beyond this the trip is "far": the thief vanishes and is docked the matching time. */
    private static final int WALK_RANGE = 96;
    /** How far from the target the thief reappears after a far trip. */
    private static final int APPROACH_DISTANCE = 10;
    private static final double SPEED = 0.6;
    /** Give up the job if the thief has not got close after this long. */
    private static final int GIVE_UP_SECONDS = 180;
    /** A town guard within this many blocks with line of sight spots a thief. */
    private static final int GUARD_SEES = 16;
    /** A guard dog spots a thief from roughly this far. */
    private static final int DOG_SEES = 12;
    /** Most hundreds of credits an ATM raid carries off. */
    private static final int MOST_CREDITS = 30;
    /** Most items a chest raid lifts. */
    private static final int MOST_ITEMS = 4;
    /** A stall raid takes this share of the day's takings, within fixed bounds. */
    private static final double STALL_SHARE = 0.10;
    /** How far a visible thief walks toward home before vanishing. */
    private static final int WALK_OUT_DISTANCE = 32;
    /** Give up the walk-out and vanish if it has not finished quickly. */
    private static final int WALK_OUT_SECONDS = 45;

    private enum Kind { CHEST, ATM, STALL }

    private enum Phase { OUTBOUND, APPROACH, HOMEWARD, WALK_OUT, AWAY_HOME, JAILED }

    private static final class Mission {
        UUID victim;
        Kind kind;
        /** Where the loot is: a chest or ATM position, or a stallholder's position. */
        BlockPos target;
        /** The stallholder being robbed, for {@link Kind#STALL} only. */
        UUID trader;
        /** Where the thief set off from, and where it will end up. */
        BlockPos home;
        /** True when the target was too far to walk: the thief vanishes between here and there. */
        boolean far;
        long readyAt;
        /** Where a visible thief walks to before vanishing on a far trip home. */
        BlockPos walkOut;
        Phase phase;
        int seconds;
        ItemStack loot = ItemStack.EMPTY;
        long credits;
    }

    private static final Map<UUID, Mission> MISSIONS = new HashMap<>();

    public static boolean busy(UUID worker) {
        return MISSIONS.containsKey(worker);
    }

    /** Drop a mission without resolving it. */
    public static void cancel(Worker worker, HirelingEntity body) {
        // The body is made visible only when a mission was actually removed.
        if (MISSIONS.remove(worker.id()) != null && body != null) {
            body.setInvisible(false);
        }
    }

    /**
     * Choose and start a job for a worker who has agreed to it. A far target sends the
     * worker off invisibly; a near one is walked to.
     *
     * @return true when a mission is running, false when there is nothing within reach.
     */
    public static boolean start(MinecraftServer server, Worker worker, HirelingEntity body) {
        // A worker already on a mission keeps it, and true is returned without choosing another.
        if (MISSIONS.containsKey(worker.id())) {
            return true;
        }
        // A worker in custody cannot set out.
        if (worker.custody() != Jail.Custody.NONE || !(body.level() instanceof ServerLevel level)) {
            return false;
        }
        Companies companies = Companies.get(server);
        Company own = companies.of(worker.owner());
        if (own == null) {
            return false;
        }

        List<Mission> options = new ArrayList<>();
        for (Feuds.Feud feud : Feuds.get(server).of(own.id())) {
            Company victim = companies.byId(feud.otherSide(own.id()));
            if (victim == null
                    || !Feuds.liveEnemies(server, own.founder(), victim.founder())) {
                continue;
            }
            for (CompanyBank.Atm atm : CompanyBank.get(server).atms()) {
                // Only ATMs in the thief's own dimension are offered. Each one is a separate
                // option, so a victim with more ATMs is more likely to be robbed at one.
                if (atm.company().equals(victim.id()) && atm.dimension().equals(level.dimension())) {
                    options.add(mission(victim.founder(), Kind.ATM, atm.pos(), null));
                }
            }
            // A chest, the nearest one the role registry knows of and has anything in, within 64
            // blocks (nearest takes the range in blocks and squares it itself).
            var chest = ContainerRoles.get(level).nearest(level, victim.founder(),
                    ContainerRole.STORAGE, body.blockPosition(), 64, Thieving::hasItems);
            if (chest != null) {
                options.add(mission(victim.founder(), Kind.CHEST, chest.pos(), null));
            }
            // A stall through the enemy company's own hireling standing at it, so a
            // company with no hireling working its stall simply is not offered one.
            for (Worker trader : CrewRoster.get(server).forOwner(victim.founder())) {
                if (trader.lost()
                        || !(CrewService.loaded(server, trader) instanceof HirelingEntity stallholder)
                        || stallholder.level() != level
                        || !MarketStalls.atStall(level, trader, stallholder)) {
                    continue;
                }
                options.add(mission(victim.founder(), Kind.STALL, stallholder.blockPosition(), trader.id()));
            }
        }
        // Never rob a target inside one of the victim's own totem zones.
        List<Totems.Zone> zones = Totems.get(server).zones(level);
        // Each target is tested by the centre of its block column.
        options.removeIf(option -> zones.stream().anyMatch(zone ->
                Companies.same(zone.owner(), option.victim)
                        && zone.contains(option.target.getX() + 0.5, option.target.getZ() + 0.5)));
        if (options.isEmpty()) {
            return false;
        }
        Mission mission = options.get(body.getRandom().nextInt(options.size()));
        mission.home = body.blockPosition();
        // The straight-line distance to the target decides the whole trip. Beyond WALK_RANGE (96
        // blocks) the thief goes OUTBOUND invisibly; at or under it the thief walks up in
        // APPROACH.
        mission.far = Math.sqrt(mission.target.distSqr(mission.home)) > WALK_RANGE;
        if (mission.far) {
            mission.phase = Phase.OUTBOUND;
            mission.readyAt = level.getGameTime() + travelTicks(mission.home, mission.target);
            leave(level, body);
        } else {
            mission.phase = Phase.APPROACH;
        }
        MISSIONS.put(worker.id(), mission);
        Company victim = companies.of(mission.victim);
        String where = victim != null
                ? victim.name()
                : "?";
        CrewService.logOnly(server, worker.owner(),
                Component.translatable("log.hirelings.feud.thief_set_off", worker.name(), where));
        return true;
    }

    private static Mission mission(UUID victim, Kind kind, BlockPos target, UUID trader) {
        Mission mission = new Mission();
        mission.victim = victim;
        mission.kind = kind;
        // The position is copied as immutable because it is kept for the whole mission.
        mission.target = target.immutable();
        mission.trader = trader;
        return mission;
    }

    private static boolean hasItems(IItemHandler items) {
        for (int slot = 0; slot < items.getSlots(); slot++) {
            if (!items.getStackInSlot(slot).isEmpty()) return true;
        }
        return false;
    }

    /** Ten ticks a block, kept between one and five minutes. */
    private static long travelTicks(BlockPos from, BlockPos to) {
        // The trip takes ten ticks per block, kept between 1200 and 6000 ticks. For example, 300
        // blocks gives 3000 ticks, 100 blocks gives 1000 ticks raised to 1200, and 900 blocks
        // gives 9000 ticks cut to 6000.
        return Math.max(20 * 60L, Math.min(20 * 300L, (long) (Math.sqrt(from.distSqr(to)) * 10)));
    }

    private static void leave(ServerLevel level, HirelingEntity body) {
        level.sendParticles(ParticleTypes.CLOUD,
                body.getX(), body.getY() + 1, body.getZ(), 12, 0.3, 0.5, 0.3, 0.02);
        body.clearErrand();
        body.getNavigation().stop();
        body.setInvisible(true);
    }

    private static void arrive(ServerLevel level, HirelingEntity body, BlockPos at) {
        // Dismounting first lets the teleport move the body itself rather than leaving it on a
        // mount.
        body.stopRiding();
        body.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        body.setInvisible(false);
        level.sendParticles(ParticleTypes.CLOUD,
                body.getX(), body.getY() + 1, body.getZ(), 12, 0.3, 0.5, 0.3, 0.02);
    }

    /**
     * Advance one worker's mission by one second.
     *
     * @return the line to show the player, or null when there is no mission or it
     *         has just finished.
     */
    public static Component tick(MinecraftServer server, Worker worker, HirelingEntity body) {
        Feuds feuds = Feuds.get(server);
        Mission mission = MISSIONS.get(worker.id());
        if (mission == null) {
            // Held in another company's jail without a mission: start a jailed one.
            UUID captor = feuds.heldBy(worker.id());
            if (captor == null) {
                // With no mission and no captor, the body is made visible so that a thief dropped
                // mid-trip does not stay hidden.
                if (body.isInvisible()) {
                    body.setInvisible(false);
                }
                return null;
            }
            mission = new Mission();
            mission.phase = Phase.JAILED;
            // A rebuilt jailed mission has no victim or target. It only ever uses home, once the
            // worker is released.
            mission.home = body.anchor() != null
                    ? body.anchor()
                    : body.blockPosition();
            MISSIONS.put(worker.id(), mission);
        }
        if (!(body.level() instanceof ServerLevel level)) {
            return null;
        }
        // Get off any desk or bench the body is still riding.
        if (body.isPassenger()) {
            StudentWork.standUp(body);
            body.stopRiding();
        }
        // Seconds are counted before the phase runs. Phases that change state reset the count to
        // 0, so each time limit is measured from the start of its own phase.
        mission.seconds++;
        return switch (mission.phase) {
            case OUTBOUND -> outbound(server, worker, body, level, mission);
            case APPROACH -> approach(server, worker, body, level, mission);
            case HOMEWARD -> homeward(server, worker, body, level, mission);
            case WALK_OUT -> walkOut(body, level, mission);
            case AWAY_HOME -> awayHome(server, worker, body, level, mission);
            case JAILED -> jailed(server, worker, body, level, mission);
        };
    }

    private static Component say(String key, Object... args) {
        return Component.translatable("activity.hirelings.thief." + key, args);
    }

    private static Component outbound(MinecraftServer server, Worker worker, HirelingEntity body,
                                      ServerLevel level, Mission mission) {
        // Navigation is stopped so the hidden body does not wander while it is away.
        body.getNavigation().stop();
        if (level.getGameTime() < mission.readyAt) {
            return say("away");
        }
        // The feud is over or the target is not loaded: turn around.
        if (!stillOn(server, worker, mission) || !level.isLoaded(mission.target)) {
            goHome(body, level, mission);
            return say("away");
        }
        // Come up ten blocks from the target, on the side facing home.
        Vec3 back = Vec3.atCenterOf(mission.home).subtract(Vec3.atCenterOf(mission.target));
        // If home and target are within a block of each other there is no direction, so +X is used
        // instead of normalising a near-zero vector.
        back = back.lengthSqr() < 1.0
                ? new Vec3(1, 0, 0)
                : back.normalize();
        BlockPos column = BlockPos.containing(
                Vec3.atCenterOf(mission.target).add(back.scale(APPROACH_DISTANCE)));
        // The heightmap lifts the arrival point onto the top of the terrain in that column, so the
        // thief does not appear inside the ground.
        BlockPos at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
        arrive(level, body, at);
        mission.phase = Phase.APPROACH;
        mission.seconds = 0;
        return say("sneaking");
    }

    private static boolean stillOn(MinecraftServer server, Worker worker, Mission mission) {
        return Feuds.liveEnemies(server, worker.owner(), mission.victim);
    }

    private static Component approach(MinecraftServer server, Worker worker, HirelingEntity body,
                                      ServerLevel level, Mission mission) {
        // An ended feud or an approach longer than GIVE_UP_SECONDS (180) ends the job
        // empty-handed.
        if (!stillOn(server, worker, mission) || mission.seconds > GIVE_UP_SECONDS) {
            goHome(body, level, mission);
            return say("going_home");
        }
        // A stall robbery happens next to the stall, so the target is the stallholder
        // wherever he has wandered; the spot is looked up again each second.
        BlockPos target = mission.target;
        if (mission.kind == Kind.STALL) {
            Worker trader = CrewRoster.get(server).get(mission.trader);
            if (trader == null
                    || !(CrewService.loaded(server, trader) instanceof HirelingEntity stallholder)
                    || stallholder.level() != level
                    || !MarketStalls.atStall(level, trader, stallholder)) {
                // Away from the stall or gone: nothing to take, just come home.
                goHome(body, level, mission);
                return say("going_home");
            }
            target = stallholder.blockPosition();
        }
        // The thief must be within 2.5 blocks of the target, or of the stallholder's current spot,
        // before anything is stolen.
        if (body.position().distanceToSqr(Vec3.atBottomCenterOf(target)) > 2.5 * 2.5) {
            body.setErrand(target, SPEED, 1);
            return say("sneaking");
        }
        body.clearErrand();
        steal(server, worker, body, level, mission);
        return mission.phase == Phase.JAILED
                ? say("caught")
                : say("going_home");
    }

    private static void steal(MinecraftServer server, Worker worker, HirelingEntity body,
                              ServerLevel level, Mission mission) {
        Feuds feuds = Feuds.get(server);
        Companies companies = Companies.get(server);
        Company victim = companies.of(mission.victim);
        Company own = companies.of(worker.owner());
        if (victim == null || own == null) {
            goHome(body, level, mission);
            return;
        }

        // A town guard or guard dog of the victim's spots the thief.
        Worker catcher = seenBy(server, body, level, victim);
        boolean dog = catcher == null && seenByDog(server, body, level, victim);
        if (catcher != null || dog) {
            String by = catcher != null
                    ? catcher.name()
                    : Component.translatable("hirelings.feud.a_dog").getString();
            if (catcher != null) {
                catcher.setMorale(catcher.morale() + Feuds.DROVE_OFF_MORALE);
            }
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                    body.getX(), body.getEyeY() + 0.5, body.getZ(), 3, 0.3, 0.2, 0.3, 0);
            // A caught thief is only marked JAILED here. The body is moved toward the jail by
            // jailed() on the next second.
            WorkArea jail = jail(level, victim);
            if (jail != null) {
                // Nothing is taken when the thief is seen, whether he is jailed or chased off.
                feuds.imprison(worker.id(), victim.id());
                CrewTrigger.award(server, victim.founder(), "enemy_jailed");
                mission.phase = Phase.JAILED;
                feuds.act(server, victim.founder(), worker.owner(), Feuds.Tally.DRIVEN_OFF,
                        Component.translatable("log.hirelings.feud.thief_jailed",
                                by, worker.name(), victim.name(),
                                Integer.valueOf(Feuds.FINE)));
            } else {
                // No jail to put him in: chase him off empty-handed.
                feuds.act(server, victim.founder(), worker.owner(), Feuds.Tally.DRIVEN_OFF,
                        Component.translatable("log.hirelings.feud.thief_chased", by, worker.name()));
                goHome(body, level, mission);
            }
            CrewRoster.get(server).setDirty();
            return;
        }

        // Nobody is looking: take the loot.
        CompanyBank bank = CompanyBank.get(server);
        Component what = null;
        switch (mission.kind) {
            case CHEST -> {
                // The chest is looked up again at the moment of theft, since its contents may have
                // changed during the trip. If it is now empty or gone, the thief leaves with
                // nothing.
                var chest = ContainerRoles.get(level).nearest(level, victim.founder(),
                        ContainerRole.STORAGE, mission.target, 3, Thieving::hasItems);
                if (chest != null) {
                    IItemHandler items = chest.handler();
                    List<Integer> filled = new ArrayList<>();
                    for (int slot = 0; slot < items.getSlots(); slot++) {
                        if (!items.getStackInSlot(slot).isEmpty()) {
                            filled.add(slot);
                        }
                    }
                    if (!filled.isEmpty()) {
                        // Up to MOST_ITEMS from one random filled slot.
                        int slot = filled.get(body.getRandom().nextInt(filled.size()));
                        // This takes up to MOST_ITEMS from one slot, so a stack of 2 gives only 2.
                        // With simulate false the items really leave the chest.
                        mission.loot = items.extractItem(slot, MOST_ITEMS, false);
                        if (!mission.loot.isEmpty()) {
                            what = Component.translatable("hirelings.feud.stole_items",
                                    Integer.valueOf(mission.loot.getCount()),
                                    mission.loot.getHoverName());
                        }
                    }
                }
            }
            case ATM -> {
                // Between 5 and MOST_CREDITS hundreds of credits, no more than the account holds.
                long available = bank.company(victim.id()) / CompanyBank.CREDIT;
                // The roll 5 + nextInt(26) gives 5 to 30 hundreds. An account holding less than
                // 500 loses all of its whole hundreds, and one under 100 loses nothing.
                long take = Math.min(available, 5 + body.getRandom().nextInt(26));
                if (take > 0) {
                    // Only whole hundreds are taken, so an account of 1234 can lose at most 1200.
                    bank.addCompany(victim.id(), -take * CompanyBank.CREDIT);
                    mission.credits = take * CompanyBank.CREDIT;
                    what = Component.translatable("hirelings.feud.stole_credits",
                            BankService.format(mission.credits),
                            Component.translatable("block.hirelings.bank_atm"));
                }
            }
            case STALL -> {
                // A share of what the stall earned today, between 100 and 3000.
                long earned = MarketStock.get(server)
                        .takings(victim.id(), CrewService.currentDay(server));
                // The stall take is 10% of today's takings, raised to at least 100, capped at
                // 3000, and never more than the victim's balance. For example, 12000 earned takes
                // 1200, 400 earned takes 100, and 50000 earned takes 3000.
                long take = Math.min(bank.company(victim.id()), Math.max(100,
                        Math.min(3000L, Math.round(earned * STALL_SHARE))));
                // Nothing is taken from a stall that earned nothing today, even though the floor
                // of 100 would otherwise apply.
                if (take > 0 && earned > 0) {
                    bank.addCompany(victim.id(), -take);
                    mission.credits = take;
                    what = Component.translatable("hirelings.feud.stole_credits",
                            BankService.format(take), Component.translatable("hirelings.feud.stall"));
                }
            }
        }
        // A theft is logged and awarded only when something was actually taken. The thief goes
        // home either way.
        if (what != null) {
            CrewTrigger.award(server, worker.owner(), "feud_theft");
            feuds.act(server, worker.owner(), victim.founder(), Feuds.Tally.THEFTS,
                    Component.translatable("log.hirelings.feud.theft",
                            worker.name(), own.name(), what, victim.name()));
        }
        goHome(body, level, mission);
    }

    /**
     * A free town guard of {@code victim}'s crew within {@code GUARD_SEES} blocks and line of sight.
     */
    private static Worker seenBy(MinecraftServer server, HirelingEntity body, ServerLevel level,
                                 Company victim) {
        // The first free guard in roster order who can see the thief is returned. Guards who are
        // lost or held in custody are skipped.
        for (Worker guard : CrewRoster.get(server).forOwner(victim.founder())) {
            if (guard.lost() || !guard.job().equals("town_guard")
                    || guard.custody() != Jail.Custody.NONE) {
                continue;
            }
            if (CrewService.loaded(server, guard) instanceof HirelingEntity watcher
                    && watcher.level() == level
                    && watcher.distanceTo(body) <= GUARD_SEES
                    && watcher.hasLineOfSight(body)) {
                return guard;
            }
        }
        return null;
    }

    private static boolean seenByDog(MinecraftServer server, HirelingEntity body, ServerLevel level,
                                     Company victim) {
        // The search area is a box grown by DOG_SEES on every side, so a dog at a corner can be
        // farther than 12 blocks away.
        for (GuardDog dog : level.getEntitiesOfClass(GuardDog.class,
                body.getBoundingBox().inflate(DOG_SEES))) {
            UUID owner = FeudEvents.attackerOwner(server, dog);
            if (owner != null && Companies.get(server).of(owner) == victim && dog.hasLineOfSight(body)) {
                return true;
            }
        }
        return false;
    }

    /** The company's first jail area, or null when it has none. */
    private static WorkArea jail(ServerLevel level, Company company) {
        // With several jail areas, the first one in list order is always used.
        List<WorkArea> jails = WorkAreas.get(level).ofType(company.founder(), AreaType.JAIL);
        return jails.isEmpty()
                ? null
                : jails.get(0);
    }

    private static void goHome(HirelingEntity body, ServerLevel level, Mission mission) {
        mission.seconds = 0;
        // Distance from the body's current position decides the way home. Beyond WALK_RANGE the
        // thief leaves the world; within it he walks the whole way.
        if (Math.sqrt(body.blockPosition().distSqr(mission.home)) > WALK_RANGE) {
            // An invisible thief leaves at once; a visible one first walks a stretch
            // toward home and only then slips out of the world.
            if (body.isInvisible()) {
                mission.phase = Phase.AWAY_HOME;
                mission.readyAt = level.getGameTime() + travelTicks(body.blockPosition(), mission.home);
                leave(level, body);
            } else {
                // The same +X fallback is used when the body is already within a block of home.
                Vec3 way = Vec3.atCenterOf(mission.home).subtract(body.position());
                way = way.lengthSqr() < 1.0
                        ? new Vec3(1, 0, 0)
                        : way.normalize();
                BlockPos column =
                        BlockPos.containing(body.position().add(way.scale(WALK_OUT_DISTANCE)));
                mission.walkOut = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
                mission.phase = Phase.WALK_OUT;
            }
        } else {
            mission.phase = Phase.HOMEWARD;
        }
    }

    private static Component homeward(MinecraftServer server, Worker worker, HirelingEntity body,
                                      ServerLevel level, Mission mission) {
        // The job finishes on reaching within 3 blocks of home, or after GIVE_UP_SECONDS even if
        // the thief is not there, keeping whatever was taken.
        if (body.position().distanceToSqr(Vec3.atBottomCenterOf(mission.home)) > 3 * 3
                && mission.seconds < GIVE_UP_SECONDS) {
            body.setErrand(mission.home, SPEED, 2);
            return say("going_home");
        }
        body.clearErrand();
        finish(server, worker, mission);
        return null;
    }

    private static Component walkOut(HirelingEntity body, ServerLevel level, Mission mission) {
        // The walk-out ends on arrival or after WALK_OUT_SECONDS (45). The travel time is then
        // measured from wherever the body stopped.
        if (body.position().distanceToSqr(Vec3.atBottomCenterOf(mission.walkOut)) > 3 * 3
                && mission.seconds < WALK_OUT_SECONDS) {
            body.setErrand(mission.walkOut, SPEED, 2);
            return say("going_home");
        }
        mission.seconds = 0;
        mission.phase = Phase.AWAY_HOME;
        mission.readyAt = level.getGameTime() + travelTicks(body.blockPosition(), mission.home);
        leave(level, body);
        return say("away");
    }

    private static Component awayHome(MinecraftServer server, Worker worker, HirelingEntity body,
                                      ServerLevel level, Mission mission) {
        body.getNavigation().stop();
        if (level.getGameTime() < mission.readyAt) {
            return say("away");
        }
        arrive(level, body, mission.home);
        finish(server, worker, mission);
        return null;
    }

    private static void finish(MinecraftServer server, Worker worker, Mission mission) {
        // The mission is removed first, so the next tick() sees no mission and returns null unless
        // the worker is held.
        MISSIONS.remove(worker.id());
        Company own = Companies.get(server).of(worker.owner());
        // Only one of credits or items can be set, because a mission has a single kind.
        Component brought = mission.credits > 0
                ? Component.translatable("hirelings.feud.brought_credits",
                        BankService.format(mission.credits))
                : !mission.loot.isEmpty()
                        ? Component.translatable("hirelings.feud.stole_items",
                                Integer.valueOf(mission.loot.getCount()), mission.loot.getHoverName())
                        : Component.translatable("hirelings.feud.nothing");
        CrewService.logOnly(server, worker.owner(),
                Component.translatable("log.hirelings.feud.thief_home", worker.name(), brought));
        // Credits go to the thief's company; items stay on the worker.
        if (mission.credits > 0 && own != null) {
            CompanyBank.get(server).addCompany(own.id(), mission.credits);
        }
        if (!mission.loot.isEmpty()) {
            worker.carried().add(mission.loot);
            CrewRoster.get(server).setDirty();
        }
    }

    private static Component jailed(MinecraftServer server, Worker worker, HirelingEntity body,
                                    ServerLevel level, Mission mission) {
        Feuds feuds = Feuds.get(server);
        UUID captorId = feuds.heldBy(worker.id());
        Company captor = captorId != null
                ? Companies.get(server).byId(captorId)
                : null;
        WorkArea jail = captor != null
                ? jail(level, captor)
                : null;
        // The captor is re-checked every second. Losing the captor company or its last jail area
        // frees the worker.
        if (captor == null || jail == null) {
            // No captor or no jail left: he walks free.
            feuds.release(worker.id());
            // A short safe passage after release.
            feuds.grantPassage(worker.id(), level.getGameTime() + Feuds.SAFE_PASSAGE_TICKS);
            goHome(body, level, mission);
            return say("going_home");
        }
        // Inside the jail area nothing is done. Outside it, a body more than 64 blocks from the
        // centre is teleported and a nearer one walks back.
        if (!jail.contains(body.blockPosition())) {
            if (body.distanceToSqr(Vec3.atBottomCenterOf(jail.center())) > 64 * 64) {
                body.teleportTo(jail.center().getX() + 0.5, jail.center().getY(),
                        jail.center().getZ() + 0.5);
            } else {
                body.setErrand(jail.center(), SPEED, 1);
            }
        }
        return say("jailed", captor.name());
    }

    /**
     * Pay the fine to free a worker held in an enemy company's jail.
     */
    public static void payFine(ServerPlayer player, Worker worker) {
        MinecraftServer server = player.level().getServer();
        Feuds feuds = Feuds.get(server);
        Companies companies = Companies.get(server);
        // Only a worker currently held in a jail can be bought out.
        UUID captorId = feuds.heldBy(worker.id());
        Company captor = captorId != null ? companies.byId(captorId) : null;
        Company own = companies.of(worker.owner());
        if (captor == null || own == null) {
            return;
        }
        var bank = CompanyBank.get(server);
        long fine = 5000;
        // A fine of 5000 must be covered in full, or nothing is paid and the worker stays held.
        if (bank.company(own.id()) < fine) {
            player.sendSystemMessage(Component.translatable(
                    "message.hirelings.feud.fine_short", BankService.format(fine)));
            return;
        }
        bank.addCompany(own.id(), -fine);
        bank.addCompany(captor.id(), fine);
        // Only the Feuds hold is released here. On the worker's next tick, jailed() finds no
        // captor, grants the safe passage and sends him home.
        feuds.release(worker.id());
        CrewTrigger.award(server, worker.owner(), "fine_paid");
        CrewService.tell(server, worker.owner(), Component.translatable(
                "message.hirelings.feud.fine_paid", worker.name(), BankService.format(fine),
                captor.name()));
        CrewService.logOnly(server, captor.founder(), Component.translatable(
                "log.hirelings.feud.fine_received", own.name(), BankService.format(fine),
                worker.name()));
    }
}
