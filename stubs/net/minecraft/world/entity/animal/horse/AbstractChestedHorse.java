// Stand-in for the engine class net.minecraft.world.entity.animal.horse.AbstractChestedHorse (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A horse kind that can carry a chest: with one, the inventory gains three rows of columns. */
public abstract class AbstractChestedHorse extends AbstractHorse {
    private boolean chest;

    protected AbstractChestedHorse(EntityType<? extends AbstractChestedHorse> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createBaseChestedHorseAttributes() {
        return createBaseHorseAttributes().add(Attributes.MOVEMENT_SPEED, 0.175).add(Attributes.JUMP_STRENGTH, 0.5);
    }

    public boolean hasChest() {
        return chest;
    }

    public void setChest(boolean chest) {
        // Here the inventory is rebuilt whenever the flag changes. The game's class only sets the
        // flag and leaves createInventory to callers such as chest equipping.
        if (this.chest != chest) {
            this.chest = chest;
            createInventory();
        }
    }

    public int getInventoryColumns() {
        // This gives 5 even without a chest, while the game's class gives 0 when there is no
        // chest.
        return 5;
    }

    @Override
    protected int getInventorySize() {
        return chest ? 1 + getInventoryColumns() * 3 : super.getInventorySize();
    }

    @Override
    protected void dropEquipment() {
        super.dropEquipment();
        if (chest) {
            spawnAtLocation(new ItemStack(Items.CHEST));
            chest = false;
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("ChestedHorse", chest);
        if (chest) {
            ListTag items = new ListTag();
            for (int i = 1; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty()) {
                    CompoundTag entry = new CompoundTag();
                    entry.putByte("Slot", (byte) (i - 1));
                    items.add(stack.save(registryAccess(), entry));
                }
            }
            tag.put("Items", items);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        setChest(tag.getBoolean("ChestedHorse"));
        super.readAdditionalSaveData(tag);
        if (chest) {
            ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
            for (int i = 0; i < items.size(); i++) {
                CompoundTag entry = items.getCompound(i);
                int slot = (entry.getByte("Slot") & 255) + 1;
                if (slot < inventory.getContainerSize()) {
                    inventory.setItem(slot, ItemStack.parseOptional(registryAccess(), entry));
                }
            }
        }
    }
}
