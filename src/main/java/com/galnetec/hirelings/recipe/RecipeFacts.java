package com.galnetec.hirelings.recipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.level.Level;

/** Reads what a recipe makes and needs from its display and placement info. */
public final class RecipeFacts {
    /** What the recipe's first display shows as its result, or {@link ItemStack#EMPTY} when it has no display. */
    public static ItemStack result(Recipe<?> recipe, Level level) {
        // Only the first display is read; any further displays are ignored.
        List<RecipeDisplay> display = recipe.display();
        // The display is resolved against this level's context.
        return display.isEmpty() ? ItemStack.EMPTY : display.get(0).result()
                .resolveForFirstStack(SlotDisplayContext.fromLevel(level));
    }

    /** The grid ingredients the recipe consumes. */
    public static List<Ingredient> ingredients(Recipe<?> recipe) {
        // Taken from the placement info, not from the display.
        return recipe.placementInfo().ingredients();
    }

    /**
     * Static helpers only; never instantiated.
     */
    private RecipeFacts() {
    }
}
