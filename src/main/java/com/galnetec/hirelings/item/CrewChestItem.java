/*
 * Block item for a crew chest whose tooltip names the wood held in the stack's WOOD component.
 * Without that component it falls back to the block's default wood, which requires the block to be
 * a CrewChestBlock or the cast fails. It also adds a per-item description line keyed from the
 * item's description id.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.block.CrewChestBlock;
import com.galnetec.hirelings.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/** A crew chest, carrying whichever wood it was built from in `wood`. */
public class CrewChestItem extends BlockItem
{
    public CrewChestItem(Block block, Properties properties)
    {
        super(block, properties);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    )
    {
        super.appendHoverText(stack, context, tooltip, flag);

        ResourceLocation wood = stack.get(ModDataComponents.WOOD.get());
        // The stored id is looked up in the block registry, which is a defaulted registry, so an
        // unregistered id yields the default block rather than null.
        Component woodName = wood != null
                ? BuiltInRegistries.BLOCK.get(wood).getName()
                : ((CrewChestBlock) getBlock()).defaultWood().getName();

        tooltip.add(
                Component.translatable("item.hirelings.crew_chest.wood", woodName)
                        .withStyle(ChatFormatting.GRAY)
        );
        // The key is the description id plus ".tooltip", so every item of this class needs that
        // translation entry.
        tooltip.add(Component.translatable(getDescriptionId() + ".tooltip")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
