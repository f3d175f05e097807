// Stand-in for the engine type net.minecraft.world.item.crafting.CookingBookCategory (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum CookingBookCategory implements StringRepresentable {
    FOOD,
    BLOCKS,
    MISC;

    public static final Codec<CookingBookCategory> CODEC = Codec.STRING.comapFlatMap(name -> {
        for (CookingBookCategory category : values()) {
            if (category.getSerializedName().equals(name)) return DataResult.success(category);
        }
        return DataResult.error(() -> "Unknown cooking book category " + name);
    }, CookingBookCategory::getSerializedName);

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
