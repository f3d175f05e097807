// Stand-in for the engine class net.minecraft.world.entity.Mob (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Gives a mob its goal and target selectors, look, move and jump controls, navigation and sensing,
 * and runs them each server AI step unless AI is off. It also keeps the mob's target, home
 * restriction, leash holder, per-slot drop chances and a few flags, and writes them to and reads
 * them from a compound tag.
 */
public abstract class Mob extends LivingEntity implements Leashable {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    private LivingEntity target;
    private boolean persistenceRequired;
    /**
     * Only stored and saved here; nothing in this stub picks up items, unlike Minecraft, where a
     * mob with this flag collects nearby dropped items during its AI step.
     */
    private boolean canPickUpLoot;
    private boolean noAi;
    private boolean aggressive;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1.0F;
    private Entity leashHolder;
    public int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            dropChances.put(slot, 0.085F);
        }
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public JumpControl getJumpControl() {
        return jumpControl;
    }

    public Sensing getSensing() {
        return sensing;
    }

    public int getMaxHeadXRot() {
        return 40;
    }

    public int getHeadRotSpeed() {
        return 10;
    }

    // ---- target ----

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** Hits the target with this mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hit = target.hurt(source, damage);
        if (hit) {
            float knockback = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (knockback > 0 && target instanceof LivingEntity living) {
                living.knockback(knockback * 0.5, Math.sin(getYRot() * Math.PI / 180.0), -Math.cos(getYRot() * Math.PI / 180.0));
            }
            setLastHurtMob(target);
        }
        return hit;
    }

    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        double reach = getBbWidth() * 2.0 * getBbWidth() * 2.0 + entity.getBbWidth();
        return distanceToSqr(entity.getX(), entity.getY(), entity.getZ()) <= Math.max(reach, 2.0 * 2.0);
    }

    // ---- spawning and persistence ----

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            SpawnGroupData groupData) {
        // This stub returns the group data unchanged, unlike Minecraft, which also adds a random
        // follow-range modifier and may make the mob left-handed.
        return groupData;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public boolean removeWhenFarAway(double distance) {
        return true;
    }

    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    @Override
    protected void dropEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty() && (dropChances.get(slot) > 1.0F || random.nextFloat() < dropChances.get(slot))) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /** A mob rider that may steer: the first passenger when it is a mob. */
    @Override
    public LivingEntity getControllingPassenger() {
        return !isNoAi() && getFirstPassenger() instanceof Mob mob ? mob : null;
    }

    public boolean isBodyArmorItem(ItemStack stack) {
        return false;
    }

    public void setBodyArmorItem(ItemStack stack) {
        setItemSlot(EquipmentSlot.BODY, stack);
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isNoAi() {
        return noAi;
    }

    // ---- home restriction ----

    public void restrictTo(BlockPos center, int radius) {
        this.restrictCenter = center.immutable();
        this.restrictRadius = radius;
    }

    public BlockPos getRestrictCenter() {
        return restrictCenter;
    }

    public void clearRestriction() {
        this.restrictRadius = -1.0F;
    }

    public boolean hasRestriction() {
        return restrictRadius != -1.0F;
    }

    public boolean isWithinRestriction() {
        return isWithinRestriction(blockPosition());
    }

    public boolean isWithinRestriction(BlockPos pos) {
        return restrictRadius == -1.0F || restrictCenter.distSqr(pos) < (double) (restrictRadius * restrictRadius);
    }

    // ---- leash ----

    @Override
    public Entity getLeashHolder() {
        return leashHolder;
    }

    @Override
    public boolean isLeashed() {
        return leashHolder != null;
    }

    @Override
    public void setLeashedTo(Entity holder, boolean broadcast) {
        // The broadcast flag is ignored in this stub, unlike Minecraft, which tells clients about
        // the new leash link when it is set on the server.
        this.leashHolder = holder;
    }

    @Override
    public void dropLeash(boolean broadcast, boolean dropItem) {
        // Broadcast is ignored here as well: only the holder is cleared and a lead may be dropped,
        // while Minecraft also informs clients that the link is gone.
        if (leashHolder != null) {
            leashHolder = null;
            if (dropItem && level() instanceof ServerLevel) {
                spawnAtLocation(new ItemStack(net.minecraft.world.item.Items.LEAD));
            }
        }
    }

    /** Keeps a leashed mob within reach of its holder by walking it back. */
    private void tickLeash() {
        if (leashHolder == null) {
            return;
        }
        if (leashHolder.isRemoved() || leashHolder.level() != level() || distanceTo(leashHolder) > 10.0F) {
            dropLeash(true, true);
        } else if (distanceTo(leashHolder) > 6.0F) {
            navigation.moveTo(leashHolder, 1.0);
        }
    }

    // ---- interaction ----

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) {
            return InteractionResult.PASS;
        }
        // Only the holder unleashing the mob is handled before mobInteract, unlike Minecraft,
        // which here also lets a player holding a lead leash the mob.
        if (isLeashed() && getLeashHolder() == player) {
            dropLeash(true, !player.getAbilities().instabuild);
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            tickLeash();
        }
    }

    /** Runs the selectors, navigation and the look, move and jump controls. */
    @Override
    protected void serverAiStep() {
        if (noAi) {
            return;
        }
        sensing.tick();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    protected SoundEvent getAmbientSound() {
        return null;
    }

    // ---- saving ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("CanPickUpLoot", canPickUpLoot);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        ListTag equipmentList = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            CompoundTag entry = new CompoundTag();
            if (!stack.isEmpty()) {
                entry = (CompoundTag) stack.save(registryAccess(), entry);
            }
            entry.putString("Slot", slot.getName());
            equipmentList.add(entry);
        }
        tag.put("Equipment", equipmentList);
        ListTag chances = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            chances.add(net.minecraft.nbt.FloatTag.valueOf(dropChances.get(slot)));
        }
        tag.put("DropChances", chances);
        if (noAi) {
            tag.putBoolean("NoAI", true);
        }
        if (hasRestriction()) {
            tag.putInt("HomeX", restrictCenter.getX());
            tag.putInt("HomeY", restrictCenter.getY());
            tag.putInt("HomeZ", restrictCenter.getZ());
            tag.putFloat("HomeRadius", restrictRadius);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        canPickUpLoot = tag.getBoolean("CanPickUpLoot");
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        ListTag equipmentList = tag.getList("Equipment", Tag.TAG_COMPOUND);
        for (int i = 0; i < equipmentList.size(); i++) {
            CompoundTag entry = equipmentList.getCompound(i);
            EquipmentSlot slot = EquipmentSlot.byName(entry.getString("Slot"));
            setItemSlot(slot, ItemStack.parseOptional(registryAccess(), entry));
        }
        ListTag chances = tag.getList("DropChances", Tag.TAG_FLOAT);
        for (int i = 0; i < chances.size() && i < EquipmentSlot.values().length; i++) {
            dropChances.put(EquipmentSlot.values()[i], chances.getFloat(i));
        }
        noAi = tag.getBoolean("NoAI");
        if (tag.contains("HomeRadius")) {
            restrictTo(new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ")), (int) tag.getFloat("HomeRadius"));
        }
    }
}
