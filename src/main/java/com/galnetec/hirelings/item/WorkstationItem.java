/*
 * Defines the block item for workstations, whose tooltip lists the block's jobs and then the
 * materials stored in the stack's data components. Wooden workstations show their wood and roof on
 * separate lines, and each line appears only when its component is set. Other workstations show
 * one combined wood-and-carpet line whenever either component is set, filling the missing one with
 * oak planks or red carpet.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.block.WoodenWorkstationBlock;
import com.galnetec.hirelings.block.WorkstationBlock;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.worker.Jobs;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;

/** Workstation block item whose tooltip lists its jobs and the materials it was made of. */
public class WorkstationItem extends BlockItem {
    public WorkstationItem(WorkstationBlock block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        MutableComponent names = Component.empty();
        // The cast holds because the constructor accepts only WorkstationBlock.
        for (String job : ((WorkstationBlock) getBlock()).jobs()) {
            // Each append adds a sibling, so a comma goes before every job except the first, e.g.
            // two jobs read "Farmer, Miner"; with no jobs the list is empty.
            if (!names.getSiblings().isEmpty()) names.append(", ");
            names.append(Component.translatable(Jobs.translationKey(job)));
        }
        tooltip.add(Component.translatable("item.hirelings.workstation.for", names).withStyle(ChatFormatting.GRAY));
        ResourceLocation wood = stack.get(ModDataComponents.WOOD.get());
        ResourceLocation carpet = stack.get(ModDataComponents.CARPET.get());
        // Carpet is read but not shown for wooden workstations.
        if (getBlock() instanceof WoodenWorkstationBlock) {
            if (wood != null) {
                tooltip.add(Component.translatable("item.hirelings.notice_board.wood", BuiltInRegistries.BLOCK.get(wood).getName()).withStyle(ChatFormatting.GRAY));
            }
            ResourceLocation roof = stack.get(ModDataComponents.ROOF.get());
            if (roof != null) {
                tooltip.add(Component.translatable("item.hirelings.dog_house.roof", BuiltInRegistries.BLOCK.get(roof).getName()).withStyle(ChatFormatting.GRAY));
            }
        } else if (wood != null || carpet != null) {
            // With only a carpet set, the wood shown is oak planks; with only wood set, the carpet
            // shown is red; with neither set, no material line appears.
            Component woodName = wood != null ? BuiltInRegistries.BLOCK.get(wood).getName() : Blocks.OAK_PLANKS.getName();
            Component carpetName = carpet != null ? BuiltInRegistries.BLOCK.get(carpet).getName() : Blocks.RED_CARPET.getName();
            tooltip.add(Component.translatable("item.hirelings.stage.made_of", woodName, carpetName).withStyle(ChatFormatting.GRAY));
        }
    }
}
