/*
 * Fertiliser item that hands the growing to Fertilizers.grow, passing whether this variant
 * spreads. On the client it reports success at once; on the server it uses up one item only when
 * grow reports a change, and passes otherwise. The spread flag also picks which tooltip text is
 * shown.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.farm.Fertilizers;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Fertiliser: used on a crop or its farmland, it grows the plant to maturity
 * and consumes itself. The spreading kind covers the 3x3 around it.
 */
public class FertilizerItem extends Item
{
    private final boolean spread;

    public FertilizerItem(Properties properties, boolean spread)
    {
        super(properties);
        this.spread = spread;
    }

    public boolean spread()
    {
        return spread;
    }

    @Override
    public InteractionResult useOn(UseOnContext context)
    {
        // The client answers SUCCESS without checking, so the arm swings even if the server then
        // finds nothing to grow.
        if (!(context.getLevel() instanceof ServerLevel level))
        {
            return InteractionResult.SUCCESS;
        }

        if (!Fertilizers.grow(level, context.getClickedPos(), spread))
        {
            // Nothing grew, so no item is used and the click passes on.
            return InteractionResult.PASS;
        }

        context.getItemInHand().consume(1, context.getPlayer());
        // One item is used only after a successful grow.
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    )
    {
        tooltip.add(Component.translatable(
                        spread
                                ? "item.hirelings.highgrade_fertilizer.tooltip"
                                : "item.hirelings.fertilizer.tooltip"
                )
                .withStyle(ChatFormatting.GRAY));
    }
}
