// Stand-in for the engine type net.minecraft.world.item.crafting.CraftingRecipe (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.crafting;

/** A recipe of the crafting table grid. */
public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    CraftingBookCategory category();
}
