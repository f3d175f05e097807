// Stand-in for the engine type net.minecraft.world.item.crafting.RecipeHolder (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A loaded recipe with its id (the file's path under data/<ns>/recipe/). */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    @Override
    public String toString() {
        return id.toString();
    }
}
