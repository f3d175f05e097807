/*
 * Defines a single-stack ring item whose band and gem are stored as item ids in two data
 * components, with make writing them and band and gem reading them back with fallbacks. The name,
 * the stat shown in the tooltip and the accessory slot line are all derived from those two readers
 * on each call, so a ring with missing or bad components still shows as an iron ring with a cut
 * diamond.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Stat;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

/** A craftable accessory made of a band (metal) and a setting (cut gem). The stat follows the gem. */
public class RingItem extends Item {
    /**
     * Returned by getEnchantmentValue to set how well the ring enchants in the enchanting table.
     */
    private static final int ENCHANTABILITY = 22;

    public RingItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /** Build a ring from a band ingot and a cut gem. */
    public static ItemStack make(Item band, Item gem) {
        // The band and gem are stored by registry key, so any registered item can be written here;
        // the readers below decide which values are accepted.
        ItemStack ring = new ItemStack(ModItems.RING.get());
        ring.set(ModDataComponents.RING_BAND.get(), BuiltInRegistries.ITEM.getKey(band));
        ring.set(ModDataComponents.RING_GEM.get(), BuiltInRegistries.ITEM.getKey(gem));
        return ring;
    }

    public static Item band(ItemStack ring) {
        ResourceLocation id = ring.get(ModDataComponents.RING_BAND.get());
        // A missing component, or an id that resolves to air, falls back to iron ingot, so name
        // building always has a band to show.
        Item item = id != null ? BuiltInRegistries.ITEM.get(id) : Items.AIR;
        return item == Items.AIR ? Items.IRON_INGOT : item;
    }

    public static Item gem(ItemStack ring) {
        ResourceLocation id = ring.get(ModDataComponents.RING_GEM.get());
        Item item = id != null ? BuiltInRegistries.ITEM.get(id) : Items.AIR;
        // Only gems that Gems.isCut accepts are kept; anything else, including a missing id,
        // becomes a cut diamond, so Gems.ringStat always gets a cut gem.
        return Gems.isCut(new ItemStack(item)) ? item : ModItems.CUT_DIAMOND.get();
    }

    @Override
    public Component getName(ItemStack stack) {
        // Strips a trailing "Ingot" and any spaces before it from the band's display name, e.g.
        // "Gold Ingot" becomes "Gold"; names without that ending are kept whole.
        String material = new ItemStack(band(stack)).getHoverName().getString()
                .replaceFirst("\\s*Ingot$", "");
        return Component.translatable("item.hirelings.ring.named", material, Gems.gemName(gem(stack)));
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true; // works in the table
    }

    @Override
    public int getEnchantmentValue() {
        return ENCHANTABILITY;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The bonus stat comes only from the gem; the band affects the name alone.
        Stat stat = Gems.ringStat(gem(stack));
        tooltip.add(Component.translatable("item.hirelings.ring.bonus", Component.translatable(stat.translationKey())).withStyle(ChatFormatting.BLUE));
        tooltip.add(Component.translatable("item.hirelings.gear.slot", Component.translatable(GearSlot.ACCESSORY.translationKey())).withStyle(ChatFormatting.DARK_GRAY));
    }
}
