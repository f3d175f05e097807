// Stand-in for the engine class net.neoforged.neoforge.common.ModConfigSpec (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A config made of named values in sections. Values are read with get() once the config is
 * loaded; the stand-in loads the defaults (loadDefaults, called by the host when the server's
 * config loads) and never reads a file.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, Object> loaded = new HashMap<>();
    private boolean isLoaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    /** Sets every value to its default and marks the config loaded. */
    public void loadDefaults() {
        // Only the defaults are ever loaded here; NeoForge's ModConfigSpec fills the values from
        // the config file instead, correcting invalid entries.
        loaded.clear();
        for (ConfigValue<?> value : values) loaded.put(value.path, value.defaultValue);
        isLoaded = true;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /**
         * Comments are only collected here and never written anywhere; NeoForge writes them above
         * their entries in the config file.
         */
        private final Map<List<String>, String[]> comments = new HashMap<>();
        private String[] pendingComment;

        public Builder comment(String... comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            return push(Arrays.asList(path.split("\\.")));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            takeComment(List.copyOf(currentPath));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(path, defaultValue, min, max);
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(path, defaultValue, min, max);
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unmatched push: " + currentPath);
            return new ModConfigSpec(List.copyOf(values));
        }

        private static <N extends Comparable<N>> void checkRange(String path, N value, N min, N max) {
            if (min.compareTo(max) > 0) throw new IllegalArgumentException("Range min greater than max for " + path);
            if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
                throw new IllegalArgumentException("Default of " + path + " (" + value + ") outside [" + min + ", " + max + "]");
            }
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            takeComment(full);
            return List.copyOf(full);
        }

        private void takeComment(List<String> path) {
            if (pendingComment != null) comments.put(path, pendingComment);
            pendingComment = null;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(value.getPath())) throw new IllegalArgumentException("Duplicate config value " + value.getPath());
            }
            values.add(value);
            return value;
        }
    }

    /** One value of a config; get() reads what was loaded. */
    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            if (spec == null || !spec.isLoaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return (T) spec.loaded.get(path);
        }

        public void set(T value) {
            if (spec == null || !spec.isLoaded) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.loaded.put(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        public int getAsInt() {
            return get();
        }

        /** Values outside the range are corrected to the default, as a loaded file would be. */
        @Override
        public void set(Integer value) {
            // An out-of-range value becomes the default here; NeoForge's set() stores the value it
            // is given without a range check.
            super.set(value < min || value > max ? getDefault() : value);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        public double getAsDouble() {
            return get();
        }

        @Override
        public void set(Double value) {
            // As in IntValue.set, an out-of-range value becomes the default here, where NeoForge
            // stores it unchecked.
            super.set(value < min || value > max ? getDefault() : value);
        }
    }
}
