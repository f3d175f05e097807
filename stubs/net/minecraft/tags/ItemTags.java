// Stand-in for the engine class net.minecraft.tags.ItemTags (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Vanilla item tags by name; members come from data/minecraft/tags/item/*.json. */
public final class ItemTags {
    public static final TagKey<Item> ARROWS = bind("arrows");
    public static final TagKey<Item> COALS = bind("coals");
    public static final TagKey<Item> DIRT = bind("dirt");
    public static final TagKey<Item> LEAVES = bind("leaves");
    public static final TagKey<Item> LOGS = bind("logs");
    public static final TagKey<Item> FLOWERS = bind("flowers");
    public static final TagKey<Item> PICKAXES = bind("pickaxes");
    public static final TagKey<Item> PLANKS = bind("planks");
    public static final TagKey<Item> SAPLINGS = bind("saplings");
    public static final TagKey<Item> STONE_TOOL_MATERIALS = bind("stone_tool_materials");
    public static final TagKey<Item> SWORDS = bind("swords");
    public static final TagKey<Item> VILLAGER_PLANTABLE_SEEDS = bind("villager_plantable_seeds");
    public static final TagKey<Item> WOOL = bind("wool");

    private ItemTags() {
    }

    /** A tag of any namespace (NeoForge adds this). */
    public static TagKey<Item> create(ResourceLocation id) {
        return TagKey.create(Registries.ITEM, id);
    }

    private static TagKey<Item> bind(String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(path));
    }
}
