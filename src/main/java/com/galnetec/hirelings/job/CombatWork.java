package com.galnetec.hirelings.job;

import com.galnetec.hirelings.equipment.GearRules;
import com.galnetec.hirelings.registry.ModBlocks;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Drives the combat jobs: Guard ({@code guard == true}) and Hunter.
 * <ul>
 * <li><b>Guard</b> — fights feuding enemies and monsters inside its area;
 *     with nothing to fight it gives its guard dog work a turn, then
 *     patrols.</li>
 * <li><b>Hunter</b> — tends drying racks, fights monsters in the dark and
 *     hunts game animals where the herd is large enough, then collects
 *     what the kill dropped.</li>
 * </ul>
 * Targets are fought in melee, or shot when the held tool is a
 * {@link ProjectileWeaponItem} and the target is within range and sight.
 */
final class CombatWork implements JobWork {

    /** Hunt a game animal only while more than this many adults are around. */
    private static final int HERD_KEEP = 16;
    private static final List<Class<? extends Animal>> GAME =
            List.of(Cow.class, Pig.class, Sheep.class, Chicken.class, Rabbit.class);

    /** Ranged engagement range (blocks) — inside this, bowmen stand and fire. */
    private static final double BOW_RANGE = 12.0;

    private final boolean guard;

    CombatWork(boolean guard) { this.guard = guard; }

    /**
     * Guards work from a bell; hunters from a drying rack or a campfire.
     */
    @Override public Predicate<BlockState> workstation() {
        return guard ? state -> state.is(Blocks.BELL)
                : state -> state.is(ModBlocks.DRYING_RACK.get()) || state.is(Blocks.CAMPFIRE);
    }

    @Override public boolean nightShift() { return true; }

    @Override public int radius() { return guard ? 28 : 20; }

    @Override public Component tick(WorkContext ctx) {
        // Hunters may be sent out on an expedition; guards stay put.
        if (!guard) {
            Component trip = Expeditions.setOut(ctx);
            if (trip != null) return trip;
        }
        // While a kill's drop position is pending in memo, hunters skip the racks so the drops are
        // fetched first.
        if (!guard && !(ctx.state.memo instanceof Vec3)) {
            Component rack = DryingRacks.tend(ctx);
            if (rack != null) return rack;
        }
        // A bone/meat drop is worth fetching before anything else.
        if (ctx.state.memo instanceof Vec3 kill) {
            // Collection also happens when no travel target is set, so the memo is always cleared
            // instead of waiting on a walk that isn't under way.
            if (ctx.reach(BlockPos.containing(kill), 1.5) || ctx.state.travelTarget == null) {
                ctx.collectNear(kill, 4.0, s -> true);
                // Until memo is cleared, every tick returns "collecting" and nothing else runs.
                ctx.state.memo = null;
            }
            return WorkContext.say("combat.collecting");
        }
        if (ctx.full()) {
            Component deposit = ctx.deposit();
            if (deposit != null) return deposit;
        }
        LivingEntity target = ctx.state.targetEntity != null
                && ctx.level.getEntity(ctx.state.targetEntity) instanceof LivingEntity living ? living : null;

        // A guard keeps fighting a person only while their feud is live
        // and they stay inside the area.
        if (guard && target != null && target.isAlive() && isPerson(target)) {
            // Without a known owner or a live feud, the person is dropped as a target at once.
            UUID enemy = com.galnetec.hirelings.company.Feuds.ownerOf(
                    ctx.level.getServer(), target);
            if (enemy == null || !com.galnetec.hirelings.company.Feuds.liveEnemies(
                    ctx.level.getServer(), ctx.worker.owner(), enemy)) {
                ctx.state.reset();
                return WorkContext.say("combat.watching");
            }
            // Driven out of the area: leave them alone for a while.
            if (!ctx.entityArea().contains(target.position())) {
                ctx.state.reset();
                long now = ctx.level.getGameTime();
                // Keyed by this worker's id, so the intruder is ignored only by this guard. At 20
                // ticks a second the 600 ticks are 30 s.
                LEFT_ALONE.computeIfAbsent(ctx.worker.id(), k -> new HashMap<>())
                        .put(target.getUUID(), now + LEAVE_ALONE_TICKS);
                // A knocked-out enemy doesn't count as driven off.
                if (com.galnetec.hirelings.company.Feuds.get(ctx.level.getServer())
                        .knockedOut(target.getUUID(), now)) {
                    return WorkContext.say("combat.watching");
                }
                // Tally a drive-off at most once per COUNT_ONCE_TICKS for
                // the same owner and intruder.
                String key = ctx.worker.owner() + "|" + target.getUUID();
                Long counted = COUNTED.get(key);
                if (counted != null && now - counted < COUNT_ONCE_TICKS) {
                    return WorkContext.say("combat.watching");
                }
                COUNTED.put(key, now);
                // Morale rises by 2 only for a counted drive-off.
                ctx.worker.setMorale(ctx.worker.morale() + 2);
                com.galnetec.hirelings.company.Feuds.get(ctx.level.getServer())
                        .act(ctx.level.getServer(), ctx.worker.owner(), enemy,
                        com.galnetec.hirelings.company.Feuds.Tally.DRIVEN_OFF,
                        net.minecraft.network.chat.Component.translatable(
                        "log.hirelings.feud.drove_off",
                        ctx.worker.name(), target.getName()));
                return WorkContext.say("combat.drove_off", target.getName());
            }
        }

        // A kill's drops lie where the target fell — fetch them before
        // picking a new fight.
        if (target == null || !target.isAlive()) {
            // Only a dead entity still found by UUID leaves a drop position. A target that can no
            // longer be found gives null, and a new fight is chosen instead.
            Vec3 fell = target != null ? target.position() : null;
            if (fell != null) {
                // Only a fallen target ends the fight here; with no target the patrol point kept in
                // memo stays, so the guard walks on to it.
                ctx.state.reset();
                ctx.state.memo = fell;
                return WorkContext.say("combat.collecting");
            }
            target = choose(ctx);
            if (target == null) {
                // With nothing to fight, a guard gives its guard dog work
                // a turn before patrolling.
                Component dog = guard ? GuardDogWork.tick(ctx) : null;
                return dog != null ? dog : patrol(ctx);
            }
            ctx.state.targetEntity = target.getUUID();
        }

        boolean bow = ctx.tool().getItem() instanceof ProjectileWeaponItem;
        double dist = ctx.hireling.distanceTo(target);
        // A bow is used only within 12 blocks and in sight; otherwise this falls through to melee,
        // so a bowman out of range or sight walks into melee reach.
        if (bow && dist <= BOW_RANGE && ctx.hireling.hasLineOfSight(target)) {
            // Stand still and shoot.
            ctx.hireling.clearErrand(); // never walk off mid-shot
            ctx.hireling.getNavigation().stop();
            ctx.hireling.getLookControl().setLookAt(target);
            // Shots wait on ready(2), melee blows on ready(1).
            if (ctx.ready(2)) {
                // With tool power 2 a hunter's shot deals 4 + 2·2 = 8; a guard adds its bow bonus.
                float damage = 4.0f + 2.0f * (float) GearRules.power(ctx.tool())
                        + (guard ? GuardStrength.bowBonus(ctx.worker) : 0f);
                target.hurt(ctx.level.damageSources().mobAttack(ctx.hireling), damage);
                ctx.hireling.setLastHurtMob(target);
                ctx.level.playSound(null, ctx.hireling,
                        SoundEvents.ARROW_SHOOT, SoundSource.NEUTRAL, 1f, 1f);
                ctx.swing();
                // Bows wear with use too.
                ctx.wearTool();
                ctx.worked();
            }
        } else if (ctx.reach(target, 1.6) && ctx.ready(1)) {
            ctx.hireling.doHurtTarget(target);
            ctx.swing();
            // Fighting wears the weapon down.
            ctx.wearTool();
            ctx.worked();
        }
        // If the hit killed the target, bones drop for animals and its drops are fetched from the
        // next tick.
        if (!target.isAlive()) {
            if (target instanceof Animal) dropBones(ctx, target.position());
            ctx.state.reset();
            ctx.state.memo = target.position(); // fetch the drops at once
        }
        if (isPerson(target)) return WorkContext.say("combat.defending", target.getName());
        return target instanceof Monster ? WorkContext.say("combat.fighting", target.getName())
                : WorkContext.say("combat.hunting", target.getName());
    }

    /** How long a guard leaves alone someone it just drove off (30 s). */
    private static final long LEAVE_ALONE_TICKS = 20L * 30;

    /** Minimum ticks between two drive-off tallies for the same owner and intruder. */
    private static final long COUNT_ONCE_TICKS = 20L * 60;

    /** Per worker: intruder → game time until which they are left alone. */
    private static final java.util.Map<UUID, java.util.Map<UUID, Long>>
            LEFT_ALONE = new java.util.HashMap<>();
    /** owner|intruder → game time of the last drive-off tally. */
    private static final java.util.Map<String, Long> COUNTED = new java.util.HashMap<>();

    /**
     * No entry, or game time at or past the stored tick, means the enemy is fair game again.
     */
    private static boolean leftAlone(WorkContext ctx, Entity enemy) {
        Long until = LEFT_ALONE.getOrDefault(ctx.worker.id(), java.util.Map.of())
                .get(enemy.getUUID());
        return until != null && ctx.level.getGameTime() < until;
    }

    /** A player or a hireling. */
    private static boolean isPerson(LivingEntity entity) {
        return entity instanceof Player || entity instanceof com.galnetec.hirelings
                .entity.HirelingEntity;
    }

    /**
     * An enemy inside the area, if any: a feuding player, or a hireling
     * of a feuding company.
     */
    private static LivingEntity enemy(WorkContext ctx) {
        var server = ctx.level.getServer();
        // Creative and spectator players are skipped.
        for (Player player : ctx.level.getEntitiesOfClass(Player.class, ctx.entityArea(),
                p -> p.isAlive() && !p.isCreative() && !p.isSpectator())) {
            if (com.galnetec.hirelings.company.Feuds.enemyOf(
                    server, ctx.worker.owner(), player)
                    && !leftAlone(ctx, player)) return player;
        }
        // Invisible hirelings are skipped.
        for (com.galnetec.hirelings.entity.HirelingEntity other
                : ctx.level.getEntitiesOfClass(com.galnetec.hirelings.entity.HirelingEntity.class,
                ctx.entityArea(), h -> h.isAlive() && !h.isInvisible())) {
            if (!com.galnetec.hirelings.company.Feuds.enemyOf(
                    server, ctx.worker.owner(), other)) continue;
            if (leftAlone(ctx, other)
                    // Knocked out.
                    || com.galnetec.hirelings.company.Feuds.get(server)
                            .knockedOut(other.getUUID(),
                            ctx.level.getGameTime())
                    // Marked safe for now.
                    || com.galnetec.hirelings.company.Feuds.get(server)
                            .safe(other.getUUID(), ctx.level.getGameTime())
                    // Held by someone.
                    || com.galnetec.hirelings.company.Feuds.get(server)
                            .heldBy(other.getUUID()) != null) continue;
            return other;
        }
        return null;
    }

    private LivingEntity choose(WorkContext ctx) {
        // A guard takes an enemy person first.
        if (guard) {
            LivingEntity intruder = enemy(ctx);
            if (intruder != null) return intruder;
        }
        // Dark means night, or sky light below 8 at the hireling's block. Hunters fight monsters
        // only then; guards always do.
        boolean dark = ctx.level.isNight()
                || ctx.level.getBrightness(LightLayer.SKY, ctx.hireling.blockPosition()) < 8;
        if (guard || dark) {
            // Creepers, neutral mobs and invisible monsters are never picked.
            Monster monster = ctx.findEntity(Monster.class,
                    m -> m.isAlive() && !(m instanceof Creeper)
                            && !(m instanceof net.minecraft.world.entity.NeutralMob)
                            && !m.isInvisible());
            if (monster != null) return monster;
        }
        // Guards never hunt game.
        if (guard) return null;
        // GAME order sets preference: cows before pigs, sheep, chickens, rabbits.
        for (Class<? extends Animal> kind : GAME) {
            // The count must exceed 16, so 17 adults allow a hunt and 16 do not.
            if (ctx.countEntities(kind, a -> !a.isBaby()) > HERD_KEEP) {
                // Hunters leave a breeding herd alone: no named animals, no
                // babies, nothing leashed and nothing inside a ranch area.
                Animal prey = ctx.findEntity(kind, a -> !a.isBaby() && !a.hasCustomName()
                        && !a.isLeashed()
                        && com.galnetec.hirelings.area.WorkAreas.get(ctx.level)
                                .at(a.blockPosition(), null,
                                        com.galnetec.hirelings.area.AreaType.RANCH) == null);
                if (prey != null) return prey;
            }
        }
        return null;
    }

    /** Walk to scattered points on the beat, pausing at each — a guard stands, not loops. */
    private static Component patrol(WorkContext ctx) {
        // Store what's carried before patrolling.
        Component deposit = ctx.deposit();
        if (deposit != null) return deposit;
        if (!(ctx.state.memo instanceof BlockPos)) {
            // A new point is picked with a 1-in-20 chance per tick; the rest of the time the guard
            // stands watching, which makes the pauses.
            if (ctx.random().nextInt(20) != 0) return WorkContext.say("combat.watching");
            BlockPos point;
            if (ctx.area != null) {
                // Beat the duty area itself: anywhere in its box, with the
                // surface found from the heightmap below.
                BlockPos min = ctx.area.min(), max = ctx.area.max();
                // X and Z range over the box inclusive, e.g. min 10 and max 14 give 10..14. The Y
                // is replaced by the heightmap below.
                point = new BlockPos(
                        min.getX() + ctx.random().nextInt(max.getX() - min.getX() + 1),
                        ctx.center.getY(),
                        min.getZ() + ctx.random().nextInt(max.getZ() - min.getZ() + 1));
            } else {
                // Needs ctx.radius of at least 4, else nextInt gets a bound below 1 and throws.
                // With radius 28, spread 24 gives offsets −24..24.
                int spread = ctx.radius - 4;
                point = ctx.center.offset(ctx.random().nextInt(spread * 2 + 1) - spread, 0,
                        ctx.random().nextInt(spread * 2 + 1) - spread);
            }
            // Kept in memo so later ticks walk to the same surface point.
            ctx.state.memo = ctx.level.getHeightmapPos(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, point);
        }
        BlockPos point = (BlockPos) ctx.state.memo;
        // Unreachability is checked only when no travel is under way.
        if (ctx.reach(point, 2.0)
                || ctx.state.travelTarget == null && ctx.unreachable(point)) {
            ctx.state.memo = null; // reached or unreachable — pick another point later
            ctx.worked();
        }
        return WorkContext.say("combat.patrolling");
    }

    /** Drop one or two bones where an animal fell. */
    static void dropBones(WorkContext ctx, Vec3 at) {
        // nextInt(2) gives 0 or 1, so one or two bones, dropped 0.2 above the spot.
        ItemEntity bones = new ItemEntity(ctx.level, at.x, at.y + 0.2, at.z,
                new ItemStack(Items.BONE, 1 + ctx.level.getRandom().nextInt(2)));
        ctx.level.addFreshEntity(bones);
    }
}
