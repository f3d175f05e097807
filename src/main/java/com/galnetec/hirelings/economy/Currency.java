package com.galnetec.hirelings.economy;

import com.galnetec.hirelings.registry.ModItems;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The fixed monetary register: what each item is worth in credits.
 */
public final class Currency {
    /**
     * Suppliers are used because mod items don't exist yet when this class loads.
     */
    private static final Map<Supplier<? extends Item>, Integer> VALUES = new LinkedHashMap<>();
    private static Map<Item, Integer> byItem;

    /** Registers the small piece at the given value and the full piece at nine times that. */
    private static void metal(Supplier<? extends Item> nugget, Supplier<? extends Item> ingot, int pieceValue) {
        VALUES.put(nugget, pieceValue);
        VALUES.put(ingot, pieceValue * 9);
    }

    static {
        metal(ModItems.COPPER_NUGGET, () -> Items.COPPER_INGOT, 1);
        metal(() -> Items.IRON_NUGGET, () -> Items.IRON_INGOT, 2);
        metal(ModItems.SILVER_NUGGET, ModItems.SILVER_INGOT, 4);
        metal(() -> Items.GOLD_NUGGET, () -> Items.GOLD_INGOT, 6);
        metal(ModItems.ROSE_GOLD_NUGGET, ModItems.ROSE_GOLD_INGOT, 10);
        metal(ModItems.QUARTZ_CHIP, () -> Items.QUARTZ, 2);
        metal(ModItems.AMETHYST_CHIP, () -> Items.AMETHYST_SHARD, 3);
        metal(ModItems.TOPAZ_CHIP, ModItems.TOPAZ, 4);
        metal(ModItems.SAPPHIRE_CHIP, ModItems.SAPPHIRE, 6);
        metal(ModItems.RUBY_CHIP, ModItems.RUBY, 8);
        metal(ModItems.EMERALD_CHIP, () -> Items.EMERALD, 10);
        metal(ModItems.ONYX_CHIP, ModItems.ONYX, 12);
        metal(ModItems.DIAMOND_CHIP, () -> Items.DIAMOND, 15);
        metal(ModItems.NIGHT_JEWEL_CHIP, ModItems.NIGHT_JEWEL, 25);
    }

    /** Resolved on first ask: the registry items don't exist before then. */
    private static Map<Item, Integer> values() {
        if (byItem == null) {
            Map<Item, Integer> map = new LinkedHashMap<>();
            VALUES.forEach((item, value) -> map.put(item.get(), value));
            byItem = map;
        }
        return byItem;
    }

    /** Credits of one item, or 0 if it isn't currency. */
    public static int value(Item item) {
        // Returns 0 for anything that isn't currency; callers treat only values above 0 as money.
        return values().getOrDefault(item, 0);
    }

    /** Every currency item, in registration order. */
    public static List<Item> all() {
        // A copy, so callers cannot change the register.
        return List.copyOf(values().keySet());
    }

    private Currency() {}
}
