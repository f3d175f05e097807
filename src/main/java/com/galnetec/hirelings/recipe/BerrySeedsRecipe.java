/*
 * Turns a single stamped berry, alone in the crafting grid, into a stack of berry seeds that carry
 * the same berry id. matches and assemble share berryUsed, which rejects empty grids and grids
 * holding any other item.
 */
package com.galnetec.hirelings.recipe;

import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.registry.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** One berry on its own makes two seeds stamped with that berry. */
public class BerrySeedsRecipe extends CustomRecipe {
    /**
     * Count of the result stack that assemble creates.
     */
    private static final int SEEDS_PER_BERRY = 2;

    public BerrySeedsRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return berryUsed(input) != null;
    }

    private static ResourceLocation berryUsed(CraftingInput input) {
        ItemStack berry = ItemStack.EMPTY;
        for (ItemStack item : input.items()) {
            if (item.isEmpty()) continue;
            // The first berry is kept. A second berry finds berry no longer empty and falls to the
            // else branch, so two berries are rejected, as is any non-berry item.
            if (berry.isEmpty() && item.is(ModItems.BERRY.get())) {
                berry = item;
            } else {
                return null;
            }
        }
        // An all-empty grid gives null; otherwise the result is whatever Berries.berryOf returns,
        // and a null there also stops the recipe from matching.
        return berry.isEmpty() ? null : Berries.berryOf(berry);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ResourceLocation berry = berryUsed(input);
        if (berry == null) return ItemStack.EMPTY;
        // One berry always yields SEEDS_PER_BERRY seeds, all carrying that berry's id.
        ItemStack result = new ItemStack(ModItems.BERRY_SEEDS.get(), SEEDS_PER_BERRY);
        result.set(ModDataComponents.BERRY.get(), berry);
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // A single slot is enough because exactly one berry is needed.
        return width * height >= 1;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.BERRY_SEEDS.get();
    }
}
