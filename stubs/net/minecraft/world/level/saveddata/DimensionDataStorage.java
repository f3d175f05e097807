// Stand-in for the engine class net.minecraft.world.level.saveddata.DimensionDataStorage (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.saveddata;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

/** A level's saved data by id, kept in memory; save() writes each entry as the engine writes data/<id>.dat. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        T data = get(factory, id);
        if (data == null) {
            data = factory.constructor().get();
            set(id, data);
        }
        return data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String id) {
        return (T) cache.get(id);
    }

    public void set(String id, SavedData data) {
        cache.put(id, data);
    }

    /** Writes every entry ({"data": ...} per id) and marks it clean. */
    public Map<String, CompoundTag> save() {
        Map<String, CompoundTag> out = new LinkedHashMap<>();
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.put("data", e.getValue().save(new CompoundTag(), registries));
            e.getValue().setDirty(false);
            out.put(e.getKey(), tag);
        }
        return out;
    }
}
