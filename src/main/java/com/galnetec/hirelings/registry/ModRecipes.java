/*
 * Registers the mod's own recipe serializers under the hirelings namespace, each held as a
 * DeferredHolder that resolves once registration runs. The wood and metal recipes bring their own
 * serializer classes. The rest wrap a SimpleCraftingRecipeSerializer, whose factory receives only
 * the crafting book category, so those recipes carry nothing beyond it. SERIALIZERS has to be
 * attached to the mod event bus before any holder here resolves.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.berry.BerryFood;
import com.galnetec.hirelings.recipe.BerryFoodRecipe;
import com.galnetec.hirelings.recipe.BerrySeedsRecipe;
import com.galnetec.hirelings.recipe.GemClusterRecipe;
import com.galnetec.hirelings.recipe.MetalMatchedRecipe;
import com.galnetec.hirelings.recipe.RingRecipe;
import com.galnetec.hirelings.recipe.WoodMatchedRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {
    /**
     * Ids become hirelings:wood_matched, hirelings:ring and so on, the names recipe JSON gives in
     * its type field.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "hirelings");

    public static final DeferredHolder<RecipeSerializer<?>, WoodMatchedRecipe.Serializer> WOOD_MATCHED =
            SERIALIZERS.register("wood_matched", WoodMatchedRecipe.Serializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, MetalMatchedRecipe.Serializer> METAL_MATCHED =
            SERIALIZERS.register("metal_matched", MetalMatchedRecipe.Serializer::new);
    /**
     * Muffin and candy share BerryFoodRecipe and differ only in the BerryFood constant baked into
     * the factory, so each needs its own serializer id to tell them apart when recipes are read.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<BerryFoodRecipe>> BERRY_MUFFIN =
            SERIALIZERS.register("berry_muffin",
                    () -> new SimpleCraftingRecipeSerializer<>(c -> new BerryFoodRecipe(c, BerryFood.MUFFIN)));
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<BerryFoodRecipe>> BERRY_CANDY =
            SERIALIZERS.register("berry_candy",
                    () -> new SimpleCraftingRecipeSerializer<>(c -> new BerryFoodRecipe(c, BerryFood.CANDY)));
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<GemClusterRecipe>> GEM_CLUSTER =
            SERIALIZERS.register("gem_cluster",
                    () -> new SimpleCraftingRecipeSerializer<>(GemClusterRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<RingRecipe>> RING =
            SERIALIZERS.register("ring", () -> new SimpleCraftingRecipeSerializer<>(RingRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<BerrySeedsRecipe>> BERRY_SEEDS =
            SERIALIZERS.register("berry_seeds", () -> new SimpleCraftingRecipeSerializer<>(BerrySeedsRecipe::new));

    private ModRecipes() {}
}
