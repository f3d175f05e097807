// Stand-in for the engine class net.minecraft.resources.RegistryOps (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;

/** Another format's ops that also carry the registries, for codecs of registry-backed values. */
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider provider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider provider) {
        this.delegate = delegate;
        this.provider = provider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider provider) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> r ? r.delegate : delegate, provider);
    }

    /**
     * The game's RegistryOps has no accessor for the whole provider and gives out lookups per
     * registry instead, so code that calls this runs only against this stub.
     */
    public HolderLookup.Provider provider() {
        return provider;
    }

    public T createNumeric(Number value) {
        return delegate.createNumeric(value);
    }

    public T createString(String value) {
        return delegate.createString(value);
    }

    public T createBoolean(boolean value) {
        return delegate.createBoolean(value);
    }

    public T createList(List<T> values) {
        return delegate.createList(values);
    }

    public T createMap(Map<String, T> entries) {
        return delegate.createMap(entries);
    }

    public DataResult<Number> getNumberValue(T input) {
        return delegate.getNumberValue(input);
    }

    public DataResult<String> getStringValue(T input) {
        return delegate.getStringValue(input);
    }

    public DataResult<Boolean> getBooleanValue(T input) {
        return delegate.getBooleanValue(input);
    }

    public DataResult<List<T>> getList(T input) {
        return delegate.getList(input);
    }

    public DataResult<Map<String, T>> getMap(T input) {
        return delegate.getMap(input);
    }

    @Override
    public <U> U convertTo(DynamicOps<U> out, T input) {
        return delegate.convertTo(out instanceof RegistryOps<U> r ? r.delegate : out, input);
    }
}
