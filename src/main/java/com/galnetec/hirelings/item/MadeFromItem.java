/*
 * Adds a tooltip line naming the wood block stored on the stack, so a block item can show which
 * wood it was made from.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/** Block items that may carry a wood component, shown in the tooltip. */
public class MadeFromItem extends BlockItem {
    public MadeFromItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The component holds a block id rather than a block, so it is looked up in the block
        // registry to get a display name; stacks without the component get no extra line.
        ResourceLocation wood = stack.get(ModDataComponents.WOOD.get());
        if (wood != null) {
            tooltip.add(Component.translatable("item.hirelings.notice_board.wood", BuiltInRegistries.BLOCK.get(wood).getName()).withStyle(ChatFormatting.GRAY));
        }
    }
}
