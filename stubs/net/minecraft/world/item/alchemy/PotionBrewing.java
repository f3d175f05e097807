// Stand-in for the engine class net.minecraft.world.item.alchemy.PotionBrewing (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The brewing stand's mixes: a potion and a reagent make another potion. */
public class PotionBrewing {
    public static final PotionBrewing EMPTY = new PotionBrewing(List.of());

    private final List<Mix> mixes;

    private PotionBrewing(List<Mix> mixes) {
        this.mixes = List.copyOf(mixes);
    }

    /** The vanilla mixes of the potions and reagents the stand-in has. */
    public static PotionBrewing bootstrap() {
        Builder builder = new Builder();
        builder.addMix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD);
        for (Item reagent : List.of(Items.GLISTERING_MELON_SLICE, Items.GHAST_TEAR, Items.RABBIT_FOOT, Items.SUGAR,
                Items.SPIDER_EYE, Items.GOLDEN_CARROT, Items.PHANTOM_MEMBRANE))
            builder.addMix(Potions.WATER, reagent, Potions.MUNDANE);
        builder.addMix(Potions.AWKWARD, Items.GLISTERING_MELON_SLICE, Potions.HEALING);
        builder.addMix(Potions.AWKWARD, Items.GHAST_TEAR, Potions.REGENERATION);
        builder.addMix(Potions.AWKWARD, Items.SUGAR, Potions.SWIFTNESS);
        builder.addMix(Potions.AWKWARD, Items.RABBIT_FOOT, Potions.LEAPING);
        builder.addMix(Potions.AWKWARD, Items.GOLDEN_CARROT, Potions.NIGHT_VISION);
        builder.addMix(Potions.AWKWARD, Items.PHANTOM_MEMBRANE, Potions.SLOW_FALLING);
        return builder.build();
    }

    public boolean isInput(ItemStack stack) {
        // Only the plain potion item counts as input here; the game also accepts splash and
        // lingering potions.
        return stack.is(Items.POTION);
    }

    public boolean isIngredient(ItemStack stack) {
        // Container reagents such as gunpowder never count here, since this stub has no container
        // mixes; the game also accepts them.
        for (Mix mix : mixes) {
            if (stack.is(mix.reagent)) return true;
        }
        return false;
    }

    public boolean hasMix(ItemStack input, ItemStack reagent) {
        return isInput(input) && findMix(input, reagent) != null;
    }

    /** The brewed potion, or the input unchanged when nothing mixes. */
    public ItemStack mix(ItemStack reagent, ItemStack input) {
        if (input.isEmpty() || !isInput(input)) return input;
        Mix mix = findMix(input, reagent);
        if (mix == null) return input;
        ItemStack out = input.copy();
        out.set(DataComponents.POTION_CONTENTS, input.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).withPotion(mix.to));
        return out;
    }

    private Mix findMix(ItemStack input, ItemStack reagent) {
        PotionContents contents = input.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        for (Mix mix : mixes) {
            if (reagent.is(mix.reagent) && contents.is(mix.from)) return mix;
        }
        return null;
    }

    private record Mix(Holder<Potion> from, Item reagent, Holder<Potion> to) {
    }

    public static class Builder {
        private final List<Mix> mixes = new ArrayList<>();

        public void addMix(Holder<Potion> from, Item reagent, Holder<Potion> to) {
            mixes.add(new Mix(from, reagent, to));
        }

        public PotionBrewing build() {
            return new PotionBrewing(mixes);
        }
    }
}
