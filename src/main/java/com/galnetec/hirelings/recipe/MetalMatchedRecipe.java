/*
 * Extends a shaped recipe so that the crafted result records which metal it was made from.
 * assemble lets the shaped recipe build the stack, counts the grid items that are in metalTag, and
 * stores the storage block of the most frequent one in the WOOD data component. storageBlock finds
 * that block by trying name patterns, then a storage_blocks tag, then iron. The nested Serializer
 * reads and writes the shaped-recipe fields plus metalTag, both as a data codec for recipe files
 * and as a stream codec for the network; the fields kept here exist so both can encode the recipe
 * again.
 */
package com.galnetec.hirelings.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModRecipes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A shaped recipe that stamps the storage block of the most used metal (items in
 *  the metal tag) onto its result's wood component. */
public class MetalMatchedRecipe extends ShapedRecipe {
    /**
     * Default metal tag (c:ingots), used when a recipe file has no metal_tag field.
     */
    private static final TagKey<Item> INGOTS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "ingots"));

    /**
     * The pattern and result are held here so that the codec getters and write can encode exactly
     * what the constructor received.
     */
    private final ShapedRecipePattern metalPattern;
    private final ItemStack metalResult;
    private final TagKey<Item> metalTag;

    public MetalMatchedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern,
                              ItemStack result, boolean showNotification, TagKey<Item> metalTag) {
        super(group, category, pattern, result, showNotification);
        this.metalPattern = pattern;
        this.metalResult = result;
        this.metalTag = metalTag;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The shaped recipe builds the base stack; this method only adds a component to it.
        ItemStack result = super.assemble(input, registries);
        Map<Item, Integer> counts = new HashMap<>();
        for (ItemStack item : input.items()) {
            // Counts are kept per item, so three iron ingots and one gold ingot give iron 3, gold
            // 1.
            if (item.is(metalTag)) counts.merge(item.getItem(), 1, Integer::sum);
        }
        // With no metal item in the grid nothing is set. On a tie the winner depends on HashMap
        // iteration order, so the stamped metal is not predictable between equal counts.
        counts.entrySet().stream().max(Map.Entry.comparingByValue())
                .ifPresent(main -> result.set(ModDataComponents.WOOD.get(), storageBlock(main.getKey())));
        return result;
    }

    /** The storage block for an ingot: naming guesses in the ingot's namespace first,
     *  then the first block in the metal's c:storage_blocks tag, then the iron block. */
    public static ResourceLocation storageBlock(Item ingot) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(ingot);
        String metal = key.getPath();
        // Removes an _ingot suffix or an ingot_ prefix to get the metal name; a path with neither
        // is used whole.
        if (metal.endsWith("_ingot")) {
            metal = metal.substring(0, metal.length() - "_ingot".length());
        } else if (metal.startsWith("ingot_")) {
            metal = metal.substring("ingot_".length());
        }
        // For example, minecraft:iron_ingot gives metal "iron" and the guesses
        // minecraft:iron_block, minecraft:block_of_iron and minecraft:irons, tried in that order
        // in the ingot's own namespace; the first one registered as a block wins.
        String[] guesses = {metal + "_block", "block_of_" + metal, metal + "s"};
        for (String guess : guesses) {
            ResourceLocation candidate = ResourceLocation.fromNamespaceAndPath(key.getNamespace(), guess);
            if (BuiltInRegistries.BLOCK.containsKey(candidate)) return candidate;
        }
        // Fallback tag, e.g. c:storage_blocks/iron; the first entry in the tag's iteration order
        // is taken.
        TagKey<Block> tag = TagKey.create(Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("c", "storage_blocks/" + metal));
        return BuiltInRegistries.BLOCK.getTag(tag)
                .flatMap(set -> set.stream().findFirst())
                .flatMap(holder -> holder.unwrapKey().map(ResourceKey::location))
                .orElse(BuiltInRegistries.BLOCK.getKey(Blocks.IRON_BLOCK));
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.METAL_MATCHED.get();
    }

    public static class Serializer implements RecipeSerializer<MetalMatchedRecipe> {
        /**
         * Optional fields fall back to "" for group, true for show_notification and c:ingots for
         * metal_tag; orElse also makes a missing or unreadable category become MISC.
         */
        private static final MapCodec<MetalMatchedRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(ShapedRecipe::getGroup),
                CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(ShapedRecipe::category),
                ShapedRecipePattern.MAP_CODEC.forGetter(recipe -> recipe.metalPattern),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(recipe -> recipe.metalResult),
                Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(ShapedRecipe::showNotification),
                TagKey.codec(Registries.ITEM).optionalFieldOf("metal_tag", INGOTS).forGetter(recipe -> recipe.metalTag)
        ).apply(instance, MetalMatchedRecipe::new));

        /**
         * write and read must handle the fields in exactly the same order, since the buffer has no
         * field names.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, MetalMatchedRecipe> STREAM_CODEC = StreamCodec.of(
                MetalMatchedRecipe.Serializer::write, MetalMatchedRecipe.Serializer::read
        );

        @Override
        public MapCodec<MetalMatchedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, MetalMatchedRecipe> streamCodec() {
            return STREAM_CODEC;
        }

        private static void write(RegistryFriendlyByteBuf buffer, MetalMatchedRecipe recipe) {
            buffer.writeUtf(recipe.getGroup());
            buffer.writeEnum(recipe.category());
            ShapedRecipePattern.STREAM_CODEC.encode(buffer, recipe.metalPattern);
            ItemStack.STREAM_CODEC.encode(buffer, recipe.metalResult);
            buffer.writeBoolean(recipe.showNotification());
            // Only the tag's location is sent, and read rebuilds the key from it in the item
            // registry.
            buffer.writeResourceLocation(recipe.metalTag.location());
        }

        private static MetalMatchedRecipe read(RegistryFriendlyByteBuf buffer) {
            String group = buffer.readUtf();
            CraftingBookCategory category = buffer.readEnum(CraftingBookCategory.class);
            ShapedRecipePattern pattern = ShapedRecipePattern.STREAM_CODEC.decode(buffer);
            ItemStack result = ItemStack.STREAM_CODEC.decode(buffer);
            boolean showNotification = buffer.readBoolean();
            TagKey<Item> metalTag = TagKey.create(Registries.ITEM, buffer.readResourceLocation());
            return new MetalMatchedRecipe(group, category, pattern, result, showNotification, metalTag);
        }
    }
}
