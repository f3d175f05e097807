// Stand-in for the engine class net.minecraft.world.entity.item.ItemEntity (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A dropped stack: it falls, is picked up by a player who touches it once the pickup delay has
 * run out, and vanishes after 6000 ticks.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setOldPosAndRot();
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(level, x, y, z, stack);
        setDeltaMovement(dx, dy, dz);
    }

    /**
     * Nothing is defined here. The game's ItemEntity syncs its stack to clients as entity data,
     * but here it lives only in a field.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Override
    public Component getName() {
        return hasCustomName() ? getCustomName() : Component.translatable(item.getDescriptionId());
    }

    public int getAge() {
        return age;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower.getUUID();
    }

    public void setTarget(UUID target) {
        this.target = target;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        // Unlike the game's ItemEntity, this never merges with nearby stacks and does not float up
        // in water.
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity() && !onGround()) {
            motion = motion.add(0, -0.04, 0);
        }
        move(MoverType.SELF, motion);
        // A fixed 0.54 is used on the ground. The game scales by the friction of the block below
        // times 0.98, which gives 0.588 on most blocks, and it bounces downward motion instead of
        // zeroing it.
        double friction = onGround() ? 0.54 : 0.98;
        setDeltaMovement(motion.x * friction, onGround() ? 0 : motion.y * 0.98, motion.z * friction);
        if (age != -32768) {
            age++;
        }
        if (!level().isClientSide()) {
            if (age >= LIFETIME) {
                discard();
                return;
            }
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                playerTouch(player);
            }
        }
    }

    /** Moves what fits into the player's inventory once the pickup delay is over. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay != 0 || item.isEmpty() || !player.isAlive()
                || target != null && !target.equals(player.getUUID())) {
            return;
        }
        // Unlike the game's ItemEntity, this awards no pickup stat and plays no take animation.
        if (player.getInventory().add(item) && item.isEmpty()) {
            discard();
        }
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) {
            tag.putUUID("Thrower", thrower);
        }
        if (target != null) {
            tag.putUUID("Owner", target);
        }
        if (!item.isEmpty()) {
            tag.put("Item", item.save(registryAccess()));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) {
            pickupDelay = tag.getShort("PickupDelay");
        }
        thrower = tag.hasUUID("Thrower") ? tag.getUUID("Thrower") : null;
        target = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        if (tag.contains("Item")) {
            setItem(ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")));
        }
        if (item.isEmpty()) {
            discard();
        }
    }
}
