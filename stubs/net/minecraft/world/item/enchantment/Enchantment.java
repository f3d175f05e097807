// Stand-in for the engine type net.minecraft.world.item.enchantment.Enchantment (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.apache.commons.lang3.mutable.MutableFloat;

/**
 * An enchantment: the items it fits (an item tag), its levels, its weight and cost in the
 * enchanting table, and the damage protection it gives per level (protection only).
 */
public record Enchantment(Component description, TagKey<Item> supportedItems, int maxLevel, int weight,
        int minCostBase, int minCostPerLevel, boolean treasure, float protectionPerLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }

    public int getWeight() {
        return weight;
    }

    public int getMinCost(int level) {
        return minCostBase + minCostPerLevel * (level - 1);
    }

    public int getMaxCost(int level) {
        return getMinCost(level) + 50;
    }

    public boolean isSupportedItem(ItemStack stack) {
        return stack.is(supportedItems);
    }

    /** Adds this enchantment's protection for the level to the running total. */
    public void modifyDamageProtection(ServerLevel level, int enchantmentLevel, ItemStack stack, Entity entity,
            DamageSource source, MutableFloat protection) {
        protection.add(protectionPerLevel * enchantmentLevel);
    }
}
