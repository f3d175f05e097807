package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.area.BlockScan;
import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

/**
 * The company's guard dog: a wolf that follows its handler, joins the handler's fights,
 * chases off monsters near its post, feeds itself from feed and water bowls, and heals
 * while it is on duty.
 */
public class GuardDog extends Wolf {

    /** Radius of the bowl scan around the dog, its house and its post. */
    private static final int BOWL_RANGE = 16;

    /** How far it looks for a registered bowl when none is nearby and it is running low. */
    private static final int FAR_BOWL_RANGE = 256;

    /** Beyond this distance the dog hops to the bowl instead of walking all the way. */
    private static final int WALK_TO_BOWL = 24;

    /** Below this level of food or water he sets about getting some. */
    private static final float PECKISH = 40f;

    /** Feed and water drop this much every second. */
    private static final float PER_SECOND = 100f / (20 * 60); // ~20 minutes from full to empty

    /** Health regained per second, once unhurt for HEAL_AFTER ticks. */
    private static final float HEAL = 1.0F;
    /**
     * 100 ticks, five seconds at 20 ticks a second.
     */
    private static final int HEAL_AFTER = 100;

    /**
     * Null until the first server aiStep fills it, so every reader checks for null.
     */
    private CompanyAnimals.Kept record;
    private float food = 100;
    private float water = 100;

    /** Cached nearest bowls, rescanned now and then. */
    private BlockPos foodBowl;
    private BlockPos waterBowl;
    /**
     * Far in the past so the first aiStep rescans at once.
     */
    private long bowlsCheckedAt = -1000000;

    private long houseCheckedAt = -1000000;
    private int lastHurtAt = -1000000;

    /** The bowl the dog is heading for, if any. */
    private BlockPos headingFor;

    public GuardDog(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        // Company dogs never despawn.
        setPersistenceRequired();
    }

    /** Current feed, 0-100. */
    public float food() {
        return food;
    }

    /** Current water, 0-100. */
    public float water() {
        return water;
    }

    /** On duty: fed and watered, or walking with a player. */
    public boolean onDuty() {
        // && binds tighter than ||, so a dog walking with a player counts as on duty even with
        // empty food or water.
        return food > 0 && water > 0 || withPlayer();
    }

    /** Walking with a player. */
    private boolean withPlayer() {
        return record != null && record.follow != null;
    }

    /** Has a handler or a player to follow. */
    private boolean hasLeader() {
        return record != null && (record.handler != null || record.follow != null);
    }

    /** The spot he was told to guard, if any. */
    private BlockPos post() {
        return record != null ? record.post : null;
    }

    /** The handler or followed player, if awake, leading and within 64 blocks. */
    private LivingEntity guardNearby() {
        LivingEntity handler = guardBody();
        return handler == null || handler.isSleeping() || !HirelingEntity.leads(handler)
                || distanceToSqr(handler) >= 64 * 64 ? null : handler;
    }

    /** The followed player, or else the handler, if alive and in this level. */
    private LivingEntity guardBody() {
        // Only resolvable on the server; on the client this is always null. A followed player
        // takes precedence over the handler.
        if (record == null || !(level() instanceof ServerLevel server)) return null;
        LivingEntity handler = null;
        if (record.follow != null) {
            handler = server.getServer().getPlayerList().getPlayer(record.follow);
        } else if (record.handler != null && server.getEntity(record.handler) instanceof HirelingEntity h) {
            handler = h;
        }
        return handler == null || !handler.isAlive() || handler.level() != level() ? null : handler;
    }

    /** On duty and with his leader nearby. */
    private boolean following() {
        return onDuty() && guardNearby() != null;
    }

    /** Fills food and water. */
    void fed() {
        food = 100;
        water = 100;
    }

    /** Where he waits when idle: his post, the front of his house, or a bowl. */
    private BlockPos anchor() {
        if (post() != null) return post();
        // The house is used only while its chunk is loaded; the post is used regardless.
        if (record != null && record.house != null && level().isLoaded(record.house)) return frontOfHouse(record.house);
        return foodBowl != null ? foodBowl : waterBowl;
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new FloatGoal(this));
        // Eating and drinking come before fighting.
        goalSelector.addGoal(2, new BowlGoal());
        goalSelector.addGoal(4, new LeapAtTargetGoal(this, 0.4F));
        goalSelector.addGoal(5, new MeleeAttackGoal(this, 1.1, true));
        // Following the leader outranks waiting at the anchor.
        goalSelector.addGoal(6, new FollowGuardGoal());
        // Nothing to fight and nobody to follow: wait at the anchor.
        goalSelector.addGoal(7, new StayGoal());
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Player.class, 8F));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));

        // Fight back first, then help the leader.
        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        targetSelector.addGoal(2, new HelpGuardGoal());
        // Then any monster within his guarding range.
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                target -> worthChasing(target)));
    }

    /**
     * A monster is worth chasing while he is on duty and it is near his post, near his leader,
     * or near himself. Never a creeper.
     */
    private boolean worthChasing(LivingEntity target) {
        if (!onDuty() || target instanceof Creeper) return false;
        // A non-null post() means record is non-null, so record.range is safe to read here.
        if (post() != null) return target.blockPosition().closerThan(post(), record.range);
        // Near the leader if he has one close by, otherwise near himself.
        LivingEntity handler = guardNearby();
        if (handler != null) return target.distanceToSqr(handler) < 16 * 16;
        return target.distanceToSqr(this) < 8 * 8;
    }

    /**
     * Picks up the leader's own fight. Prefers the mob a hireling leader is actually fighting
     * over whatever the leader last hit or was hit by.
     */
    private LivingEntity guardsFight(LivingEntity handler) {
        UUID fighting = handler instanceof HirelingEntity h ? h.workState().target() : null;
        if (fighting != null && level() instanceof ServerLevel server
                && server.getEntity(fighting) instanceof LivingEntity target
                && target.isAlive() && target != this && !(target instanceof Creeper)
                && target.distanceToSqr(handler) < 16 * 16) {
            return target;
        }

        // Otherwise whatever the leader hit, or was hit by, in the last five seconds.
        List<LivingEntity> givers = new ArrayList<>();
        // Under 100 ticks is the five seconds. Either getter may return null; the loop below skips
        // nulls.
        if (handler.tickCount - handler.getLastHurtMobTimestamp() < 100) givers.add(handler.getLastHurtMob());
        if (handler.tickCount - handler.getLastHurtByMobTimestamp() < 100) givers.add(handler.getLastHurtByMob());

        for (LivingEntity giver : givers) {
            if (giver == null || !giver.isAlive() || giver instanceof Creeper || giver == this) continue;
            if (giver.distanceToSqr(handler) > 16 * 16) continue;
            // Reads as Monster, or (Mob targeting the leader). Passive mobs the leader merely hit
            // are left alone.
            if (giver instanceof Monster || giver instanceof Mob mob && mob.getTarget() == handler) return giver;
        }

        return null;
    }

    /**
     * Takes on whatever the leader is fighting.
     */
    private class HelpGuardGoal extends TargetGoal {

        private LivingEntity fight;

        HelpGuardGoal() {
            super(GuardDog.this, false);
            setFlags(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            LivingEntity handler = onDuty() ? guardNearby() : null;
            fight = handler != null ? guardsFight(handler) : null;
            // Skipping the fight he already has keeps the goal from restarting on the same mob
            // every check.
            return fight != null && fight != getTarget() && canAttack(fight, TargetingConditions.DEFAULT);
        }

        @Override
        public void start() {
            // The target must be set before super.start(), which picks up the mob's current
            // target.
            setTarget(fight);
            super.start();
        }
    }

    /**
     * Keeps close to the leader, running when well behind and teleporting when far behind.
     */
    private class FollowGuardGoal extends Goal {

        private LivingEntity handler;
        private int repathIn;

        FollowGuardGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            handler = onDuty() && getTarget() == null ? guardNearby() : null;
            // Starts beyond 4 blocks but keeps going until within 2.5, so he does not flicker
            // between following and stopping at one distance.
            return handler != null && distanceToSqr(handler) > 4 * 4;
        }

        @Override
        public boolean canContinueToUse() {
            return handler != null && onDuty() && getTarget() == null
                    && guardNearby() == handler && distanceToSqr(handler) > 2.5 * 2.5;
        }

        @Override
        public void start() {
            setInSittingPose(false);
            repathIn = 0;
        }

        @Override
        public void stop() {
            handler = null;
            getNavigation().stop();
        }

        @Override
        public void tick() {
            getLookControl().setLookAt(handler, 10.0F, getMaxHeadXRot());
            // start() sets repathIn to 0, so the first tick acts at once; after that it acts every
            // 10th tick.
            if (--repathIn > 0) return;
            repathIn = 10;
            // Teleports beyond 20 blocks, runs at 1.4 beyond 10, otherwise walks at 1.1.
            if (distanceToSqr(handler) > 20 * 20) {
                teleportNear(handler.blockPosition());
            } else {
                getNavigation().moveTo(handler, distanceToSqr(handler) > 10 * 10 ? 1.4 : 1.1);
            }
        }
    }

    /** Tries a few random walkable spots two to three blocks from the given position. */
    private void teleportNear(BlockPos at) {
        for (int i = 0; i < 10; i++) {
            int dx = getRandom().nextIntBetweenInclusive(-3, 3);
            int dz = getRandom().nextIntBetweenInclusive(-3, 3);
            // Rejects spots where both offsets are under 2, so he lands 2 to 3 blocks off on at
            // least one axis, never on top of the leader. After ten failed tries he stays where he
            // is.
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) continue;
            BlockPos pos = at.offset(dx, getRandom().nextIntBetweenInclusive(-1, 1), dz);
            if (WalkNodeEvaluator.getPathTypeStatic(this, pos.mutable()) == PathType.WALKABLE
                    && level().noCollision(this, getBoundingBox().move(Vec3.atBottomCenterOf(pos).subtract(position())))) {
                moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, getYRot(), getXRot());
                getNavigation().stop();
                return;
            }
        }
    }

    /**
     * Waits at the anchor: standing while guarding a post, sitting otherwise.
     */
    private class StayGoal extends Goal {

        StayGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return getTarget() == null && !following() && anchor() != null;
        }

        @Override
        public boolean canContinueToUse() {
            // Stops as soon as a target appears, he starts following, or no anchor is left.
            return canUse();
        }

        @Override
        public void tick() {
            BlockPos at = anchor();
            boolean watch = post() != null && onDuty();

            // On guard he stands; off guard he sits, once he is where he belongs.
            double dx = getX() - (at.getX() + 0.5);
            double dz = getZ() - (at.getZ() + 0.5);
            // A guard may stand a little further from his post.
            double close = watch ? 2.5 : 1.5;

            // Horizontal distance is measured to the block centre, with 0.6 blocks of height
            // tolerance.
            if (dx * dx + dz * dz > close * close || Math.abs(getY() - at.getY()) > 0.6) {
                setInSittingPose(false);
                // Beyond 16 blocks horizontally he moves faster.
                walkOrHop(at, dx * dx + dz * dz > 16 * 16 ? 1.3 : 1.0);
                return;
            }

            getNavigation().stop();
            // Sits unless he has a post and is on duty; off duty he sits even at a post.
            setInSittingPose(!watch);
        }

        @Override
        public void stop() {
            setInSittingPose(false);
        }
    }

    /**
     * Goes to a bowl to eat or drink when food or water runs low.
     */
    private class BowlGoal extends Goal {

        /** How long it tries to reach the bowl before giving up. */
        private static final int GIVE_UP_TICKS = 300;

        /** How long after giving up before it tries again. */
        private static final int RETRY_TICKS = 1200;

        private BlockPos bowl;
        private int tries;
        private long gaveUpAt = -1000000;

        BowlGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // gaveUpAt starts far in the past, so the first attempt is never held back. After a
            // give-up he waits 1200 ticks.
            if (level().getGameTime() - gaveUpAt < RETRY_TICKS) return false;
            // Not while walking with a player.
            if (withPlayer()) return false;
            // Food is chosen over water when both are low.
            bowl = food < PECKISH && foodBowl != null ? foodBowl
                    : water < PECKISH && waterBowl != null ? waterBowl : null;
            return bowl != null && getTarget() == null && level().isLoaded(bowl);
        }

        @Override
        public boolean canContinueToUse() {
            // Setting bowl to null in tick ends the goal here. An emptied or removed bowl ends it
            // too, as does reaching 300 ticks of trying.
            return bowl != null && !withPlayer()
                    && tries < GIVE_UP_TICKS && level().isLoaded(bowl)
                    && level().getBlockState(bowl).getBlock() instanceof DogBowlBlock
                    && DogBowlBlock.level(level().getBlockState(bowl)) > 0;
        }

        @Override
        public void start() {
            tries = 0;
            // Shared with activity(), which reports eating or drinking from it.
            headingFor = bowl;
            setInSittingPose(false);

            // Far away: hop straight over to the bowl.
            if (!blockPosition().closerThan(bowl, WALK_TO_BOWL) && level() instanceof ServerLevel server) {
                Vec3 spot = CompanyAnimals.landing(server, bowl, GuardDog.this);
                if (spot != null) {
                    server.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.5, getZ(),
                            8, 0.3, 0.3, 0.3, 0.02);
                    teleportTo(spot.x, spot.y, spot.z);
                    resetFallDistance();
                    // Keep the registry's position up to date.
                    if (record != null) CompanyAnimals.get(server.getServer()).moved(
                            record, BlockPos.containing(spot));
                }
            }
            walkToBowl();
        }

        private void walkToBowl() {
            Path path = getNavigation().createPath(bowl, 1);
            if (path != null) getNavigation().moveTo(path, 1.1);
        }

        @Override
        public void stop() {
            // Only a timeout starts the retry wait; being fed or finding the bowl empty does not.
            if (tries >= GIVE_UP_TICKS) gaveUpAt = level().getGameTime();
            headingFor = null;
            getNavigation().stop();
        }

        @Override
        public void tick() {
            tries++;
            getLookControl().setLookAt(bowl.getX() + .5, bowl.getY() + .3, bowl.getZ() + .5);

            double dx = getX() - (bowl.getX() + .5), dz = getZ() - (bowl.getZ() + .5);
            // 2.5 is a squared distance, about 1.58 blocks horizontally.
            if (dx * dx + dz * dz > 2.5 || Math.abs(getY() - bowl.getY()) > 1.2) {
                walkOrHop(bowl, 1.1);
                return;
            }

            // The bowl may have been emptied since the cache was written.
            BlockState state = level().getBlockState(bowl);
            // take may fail if the bowl was emptied. bowl is still cleared below, so the goal ends
            // either way and a later rescan can pick a new bowl.
            if (DogBowlBlock.take(level(), bowl, state)) {
                if (isBowl(bowl, false)) {
                    food = 100;
                    playSound(SoundEvents.GENERIC_EAT, 0.8F, 1.0F);
                } else {
                    water = 100;
                    playSound(SoundEvents.GENERIC_DRINK, 0.6F, 1.2F);
                }
                if (level() instanceof ServerLevel server) {
                    server.sendParticles(ParticleTypes.HEART, getX(), getEyeY() + 0.3, getZ(),
                            1, 0.2, 0.1, 0.2, 0.0);
                }
            }
            bowl = null;
        }
    }

    /** Progress towards the current walkOrHop target. */
    private double closest = Double.MAX_VALUE;
    private int stuck;
    private int routeIn;

    private BlockPos walkingTo;
    private static final int STUCK_LIMIT = 60;

    /**
     * Walks towards the target, measuring whether he actually gets closer, and teleports
     * there once he has been stuck for too long.
     */
    private void walkOrHop(BlockPos target, double speed) {
        // A new target resets progress tracking, so being stuck on one target never carries over
        // to the next.
        if (!target.equals(walkingTo)) {
            walkingTo = target;
            closest = Double.MAX_VALUE;
            stuck = 0;
            routeIn = 0;
        }

        double distance = distanceToSqr(Vec3.atBottomCenterOf(target));
        // Progress must cut the squared distance by more than 0.5, so shuffling in place counts as
        // stuck.
        if (distance < closest - .5) {
            closest = distance;
            stuck = 0;
        } else {
            stuck++;
        }

        // Repath whenever the navigation is idle.
        if (getNavigation().isDone() && --routeIn <= 0) {
            Path path = getNavigation().createPath(target, 1);
            if (path != null && path.canReach()) {
                getNavigation().moveTo(path, speed);
            } else {
                // Unreachable: count it towards being stuck and wait a little before asking again.
                stuck += 30;
                routeIn = 10;
            }
        }

        // No progress for a while: hop to the target.
        if (stuck >= STUCK_LIMIT && level() instanceof ServerLevel server) {
            Vec3 spot = CompanyAnimals.landing(server, target, this);
            if (spot != null) {
                server.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.5, getZ(),
                        8, 0.3, 0.3, 0.3, 0.02);
                getNavigation().stop();
                teleportTo(spot.x, spot.y, spot.z);
                resetFallDistance();
                // Keep the registry's position up to date.
                if (record != null) CompanyAnimals.get(server.getServer()).moved(
                        record, BlockPos.containing(spot));
            }
            closest = Double.MAX_VALUE;
            stuck = 0;
        }
    }

    /**
     * A free spot with solid ground next to the dog house, preferring the side its door faces.
     */
    private BlockPos frontOfHouse(BlockPos house) {
        BlockState state = level().getBlockState(house);
        // Anything but a dog house is used as the spot itself.
        if (!state.is(ModBlocks.DOG_HOUSE.get())) return house;
        Direction door = state.getValue(HorizontalDirectionalBlock.FACING);
        // The door side is tried first, then the two sides, then the back.
        for (Direction side : new Direction[]{door, door.getClockWise(), door.getCounterClockWise(), door.getOpposite()}) {
            BlockPos spot = house.relative(side);
            // Needs two free blocks for his height and a sturdy top face to stand on.
            if (level().getBlockState(spot).getCollisionShape(level(), spot).isEmpty()
                    && level().getBlockState(spot.above()).getCollisionShape(level(), spot.above()).isEmpty()
                    && level().getBlockState(spot.below()).isFaceSturdy(level(), spot.below(), Direction.UP)) {
                return spot;
            }
        }
        // If no side qualifies, the door side is used even though it is blocked.
        return house.relative(door);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // A dying dog still ticks through its death animation; it must not be adopted again.
        if (!(level() instanceof ServerLevel server) || !isAlive()) return;
        // Staggers dogs by entity id so they do not all run this once-a-second work on the same
        // tick. Past this line the method runs every 20th tick only.
        if ((tickCount + getId()) % 20 != 0) return;

        // Hunger and thirst, once a second.
        food = Math.max(0, food - PER_SECOND);
        // Both values clamp at 0. At about 0.083 a second, dropping from PECKISH (40) to empty
        // takes 480 seconds, eight minutes.
        water = Math.max(0, water - PER_SECOND);

        // Heal while on duty and not recently hurt.
        if (onDuty() && getHealth() < getMaxHealth() && tickCount - lastHurtAt > HEAL_AFTER) {
            heal(HEAL);
        }

        CompanyAnimals registry = CompanyAnimals.get(server.getServer());
        // record is reloaded every second, so registry changes reach the goals within a second.
        record = registry.animal(getUUID());
        if (record == null) {
            // Not registered yet: adopt him.
            record = registry.adopt(this, Owners.id(this));
            // If adoption fails the rest is skipped until the next second.
            if (record == null) return;
        }

        // Drop a handler who is gone or whose job cannot keep dogs.
        if (record.handler != null) {
            Worker work = CrewRoster.get(server.getServer()).get(record.handler);
            // A limit of 0 for the handler's job means that job keeps no dogs.
            if (work == null || work.lost() || CompanyAnimals.limitFor(
                    CompanyAnimals.Kind.DOG, work.job()) == 0) {
                registry.setHandler(record, null);
            }
        }

        // Rescan the bowls now and then, or when a cached one is no longer a bowl.
        long now = level().getGameTime();
        // Rescans every 200 ticks, or sooner if a cached spot no longer holds a bowl of its kind.
        boolean stale = now - bowlsCheckedAt > 200
                || foodBowl != null && !isBowl(foodBowl, false)
                || waterBowl != null && !isBowl(waterBowl, true);
        if (stale) {
            bowlsCheckedAt = now;
            findBowls();
        }

        // No house yet: look for a free one near his post, his leader or himself.
        if (record.house == null && now - houseCheckedAt > 600) {
            houseCheckedAt = now;
            BlockPos near = post() != null ? post() : guardBody() != null ? guardBody().blockPosition() : blockPosition();
            registry.setHouse(record, registry.freeHouse(server, near, CompanyAnimals.HOUSE_RANGE, record.owner));
        }

        // Too far from his post: send him back.
        if (post() != null && !blockPosition().closerThan(post(), 48)) {
            registry.sendTo(server, this, post());
            return;
        }

        // Catch up with a leader who is very far away.
        LivingEntity handler = guardBody();
        // guardNearby gives up on a leader 64 or more blocks away, so FollowGuardGoal stops there.
        // This teleport is what brings him back into range.
        if (handler != null && onDuty() && !handler.isSleeping() && HirelingEntity.leads(handler)
                && distanceToSqr(handler) >= 64 * 64) {
            teleportNear(handler.blockPosition());
        }

        // Drop the target when off duty or when it has been chased too far.
        LivingEntity target = getTarget();
        if (target != null && (!onDuty() || chasedTooFar(target))) {
            setTarget(null);
        }

        // Keep the name over his head in line with the registry.
        if (getCustomName() == null || !getCustomName().getString().equals(record.name)) {
            setCustomName(Component.literal(record.name));
        }

        registry.report(this, record, activity(), food, water);
    }

    /**
     * Whether the target has led him too far from his post or his leader.
     */
    private boolean chasedTooFar(LivingEntity target) {
        // The post gets 8 blocks more slack than worthChasing allows, and the leader 24 blocks
        // against 16. This keeps a target picked up near the edge from being dropped the next
        // second. With no post and no leader nearby this never drops the target.
        if (post() != null) return !target.blockPosition().closerThan(post(), record.range + 8);
        LivingEntity handler = guardNearby();
        return handler != null && target.distanceToSqr(handler) > 24 * 24;
    }

    /**
     * What he is doing now, for reports and the status message.
     */
    private Component activity() {
        LivingEntity target = getTarget();
        if (target != null) return Component.translatable("hirelings.dog.activity.fighting", target.getName());
        if (headingFor != null) return Component.translatable(
                isBowl(headingFor, false) ? "hirelings.dog.activity.eating"
                        : "hirelings.dog.activity.drinking");
        if (!onDuty()) {
            // Off duty means food or water is at 0. When both are, hunger is reported.
            boolean hungry = food <= 0;
            BlockPos bowl = hungry ? foodBowl : waterBowl;
            Component name = Component.translatable(hungry
                    ? "block.hirelings.feed_bowl" : "block.hirelings.water_bowl");
            return bowl == null
                    ? Component.translatable(hungry
                            ? "hirelings.dog.activity.hungry_no_bowl"
                            : "hirelings.dog.activity.thirsty_no_bowl", name)
                    : Component.translatable(hungry
                            ? "hirelings.dog.activity.hungry"
                            : "hirelings.dog.activity.thirsty");
        }
        LivingEntity handler = guardNearby();
        if (handler != null) return Component.translatable("hirelings.dog.activity.with_guard", handler.getName());
        if (post() != null) return Component.translatable("hirelings.dog.activity.guarding_spot");
        if (hasLeader()) return Component.translatable("hirelings.dog.activity.guard_away");
        if (record != null && record.house != null) return Component.translatable("hirelings.dog.activity.at_house");
        return Component.translatable(foodBowl == null && waterBowl == null
                ? "hirelings.dog.activity.waiting"
                : "hirelings.dog.activity.at_bowls");
    }

    /** Whether the position still holds a bowl of the right kind. */
    private boolean isBowl(BlockPos pos, boolean forWater) {
        // Treating unloaded bowls as present keeps far-off bowls from forcing a rescan every
        // second.
        if (!level().isLoaded(pos)) return true; // unloaded: assume it is still there
        BlockState state = level().getBlockState(pos);
        return state.getBlock() instanceof DogBowlBlock bowl && bowl.water() == forWater;
    }

    /**
     * Finds the nearest filled feed and water bowls around the dog, his house and his post.
     * When none is nearby and he is running low, falls back to a farther registered bowl.
     */
    private void findBowls() {
        BlockPos here = blockPosition();
        List<BlockPos> centres = new ArrayList<>(List.of(here));
        for (BlockPos other : new BlockPos[]{record != null ? record.house : null, post()}) {
            // The house and post become extra scan centres only if no centre already lies within
            // BOWL_RANGE. This avoids scanning the same ground twice.
            if (other != null && centres.stream().noneMatch(c -> c.closerThan(other, BOWL_RANGE))) {
                centres.add(other);
            }
        }

        BlockPos bestFood = null, bestWater = null;
        double foodDistance = Double.MAX_VALUE, waterDistance = Double.MAX_VALUE;
        for (BlockPos from : centres) {
            // Each centre scans 33 by 9 by 33 blocks, only bowls with something in them. Distances
            // are always measured from the dog, not the centre.
            for (BlockPos pos : BlockScan.all(level(), from.offset(-BOWL_RANGE, -4, -BOWL_RANGE),
                    from.offset(BOWL_RANGE, 4, BOWL_RANGE),
                    s -> s.getBlock() instanceof DogBowlBlock && DogBowlBlock.level(s) > 0)) {
                DogBowlBlock bowl = (DogBowlBlock) level().getBlockState(pos).getBlock();
                // Register every bowl found with the company.
                if (level() instanceof ServerLevel server) {
                    // Every scan re-registers each bowl it finds with the company.
                    CompanyAnimals.get(server.getServer()).addBowl(pos);
                }
                double distance = pos.distSqr(here);
                if (bowl.water() && distance < waterDistance) {
                    waterDistance = distance;
                    bestWater = pos.immutable();
                } else if (!bowl.water() && distance < foodDistance) {
                    foodDistance = distance;
                    bestFood = pos.immutable();
                }
            }
        }
        // Nothing nearby and running low: ask for a farther bowl of his owner's.
        if (record != null && level() instanceof ServerLevel server) {
            CompanyAnimals registry = CompanyAnimals.get(server.getServer());
            // The 256-block search only runs while he is below PECKISH, so a well-fed dog keeps a
            // null bowl.
            if (bestFood == null && food < PECKISH) bestFood = registry.nearestBowl(server, here, record.owner, false, FAR_BOWL_RANGE);
            if (bestWater == null && water < PECKISH) bestWater = registry.nearestBowl(server, here, record.owner, true, FAR_BOWL_RANGE);
        }
        // Both are replaced outright; an empty result clears the cached bowl.
        foodBowl = bestFood;
        waterBowl = bestWater;
    }

    /**
     * Remembers when he was last hurt, to hold off healing.
     */
    @Override
    protected void actuallyHurt(DamageSource damage, float amount) {
        super.actuallyHurt(damage, amount);
        lastHurtAt = tickCount;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The client only reports success so the hand swings; the status message is sent from the
        // server.
        if (level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        String name = record != null ? record.name : getName().getString();
        // Rounded up, so a dog with anything left never reads 0.
        player.displayClientMessage(Component.translatable(
                "message.hirelings.guard_dog.status",
                name, activity(), Mth.ceil(food), Mth.ceil(water)), true);

        return InteractionResult.SUCCESS;
    }

    /**
     * Food and water are saved alongside the wolf's own data.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        saveTag(tag);
    }

    private void saveTag(CompoundTag tag) {
        tag.putFloat("hirelings_food", food);
        tag.putFloat("hirelings_water", water);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Saves without the food key keep the starting 100s. A missing water key alongside it
        // reads as 0.
        if (tag.contains("hirelings_food")) {
            food = tag.getFloat("hirelings_food");
            water = tag.getFloat("hirelings_water");
        }
    }
}
