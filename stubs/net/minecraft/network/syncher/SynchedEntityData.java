// Stand-in for the engine class net.minecraft.network.syncher.SynchedEntityData (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** An entity's synced values, by accessor id; ids count on from the superclass's last id. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTERS = new HashMap<>();

    private final SyncedDataHolder entity;
    private final DataItem<?>[] items;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder entity, DataItem<?>[] items) {
        this.entity = entity;
        this.items = items;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> type,
                                                                 EntityDataSerializer<T> serializer) {
        int id;
        if (ID_COUNTERS.containsKey(type)) {
            id = ID_COUNTERS.get(type) + 1;
        } else {
            int last = -1;
            for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_COUNTERS.containsKey(c)) {
                    last = ID_COUNTERS.get(c);
                    break;
                }
            }
            id = last + 1;
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        ID_COUNTERS.put(type, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = accessor.id() < items.length ? items[accessor.id()] : null;
        // Here an id that is out of range, never defined, or paired with another serializer throws
        // IllegalArgumentException. The game reads the slot straight from its array.
        if (item == null || item.accessor.serializer() != accessor.serializer()) {
            throw new IllegalArgumentException("Data value id " + accessor.id() + " is not defined for " + entity);
        }
        @SuppressWarnings("unchecked")
        DataItem<T> typed = (DataItem<T>) item;
        return typed;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    /** Stores the value; when it changed (or force), the holder is told. */
    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = item(accessor);
        if (force || !Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /** The changed values, marked clean again; null when none changed. */
    public List<DataValue<?>> packDirty() {
        if (!dirty) {
            return null;
        }
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items) {
            if (item != null && item.dirty) {
                item.dirty = false;
                values.add(item.value());
            }
        }
        dirty = false;
        return values;
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        DataValue<T> value() {
            return new DataValue<>(accessor.id(), accessor.serializer(), value);
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final List<DataItem<?>> items = new ArrayList<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            while (items.size() <= accessor.id()) {
                items.add(null);
            }
            if (items.get(accessor.id()) != null) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            items.set(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            // Here undefined ids below the highest one stay as null slots. The game's build throws
            // IllegalStateException when any id of the class was left undefined.
            return new SynchedEntityData(entity, items.toArray(new DataItem<?>[0]));
        }
    }
}
