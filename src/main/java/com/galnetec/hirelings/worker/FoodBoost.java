package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.berry.Berry;
import com.galnetec.hirelings.berry.BerryFood;
import com.galnetec.hirelings.item.SnackItem;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// A timed food bonus: either a snack item (no kind) or a berry eaten as a given
// kind, active until the stored time.
public record FoodBoost(ResourceLocation source, Optional<BerryFood> kind, long until) {

    /**
     * The field is named "berry" even though it also holds snack item keys. Renaming it breaks
     * stored boosts.
     */
    public static final Codec<FoodBoost> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("berry").forGetter(FoodBoost::source),
            BerryFood.CODEC.optionalFieldOf("kind").forGetter(FoodBoost::kind),
            Codec.LONG.fieldOf("until").forGetter(FoodBoost::until)
    ).apply(i, FoodBoost::new));

    /**
     * A berry boost always carries a kind; only snacks leave it empty.
     */
    public static FoodBoost berry(ResourceLocation berry, BerryFood kind, long until) {
        return new FoodBoost(berry, Optional.of(kind), until);
    }

    // Snacks are stored by their item registry key.
    public static FoodBoost snack(SnackItem snack, long until) {
        // The item's registry key is stored, so the snack is looked up again when bonuses are
        // read.
        return new FoodBoost(BuiltInRegistries.ITEM.getKey(snack), Optional.empty(), until);
    }

    // The stat bonuses this meal gives, resolved on each call; an unknown source
    // gives no bonuses.
    public Map<Stat, Integer> bonuses(RegistryAccess registries) {
        // No kind means a snack. If the key no longer names a SnackItem, the boost gives nothing.
        if (kind.isEmpty()) {
            return BuiltInRegistries.ITEM.get(source) instanceof SnackItem snack
                    ? snack.bonuses() : Map.of();
        }
        // A berry missing from the registries yields null, which gives no bonuses.
        Berry berry = Berries.get(registries, source);
        return berry == null ? Map.of() : kind.get().bonuses(berry);
    }
}
