// Stand-in for the engine class net.minecraft.server.ServerAdvancementManager (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's advancements, read from data/<ns>/advancement/**.json. */
public class ServerAdvancementManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerAdvancementManager.class);
    private static final String FOLDER = "advancement/";

    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public void load(ResourceManager resources) {
        advancements.clear();
        Map<ResourceLocation, Resource> files = resources.listResources("advancement", id -> id.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            ResourceLocation path = file.getKey();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(path.getNamespace(),
                    path.getPath().substring(FOLDER.length(), path.getPath().length() - ".json".length()));
            try (Reader reader = file.getValue().openAsReader()) {
                advancements.put(id, new AdvancementHolder(id, parse(JsonParser.parseReader(reader).getAsJsonObject())));
            } catch (Exception e) {
                LOGGER.error("Couldn't load advancement {}: {}", id, e.toString());
            }
        }
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return List.copyOf(advancements.values());
    }

    /**
     * Only parent, display, criteria and requirements are read here, so rewards are ignored, and
     * requirement names are not checked against the criteria, whereas the engine validates them.
     */
    private static Advancement parse(JsonObject json) {
        Optional<ResourceLocation> parent = json.has("parent")
                ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        Optional<DisplayInfo> display = json.has("display")
                ? Optional.of(parseDisplay(json.getAsJsonObject("display"))) : Optional.empty();
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        JsonObject criteriaJson = json.has("criteria") ? json.getAsJsonObject("criteria") : new JsonObject();
        for (Map.Entry<String, JsonElement> c : criteriaJson.entrySet()) {
            criteria.put(c.getKey(), parseCriterion(c.getValue().getAsJsonObject()));
        }
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : group.getAsJsonArray()) names.add(name.getAsString());
                requirements.add(names);
            }
        } else {
            for (String name : criteria.keySet()) requirements.add(List.of(name));
        }
        return new Advancement(parent, display, criteria, requirements);
    }

    private static Criterion<?> parseCriterion(JsonObject json) {
        ResourceLocation triggerId = ResourceLocation.parse(json.get("trigger").getAsString());
        CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(triggerId);
        // An unknown trigger gives a criterion with no trigger here; the engine fails to load such
        // an advancement instead.
        if (trigger == null) return new Criterion<>(null, null);
        return decode(trigger, json.has("conditions") ? json.get("conditions") : new JsonObject(), triggerId);
    }

    private static <T extends CriterionTriggerInstance> Criterion<T> decode(CriterionTrigger<T> trigger, JsonElement conditions,
                                                                         ResourceLocation triggerId) {
        T instance = trigger.codec().parse(JsonOps.INSTANCE, conditions)
                .getOrThrow(message -> new IllegalArgumentException("criterion " + triggerId + ": " + message));
        return new Criterion<>(trigger, instance);
    }

    private static DisplayInfo parseDisplay(JsonObject json) {
        ItemStack icon = ItemStack.EMPTY;
        if (json.has("icon")) {
            JsonObject iconJson = json.getAsJsonObject("icon");
            String itemId = iconJson.has("id") ? iconJson.get("id").getAsString() : iconJson.get("item").getAsString();
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
            int count = iconJson.has("count") ? iconJson.get("count").getAsInt() : 1;
            icon = new ItemStack(item, count);
        }
        // A missing title or description gives empty text here, and the background, toast, chat
        // and hidden fields are dropped, whereas the engine requires both texts.
        return new DisplayInfo(icon, component(json.get("title")), component(json.get("description")),
                AdvancementType.byName(json.has("frame") ? json.get("frame").getAsString() : "task"));
    }

    /** A text component from JSON: a string, {"text": ...} or {"translate": ..., "with": [...]}. */
    static Component component(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) return Component.empty();
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            MutableComponent out = Component.empty();
            for (JsonElement part : json.getAsJsonArray()) out.append(component(part));
            return out;
        }
        JsonObject obj = json.getAsJsonObject();
        if (obj.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (obj.has("with")) for (JsonElement a : obj.getAsJsonArray("with")) args.add(component(a));
            return Component.translatable(obj.get("translate").getAsString(), args.toArray());
        }
        // Styles and the extra list of sibling components are ignored here, unlike the engine's
        // text format.
        return Component.literal(obj.has("text") ? obj.get("text").getAsString() : "");
    }
}
