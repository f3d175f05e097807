// Stand-in for the engine class net.minecraft.world.entity.Entity (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    public double xo;
    public double yo;
    public double zo;
    /** Where the entity was when this tick began. */
    public double xOld;
    public double yOld;
    public double zOld;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    public int tickCount;
    public float fallDistance;
    /** Whether the last move was stopped by a wall (a climbable block lets the mob climb it). */
    public boolean horizontalCollision;
    public boolean noPhysics;
    protected final RandomSource random = RandomSource.create();
    /** Drawn from the entity's own random, as the engine does, so a run of the host repeats itself. */
    protected UUID uuid = new UUID(random.nextLong(), random.nextLong());
    protected final SynchedEntityData entityData;
    private CompoundTag persistentData;
    private final Set<String> tags = new LinkedHashSet<>();
    private Component customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean silent;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private int ticksFrozen;
    private int airSupply = 300;
    private int remainingFireTicks;
    private Pose pose = Pose.STANDING;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> accessor) {
    }

    @Override
    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {
    }

    // ---- identity ----

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- position and rotation ----

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public int getBlockY() {
        return blockPosition.getY();
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(position.x, position.y - 0.2, position.z);
    }

    public float getEyeHeight() {
        return getDimensions(pose).eyeHeight();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public Vec3 getEyePosition(float partialTick) {
        // Ignores partialTick, where the engine interpolates between the old and current position.
        return getEyePosition();
    }

    /**
     * Ignores partialTick too, where the engine blends the old and current rotation.
     */
    public Vec3 getViewVector(float partialTick) {
        return getLookAngle();
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z);
    }

    public void teleportTo(double x, double y, double z) {
        stopRiding();
        moveTo(x, y, z);
        for (Entity passenger : passengers) {
            passenger.setPos(x, y + getBbHeight(), z);
        }
    }

    /**
     * Moves the entity to the position (parts named in relative are offsets) in the given level;
     * another level takes the entity over from its old one.
     */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot,
            float xRot) {
        double nx = relative.contains(RelativeMovement.X) ? getX() + x : x;
        double ny = relative.contains(RelativeMovement.Y) ? getY() + y : y;
        double nz = relative.contains(RelativeMovement.Z) ? getZ() + z : z;
        float nyRot = relative.contains(RelativeMovement.Y_ROT) ? getYRot() + yRot : yRot;
        float nxRot = relative.contains(RelativeMovement.X_ROT) ? getXRot() + xRot : xRot;
        // In another level this stub moves the same object across, where the engine makes a new
        // entity in the target level and removes the old one as CHANGED_DIMENSION.
        if (target != level) {
            stopRiding();
            ejectPassengers();
            level.forgetEntity(this);
            setLevel(target);
            moveTo(nx, ny, nz, nyRot, nxRot);
            target.addFreshEntity(this);
            return true;
        }
        moveTo(nx, ny, nz, nyRot, nxRot);
        setYHeadRot(nyRot);
        return true;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Clamped to -90..90 on every set, where the engine's setter stores any finite value and
        // clamps only in some callers.
        this.xRot = Mth.clamp(xRot, -90.0F, 90.0F);
    }

    public float getYHeadRot() {
        // Returns the body's yaw, where the engine's base Entity gives 0 and only living entities
        // track a separate head yaw.
        return yRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /**
     * The first block the look ray from the eyes meets within the distance (stepping a tenth of a
     * block at a time), else a miss at the ray's end.
     */
    public net.minecraft.world.phys.HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition();
        Vec3 look = getLookAngle();
        BlockPos last = BlockPos.containing(from.x, from.y, from.z);
        for (double d = 0.0; d <= distance; d += 0.1) {
            Vec3 at = from.add(look.scale(d));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (pos.equals(last) && d > 0) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            boolean hit = !state.isAir() && !state.getShape(level, pos).isEmpty()
                    || hitFluids && !level.getFluidState(pos).isEmpty();
            if (hit) {
                Direction face = Direction.getNearest(last.getX() - pos.getX(), last.getY() - pos.getY(), last.getZ() - pos.getZ());
                return new net.minecraft.world.phys.BlockHitResult(at, face, pos, false);
            }
            last = pos;
        }
        Vec3 end = from.add(look.scale(distance));
        return net.minecraft.world.phys.BlockHitResult.miss(end, Direction.getNearest(look.x, look.y, look.z),
                BlockPos.containing(end.x, end.y, end.z));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        this.fallDistance = 0;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    // ---- size ----

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public float getBbWidth() {
        return getDimensions(pose).width();
    }

    public float getBbHeight() {
        return getDimensions(pose).height();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    // ---- distances ----

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return position.distanceToSqr(pos);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public boolean closerThan(Entity other, double distance) {
        return distanceToSqr(other) < distance * distance;
    }

    // ---- ticking and movement ----

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xOld = getX();
        yOld = getY();
        zOld = getZ();
        setOldPosAndRot();
        tickCount++;
        if (ticksFrozen > 0 && !isInPowderSnow()) {
            ticksFrozen = Math.max(0, ticksFrozen - 2);
        }
        // Fire only counts down here: no burn damage every 20 ticks and no putting out in water,
        // as the engine's base tick does.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        if (vehicle != null && vehicle.isRemoved()) {
            stopRiding();
        }
    }

    public boolean isInPowderSnow() {
        // Always false here, where the engine tracks whether the body is in powder snow, so
        // ticksFrozen always thaws by 2 per tick.
        return false;
    }

    /**
     * Moves by the given offset through the blocks: walls stop it (a ledge of up to one block is
     * stepped onto from the ground), and falling stops on the top of what is below.
     */
    public void move(MoverType mover, Vec3 offset) {
        if (noPhysics) {
            setPos(getX() + offset.x, getY() + offset.y, getZ() + offset.z);
            return;
        }
        double nx = getX() + offset.x;
        double ny = getY() + offset.y;
        double nz = getZ() + offset.z;
        boolean stepped = false;
        boolean blocked = false;
        if (offset.x != 0 || offset.z != 0) {
            BlockPos feet = BlockPos.containing(nx, getY() + 0.01, nz);
            double top = collisionTop(feet);
            if (!Double.isNaN(top) && top > getY() + 1.0E-3) {
                // Steps up to a full block from the ground for every entity, where the engine
                // limits a step to the entity's step height (0.6 for most mobs).
                blocked = !(onGround && top - getY() <= 1.0 && roomAbove(nx, top, nz));
                if (!blocked) {
                    ny = Math.max(ny, top);
                    stepped = true;
                }
            } else {
                blocked = !roomAbove(nx, getY(), nz);
            }
            if (blocked) {
                nx = getX();
                nz = getZ();
            }
        }
        horizontalCollision = blocked;
        boolean landed = false;
        if (offset.y <= 0 || stepped) {
            double inside = collisionTop(BlockPos.containing(nx, ny, nz));
            double below = collisionTop(BlockPos.containing(nx, ny - 1.0E-3, nz));
            if (!Double.isNaN(inside) && inside > ny && inside <= Math.max(getY(), ny) + 1.0) {
                ny = inside;
                landed = true;
            } else if (!Double.isNaN(below) && ny - below < 1.0E-3) {
                ny = Math.max(ny, below);
                landed = true;
            }
        } else if (!Double.isNaN(collisionTop(BlockPos.containing(nx, ny + getBbHeight(), nz)))) {
            ny = getY();
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        }
        double fell = getY() - ny;
        setPos(nx, ny, nz);
        checkInsideBlocks();
        if (landed) {
            if (!onGround && fallDistance > 0) {
                checkFallDamage();
            }
            onGround = true;
            fallDistance = 0;
            if (deltaMovement.y < 0) {
                deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
            }
        } else {
            onGround = false;
            if (fell > 0) {
                fallDistance += (float) fell;
            }
        }
    }

    /** Lets each block the body is in act on it (entityInside: thorns, pressure plates ...). */
    protected void checkInsideBlocks() {
        AABB box = getBoundingBox().deflate(1.0E-6);
        BlockPos min = BlockPos.containing(box.minX, box.minY, box.minZ);
        BlockPos max = BlockPos.containing(box.maxX, box.maxY, box.maxZ);
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (!state.isAir()) {
                        state.entityInside(level, pos, this);
                    }
                }
            }
        }
    }

    /** True when nothing solid fills the body's height above the feet at this spot. */
    private boolean roomAbove(double x, double feetY, double z) {
        for (double dy = 0.01; dy < getBbHeight(); dy += 1.0) {
            BlockPos pos = BlockPos.containing(x, feetY + dy, z);
            double top = collisionTop(pos);
            if (!Double.isNaN(top) && top > feetY + 1.0E-3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Height of the top of the block's collision, or NaN when one can pass through the block:
     * no collision, or a thin shape along an edge (a door, a pane at the side) that misses the
     * block's centre column.
     */
    private double collisionTop(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return Double.NaN;
        }
        net.minecraft.world.phys.shapes.VoxelShape shape = state.getCollisionShape(level, pos);
        if (shape.isEmpty()) {
            return Double.NaN;
        }
        AABB bounds = shape.bounds();
        if (bounds.minX > 0.5 || bounds.maxX < 0.5 || bounds.minZ > 0.5 || bounds.maxZ < 0.5) {
            return Double.NaN;
        }
        return pos.getY() + bounds.maxY;
    }

    /** Called on landing with the fall distance still set. */
    protected void checkFallDamage() {
        causeFallDamage(fallDistance, 1.0F, damageSources().fall());
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean isInWater() {
        // Looks only at the fluid in the block at the entity's position, where the engine tests
        // the whole bounding box each tick.
        return level.getFluidState(blockPosition).is(net.minecraft.tags.FluidTags.WATER);
    }

    // ---- removal ----

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            ejectPassengers();
            stopRiding();
            // Gone from the level's lookups at once, so a new entity may take the same UUID.
            if (level != null) {
                level.forgetEntity(this);
            }
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }

    // ---- damage ----

    public boolean hurt(DamageSource source, float amount) {
        // Returns true when not invulnerable, where the engine's base Entity marks itself hurt and
        // always returns false.
        return !isInvulnerableTo(source) && !isRemoved();
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Checks only removal and the invulnerable flag, where the engine also lets creative
        // players through and makes fire-immune and fall-immune types immune to fire and fall
        // damage.
        return isRemoved() || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public boolean isAttackable() {
        return true;
    }

    /** Teams are not made, so nobody is an ally. */
    /** A numbered place holding a stack (see LivingEntity and AbstractHorse); NULL when none. */
    public SlotAccess getSlot(int slot) {
        return SlotAccess.NULL;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticksFrozen) {
        this.ticksFrozen = ticksFrozen;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    // ---- interaction ----

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double length = from.distanceTo(to);
        // Samples the segment every half block, so a thin block or a corner can fall between
        // samples. The engine casts an exact ray and also answers false beyond 128 blocks.
        for (double step = 0.5; step < length; step += 0.5) {
            Vec3 at = from.lerp(to, step / length);
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && !state.getCollisionShape(level, pos).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Plays nothing, where the engine plays the sound at the entity unless it is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    // ---- names ----

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    // ---- persistent data and tags ----

    /** NeoForge's per-entity data, saved under "NeoForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public Set<String> getTags() {
        return tags;
    }

    // ---- riding ----

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    /**
     * force is ignored and no canRide or canAddPassenger checks run, unlike the engine. The rider
     * sits at three quarters of the vehicle's height rather than at the engine's attachment point.
     */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight() * 0.75, vehicle.getZ());
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public LivingEntity getControllingPassenger() {
        return null;
    }

    /** Keeps passengers on top of this vehicle, called from the vehicle's tick. */
    protected void positionPassengers() {
        for (Entity passenger : passengers) {
            passenger.setPos(getX(), getY() + getBbHeight() * 0.75, getZ());
        }
    }

    // ---- drops ----

    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- saving ----

    /** Writes the whole entity, with its type id, unless it is removed or a passenger. */
    public boolean save(CompoundTag tag) {
        if (isRemoved() && !removalReason.shouldSave() || isPassenger()) {
            return false;
        }
        return saveAsPassenger(tag);
    }

    public boolean saveAsPassenger(CompoundTag tag) {
        String id = getEncodeId();
        if (id == null || isRemoved() && !removalReason.shouldSave()) {
            return false;
        }
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }

    public String getEncodeId() {
        net.minecraft.resources.ResourceLocation key = EntityType.getKey(type);
        return type.canSerialize() && key != null ? key.toString() : null;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX()));
        pos.add(DoubleTag.valueOf(getY()));
        pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.x));
        motion.add(DoubleTag.valueOf(deltaMovement.y));
        motion.add(DoubleTag.valueOf(deltaMovement.z));
        tag.put("Motion", motion);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putShort("Air", (short) airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (customName != null) {
            tag.putString("CustomName", Component.Serializer.toJson(customName, registryAccess()));
        }
        if (customNameVisible) {
            tag.putBoolean("CustomNameVisible", true);
        }
        if (silent) {
            tag.putBoolean("Silent", true);
        }
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        if (invisible) {
            tag.putBoolean("Invisible", true);
        }
        if (ticksFrozen > 0) {
            tag.putInt("TicksFrozen", ticksFrozen);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(StringTag.valueOf(t));
            }
            tag.put("Tags", list);
        }
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        addAdditionalSaveData(tag);
        if (isVehicle()) {
            ListTag riders = new ListTag();
            for (Entity passenger : passengers) {
                CompoundTag rider = new CompoundTag();
                if (passenger.saveAsPassenger(rider)) {
                    riders.add(rider);
                }
            }
            if (!riders.isEmpty()) {
                tag.put("Passengers", riders);
            }
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) {
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        if (motion.size() == 3) {
            setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        }
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (rotation.size() == 2) {
            setYRot(rotation.getFloat(0));
            setXRot(rotation.getFloat(1));
            setYHeadRot(getYRot());
            setYBodyRot(getYRot());
        }
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        if (tag.contains("Air")) {
            airSupply = tag.getShort("Air");
        }
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        if (tag.contains("CustomName")) {
            customName = Component.Serializer.fromJson(tag.getString("CustomName"), registryAccess());
        }
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        invisible = tag.getBoolean("Invisible");
        ticksFrozen = tag.getInt("TicksFrozen");
        tags.clear();
        ListTag list = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            tags.add(list.getString(i));
        }
        if (tag.contains("NeoForgeData")) {
            persistentData = tag.getCompound("NeoForgeData").copy();
        }
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + getX() + ", " + getY() + ", " + getZ() + "]";
    }
}
