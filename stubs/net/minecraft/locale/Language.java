// Stand-in for the engine class net.minecraft.locale.Language (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.FormattedCharSequence;

/** Translations: every assets/<namespace>/lang/en_us.json on the class path, merged. */
public abstract class Language {
    public static final String DEFAULT = "en_us";
    private static volatile Language instance;

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                // Vanilla loads the default language when the class initialises; here it loads on
                // the first call, unless inject has already set an instance.
                if (instance == null) instance = loadDefault();
                l = instance;
            }
        }
        return l;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /** Reads the en_us files of all namespaces from the class path. */
    public static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        ResourceManager assets = ResourceManager.ofClassPath(PackType.CLIENT_RESOURCES);
        for (String ns : assets.getNamespaces()) {
            for (Resource r : assets.getResourceStack(ResourceLocation.fromNamespaceAndPath(ns, "lang/" + DEFAULT + ".json"))) {
                try (InputStream in = r.open()) {
                    loadFromJson(in, map::put);
                } catch (IOException | RuntimeException e) {
                    org.slf4j.LoggerFactory.getLogger(Language.class).warn("Skipping language file {}: {}", r.sourcePackId(), e.toString());
                }
            }
        }
        return fromMap(map);
    }

    public static void loadFromJson(InputStream in, java.util.function.BiConsumer<String, String> output) {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
        // Values are kept exactly as written, whereas vanilla also rewrites %d and %f style format
        // codes to %s when it reads a language file.
        for (Map.Entry<String, JsonElement> e : object.entrySet()) output.accept(e.getKey(), e.getValue().getAsString());
    }

    public static Language fromMap(Map<String, String> entries) {
        Map<String, String> copy = Map.copyOf(entries);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return copy.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return copy.containsKey(key);
            }
        };
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    /** The styled characters of the text, left to right. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<FormattedCharSequence> parts = new java.util.ArrayList<>();
        text.visit((style, s) -> {
            parts.add(FormattedCharSequence.forward(s, style));
            return Optional.empty();
        }, net.minecraft.network.chat.Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }

}
