// Stand-in for the engine class net.minecraft.tags.BlockTags (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Vanilla block tags by name; members come from data/minecraft/tags/block/*.json. */
public final class BlockTags {
    /**
     * Only a subset of the vanilla block tags is declared here, whereas the real class holds many
     * more, so code that names a tag not listed will not compile against this stub.
     */
    public static final TagKey<Block> ANVIL = bind("anvil");
    public static final TagKey<Block> BEEHIVES = bind("beehives");
    public static final TagKey<Block> CAMPFIRES = bind("campfires");
    public static final TagKey<Block> CAULDRONS = bind("cauldrons");
    public static final TagKey<Block> CAVE_VINES = bind("cave_vines");
    public static final TagKey<Block> CLIMBABLE = bind("climbable");
    public static final TagKey<Block> CROPS = bind("crops");
    public static final TagKey<Block> DIRT = bind("dirt");
    public static final TagKey<Block> FIRE = bind("fire");
    public static final TagKey<Block> FLOWERS = bind("flowers");
    public static final TagKey<Block> INCORRECT_FOR_WOODEN_TOOL = bind("incorrect_for_wooden_tool");
    public static final TagKey<Block> INCORRECT_FOR_STONE_TOOL = bind("incorrect_for_stone_tool");
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = bind("incorrect_for_iron_tool");
    public static final TagKey<Block> INCORRECT_FOR_GOLD_TOOL = bind("incorrect_for_gold_tool");
    public static final TagKey<Block> INCORRECT_FOR_DIAMOND_TOOL = bind("incorrect_for_diamond_tool");
    public static final TagKey<Block> INCORRECT_FOR_NETHERITE_TOOL = bind("incorrect_for_netherite_tool");
    public static final TagKey<Block> JUNGLE_LOGS = bind("jungle_logs");
    public static final TagKey<Block> LEAVES = bind("leaves");
    public static final TagKey<Block> LOGS = bind("logs");
    public static final TagKey<Block> SAPLINGS = bind("saplings");
    public static final TagKey<Block> MAINTAINS_FARMLAND = bind("maintains_farmland");
    public static final TagKey<Block> MINEABLE_WITH_AXE = bind("mineable/axe");
    public static final TagKey<Block> MINEABLE_WITH_HOE = bind("mineable/hoe");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = bind("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = bind("mineable/shovel");
    public static final TagKey<Block> SMALL_FLOWERS = bind("small_flowers");
    public static final TagKey<Block> SWORD_EFFICIENT = bind("sword_efficient");
    public static final TagKey<Block> WOOL = bind("wool");

    private BlockTags() {
    }

    /** A tag of any namespace (NeoForge adds this). */
    public static TagKey<Block> create(ResourceLocation id) {
        return TagKey.create(Registries.BLOCK, id);
    }

    private static TagKey<Block> bind(String path) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(path));
    }
}
