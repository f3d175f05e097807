// Stand-in for the engine class net.minecraft.world.item.crafting.RecipeManager (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The recipes of the data packs, by id and by type. reload reads data/<ns>/recipe/**.json: each
 * file's "type" names a RecipeSerializer whose codec reads the rest.
 */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    static {
        // The vanilla serializers and types register themselves when their interfaces load.
        RecipeSerializer.SHAPED_RECIPE.codec();
        RecipeType.CRAFTING.toString();
    }

    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public RecipeManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** Reads every recipe file of the packs and replaces the loaded recipes. */
    public void reload(ResourceManager resources) {
        Map<ResourceLocation, JsonElement> jsons = new LinkedHashMap<>();
        resources.listResources("recipe", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring("recipe/".length(), path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                jsons.put(id, JsonParser.parseReader(reader));
            } catch (Exception e) {
                LOGGER.error("Couldn't read recipe {} from {}", id, resource, e);
            }
        });
        apply(jsons);
    }

    /** Parses recipes by id; a file that fails to parse is logged and left out. */
    public void apply(Map<ResourceLocation, JsonElement> jsons) {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        jsons.forEach((id, json) -> {
            try {
                loaded.put(id, fromJson(id, json.getAsJsonObject(), registries));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        });
        byName = loaded;
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
        if (!json.has("type")) throw new IllegalArgumentException("Recipe has no type");
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unknown recipe serializer " + type);
        Map<String, JsonElement> fields = new LinkedHashMap<>();
        json.entrySet().forEach(entry -> fields.put(entry.getKey(), entry.getValue()));
        // The registries argument goes unused here, because the codec decodes with plain JsonOps,
        // while the engine decodes through a serialization context built from the registries; a
        // failed decode also comes out as IllegalArgumentException here, where the engine throws
        // JsonParseException.
        DataResult<? extends Recipe<?>> recipe = serializer.codec().decode(JsonOps.INSTANCE, fields);
        return new RecipeHolder<>(id, recipe.getOrThrow(IllegalArgumentException::new));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : byName.values()) {
            if (holder.value().getType() == type) out.add((RecipeHolder<T>) holder);
        }
        return out;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) return Optional.of(holder);
        }
        return Optional.empty();
    }
}
