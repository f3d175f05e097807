/*
 * Checks a crafting grid for berry muffin or berry candy ingredients and builds the food item
 * stamped with the berry the ingredients carry. Both matches and assemble call berryUsed, so the
 * grid is scanned again on each call, and assemble returns an empty stack when the grid no longer
 * fits. The kind field is fixed at construction and selects the ingredient counts, the result
 * item, the minimum grid size and the serializer.
 */
package com.galnetec.hirelings.recipe;

import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.berry.BerryFood;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.registry.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Crafts berry muffins (two berries, wheat and an egg) and berry candies (a berry
 *  and sugar), stamped with the berry the ingredients carry. */
public class BerryFoodRecipe extends CustomRecipe {
    /**
     * Only MUFFIN is tested for, so any other kind is treated as candy by every method here.
     */
    private final BerryFood kind;

    public BerryFoodRecipe(CraftingBookCategory category, BerryFood kind) {
        super(category);
        this.kind = kind;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return berryUsed(input) != null;
    }

    /** The berry all berry ingredients carry, or null when anything else is present,
     *  a berry is unstamped, berries are mixed, or the per-kind ingredient counts are off. */
    private ResourceLocation berryUsed(CraftingInput input) {
        ResourceLocation berry = null;
        int berries = 0, wheat = 0, eggs = 0, sugar = 0;
        for (ItemStack item : input.items()) {
            if (item.isEmpty()) continue;
            if (item.is(ModItems.BERRY.get())) {
                ResourceLocation id = Berries.berryOf(item);
                // A berry that berryOf reports as null, or one whose id differs from the first
                // berry seen, rejects the grid at once; for example, two berries with different
                // ids fail on the second one.
                if (id == null || (berry != null && !berry.equals(id))) return null;
                berry = id;
                berries++;
            } else if (item.is(Items.WHEAT)) {
                wheat++;
            } else if (item.is(Items.EGG)) {
                eggs++;
            } else if (item.is(Items.SUGAR)) {
                sugar++;
            } else {
                return null;
            }
        }
        // For example, two berries of one id plus one wheat and one egg pass for a muffin, while
        // adding a sugar to that grid fails, because the muffin branch requires sugar == 0.
        boolean ok = kind == BerryFood.MUFFIN
                ? berries == 2 && wheat == 1 && eggs == 1 && sugar == 0
                : berries == 1 && sugar == 1 && wheat == 0 && eggs == 0;
        // Both branches require at least one berry, so berry is never null when ok is true.
        return ok ? berry : null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ResourceLocation berry = berryUsed(input);
        if (berry == null) return ItemStack.EMPTY;
        ItemStack result = new ItemStack(kind == BerryFood.MUFFIN
                ? ModItems.BERRY_MUFFIN.get() : ModItems.BERRY_CANDY.get());
        // The berry id is stored as the BERRY data component on the fresh stack.
        result.set(ModDataComponents.BERRY.get(), berry);
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Only the slot count is checked because the scan ignores positions; a muffin needs 4
        // slots (two berries, wheat, egg), so a 2x2 grid fits, and a candy needs 2.
        return width * height >= (kind == BerryFood.MUFFIN ? 4 : 2);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return kind == BerryFood.MUFFIN ? ModRecipes.BERRY_MUFFIN.get() : ModRecipes.BERRY_CANDY.get();
    }
}
