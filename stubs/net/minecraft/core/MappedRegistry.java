// Stand-in for the engine class net.minecraft.core.MappedRegistry (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Insertion-ordered registry. Entries are added with register; tags are replaced as a whole
 * with bindTags (the data loader does this at server start and on reload).
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup = new Lookup();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** defaultId names the entry that get(...) answers for an unknown id (minecraft:air for items and blocks). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        // With a defaultId this class acts like the game's separate DefaultedMappedRegistry (get
        // and byId fall back to that entry, getKey to that id); with null, misses give null as in
        // the game's plain registry.
        this.defaultId = defaultId;
    }

    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // Only a repeated key is refused; the game's registry also refuses a value already
        // registered and any registration once frozen. Here a repeated value overwrites byValue
        // and toId, so getKey, getId and wrapAsHolder then answer for the newer entry.
        if (byKey.containsKey(entryKey)) throw new IllegalStateException("Duplicate registration " + entryKey);
        Holder.Reference<T> ref = new Holder.Reference<>(entryKey, value);
        byKey.put(entryKey, ref);
        byLocation.put(entryKey.location(), ref);
        byValue.put(value, ref);
        toId.put(value, byId.size());
        byId.add(ref);
        return ref;
    }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        return register(ResourceKey.create(key, id), value);
    }

    /** Replaces all tags of this registry; each holder learns the tags it is in. */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        tags.clear();
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new HashMap<>();
        newTags.forEach((tag, members) -> {
            getOrCreateTag(tag).bind(members);
            for (Holder<T> h : members) {
                if (h instanceof Holder.Reference<T> ref) perHolder.computeIfAbsent(ref, r -> new ArrayList<>()).add(tag);
            }
        });
        for (Holder.Reference<T> ref : byId) ref.bindTags(perHolder.getOrDefault(ref, List.of()));
    }

    public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, HolderSet.Named::new);
    }

    private T defaultValue() {
        if (defaultId == null) return null;
        Holder.Reference<T> ref = byLocation.get(defaultId);
        return ref == null ? null : ref.value();
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref != null ? ref.value() : defaultValue();
    }

    @Override
    public T get(ResourceKey<T> entryKey) {
        Holder.Reference<T> ref = entryKey == null ? null : byKey.get(entryKey);
        return ref != null ? ref.value() : defaultValue();
    }

    @Override
    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(id)).map(Holder.Reference::value);
    }

    @Override
    public Optional<T> getOptional(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byKey.get(entryKey)).map(Holder.Reference::value);
    }

    @Override
    public T getOrThrow(ResourceKey<T> entryKey) {
        return getOptional(entryKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + entryKey));
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().location() : defaultId;
    }

    @Override
    public int getId(T value) {
        Integer id = toId.get(value);
        return id == null ? -1 : id;
    }

    @Override
    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : defaultValue();
    }

    @Override
    public int size() {
        return byId.size();
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return byKey.containsKey(entryKey);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return java.util.Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        // Builds a snapshot, so entries registered after the call are missing from the returned
        // set; the game's registry returns a live view over its key map instead.
        Map<ResourceKey<T>, T> map = new LinkedHashMap<>();
        byKey.forEach((k, ref) -> map.put(k, ref.value()));
        return java.util.Collections.unmodifiableSet(map.entrySet());
    }

    @Override
    public Stream<T> stream() {
        return byId.stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byKey.get(entryKey));
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        return List.copyOf(byId).stream();
    }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return lookup;
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }

    private final class Lookup implements HolderLookup.RegistryLookup<T> {
        @Override
        public ResourceKey<? extends Registry<? extends T>> key() {
            return key;
        }

        @Override
        public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
            return getHolder(entryKey);
        }

        @Override
        public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
            return getTag(tag);
        }

        @Override
        public Stream<Holder.Reference<T>> listElements() {
            return holders();
        }

        @Override
        public Stream<HolderSet.Named<T>> listTags() {
            return List.copyOf(tags.values()).stream();
        }
    }
}
