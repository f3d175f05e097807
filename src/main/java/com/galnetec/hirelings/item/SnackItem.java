/*
 * Defines a food or drink item for workers that carries one stat and a bonus amount fixed at
 * construction. bonuses exposes them as a map, and the tooltip hands that map to
 * BerryFoodItem.describe so snacks are described in the same way as berry foods. The drink flag
 * only switches the use animation.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.worker.Stat;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;

/** Worker snack: eaten or drunk, grants a bonus to one stat. */
public class SnackItem extends Item {
    /**
     * 12000 ticks is ten minutes at the standard 20 ticks per second.
     */
    public static final int BOOST_TICKS = 12000;

    private final Stat stat;
    private final int amount;
    private final boolean drink;

    public SnackItem(Properties properties, Stat stat, int amount, boolean drink) {
        super(properties);
        this.stat = stat;
        this.amount = amount;
        this.drink = drink;
    }

    /**
     * Always a single-entry, unmodifiable map built on each call.
     */
    public Map<Stat, Integer> bonuses() {
        return Map.of(stat, amount);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return drink ? UseAnim.DRINK : UseAnim.EAT;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hirelings.berry_food.crew",
            BerryFoodItem.describe(bonuses()), Component.translatable("item.hirelings.berry_food.half_shift"))
            .withStyle(ChatFormatting.GREEN));
    }
}
