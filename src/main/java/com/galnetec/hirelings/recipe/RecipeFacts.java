package com.galnetec.hirelings.recipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

/** Reads what a recipe makes and needs from its result item and ingredients. */
public final class RecipeFacts {
    /** The recipe's result item, or {@link ItemStack#EMPTY} when it shows none (a special recipe). */
    public static ItemStack result(Recipe<?> recipe, Level level) {
        // The result is read against this level's registries.
        return recipe.getResultItem(level.registryAccess());
    }

    /** The grid ingredients the recipe consumes. */
    public static List<Ingredient> ingredients(Recipe<?> recipe) {
        return recipe.getIngredients();
    }

    /**
     * Static helpers only; never instantiated.
     */
    private RecipeFacts() {
    }
}
