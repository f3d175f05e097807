/*
 * Berry-based foods whose name, eating effects and tooltip all come from the berry id stored on
 * the stack, resolved through Berries. The item holds one BerryFood kind, which supplies the
 * name's translation key, the stat bonuses for a given berry and the effects applied on eating.
 * Eating looks the berry up in the level's registries, lets the normal food handling run, then
 * applies the kind's effects on the server only. The tooltip adds nothing when the berry can't be
 * resolved.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.berry.Berry;
import com.galnetec.hirelings.berry.BerryFood;
import com.galnetec.hirelings.worker.Stat;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** A food made from the berry on the stack. Tooltips spell out what eating one does. */
public class BerryFoodItem extends Item
{
    /**
     * Shared by every stack of this item; it decides the name pattern, the stat bonuses and the
     * eating effects.
     */
    private final BerryFood kind;

    public BerryFoodItem(BerryFood kind, Properties properties)
    {
        super(properties);
        this.kind = kind;
    }

    public BerryFood kind()
    {
        return kind;
    }

    @Override
    public Component getName(ItemStack stack)
    {
        // The berry's name fills the kind's translation key, so one key serves every berry.
        return Component.translatable(kind.translationKey(), Berries.name(Berries.berryOf(stack)));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity eater)
    {
        // Read before super, which shrinks the stack; once the last one is eaten the stack is
        // empty and may no longer report its berry.
        Berry berry = Berries.get(level.registryAccess(), Berries.berryOf(stack));
        ItemStack result = super.finishUsingItem(stack, level, eater);

        // Effects run only on the server, and an unresolved berry id still lets the food be eaten
        // normally, just without extra effects.
        if (!level.isClientSide && berry != null)
        {
            kind.applyEffects(eater, berry, eater.getRandom());
        }

        return result;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    )
    {
        // Uses the tooltip context's registries because no level is available here; an unresolved
        // berry leaves the tooltip untouched.
        Berry berry = Berries.get(context.registries(), Berries.berryOf(stack));
        if (berry == null)
        {
            return;
        }

        tooltip.add(Component.translatable(berry.rarity().translationKey())
                .withStyle(berry.rarity().colour()));

        // Muffins are described as feeding a full shift and every other kind half a shift, after
        // the bonuses that kind.bonuses gives for this berry.
        tooltip.add(Component.translatable(
                "item.hirelings.berry_food.crew",
                describe(kind.bonuses(berry)),
                Component.translatable(
                        kind == BerryFood.MUFFIN
                                ? "item.hirelings.berry_food.full_shift"
                                : "item.hirelings.berry_food.half_shift"
                )
        ).withStyle(ChatFormatting.GREEN));

        berry.effect().ifPresent(effect -> tooltip.add(
                effect.value().getDisplayName().copy().withStyle(ChatFormatting.BLUE)
        ));

        // The key ends in the special's serialized name, so each value other than NONE needs its
        // own translation entry.
        if (berry.special() != Berry.Special.NONE)
        {
            tooltip.add(Component.translatable("item.hirelings.berry_food.special." + berry.special().getSerializedName())
                    .withStyle(ChatFormatting.BLUE));
        }
    }

    /** Stat bonuses as a comma-separated list, each as "name +amount". */
    public static Component describe(Map<Stat, Integer> bonuses)
    {
        // A separator goes before every entry but the first, detected by the text having no
        // siblings yet; order follows the map's iteration, and an empty map gives an empty
        // component. For example STR→2 then DEX→1 yields "<STR name> +2, <DEX name> +1".
        var text = Component.empty();
        bonuses.forEach((stat, amount) ->
        {
            if (!text.getSiblings().isEmpty())
            {
                text.append(", ");
            }
            text.append(Component.translatable(stat.translationKey())).append(" +" + amount);
        });
        return text;
    }
}
