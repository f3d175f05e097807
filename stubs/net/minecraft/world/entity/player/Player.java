// Stand-in for the engine class net.minecraft.world.entity.player.Player (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.Optional;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;

/**
 * Some Player methods here do less than Minecraft's Player, which the comments below note.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private int sleepCounter;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.LUCK)
                .add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public Component getDisplayName() {
        return getName();
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    /** Shows a message: in chat, or above the hotbar when overlay is true. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    public void sendSystemMessage(Component message) {
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> { }
        }
    }

    /** Adds the stack to the inventory (creative players keep theirs too); true if it all fit. */
    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Throws the stack out as an item entity in front of (or, when dying, around) the player. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) {
            item.setThrower(this);
        }
        // With throwRandomly set, the item gets no motion at all in this stub, whereas Minecraft
        // gives it a random push. The forward throw here also lacks Minecraft's small random
        // spread.
        if (!throwRandomly) {
            item.setDeltaMovement(getLookAngle().scale(0.3));
        }
        if (!level().isClientSide()) {
            level().addFreshEntity(item);
        }
        return item;
    }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) {
            containerMenu.removed(this);
        }
        containerMenu = inventoryMenu;
    }

    public java.util.OptionalInt openMenu(MenuProvider provider) {
        return java.util.OptionalInt.empty();
    }

    public void openCustomInventoryScreen(Player player) {
    }

    // ---- sleeping ----

    /**
     * Posts CanPlayerSleepEvent with the vanilla problem (not night, too far, occupied); sleeps
     * when no problem is left.
     */
    public Either<BedSleepingProblem, Unit> startSleepInBed(BlockPos pos) {
        BedSleepingProblem problem = null;
        if (isSleeping() || !isAlive()) {
            problem = BedSleepingProblem.OTHER_PROBLEM;
        } else if (!bedInRange(pos)) {
            problem = BedSleepingProblem.TOO_FAR_AWAY;
        } else if (level().isDay()) {
            problem = BedSleepingProblem.NOT_POSSIBLE_NOW;
        }
        // The range and daytime checks run for every player in this stub. It never reports
        // NOT_POSSIBLE_HERE, OBSTRUCTED or NOT_SAFE, which Minecraft's server player sets for the
        // wrong dimension, a blocked bed and nearby monsters.
        if (this instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            CanPlayerSleepEvent event = NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(serverPlayer, pos, problem));
            problem = event.getProblem();
        }
        if (problem != null) {
            return Either.left(problem);
        }
        startSleeping(pos);
        sleepCounter = 0;
        return Either.right(Unit.INSTANCE);
    }

    private boolean bedInRange(BlockPos pos) {
        return Math.abs(getX() - (pos.getX() + 0.5)) <= 3.0 && Math.abs(getY() - pos.getY()) <= 2.0
                && Math.abs(getZ() - (pos.getZ() + 0.5)) <= 3.0;
    }

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        // Both arguments are ignored in this stub. Minecraft sets the counter to 100 unless waking
        // immediately, and updates the level's list of sleeping players when asked.
        stopSleeping();
        sleepCounter = 0;
    }

    public boolean isSleepingLongEnough() {
        return isSleeping() && sleepCounter >= 100;
    }

    @Override
    public void tick() {
        // Unlike Minecraft, the food data never ticks here, so hunger brings no natural healing or
        // starvation damage.
        super.tick();
        if (isSleeping()) {
            sleepCounter = Math.min(100, sleepCounter + 1);
        }
        if (!level().isClientSide() && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    @Override
    protected void dropEquipment() {
        // This stub drops everything even when the keepInventory rule is on, and does not destroy
        // Curse of Vanishing items first, unlike Minecraft.
        inventory.dropAll();
    }

    /** Players stay in the level after death until they respawn. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    @Override
    public ItemStack eat(Level level, ItemStack stack, net.minecraft.world.food.FoodProperties food) {
        foodData.eat(food);
        return super.eat(level, stack, food);
    }

    /** A melee hit with the player's attack damage. */
    public void attack(Entity target) {
        // Only the base attack damage lands in this stub. Minecraft's critical hits, sweeping,
        // knockback, enchantment bonus and attack-cooldown scaling are absent.
        if (target.isAttackable()) {
            float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
            if (damage > 0 && target.hurt(damageSources().playerAttack(this), damage)) {
                setLastHurtMob(target);
                causeFoodExhaustion(0.1F);
            }
        }
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** Mining speed against the block: the held tool's speed, faster with Haste. */
    public float getDestroySpeed(BlockState state) {
        // Only Haste changes the speed in this stub. Minecraft also applies Mining Fatigue and the
        // slowdowns for being underwater or off the ground.
        float speed = getMainHandItem().getDestroySpeed(state);
        net.minecraft.world.effect.MobEffectInstance haste = getEffect(net.minecraft.world.effect.MobEffects.DIG_SPEED);
        return haste != null ? speed * (1.0F + (haste.getAmplifier() + 1) * 0.2F) : speed;
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    public void causeFoodExhaustion(float exhaustion) {
        foodData.addExhaustion(exhaustion);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putShort("SleepTimer", (short) sleepCounter);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        foodData.addAdditionalSaveData(tag);
        abilities.addSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        sleepCounter = tag.getShort("SleepTimer");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        foodData.readAdditionalSaveData(tag);
        abilities.loadSaveData(tag);
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE,
        NOT_POSSIBLE_NOW(Component.translatable("block.minecraft.bed.no_sleep")),
        TOO_FAR_AWAY(Component.translatable("block.minecraft.bed.too_far_away")),
        OBSTRUCTED(Component.translatable("block.minecraft.bed.obstructed")),
        OTHER_PROBLEM,
        NOT_SAFE(Component.translatable("block.minecraft.bed.not_safe"));

        private final Component message;

        BedSleepingProblem() {
            this(null);
        }

        BedSleepingProblem(Component message) {
            this.message = message;
        }

        public Component getMessage() {
            return message;
        }
    }
}
