package com.galnetec.hirelings.job;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.BrewingInput;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.PotionIngredient;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Thin wrapper over the level's brewing recipes: input detection, ingredient
 * detection and the recipe lookup in one place.
 */
final class Brewing {

    private final ServerLevel level;

    Brewing(ServerLevel level) {
        this.level = level;
    }

    /** {@code true} when the stack can go in a brewing stand's potion slots. */
    boolean isInput(ItemStack potion) {
        return PotionIngredient.isPotionInput(potion, level.recipeAccess());
    }

    /** {@code true} when the stack is a brewing reagent. */
    boolean isIngredient(ItemStack ingredient) {
        return level.recipeAccess().propertySet(RecipePropertySet.BREWING_REAGENTS).test(ingredient);
    }

    /** {@code true} when some brewing recipe takes this ingredient on this potion. */
    boolean hasMix(ItemStack potion, ItemStack ingredient) {
        // The argument order here is potion then ingredient, the reverse of mix, so the two are
        // swapped in this call.
        return !mix(ingredient, potion).isEmpty();
    }

    /** The brewed result, or {@link ItemStack#EMPTY} when no recipe matches. */
    ItemStack mix(ItemStack ingredient, ItemStack potion) {
        // BrewingInput takes the potion first and the ingredient second, whatever order mix
        // receives them in.
        BrewingInput input = new BrewingInput(potion, ingredient);
        // Only the first matching recipe is assembled. An unmatched pair gives EMPTY, which hasMix
        // reads as "no mix".
        return level.recipeAccess().getRecipeFor(RecipeType.BREWING, input, level)
                .map(recipe -> ((BrewingRecipe) recipe.value()).assemble(input))
                .orElse(ItemStack.EMPTY);
    }
}
