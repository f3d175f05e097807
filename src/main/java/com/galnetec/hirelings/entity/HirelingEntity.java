package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.job.WorkState;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathFinder;

/** A hired villager that keeps its villager data and walks to errands for its job. */
public class HirelingEntity extends PathfinderMob implements VillagerDataHolder {
    private static final EntityDataAccessor<VillagerData> DATA_VILLAGER_DATA =
            SynchedEntityData.defineId(HirelingEntity.class, EntityDataSerializers.VILLAGER_DATA);

    /** How often (ticks) to check whether this hireling is still hired. */
    private static final int ROSTER_CHECK_INTERVAL = 100;

    /** Radius of the home range set around the anchor. */
    private static final int HOME_RANGE = 32;

    private CompoundTag villagerSave;
    private BlockPos anchor;

    /** Block the {@link ErrandGoal} walks to. */
    private BlockPos errand;

    private double errandSpeed;
    private int errandRange;

    private final WorkState workState = new WorkState();

    /** Tick of the last work action. */
    private int lastWorkTick = -1000;

    /** Tick at which they last started listening. */
    private int lastListenTick = -1000;

    private final GateKeeper gates = new GateKeeper();

    /** Multiplier for the path search's visited-node limit. */
    private static final float PATH_SEARCH = 8.0F;

    /** Minimum follow range used when creating paths. */
    private static final float ROUTE_RANGE = 96.0F;

    private boolean noRoute;
    private int retryAt;
    private int failedRoutes;

    public HirelingEntity(EntityType<? extends HirelingEntity> type, Level level) {
        super(type, level);

        // Open doors like villagers do.
        ((GroundPathNavigation) this.getNavigation()).setCanOpenDoors(true);

        this.getNavigation().setCanFloat(true);
        this.getNavigation().setMaxVisitedNodesMultiplier(PATH_SEARCH);
        this.setCanPickUpLoot(false);
        // Together with removeWhenFarAway returning false, hirelings are never despawned.
        this.setPersistenceRequired();

        // Equipment never drops.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // A drop chance of 0 for every slot means equipment never drops on death.
            this.setDropChance(slot, 0.0F);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.5D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.ATTACK_DAMAGE, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);

        // Clients see plains, no profession and level 1 until real data is set or loaded.
        builder.define(
                DATA_VILLAGER_DATA,
                new VillagerData(
                        VillagerType.PLAINS,
                        VillagerProfession.NONE,
                        1));
    }

    @Override
    protected void registerGoals() {
        // Sleeping holds MOVE, LOOK and JUMP, so errands, wandering and looking around can't start
        // meanwhile.
        this.goalSelector.addGoal(0, new SleepGoal());

        this.goalSelector.addGoal(0, new FloatGoal(this));

        // Panic and flee from threats the way villagers do; a town guard stands, as these are what
        // his job fights.
        this.goalSelector.addGoal(
                1, new net.minecraft.world.entity.ai.goal.PanicGoal(this, 0.6D) {
            @Override
            public boolean canUse() {
                return !guard() && super.canUse();
            }
        });
        this.goalSelector.addGoal(
                1, new net.minecraft.world.entity.ai.goal.AvoidEntityGoal<>(this, Zombie.class, 8.0F, 0.5D, 0.6D) {
            @Override
            public boolean canUse() {
                return !guard() && super.canUse();
            }
        });
        this.goalSelector.addGoal(
                1, new net.minecraft.world.entity.ai.goal.AvoidEntityGoal<>(this, Raider.class, 12.0F, 0.5D, 0.6D) {
            @Override
            public boolean canUse() {
                return !guard() && super.canUse();
            }
        });
        this.goalSelector.addGoal(
                1, new net.minecraft.world.entity.ai.goal.AvoidEntityGoal<>(this, Vex.class, 8.0F, 0.5D, 0.6D) {
            @Override
            public boolean canUse() {
                return !guard() && super.canUse();
            }
        });

        this.goalSelector.addGoal(2, new OpenDoorGoal(this, true));
        this.goalSelector.addGoal(3, new ErrandGoal());
        this.goalSelector.addGoal(4, new MoveTowardsRestrictionGoal(this, 0.5D) {
            @Override
            public boolean canUse() {
                // Returning to the home range waits while working or listening, so they aren't
                // pulled off the job.
                return !atWork() && !listening() && super.canUse();
            }
        });
        this.goalSelector.addGoal(6, new net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal(this, 0.4D) {
            @Override
            public boolean canUse() {
                // Idle strolling is suppressed under the same conditions as returning home.
                return !atWork() && !listening() && super.canUse();
            }
        });
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level() instanceof ServerLevel) {
            this.gates.tick(this);

            this.climb();

            // Crouch while on or just above scaffolding only when the next path node is lower, to climb down.
            net.minecraft.world.level.pathfinder.Path route = this.getNavigation().getPath();
            this.setShiftKeyDown(route != null && !route.isDone() && route.getNextNodePos().getY() < this.getBlockY()
                    && (this.level().getBlockState(this.blockPosition()).is(Blocks.SCAFFOLDING)
                    || this.level().getBlockState(this.blockPosition().below()).is(Blocks.SCAFFOLDING)));

            // Periodically check whether they are still hired.
            if ((this.tickCount + this.getId()) % ROSTER_CHECK_INTERVAL == 0) {
                HirelingConversion.checkStillHired(this);
            }
        }
    }

    /** Pushes them up a climbable when the next path node is above; with no path they hold on to it. */
    private void climb() {
        // Held still, work done on a ladder does not slide them off its foot.
        if (this.onClimbable() && (this.getNavigation().getPath() == null || this.getNavigation().getPath().isDone())) {
            this.setDeltaMovement(this.getDeltaMovement().x, 0.0D, this.getDeltaMovement().z);
        }
        // Nothing to do off a climbable or without an unfinished path.
        if (!this.onClimbable() || this.getNavigation().getPath() == null
                || this.getNavigation().getPath().isDone()) {
            return;
        }

        net.minecraft.world.level.pathfinder.Path path = this.getNavigation().getPath();
        // Only lifts when the next node is above their block. Horizontal speed is halved to keep
        // them on the climbable.
        if (path.getNextNodePos().getY() > this.getBlockY()) {
            this.setDeltaMovement(this.getDeltaMovement().x * 0.5D, 0.2D, this.getDeltaMovement().z * 0.5D);
        }
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level) {
            @Override
            protected net.minecraft.world.level.pathfinder.Path createPath(
                    java.util.Set<BlockPos> targets,
                    int regionOffset,
                    boolean offsetUpward,
                    int accuracy,
                    float followRange) {
                // Never search with less than the route range.
                return super.createPath(targets, regionOffset, offsetUpward, accuracy, Math.max(followRange, ROUTE_RANGE));
            }

            @Override
            public boolean shouldRecomputePath(BlockPos pos) {
                // Doors and gates opening or closing don't invalidate the path.
                BlockState changed = HirelingEntity.this.level().getBlockState(pos);
                // Only hand-openable doors and fence gates are ignored; other doors still go
                // through the normal check.
                if ((changed.getBlock() instanceof net.minecraft.world.level.block.DoorBlock door
                                && door.type().canOpenByHand())
                        || changed.getBlock() instanceof FenceGateBlock) {
                    return false;
                }

                // The parent's answer comes first, so the node scan only narrows a recompute it
                // already wants.
                if (!super.shouldRecomputePath(pos)) {
                    return false;
                }

                // Only recompute when the change is next to a remaining path node.
                net.minecraft.world.level.pathfinder.Path ahead = this.getPath();
                // Starts one node behind the next node so the node just stepped off is also
                // checked. A change matters within a 3x3 column reaching 2 blocks above and below
                // a node.
                for (int i = Math.max(0, ahead.getNextNodeIndex() - 1); i < ahead.getNodeCount(); i++) {
                    net.minecraft.world.level.pathfinder.Node node = ahead.getNode(i);
                    if (Math.abs(node.x - pos.getX()) <= 1
                            && Math.abs(node.z - pos.getZ()) <= 1
                            && pos.getY() >= node.y - 2
                            && pos.getY() <= node.y + 2) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            protected PathFinder createPathFinder(int maxVisitedNodes) {
                // Gate-aware node evaluation that can pass doors.
                this.nodeEvaluator = new GateNodeEvaluator();
                this.nodeEvaluator.setCanPassDoors(true);
                return new PathFinder(this.nodeEvaluator, maxVisitedNodes);
            }
        };
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /** Sends them walking to an errand block, arriving within {@code range} blocks. */
    public void setErrand(BlockPos target, double speed, int range) {
        // Failure state resets only for a new target. Re-sending the same errand keeps noRoute,
        // the failure count and any pending retry delay.
        if (!target.equals(this.errand)) {
            this.noRoute = false;
            this.failedRoutes = 0;
        }
        // Stored immutable so a mutable position passed in can't move the errand later.
        this.errand = target.immutable();
        this.errandSpeed = speed;
        this.errandRange = range;
    }

    public void clearErrand() {
        this.errand = null;
        this.noRoute = false;
        this.failedRoutes = 0;
    }

    /** True if the last path attempt found no way to the errand. */
    public boolean noRoute() {
        return noRoute;
    }

    public BlockPos errand() {
        return errand;
    }

    /** Forgets the failed route and retry backoff, and stops the current path. */
    public void repath() {
        this.noRoute = false;
        this.retryAt = 0;
        this.failedRoutes = 0;
        this.getNavigation().stop();
    }

    public WorkState workState() {
        return workState;
    }

    public void markAtWork() {
        this.lastWorkTick = this.tickCount;
    }

    /** True within 40 ticks of the last {@link #markAtWork()}. */
    public boolean atWork() {
        // Starting lastWorkTick at -1000 keeps this false after spawning or loading until work is
        // marked.
        return this.tickCount - this.lastWorkTick < 40;
    }

    /** Marks them as listening; idle wandering pauses for 40 ticks. */
    public void markListening() {
        this.lastListenTick = this.tickCount;
    }

    private boolean listening() {
        return this.tickCount - this.lastListenTick < 40;
    }

    /** Whether their trade is town guard; guards never flee (see FeudEvents.onHirelingHurt). */
    private boolean guard() {
        return this.level() instanceof ServerLevel level
                && com.galnetec.hirelings.worker.CrewRoster.get(level.getServer()).get(this.getUUID())
                        instanceof com.galnetec.hirelings.worker.Worker worker
                && worker.job().equals("town_guard");
    }

    /** True unless {@code leader} is a hireling that isn't at work. */
    public static boolean leads(LivingEntity leader) {
        // Any leader that isn't a hireling always leads.
        return !(leader instanceof HirelingEntity hireling) || hireling.atWork();
    }

    /** The block this hireling keeps near. */
    public BlockPos anchor() {
        return anchor;
    }

    /** Sets the anchor block, and restricts their home range around it. */
    public void setAnchor(BlockPos anchor) {
        this.anchor = anchor.immutable();
        // The home range is 32 blocks around the anchor, which MoveTowardsRestrictionGoal walks
        // them back into.
        this.restrictTo(this.anchor, HOME_RANGE);
    }

    /** Saved villager data kept with this hireling. */
    public CompoundTag villagerSave() {
        return villagerSave;
    }

    public void setVillagerSave(CompoundTag villagerSave) {
        this.villagerSave = villagerSave;
    }

    @Override
    public VillagerData getVillagerData() {
        return this.entityData.get(DATA_VILLAGER_DATA);
    }

    @Override
    public void setVillagerData(VillagerData data) {
        // Setting only on change avoids marking the synced value dirty for an identical value.
        if (!data.equals(this.getVillagerData())) {
            this.entityData.set(DATA_VILLAGER_DATA, data);
        }
    }

    public boolean getVillagerDataFinalized() {
        // Always finalized; the setter below ignores its argument.
        return true;
    }

    public void setVillagerDataFinalized(boolean finalized) {
        // Villager data is always treated as finalized.
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);

        this.saveTag(tag);
    }

    /** Writes their own fields into {@code tag}. */
    private void saveTag(CompoundTag tag) {
        // An encoding failure is logged and the VillagerData key is left out, so loading keeps the
        // default.
        VillagerData.CODEC
                .encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, this.getVillagerData())
                .resultOrPartial(Hirelings.LOGGER::error)
                .ifPresent(data -> tag.put("VillagerData", data));

        // Absent when null; loading then restores null through the contains check.
        if (villagerSave != null) {
            tag.put("Villager", villagerSave);
        }

        if (anchor != null) {
            tag.putIntArray("Anchor", new int[] {anchor.getX(), anchor.getY(), anchor.getZ()});
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);

        if (tag.contains("VillagerData")) {
            VillagerData.CODEC
                    .parse(net.minecraft.nbt.NbtOps.INSTANCE, tag.get("VillagerData"))
                    .resultOrPartial(Hirelings.LOGGER::error)
                    .ifPresent(this::setVillagerData);
        }

        // A missing key gives null rather than an empty tag, so saving omits it again.
        this.villagerSave = tag.contains("Villager") ? tag.getCompound("Villager") : null;

        // The anchor needs exactly three ints. Otherwise it stays unset and no home range is
        // applied.
        int[] home = tag.getIntArray("Anchor");
        if (home.length == 3) {
            this.setAnchor(new BlockPos(home[0], home[1], home[2]));
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // A null sound keeps them quiet while sleeping.
        return this.isSleeping() ? null : SoundEvents.VILLAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.VILLAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.VILLAGER_DEATH;
    }

    /** Walks to the errand block until within the errand range. */
    private final class ErrandGoal extends Goal {
        ErrandGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        private boolean arrived() {
            return HirelingEntity.this.errand == null
                    || HirelingEntity.this.distanceToSqr(
                                    net.minecraft.world.phys.Vec3.atBottomCenterOf(HirelingEntity.this.errand))
                            <= (double) HirelingEntity.this.errandRange * HirelingEntity.this.errandRange + 1.0D;
        }

        @Override
        public boolean canUse() {
            // Drop an errand they have already reached.
            if (HirelingEntity.this.errand != null && this.arrived()) {
                // Clearing here means errand() reads null once the target is reached, even if the
                // goal never ran.
                HirelingEntity.this.errand = null;
            }
            return HirelingEntity.this.errand != null;
        }

        @Override
        public boolean canContinueToUse() {
            return HirelingEntity.this.errand != null && !this.arrived();
        }

        @Override
        public void start() {
            this.moveToErrand();
        }

        @Override
        public void tick() {
            // While waiting out the delay the goal keeps running and holds MOVE, so idle goals
            // stay blocked.
            if (HirelingEntity.this.errand == null || HirelingEntity.this.tickCount < HirelingEntity.this.retryAt) {
                // Nothing to do, or waiting out the retry delay.
                return;
            }

            // Re-path when the path ended, or every 40 ticks when not on a
            // full route to the errand.
            if (HirelingEntity.this.getNavigation().isDone()
                    || (HirelingEntity.this.tickCount + HirelingEntity.this.getId()) % 40 == 0 && !this.onWholeRoute()) {
                this.moveToErrand();
            }
        }

        @Override
        public void stop() {
            // An errand interrupted early, such as by panicking, is kept and resumed when the goal
            // can run again.
            if (this.arrived()) {
                HirelingEntity.this.errand = null;
            }
            HirelingEntity.this.getNavigation().stop();
        }

        /** True if the current path is unfinished, reaches its target, and leads to the errand. */
        private boolean onWholeRoute() {
            net.minecraft.world.level.pathfinder.Path path = HirelingEntity.this.getNavigation().getPath();
            // Only called after tick has checked that errand is non-null.
            return path != null
                    && !path.isDone()
                    && path.canReach()
                    && HirelingEntity.this.errand.equals(HirelingEntity.this.getNavigation().getTargetPos());
        }

        private void moveToErrand() {
            HirelingEntity.this.getNavigation()
                    .moveTo(
                            HirelingEntity.this.errand.getX() + 0.5D,
                            HirelingEntity.this.errand.getY(),
                            HirelingEntity.this.errand.getZ() + 0.5D,
                            HirelingEntity.this.errandSpeed);

            net.minecraft.world.level.pathfinder.Path path = HirelingEntity.this.getNavigation().getPath();
            // No route: no path at all, or a partial one whose end is not
            // at least two blocks closer to the errand than they stand.
            HirelingEntity.this.noRoute = path == null
                    || !path.canReach() && (path.getEndNode() == null
                            || Math.sqrt(path.getEndNode().asBlockPos().distSqr(HirelingEntity.this.errand))
                                    >= Math.sqrt(HirelingEntity.this.blockPosition().distSqr(
                                                    HirelingEntity.this.errand))
                                            - 2.0D);
            // Consecutive failures feed the backoff below; any usable path resets the count.
            HirelingEntity.this.failedRoutes = HirelingEntity.this.noRoute ? HirelingEntity.this.failedRoutes + 1 : 0;
            // Paths that don't reach are retried after a delay that doubles
            // with consecutive failures, up to 320 ticks.
            HirelingEntity.this.retryAt = path != null && path.canReach()
                    ? 0
                    : HirelingEntity.this.tickCount + (40 << Math.min(Math.max(HirelingEntity.this.failedRoutes - 1, 0), 3));
        }
    }

    /** Holds still while sleeping. */
    private final class SleepGoal extends Goal {
        SleepGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return HirelingEntity.this.isSleeping();
        }

        @Override
        public void start() {
            HirelingEntity.this.getNavigation().stop();
        }
    }
}
