// Stand-in for the engine class net.minecraft.util.ByIdMap (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

/** Lookups from an id back to a value. */
public final class ByIdMap {
    private ByIdMap() {
    }

    /** For ids 0..n-1 (checked to be exactly that); an id out of range is settled by the strategy. */
    public static <T> IntFunction<T> continuous(ToIntFunction<T> toId, T[] values, OutOfBoundsStrategy strategy) {
        Object[] byId = new Object[values.length];
        for (T value : values) {
            int id = toId.applyAsInt(value);
            if (id < 0 || id >= values.length || byId[id] != null) {
                throw new IllegalArgumentException("Ids are not continuous from 0: " + id + " for " + value);
            }
            byId[id] = value;
        }
        @SuppressWarnings("unchecked")
        T[] table = (T[]) byId;
        int n = table.length;
        return switch (strategy) {
            case ZERO -> id -> table[id >= 0 && id < n ? id : 0];
            case WRAP -> id -> table[Math.floorMod(id, n)];
            case CLAMP -> id -> table[Math.max(0, Math.min(id, n - 1))];
        };
    }

    public enum OutOfBoundsStrategy {
        ZERO,
        WRAP,
        CLAMP
    }
}
