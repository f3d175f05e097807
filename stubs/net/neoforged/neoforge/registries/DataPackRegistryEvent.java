// Stand-in for the engine class net.neoforged.neoforge.registries.DataPackRegistryEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    /**
     * One registry whose entries come from data: files data/<ns>/<registry ns>/<registry path>/*.json,
     * each read with the codec into an entry named <ns>:<file name>.
     */
    public record DataPackRegistryData<T>(ResourceKey<Registry<T>> key, Codec<T> elementCodec, Codec<T> networkCodec) {
    }

    /** Posted on the mod bus once at start; the host loads each recorded registry from data. */
    public static class NewRegistry extends DataPackRegistryEvent {
        private final List<DataPackRegistryData<?>> registries = new ArrayList<>();

        public NewRegistry() {
        }

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec) {
            dataPackRegistry(registryKey, codec, null);
        }

        /** With a network codec the registry is also sent to clients (here: the same entries). */
        public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec, Codec<T> networkCodec) {
            registries.add(new DataPackRegistryData<>(registryKey, codec, networkCodec));
        }

        public List<DataPackRegistryData<?>> getRegistries() {
            return Collections.unmodifiableList(registries);
        }
    }
}
