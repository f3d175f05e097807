package com.galnetec.hirelings.job;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;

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
        return level.potionBrewing().isInput(potion);
    }

    /** {@code true} when the stack is a brewing reagent. */
    boolean isIngredient(ItemStack ingredient) {
        return level.potionBrewing().isIngredient(ingredient);
    }

    /** {@code true} when some brewing recipe takes this ingredient on this potion. */
    boolean hasMix(ItemStack potion, ItemStack ingredient) {
        // The argument order here is potion then ingredient, the reverse of mix, so the two are
        // swapped in this call.
        return !mix(ingredient, potion).isEmpty();
    }

    /** The brewed result, or {@link ItemStack#EMPTY} when no recipe matches. */
    ItemStack mix(ItemStack ingredient, ItemStack potion) {
        // PotionBrewing.hasMix takes the potion first and the ingredient second, whatever order
        // mix receives them in.
        PotionBrewing brewing = level.potionBrewing();
        // Only a matching pair is mixed. An unmatched pair gives EMPTY (PotionBrewing.mix would
        // hand back the potion unchanged), which hasMix reads as "no mix".
        return brewing.hasMix(potion, ingredient) ? brewing.mix(ingredient, potion) : ItemStack.EMPTY;
    }
}
