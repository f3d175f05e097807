// Stand-in for the engine class net.minecraft.world.entity.animal.horse.AbstractHorse (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * A horse-like mount: tamed by an owner, with an inventory whose slot 0 holds the saddle (chested
 * kinds add chest slots after it); body armour sits in the BODY equipment slot.
 */
public abstract class AbstractHorse extends Animal implements OwnableEntity {
    public static final int INV_SLOT_SADDLE = 0;
    protected SimpleContainer inventory;
    private boolean tamed;
    private UUID ownerUUID;
    /**
     * Temper is only saved and loaded here and nothing raises it, so riding never tames, unlike
     * the game's horses.
     */
    private int temper;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
        createInventory();
    }

    /** Horses have none of the farm animals' wandering goals; the mod's horses add their own. */
    @Override
    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createBaseHorseAttributes() {
        return Mob.createMobAttributes().add(Attributes.JUMP_STRENGTH, 0.7).add(Attributes.MAX_HEALTH, 53.0)
                .add(Attributes.MOVEMENT_SPEED, 0.225).add(Attributes.STEP_HEIGHT, 1.0)
                .add(Attributes.SAFE_FALL_DISTANCE, 6.0).add(Attributes.FALL_DAMAGE_MULTIPLIER, 0.5);
    }

    protected int getInventorySize() {
        return 1;
    }

    /** Makes the inventory for the current size, keeping what fits of the old one. */
    protected void createInventory() {
        SimpleContainer old = inventory;
        inventory = new SimpleContainer(getInventorySize());
        if (old != null) {
            for (int i = 0; i < Math.min(old.getContainerSize(), inventory.getContainerSize()); i++) {
                inventory.setItem(i, old.getItem(i));
            }
        }
    }

    public SimpleContainer getInventory() {
        return inventory;
    }

    public boolean isTamed() {
        return tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public boolean isSaddled() {
        return inventory.getItem(INV_SLOT_SADDLE).is(Items.SADDLE);
    }

    public void equipSaddle(ItemStack saddle, SoundSource source) {
        // The source is ignored and no saddle sound plays, unlike in the game's AbstractHorse.
        inventory.setItem(INV_SLOT_SADDLE, saddle);
    }

    /** Slot 400 is the saddle; 500 and up are the chest slots of chested kinds. */
    @Override
    public net.minecraft.world.entity.SlotAccess getSlot(int slot) {
        if (slot == 400) {
            return net.minecraft.world.entity.SlotAccess.forContainer(inventory, INV_SLOT_SADDLE);
        }
        int chestSlot = slot - 500 + 1;
        if (slot >= 500 && chestSlot < inventory.getContainerSize()) {
            return net.minecraft.world.entity.SlotAccess.forContainer(inventory, chestSlot);
        }
        return super.getSlot(slot);
    }

    @Override
    public boolean isBodyArmorItem(ItemStack stack) {
        return false;
    }

    @Override
    public LivingEntity getControllingPassenger() {
        if (isSaddled() && getFirstPassenger() instanceof Player player) {
            return player;
        }
        return super.getControllingPassenger();
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Only golden carrots, apples and wheat are food here, while the game's horses also take
        // sugar, hay bales and golden apples.
        return stack.is(Items.GOLDEN_CARROT) || stack.is(Items.APPLE) || stack.is(Items.WHEAT);
    }

    /** A grown horse is mounted on a click; sneaking opens a tamed one's inventory. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isVehicle() || isBaby()) {
            return super.mobInteract(player, hand);
        }
        if (isTamed() && player.isSecondaryUseActive()) {
            openCustomInventoryScreen(player);
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty() && isFood(stack)) {
            return super.mobInteract(player, hand);
        }
        if (!level().isClientSide()) {
            player.setYRot(getYRot());
            player.startRiding(this);
        }
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    /**
     * This does nothing here. The game's AbstractHorse opens the horse inventory for a player on
     * the server.
     */
    public void openCustomInventoryScreen(Player player) {
    }

    @Override
    protected void dropEquipment() {
        super.dropEquipment();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            // Every stack is dropped here, while the game's horses skip items with Curse of
            // Vanishing.
            if (!stack.isEmpty()) {
                spawnAtLocation(stack);
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Tame", tamed);
        tag.putInt("Temper", temper);
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
        if (!inventory.getItem(INV_SLOT_SADDLE).isEmpty()) {
            tag.put("SaddleItem", inventory.getItem(INV_SLOT_SADDLE).save(registryAccess()));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        tamed = tag.getBoolean("Tame");
        temper = tag.getInt("Temper");
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        if (tag.contains("SaddleItem")) {
            // Any stored item is put in the saddle slot here, while the game's class keeps it only
            // if it is a saddle.
            inventory.setItem(INV_SLOT_SADDLE, ItemStack.parseOptional(registryAccess(), tag.getCompound("SaddleItem")));
        }
    }
}
