/*
 * An immutable record with a small builder. Each hand's accept list mixes ToolKind entries,
 * matched by kind, and Item suppliers, matched by exact item. NONE accepts nothing and has no
 * basic items.
 */
package com.galnetec.hirelings.equipment;

import com.galnetec.hirelings.item.GearSlot;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * What a job accepts in each hand — tool kinds or specific items — and the
 * basic-issue item it gets per slot.
 */
public record JobKit(List<Object> main,
                     List<Object> secondary,
                     Map<GearSlot, Supplier<? extends Item>> basics) {

    public static final JobKit NONE =
            new JobKit(List.of(), List.of(), Map.of());

    public boolean mainAccepts(ItemStack stack) {
        return accepts(main, stack);
    }

    public boolean secondaryAccepts(ItemStack stack) {
        return accepts(secondary, stack);
    }

    /**
     * The first matching entry wins, and entries of other types are ignored; suppliers are
     * resolved on every call rather than at build time.
     */
    private static boolean accepts(List<Object> list, ItemStack stack) {
        for (Object entry : list) {
            if (entry instanceof ToolKind kind && kind.matches(stack)) return true;
            if (entry instanceof Supplier<?> item && stack.is((Item) item.get())) return true;
        }
        return false;
    }

    static Builder builder() {
        return new Builder();
    }

    static final class Builder {
        private List<Object> main = List.of();
        private List<Object> secondary = List.of();
        private final Map<GearSlot, Supplier<? extends Item>> basics =
                new EnumMap<>(GearSlot.class);

        /**
         * Each call replaces the previous list; List.of throws on a null entry.
         */
        Builder main(Object... entries) {
            main = List.of(entries);
            return this;
        }

        Builder secondary(Object... entries) {
            secondary = List.of(entries);
            return this;
        }

        /**
         * A second basic for the same slot overwrites the first.
         */
        Builder basic(GearSlot slot, Supplier<? extends Item> item) {
            basics.put(slot, item);
            return this;
        }

        JobKit build() {
            // Map.copyOf snapshots the mutable EnumMap, so later builder calls cannot change a
            // built kit; the hand lists are already immutable.
            return new JobKit(main, secondary, Map.copyOf(basics));
        }
    }
}
