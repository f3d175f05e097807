// Stand-in for the engine type net.minecraft.network.chat.Component (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;
import com.mojang.serialization.JsonOps;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.KeybindContents;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

/** A text node: contents, style and siblings. getString resolves translation keys through Language. */
public interface Component extends Message, FormattedText {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    @Override
    default String getString() {
        return FormattedText.super.getString();
    }

    /** A new component with the same contents and style but no siblings. */
    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents()).setStyle(getStyle());
    }

    default MutableComponent copy() {
        MutableComponent c = plainCopy();
        for (Component s : getSiblings()) c.append(s.copy());
        return c;
    }

    @Override
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style parentStyle) {
        Style style = getStyle().applyTo(parentStyle);
        Optional<T> r = getContents().visit(consumer, style);
        if (r.isPresent()) return r;
        for (Component sibling : getSiblings()) {
            r = sibling.visit(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    default FormattedCharSequence getVisualOrderText() {
        return Language.getInstance().getVisualOrder(this);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.create(new TranslatableContents(key, fallback, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }

    static MutableComponent keybind(String name) {
        return MutableComponent.create(new KeybindContents(name));
    }

    /** Components as JSON text, in the form of ComponentSerialization.CODEC. */
    final class Serializer {
        private Serializer() {
        }

        /**
         * The registries argument is ignored in this stub; the engine encodes through
         * serialization ops built from those registries.
         */
        public static String toJson(Component component, HolderLookup.Provider registries) {
            return ComponentSerialization.CODEC.encodeStart(JsonOps.INSTANCE, component).getOrThrow().toString();
        }

        /** The component, or null when the text is empty or no component. */
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            if (json == null || json.isBlank()) return null;
            try {
                return ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).result()
                        .map(Component::copy).orElse(null);
            } catch (RuntimeException e) {
                // Malformed JSON or a value that is no component gives null in this stub, where
                // the engine throws a JSON parse exception.
                return null;
            }
        }
    }
}
