// Stand-in for the engine class net.minecraft.world.entity.animal.Bee (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class Bee extends Animal {
    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Unlike the game's Bee, this adds no flying speed, attack damage or follow range.
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Only a poppy is food here, while the game's Bee accepts any flower in its food tag.
        return stack.is(Items.POPPY);
    }

    private BlockPos hivePos;

    public boolean hasHive() {
        return hivePos != null;
    }

    public BlockPos getHivePos() {
        return hivePos;
    }

    public void setHivePos(BlockPos hivePos) {
        this.hivePos = hivePos;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (hivePos != null) {
            tag.putIntArray("hive_pos", new int[] {hivePos.getX(), hivePos.getY(), hivePos.getZ()});
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        int[] pos = tag.getIntArray("hive_pos");
        hivePos = pos.length == 3 ? new BlockPos(pos[0], pos[1], pos[2]) : null;
    }
}
