/*
 * Matches a shapeless-style grid of exactly three identical ingots and one cut gem, placed
 * anywhere, and builds a ring from the two item types. parts scans the grid once and is shared by
 * matches and assemble, so both apply the same rules, and assemble returns an empty stack if the
 * grid does not fit.
 */
package com.galnetec.hirelings.recipe;

import com.galnetec.hirelings.item.Gems;
import com.galnetec.hirelings.item.RingItem;
import com.galnetec.hirelings.registry.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.Tags;

/** Three identical ingots and one cut gem, anywhere in the grid, make a ring
 *  of that metal and gem. */
public class RingRecipe extends CustomRecipe {
    private static final int INGOTS = 3;

    public RingRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * Holds one sample stack of each ingredient kind; only their item types are later used.
     */
    private record Parts(ItemStack ingot, ItemStack gem) {}

    private static Parts parts(CraftingInput input) {
        ItemStack ingot = ItemStack.EMPTY;
        ItemStack gem = ItemStack.EMPTY;
        int ingots = 0;
        for (ItemStack item : input.items()) {
            if (item.isEmpty()) continue;
            // The cut gem test runs first, so an item that is both a cut gem and an ingot counts
            // as the gem; a second gem rejects the grid.
            if (Gems.isCut(item)) {
                if (!gem.isEmpty()) return null;
                gem = item;
            } else if (item.is(Tags.Items.INGOTS) && (ingot.isEmpty() || item.is(ingot.getItem()))) {
                ingot = item;
                ingots++;
            } else {
                return null;
            }
        }
        // Requires exactly three ingots and a gem, so four iron ingots plus a gem, or three ingots
        // with no gem, give null.
        return ingots == INGOTS && !gem.isEmpty() ? new Parts(ingot, gem) : null;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return parts(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Parts parts = parts(input);
        return parts == null ? ItemStack.EMPTY
                : RingItem.make(parts.ingot().getItem(), parts.gem().getItem());
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Needs four slots (three ingots and the gem), so a 2x2 grid is enough.
        return width * height >= INGOTS + 1;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.RING.get();
    }
}
