/*
 * Raw berry item whose display name and rarity line come from the berry id stored on the stack.
 * getName asks Berries for the name directly, while the tooltip resolves the full berry through
 * the context's registries to colour its rarity line.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.berry.Berry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** A raw berry, named after the berry carried on the stack. */
public class BerryItem extends Item
{
    public BerryItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack)
    {
        return Berries.name(Berries.berryOf(stack));
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    )
    {
        Berry berry = Berries.get(context.registries(), Berries.berryOf(stack));
        // Rarity is shown only when the id resolves to a registered berry.
        if (berry != null)
        {
            tooltip.add(Component.translatable(berry.rarity().translationKey())
                    .withStyle(berry.rarity().colour()));
        }

        // Added unconditionally, so even an unknown berry still shows this hint.
        tooltip.add(Component.translatable("item.hirelings.berry.tooltip")
                .withStyle(ChatFormatting.GRAY));
    }
}
