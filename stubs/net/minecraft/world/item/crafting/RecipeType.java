// Stand-in for the engine type net.minecraft.world.item.crafting.RecipeType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of recipe (crafting, smelting ...): the recipe manager sorts recipes by it. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");
    RecipeType<BlastingRecipe> BLASTING = register("blasting");
    RecipeType<SmokingRecipe> SMOKING = register("smoking");
    RecipeType<Recipe<SingleRecipeInput>> STONECUTTING = register("stonecutting");
    RecipeType<Recipe<RecipeInput>> SMITHING = register("smithing");

    static <T extends Recipe<?>> RecipeType<T> register(String id) {
        RecipeType<T> type = simple(ResourceLocation.withDefaultNamespace(id));
        BuiltInRegistries.RECIPE_TYPE.register(ResourceLocation.withDefaultNamespace(id), type);
        return type;
    }

    /** An unregistered type that prints as its id; DeferredRegister callers register it themselves. */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        String name = id.toString();
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
