// Stand-in for the engine class net.neoforged.neoforge.registries.DeferredHolder (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A holder for a registry entry made later: it finds the registered entry by key the first time
 * it is read, so it works once the registry event has run.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
            ResourceLocation id) {
        return create(ResourceKey.create(registryKey, id));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /** The registry this holder's key points into, looked up in the registry of registries. */
    @SuppressWarnings("unchecked")
    static <R> Registry<R> registryOf(ResourceKey<? extends Registry<?>> registryKey) {
        return (Registry<R>) BuiltInRegistries.REGISTRY.get(registryKey.location());
    }

    void bind(Holder<R> registered) {
        this.holder = registered;
    }

    private Holder<R> holder() {
        if (holder == null) {
            Registry<R> registry = registryOf(ResourceKey.createRegistryKey(key.registry()));
            Optional<? extends Holder<R>> found = registry == null ? Optional.empty() : registry.getHolder(key);
            if (found.isEmpty()) throw new IllegalStateException("Trying to access unbound value: " + key);
            holder = found.get();
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        return (T) holder().value();
    }

    @Override
    public R value() {
        return holder().value();
    }

    @Override
    public boolean isBound() {
        try {
            return holder().isBound();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public Stream<TagKey<R>> tags() {
        return holder().tags();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return holder().is(tag);
    }

    /** Equal to any holder of the same key, as the real one is. */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Holder<?> h && h.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
