// Stand-in for the NeoForge loader (stubs/, see README): loads a datapack registry from the class path.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * Reads each data/&lt;ns&gt;/&lt;registry folder&gt;/&lt;name&gt;.json with the registry's codec into a
 * registry; an entry that does not parse is reported and left out, as the game does.
 */
final class DataPackLoader {

    private DataPackLoader() {}

    static <T> MappedRegistry<T> load(DataPackRegistryEvent.DataPackRegistryData<T> data, ResourceManager resources) {
        MappedRegistry<T> registry = new MappedRegistry<>(data.key());
        String folder = Registries.elementsDirPath(data.key());
        Map<ResourceLocation, Resource> files = new TreeMap<>(resources.listResources(folder, id -> id.getPath().endsWith(".json")));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            String path = file.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(),
                    path.substring(folder.length() + 1, path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(file.getValue().open(), StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(reader);
                // A failing entry is printed and skipped while the rest still load, where the
                // game's registry loader collects such errors and then aborts the whole load.
                data.elementCodec().parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(error -> System.err.println("Cannot load " + id + ": " + error))
                        .ifPresent(value -> registry.register(ResourceKey.create(data.key(), id), value));
            } catch (IOException e) {
                System.err.println("Cannot read " + id + ": " + e.getMessage());
            }
        }
        return registry;
    }
}
