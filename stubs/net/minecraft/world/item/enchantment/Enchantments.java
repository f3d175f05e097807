// Stand-in for the engine class net.minecraft.world.item.enchantment.Enchantments (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Vanilla enchantments. The engine loads them from data packs; the stand-in holds them in a
 * registry of its own, also put into BuiltInRegistries.REGISTRY under minecraft:enchantment.
 */
public final class Enchantments {
    /**
     * Only these eleven enchantments exist in this stub, so holder lookups for any other vanilla
     * or data-pack enchantment fail here, while the engine's enchantment registry holds them all.
     */
    public static final MappedRegistry<Enchantment> REGISTRY = new MappedRegistry<>(Registries.ENCHANTMENT);

    public static final ResourceKey<Enchantment> PROTECTION = register("protection", "enchantable/armor", 4, 10, 1, 11, false, 1.0F);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", "enchantable/durability", 3, 5, 5, 8, false, 0);
    public static final ResourceKey<Enchantment> MENDING = register("mending", "enchantable/durability", 1, 2, 25, 0, true, 0);
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", "enchantable/mining", 5, 10, 1, 10, false, 0);
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", "enchantable/mining_loot", 3, 2, 15, 9, false, 0);
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", "enchantable/mining_loot", 1, 1, 15, 0, false, 0);
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", "enchantable/sharp_weapon", 5, 10, 1, 11, false, 0);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", "enchantable/sword", 3, 2, 15, 9, false, 0);
    public static final ResourceKey<Enchantment> POWER = register("power", "enchantable/bow", 5, 10, 1, 10, false, 0);
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = register("luck_of_the_sea", "enchantable/fishing", 3, 2, 15, 9, false, 0);
    public static final ResourceKey<Enchantment> LURE = register("lure", "enchantable/fishing", 3, 2, 15, 9, false, 0);

    static {
        if (!BuiltInRegistries.REGISTRY.containsKey(Registries.ENCHANTMENT.location()))
            BuiltInRegistries.REGISTRY.register(Registries.ENCHANTMENT.location(), REGISTRY);
    }

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> register(String id, String tag, int maxLevel, int weight, int minCost, int perLevel,
            boolean treasure, float protection) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace(id);
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, location);
        REGISTRY.register(key, new Enchantment(Component.translatable("enchantment.minecraft." + id),
                TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(tag)), maxLevel, weight, minCost, perLevel, treasure, protection));
        return key;
    }

    public static Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        return REGISTRY.getHolder(key).orElseThrow();
    }
}
