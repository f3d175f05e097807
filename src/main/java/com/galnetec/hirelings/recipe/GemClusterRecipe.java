/*
 * Defines a crafting recipe that turns a full 3 by 3 grid into a gem cluster. matches requires an
 * Ender Pearl in the centre cell and a different cut gem in each of the eight outer cells.
 * assemble then returns a new cluster stack without reading the grid, and getSerializer links the
 * recipe to its registered serializer.
 */
package com.galnetec.hirelings.recipe;

import com.galnetec.hirelings.item.Gems;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.registry.ModRecipes;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** A cluster of one of each cut gem around an Ender Pearl. */
public class GemClusterRecipe extends CustomRecipe {
    /** Side of the grid. */
    private static final int SIZE = 3;

    /** Index of the centre cell, the one the Ender Pearl goes in. */
    private static final int CENTRE = SIZE * SIZE / 2;

    public GemClusterRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // With row-major indices 0 to 8, CENTRE is 9 / 2 = 4 under integer division, the middle
        // cell.
        if (input.width() != SIZE || input.height() != SIZE || !input.getItem(CENTRE).is(Items.ENDER_PEARL)) {
            return false;
        }
        Set<Item> gems = new HashSet<>();
        for (int i = 0; i < SIZE * SIZE; i++) {
            ItemStack stack = input.getItem(i);
            // Set.add returns false on a repeat, so two of the same cut gem reject the grid.
            if (i != CENTRE && (!Gems.isCut(stack) || !gems.add(stack.getItem()))) {
                return false;
            }
        }
        // Reaching here means eight distinct gems were added, so this holds only when Gems.cuts()
        // has exactly eight entries.
        return gems.size() == Gems.cuts().size();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // A fresh stack of one is built on each call.
        return new ItemStack(ModItems.GEM_CLUSTER.get());
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // matches() needs the full 3 by 3 grid.
        return width >= SIZE && height >= SIZE;
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return ModRecipes.GEM_CLUSTER.get();
    }
}
