// Stand-in for the engine class net.minecraft.tags.TagLoader (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads tag files (data/<ns>/tags/<registry>/<path>.json: {"replace": bool, "values": ["ns:id",
 * "#ns:tag", {"id": "...", "required": false}]}) and binds them on the registries. Files of later
 * packs add to earlier ones unless they say "replace". Ids missing from the registry are skipped.
 */
public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);

    private TagLoader() {
    }

    /** Loads and binds the tags of every MappedRegistry of the access. */
    public static void loadAll(ResourceManager resources, RegistryAccess access) {
        access.registries().forEach(entry -> {
            if (entry.value() instanceof MappedRegistry<?> registry) load(resources, registry);
        });
    }

    public static <T> void load(ResourceManager resources, MappedRegistry<T> registry) {
        String dir = Registries.tagsDirPath(registry.key());
        Map<ResourceLocation, List<String>> raw = new LinkedHashMap<>();
        resources.listResourceStacks(dir, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath().substring(dir.length() + 1, file.getPath().length() - ".json".length());
            ResourceLocation tagId = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path);
            List<String> values = new ArrayList<>();
            for (Resource r : stack) readInto(r, values);
            raw.put(tagId, values);
        });
        Map<TagKey<T>, List<Holder<T>>> bound = new LinkedHashMap<>();
        for (ResourceLocation tagId : raw.keySet()) {
            Set<Holder<T>> members = new LinkedHashSet<>();
            resolve(registry, raw, tagId, members, new HashSet<>());
            bound.put(TagKey.create(registry.key(), tagId), new ArrayList<>(members));
        }
        registry.bindTags(bound);
    }

    private static void readInto(Resource resource, List<String> values) {
        try (Reader reader = resource.openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
            for (JsonElement e : json.getAsJsonArray("values")) {
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    boolean required = !o.has("required") || o.get("required").getAsBoolean();
                    values.add((required ? "" : "?") + o.get("id").getAsString());
                } else {
                    values.add(e.getAsString());
                }
            }
        } catch (IOException | RuntimeException ex) {
            LOGGER.warn("Skipping tag file {}: {}", resource.sourcePackId(), ex.toString());
        }
    }

    private static <T> void resolve(Registry<T> registry, Map<ResourceLocation, List<String>> raw, ResourceLocation tagId,
                                    Set<Holder<T>> out, Set<ResourceLocation> visiting) {
        if (!visiting.add(tagId)) return;
        for (String value : raw.getOrDefault(tagId, List.of())) {
            boolean optional = value.startsWith("?");
            String v = optional ? value.substring(1) : value;
            if (v.startsWith("#")) {
                ResourceLocation ref = ResourceLocation.parse(v.substring(1));
                if (raw.containsKey(ref)) resolve(registry, raw, ref, out, visiting);
                else if (!optional) LOGGER.debug("Tag {} names the missing tag {}", tagId, ref);
            } else {
                ResourceLocation id = ResourceLocation.parse(v);
                var holder = registry.getHolder(id);
                // A required id that is not in the registry is only logged at debug level and left
                // out, and the rest of the tag still binds. Vanilla instead logs an error for such
                // missing references and does not load that tag at all.
                if (holder.isPresent()) out.add(holder.get());
                else if (!optional) LOGGER.debug("Tag {} names {}, which is not in {}", tagId, id, registry.key().location());
            }
        }
        visiting.remove(tagId);
    }
}
