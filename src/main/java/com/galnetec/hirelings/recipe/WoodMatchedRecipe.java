/*
 * Extends a shaped recipe so the crafted result records the materials used to make it. assemble
 * lets the shaped recipe build the stack, then, for the wood tag and for each carpet or roof tag
 * that is set, finds the block placed by the most frequent matching grid item and stores its
 * registry id in the WOOD, CARPET or ROOF data component. The nested Serializer reads and writes
 * the shaped-recipe fields plus the three tags, both for recipe files and for the network; the
 * stored pattern and result let it encode the recipe again.
 */
package com.galnetec.hirelings.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModRecipes;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Block;

/** A shaped recipe that stamps the materials it is built from onto its result:
 *  the most used block in the wood tag, and, when their tags are set, the most
 *  used carpet and roof blocks. */
public class WoodMatchedRecipe extends ShapedRecipe {
    /**
     * The pattern and result are held here so that the codec getters and write can encode exactly
     * what the constructor received.
     */
    private final ShapedRecipePattern woodPattern;
    private final ItemStack woodResult;
    private final TagKey<Item> woodTag;
    /**
     * carpetTag and roofTag are null when the recipe sets no such tag, and a null tag means that
     * component is never stamped.
     */
    private final TagKey<Item> carpetTag;
    private final TagKey<Item> roofTag;

    public WoodMatchedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern,
                             ItemStack result, boolean showNotification, TagKey<Item> woodTag,
                             Optional<TagKey<Item>> carpetTag, Optional<TagKey<Item>> roofTag) {
        super(group, category, pattern, result, showNotification);
        this.woodPattern = pattern;
        this.woodResult = result;
        this.woodTag = woodTag;
        // An empty Optional becomes null here, and the codec getters and write turn null back into
        // an empty Optional.
        this.carpetTag = carpetTag.orElse(null);
        this.roofTag = roofTag.orElse(null);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack result = super.assemble(input, registries);
        // Each component is set only when at least one grid item matched its tag, so a result may
        // carry WOOD but no CARPET.
        mostUsed(input, woodTag).ifPresent(wood -> result.set(ModDataComponents.WOOD.get(), wood));
        if (carpetTag != null)
            mostUsed(input, carpetTag).ifPresent(carpet -> result.set(ModDataComponents.CARPET.get(), carpet));
        if (roofTag != null)
            mostUsed(input, roofTag).ifPresent(roof -> result.set(ModDataComponents.ROOF.get(), roof));
        return result;
    }

    private static Optional<ResourceLocation> mostUsed(CraftingInput input, TagKey<Item> tag) {
        Map<Block, Integer> counts = new HashMap<>();
        for (ItemStack item : input.items()) {
            // Only block items count, and they are counted by the block they place, so two
            // different items placing one block add to the same count.
            if (item.is(tag) && item.getItem() instanceof BlockItem blockItem) {
                counts.merge(blockItem.getBlock(), 1, Integer::sum);
            }
        }
        // An empty map gives an empty Optional. On a tie the winner depends on HashMap iteration
        // order; for example, two oak and two spruce planks may stamp either one.
        return counts.entrySet().stream().max(Map.Entry.comparingByValue())
                .map(main -> BuiltInRegistries.BLOCK.getKey(main.getKey()));
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.WOOD_MATCHED.get();
    }

    public static class Serializer implements RecipeSerializer<WoodMatchedRecipe> {
        /**
         * group defaults to "", show_notification to true and wood_tag to minecraft:planks; orElse
         * also makes a missing or unreadable category become MISC.
         */
        private static final MapCodec<WoodMatchedRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(ShapedRecipe::getGroup),
                CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(ShapedRecipe::category),
                ShapedRecipePattern.MAP_CODEC.forGetter(recipe -> recipe.woodPattern),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(recipe -> recipe.woodResult),
                Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(ShapedRecipe::showNotification),
                TagKey.codec(Registries.ITEM).optionalFieldOf("wood_tag", ItemTags.PLANKS).forGetter(recipe -> recipe.woodTag),
                TagKey.codec(Registries.ITEM).optionalFieldOf("carpet_tag").forGetter(recipe -> java.util.Optional.ofNullable(recipe.carpetTag)),
                TagKey.codec(Registries.ITEM).optionalFieldOf("roof_tag").forGetter(recipe -> java.util.Optional.ofNullable(recipe.roofTag))
        ).apply(instance, WoodMatchedRecipe::new));

        /**
         * write and read must handle the fields in exactly the same order, since the buffer
         * carries no field names.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, WoodMatchedRecipe> STREAM_CODEC = StreamCodec.of(
                Serializer::write, Serializer::read
        );

        @Override
        public MapCodec<WoodMatchedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, WoodMatchedRecipe> streamCodec() {
            return STREAM_CODEC;
        }

        private static void write(RegistryFriendlyByteBuf buffer, WoodMatchedRecipe recipe) {
            buffer.writeUtf(recipe.getGroup());
            buffer.writeEnum(recipe.category());
            ShapedRecipePattern.STREAM_CODEC.encode(buffer, recipe.woodPattern);
            ItemStack.STREAM_CODEC.encode(buffer, recipe.woodResult);
            buffer.writeBoolean(recipe.showNotification());
            buffer.writeResourceLocation(recipe.woodTag.location());
            // writeOptional writes a presence flag and then the location only when the tag is
            // present; read reverses this step for step.
            buffer.writeOptional(java.util.Optional.ofNullable(recipe.carpetTag), (buf, tag) -> buf.writeResourceLocation(tag.location()));
            buffer.writeOptional(java.util.Optional.ofNullable(recipe.roofTag), (buf, tag) -> buf.writeResourceLocation(tag.location()));
        }

        private static WoodMatchedRecipe read(RegistryFriendlyByteBuf buffer) {
            String group = buffer.readUtf();
            CraftingBookCategory category = buffer.readEnum(CraftingBookCategory.class);
            ShapedRecipePattern pattern = ShapedRecipePattern.STREAM_CODEC.decode(buffer);
            ItemStack result = ItemStack.STREAM_CODEC.decode(buffer);
            boolean showNotification = buffer.readBoolean();
            TagKey<Item> woodTag = TagKey.create(Registries.ITEM, buffer.readResourceLocation());
            // Each optional tag is read back the same way: a present flag followed by a location
            // rebuilt as an item tag key.
            java.util.Optional<TagKey<Item>> carpetTag = buffer.readOptional(buf -> TagKey.create(Registries.ITEM, buf.readResourceLocation()));
            java.util.Optional<TagKey<Item>> roofTag = buffer.readOptional(buf -> TagKey.create(Registries.ITEM, buf.readResourceLocation()));
            return new WoodMatchedRecipe(group, category, pattern, result, showNotification, woodTag, carpetTag, roofTag);
        }
    }
}
