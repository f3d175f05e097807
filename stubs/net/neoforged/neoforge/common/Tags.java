// Stand-in for the engine class net.neoforged.neoforge.common.Tags (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The common (c:) tags shared between mods; their contents come from data/c/tags. */
public final class Tags {
    private Tags() {
    }

    /**
     * Only the ores tag is declared here, while NeoForge's Tags.Blocks declares many more common
     * block tags.
     */
    public static final class Blocks {
        public static final TagKey<Block> ORES = tag("ores");

        private Blocks() {
        }

        private static TagKey<Block> tag(String name) {
            return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", name));
        }
    }

    /**
     * Only a subset of the common item tags is declared here, while NeoForge's Tags.Items declares
     * many more.
     */
    public static final class Items {
        public static final TagKey<Item> BONES = tag("bones");
        public static final TagKey<Item> COBBLESTONES = tag("cobblestones");
        public static final TagKey<Item> CROPS = tag("crops");
        public static final TagKey<Item> DUSTS = tag("dusts");
        public static final TagKey<Item> DYES = tag("dyes");
        public static final TagKey<Item> EGGS = tag("eggs");
        public static final TagKey<Item> ENDER_PEARLS = tag("ender_pearls");
        public static final TagKey<Item> END_STONES = tag("end_stones");
        public static final TagKey<Item> FEATHERS = tag("feathers");
        public static final TagKey<Item> FOODS_BREAD = tag("foods/bread");
        public static final TagKey<Item> FOODS_CANDY = tag("foods/candy");
        public static final TagKey<Item> FOODS_COOKED_FISH = tag("foods/cooked_fish");
        public static final TagKey<Item> FOODS_COOKED_MEAT = tag("foods/cooked_meat");
        public static final TagKey<Item> FOODS_COOKIE = tag("foods/cookie");
        public static final TagKey<Item> FOODS_GOLDEN = tag("foods/golden");
        public static final TagKey<Item> FOODS_PIE = tag("foods/pie");
        public static final TagKey<Item> FOODS_RAW_FISH = tag("foods/raw_fish");
        public static final TagKey<Item> FOODS_RAW_MEAT = tag("foods/raw_meat");
        public static final TagKey<Item> FOODS_SOUP = tag("foods/soup");
        public static final TagKey<Item> GEMS = tag("gems");
        public static final TagKey<Item> GRAVELS = tag("gravels");
        public static final TagKey<Item> GUNPOWDERS = tag("gunpowders");
        public static final TagKey<Item> INGOTS = tag("ingots");
        public static final TagKey<Item> LEATHERS = tag("leathers");
        public static final TagKey<Item> MUSHROOMS = tag("mushrooms");
        public static final TagKey<Item> NETHERRACKS = tag("netherracks");
        public static final TagKey<Item> NUGGETS = tag("nuggets");
        public static final TagKey<Item> OBSIDIANS = tag("obsidians");
        public static final TagKey<Item> ORES = tag("ores");
        public static final TagKey<Item> RAW_MATERIALS = tag("raw_materials");
        public static final TagKey<Item> RODS = tag("rods");
        public static final TagKey<Item> SANDS = tag("sands");
        public static final TagKey<Item> SEEDS = tag("seeds");
        public static final TagKey<Item> SLIME_BALLS = tag("slime_balls");
        public static final TagKey<Item> STONES = tag("stones");
        public static final TagKey<Item> STORAGE_BLOCKS = tag("storage_blocks");
        public static final TagKey<Item> STRINGS = tag("strings");

        private Items() {
        }

        private static TagKey<Item> tag(String name) {
            return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", name));
        }
    }
}
