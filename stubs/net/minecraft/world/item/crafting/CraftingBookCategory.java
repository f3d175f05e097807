// Stand-in for the engine type net.minecraft.world.item.crafting.CraftingBookCategory (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum CraftingBookCategory implements StringRepresentable {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.comapFlatMap(name -> {
        for (CraftingBookCategory category : values()) {
            if (category.getSerializedName().equals(name)) return DataResult.success(category);
        }
        return DataResult.error(() -> "Unknown crafting book category " + name);
    }, CraftingBookCategory::getSerializedName);

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
