package com.galnetec.hirelings.item;

import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Stat;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The cut gem set: rough-to-cut mapping plus each gem's name, ring stat and colour. */
public final class Gems
{
    /**
     * Built on first call rather than at class load, since it calls get() on the mod's item
     * holders.
     */
    private static Map<Item, Item> cuts;

    /** Rough (a mod gem or a vanilla one) -> its cut form. */
    public static Map<Item, Item> cuts()
    {
        if (cuts == null)
        {
            // Map.ofEntries makes the map immutable and would reject a repeated rough item.
            cuts = Map.ofEntries(
                    Map.entry(Items.DIAMOND, ModItems.CUT_DIAMOND.get()),
                    Map.entry(Items.EMERALD, ModItems.CUT_EMERALD.get()),
                    Map.entry(ModItems.TOPAZ.get(), ModItems.CUT_TOPAZ.get()),
                    Map.entry(ModItems.RUBY.get(), ModItems.CUT_RUBY.get()),
                    Map.entry(ModItems.SAPPHIRE.get(), ModItems.CUT_SAPPHIRE.get()),
                    Map.entry(Items.AMETHYST_SHARD, ModItems.CUT_AMETHYST.get()),
                    Map.entry(Items.QUARTZ, ModItems.CUT_QUARTZ.get()),
                    Map.entry(ModItems.ONYX.get(), ModItems.CUT_ONYX.get())
            );
        }
        return cuts;
    }

    /** The cut gem a rough stack works into, or empty if it isn't one. */
    public static ItemStack cutFrom(ItemStack rough)
    {
        Item cut = cuts().get(rough.getItem());
        return cut == null ? ItemStack.EMPTY : new ItemStack(cut);
    }

    public static boolean isCut(ItemStack stack)
    {
        // Checks values, so only the eight cut items count.
        return cuts().containsValue(stack.getItem());
    }

    /** The gem's id without the "cut_" prefix, e.g. "ruby". */
    public static String key(Item cut)
    {
        // "cut_ruby" gives "ruby". Only a leading prefix is removed, and an item without one
        // returns its path unchanged.
        return BuiltInRegistries.ITEM.getKey(cut).getPath().replaceFirst("^cut_", "");
    }

    public static Component gemName(Item cut)
    {
        return Component.translatable("hirelings.gem." + key(cut));
    }

    /** The stat a ring set with this gem raises. */
    public static Stat ringStat(Item cut)
    {
        // Matches on the path alone, so the item's namespace plays no part.
        return switch (key(cut))
        {
            case "ruby" -> Stat.STR;
            case "topaz" -> Stat.DEX;
            case "onyx", "diamond" -> Stat.CON;
            case "sapphire", "quartz" -> Stat.INT;
            case "amethyst" -> Stat.WIS;
            default -> Stat.CHA; // emerald and anything else
        };
    }

    /** The gem's stone colour; diamond and anything unlisted use the default. */
    public static int color(Item cut)
    {
        return switch (key(cut))
        {
            case "emerald" -> 0x17DD62;  // green
            case "topaz" -> 0xF2A81D;    // amber
            case "ruby" -> 0xE8304D;     // red
            case "sapphire" -> 0x3B6FF0; // blue
            case "amethyst" -> 0xA86AE0; // purple
            case "quartz" -> 0xE3D9CF;   // pale
            case "onyx" -> 0x2E2E3A;     // near-black
            default -> 0x4AEDD9;
        };
    }

    private Gems()
    {
    }
}
