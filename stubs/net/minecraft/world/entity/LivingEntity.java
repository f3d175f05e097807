// Stand-in for the engine class net.minecraft.world.entity.LivingEntity (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final CombatTracker combatTracker = new CombatTracker(this);
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int invulnerableTime;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private BlockPos sleepingPos;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    public boolean swinging;
    public InteractionHand swingingArm;
    private boolean jumping;
    public float yBodyRot;
    public float yHeadRot;
    public float xxa;
    public float yya;
    public float zza;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        // A type with no registered default attributes falls back to the basic living set here;
        // the engine has no such fallback.
        this.attributes = new AttributeMap(supplier != null ? supplier : createLivingAttributes().build());
        this.health = getMaxHealth();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.EMPTY);
        }
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // The engine's base list is longer, with absorption and jump strength among the extra
        // attributes; only these ten are registered here.
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.SCALE)
                .add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.STEP_HEIGHT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // ---- attributes and health ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        // Healing posts no LivingHealEvent here, unlike NeoForge.
        if (getHealth() > 0.0F && amount > 0) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    public CombatTracker getCombatTracker() {
        return combatTracker;
    }

    // ---- damage ----

    /**
     * Posts LivingIncomingDamageEvent (cancellable; its amount may be changed), applies the damage
     * through actuallyHurt, posts LivingDamageEvent.Post with the health taken, and dies when health runs out.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) {
            return false;
        }
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) {
            return false;
        }
        amount = incoming.getAmount();
        if (isSleeping()) {
            stopSleeping();
        }
        boolean fresh = true;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) {
                return false;
            }
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        // Unlike the engine, this path does no shield blocking, no knockback from the attacker and
        // no hurt sound.
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && living != this) {
            setLastHurtByMob(living);
            if (living instanceof Player player) {
                lastHurtByPlayer = player;
            }
        }
        float before = getHealth();
        actuallyHurt(source, amount);
        float taken = before - getHealth();
        if (taken > 0) {
            // NeoForge also posts LivingDamageEvent.Pre before health falls; this stub posts only
            // Post.
            NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, taken));
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return fresh || amount > 0;
    }

    /** Applies armour and resistance, then takes the rest from health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return;
        }
        // Absorption hearts are not drawn down here, unlike the engine.
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        if (amount <= 0) {
            return;
        }
        combatTracker.recordDamage(source, amount);
        setHealth(getHealth() - amount);
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            return amount;
        }
        return CombatRules.getDamageAfterAbsorb(this, amount, source, getArmorValue(),
                (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) {
            return amount;
        }
        // Enchantment protection is not applied here; the engine reduces the damage by it after
        // resistance.
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            amount = amount * Math.max(0, 25 - (resistance.getAmplifier() + 1) * 5) / 25.0F;
        }
        return Math.max(amount, 0.0F);
    }

    /** Posts LivingDeathEvent (cancellable), then marks death and drops the loot. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        combatTracker.recordDeath(source);
        Entity killer = source.getEntity();
        if (killer instanceof LivingEntity living) {
            // The engine drops loot only when there is no killer or killedEntity returns true;
            // this stub drops it whatever that call returns.
            living.killedEntity(level() instanceof ServerLevel server ? server : null, this);
        }
        if (isSleeping()) {
            stopSleeping();
        }
        if (level() instanceof ServerLevel server) {
            dropAllDeathLoot(server, source);
        }
        setPose(Pose.DYING);
    }

    public boolean killedEntity(ServerLevel level, LivingEntity victim) {
        return true;
    }

    /** Drops what the loot table of this entity rolls, where it fell, then its equipment. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // The engine also passes the damage source and attackers to the loot table, drops
        // experience and posts LivingDropsEvent; none of that happens here.
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position()).create(LootContextParamSets.ENTITY);
        level.getServer().reloadableRegistries().getLootTable(getDefaultLootTable()).getRandomItems(params).forEach(this::spawnAtLocation);
        dropEquipment();
    }

    /** The loot table entities/<type id>; a type without one drops nothing. */
    protected ResourceKey<LootTable> getDefaultLootTable() {
        return ResourceKey.create(Registries.LOOT_TABLE, EntityType.getKey(getType()).withPrefix("entities/"));
    }

    protected void dropEquipment() {
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) {
            return false;
        }
        // Entity types in the fall-damage-immune tag can still take fall damage here, unlike in
        // the engine, where their damage is zero.
        float safe = (float) getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        MobEffectInstance jump = getEffect(MobEffects.JUMP);
        if (jump != null) {
            safe += jump.getAmplifier() + 1;
        }
        int damage = (int) Math.ceil((event.getDistance() - safe) * event.getDamageMultiplier()
                * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage > 0) {
            hurt(source, damage);
            return true;
        }
        return false;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    /** Who gets the credit for this entity's death: the last player or mob that hurt it. */
    public LivingEntity getKillCredit() {
        // These references never expire here; in the engine they clear after 100 ticks without a
        // new hit.
        return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
        }
        // A non-living entity leaves the previous lastHurtMob in place here; the engine sets it to
        // null.
        this.lastHurtMobTimestamp = tickCount;
    }

    public boolean canAttack(LivingEntity target) {
        // The engine refuses player targets here only on Peaceful difficulty and leaves creative
        // and spectator players to Player.canBeSeenAsEnemy; this stub checks game mode instead.
        return !(target instanceof Player player && (player.isCreative() || player.isSpectator()))
                && target.canBeSeenAsEnemy();
    }

    public boolean canAttack(LivingEntity target, TargetingConditions conditions) {
        return conditions.test(this, target);
    }

    public boolean canBeSeenAsEnemy() {
        return !isInvulnerable() && canBeSeenByAnyone();
    }

    public boolean canBeSeenByAnyone() {
        return !isSpectator() && isAlive();
    }

    public boolean isBlocking() {
        // Any ShieldItem counts at once here; the engine requires the blocking use animation and
        // five ticks of use first.
        return isUsingItem() && useItem.getItem() instanceof net.minecraft.world.item.ShieldItem;
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        // No LivingKnockBackEvent is posted here, unlike NeoForge.
        if (strength > 0) {
            Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(motion.x / 2 - push.x, onGround() ? Math.min(0.4, motion.y / 2 + strength) : motion.y,
                    motion.z / 2 - push.z);
        }
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Slots 98 and 99 are the hands, 100-103 the armour (feet to head), 105 the body armour. */
    @Override
    public SlotAccess getSlot(int slot) {
        EquipmentSlot equipment = switch (slot) {
            case 98 -> EquipmentSlot.MAINHAND;
            case 99 -> EquipmentSlot.OFFHAND;
            case 100 -> EquipmentSlot.FEET;
            case 101 -> EquipmentSlot.LEGS;
            case 102 -> EquipmentSlot.CHEST;
            case 103 -> EquipmentSlot.HEAD;
            case 105 -> EquipmentSlot.BODY;
            default -> null;
        };
        return equipment != null ? SlotAccess.forEquipmentSlot(this, equipment) : super.getSlot(slot);
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swing(hand);
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // Using starts without LivingEntityUseItemEvent.Start here, so nothing can cancel it or
        // change its duration.
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /** Eating: hunger for players (see Player), then the food's effects by their chances. */
    public ItemStack eat(Level level, ItemStack stack, net.minecraft.world.food.FoodProperties food) {
        if (!level.isClientSide()) {
            for (net.minecraft.world.food.FoodProperties.PossibleEffect possible : food.effects()) {
                if (random.nextFloat() < possible.probability()) {
                    addEffect(possible.effect());
                }
            }
        }
        ItemStack rest = food.usingConvertsTo().map(ItemStack::copy).orElse(ItemStack.EMPTY);
        stack.consume(1, this);
        if (stack.isEmpty() && !rest.isEmpty()) {
            return rest;
        }
        if (!rest.isEmpty() && this instanceof Player player && !player.getInventory().add(rest)) {
            player.drop(rest, false);
        }
        return stack;
    }

    private void tickUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        if (!ItemStack.isSameItem(getItemInHand(usedHand), useItem)) {
            stopUsingItem();
            return;
        }
        // No Tick or Finish use-item events are posted and no per-tick use effect runs here,
        // unlike the engine.
        if (--useItemRemaining <= 0 && !level().isClientSide()) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            setItemInHand(usedHand, result);
            stopUsingItem();
        }
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // Unlike the engine, this adds the effect with no canBeAffected check and posts no
        // MobEffectEvent.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            effect.getEffect().value().onEffectStarted(this, effect.getAmplifier());
            effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
            return true;
        }
        if (old.update(effect)) {
            effect.getEffect().value().removeAttributeModifiers(attributes);
            effect.getEffect().value().addAttributeModifiers(attributes, old.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        // Removal posts no MobEffectEvent.Remove here, so nothing can cancel it.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            effect.value().removeAttributeModifiers(attributes);
            return true;
        }
        return false;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    protected void tickEffects() {
        for (MobEffectInstance effect : List.copyOf(activeEffects.values())) {
            if (!effect.tick(this)) {
                removeEffect(effect.getEffect());
            }
        }
    }

    // ---- sleeping ----

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public void startSleeping(BlockPos pos) {
        if (isPassenger()) {
            stopRiding();
        }
        sleepingPos = pos.immutable();
        setPose(Pose.SLEEPING);
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        if (sleepingPos != null) {
            BlockPos at = sleepingPos;
            sleepingPos = null;
            setPose(Pose.STANDING);
            // The engine frees the bed and searches for a stand-up spot beside it; this stub
            // always places the entity one block above the sleeping position.
            setPos(at.getX() + 0.5, at.getY() + 1.0, at.getZ() + 0.5);
        }
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (!level().isClientSide()) {
            tickEffects();
        }
        tickUsingItem();
        aiStep();
        positionPassengers();
        if (isDeadOrDying() && level() instanceof ServerLevel) {
            tickDeath();
        }
    }

    /** Runs the server AI, then moves by the current motion with gravity. */
    public void aiStep() {
        if (!isDeadOrDying() && !isSleeping() && !level().isClientSide()) {
            serverAiStep();
        }
        if (!isPassenger() && !isSleeping()) {
            // The engine passes the strafe, vertical and forward inputs (xxa, yya, zza) here; this
            // stub always passes zero.
            travel(Vec3.ZERO);
        }
    }

    protected void serverAiStep() {
    }

    public void travel(Vec3 input) {
        Vec3 motion = getDeltaMovement();
        if (jumping && onGround()) {
            motion = new Vec3(motion.x, 0.42, motion.z);
            setOnGround(false);
        }
        if (onClimbable()) {
            // A climbable block holds the mob: it climbs while it pushes into the wall or jumps,
            // else it goes down no faster than 0.15 a tick, and takes no fall.
            resetFallDistance();
            motion = new Vec3(motion.x, horizontalCollision || jumping ? 0.2 : Math.max(motion.y, -0.15), motion.z);
        }
        move(MoverType.SELF, motion);
        // Ground friction is a fixed 0.546 here, where the engine uses the friction of the block
        // below times 0.91; the input vector and getSpeed are never used.
        double friction = onGround() ? 0.546 : 0.91;
        double fall = motion.y;
        // Gravity acts after the move, on the motion kept for the next tick.
        if (!isNoGravity() && !onGround()) {
            // Slow falling sets gravity to 0.01 here even while rising; the engine lowers it only
            // when vertical motion is zero or downward.
            double gravity = hasEffect(MobEffects.SLOW_FALLING) ? 0.01 : getAttributeValue(Attributes.GRAVITY);
            fall = (fall - gravity) * 0.98;
        }
        setDeltaMovement(new Vec3(motion.x * friction, onGround() ? 0 : fall, motion.z * friction));
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public boolean onClimbable() {
        return !isSpectator() && level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE);
    }

    public float getSpeed() {
        // The engine returns a speed field set by setSpeed; this stub reads the movement speed
        // attribute directly.
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    public boolean isBaby() {
        return false;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    // ---- saving ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance effect : activeEffects.values()) {
                effects.add(effect.save());
            }
            tag.put("active_effects", effects);
        }
        if (sleepingPos != null) {
            tag.putInt("SleepingX", sleepingPos.getX());
            tag.putInt("SleepingY", sleepingPos.getY());
            tag.putInt("SleepingZ", sleepingPos.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes", Tag.TAG_LIST)) {
            attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        }
        if (tag.contains("active_effects", Tag.TAG_LIST)) {
            ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance effect = MobEffectInstance.load(effects.getCompound(i));
                if (effect != null) {
                    activeEffects.put(effect.getEffect(), effect);
                }
            }
        }
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
        if (tag.contains("SleepingX")) {
            sleepingPos = new BlockPos(tag.getInt("SleepingX"), tag.getInt("SleepingY"), tag.getInt("SleepingZ"));
            setPose(Pose.SLEEPING);
        }
    }
}
