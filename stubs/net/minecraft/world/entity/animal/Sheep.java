// Stand-in for the engine class net.minecraft.world.entity.animal.Sheep (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.storage.loot.LootTable;

public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 8.0).add(Attributes.MOVEMENT_SPEED, 0.23);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.WHEAT);
    }

    private DyeColor color = DyeColor.WHITE;
    private boolean sheared;

    public DyeColor getColor() {
        return color;
    }

    public void setColor(DyeColor color) {
        this.color = color;
    }

    public boolean isSheared() {
        return sheared;
    }

    public void setSheared(boolean sheared) {
        this.sheared = sheared;
    }

    public boolean readyForShearing() {
        return isAlive() && !sheared && !isBaby();
    }

    /** Drops one to three wool of the sheep's colour. */
    public void shear(SoundSource source) {
        // The sound source argument is ignored and no shearing sound plays, unlike in the game's
        // Sheep.
        setSheared(true);
        int count = 1 + random.nextInt(3);
        var wool = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(color.getName() + "_wool"));
        for (int i = 0; i < count; i++) {
            spawnAtLocation(new ItemStack(wool), 1.0F);
        }
    }

    /** An unshorn sheep drops by the table of its colour, entities/sheep/<colour>: its wool and the plain sheep's drops. */
    @Override
    protected ResourceKey<LootTable> getDefaultLootTable() {
        return sheared ? super.getDefaultLootTable()
                : ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("entities/sheep/" + color.getName()));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Sheared", sheared);
        tag.putByte("Color", (byte) color.getId());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        sheared = tag.getBoolean("Sheared");
        // An out-of-range id wraps around here: with 16 colours, a stored 17 gives id 1 and a
        // stored -1 gives id 15. The game's DyeColor.byId falls back to white instead.
        color = DyeColor.values()[Math.floorMod(tag.getByte("Color"), DyeColor.values().length)];
    }
}
