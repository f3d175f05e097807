/*
 * Defines job gear tied to one gear slot, which it exposes through slot and shows in the tooltip
 * ahead of the job lines that JobToolItem adds.
 */
package com.galnetec.hirelings.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Job gear that is worn in a gear slot. */
public class WearableItem extends JobToolItem {
    private final GearSlot slot;

    public WearableItem(Properties properties, GearSlot slot, List<String> jobs) {
        super(properties, jobs);
        this.slot = slot;
    }

    public GearSlot slot() {
        return slot;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hirelings.gear.slot", Component.translatable(slot.translationKey()))
            .withStyle(ChatFormatting.DARK_GRAY));
        // The parent is called after the slot line is added, so the slot line comes first in the
        // tooltip.
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
