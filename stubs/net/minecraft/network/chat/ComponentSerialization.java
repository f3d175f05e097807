// Stand-in for the engine class net.minecraft.network.chat.ComponentSerialization (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.chat.contents.KeybindContents;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Components as data, in the engine's text form: a plain literal is a string; otherwise a map
 * with "text" | "translate" (+"with", "fallback") | "keybind", the style fields and "extra" for siblings.
 */
public final class ComponentSerialization {
    private static final int MAX_JSON = 262144;

    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) {
            return DataResult.success(write(ops, value));
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(read(ops, input));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a text component: " + e.getMessage());
            }
        }
    };

    /** The component as a JSON string (how item names are kept). */
    public static final Codec<Component> FLAT_CODEC = Codec.STRING.comapFlatMap(
            s -> CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(s)),
            c -> CODEC.encodeStart(JsonOps.INSTANCE, c).getOrThrow().toString());

    /**
     * This stub sends the component as its JSON text, a UTF string capped at MAX_JSON chars, and
     * ignores the buffer's registries; the engine writes it as NBT through registry ops.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, c) -> buf.writeUtf(CODEC.encodeStart(JsonOps.INSTANCE, c).getOrThrow().toString(), MAX_JSON),
            buf -> CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(buf.readUtf(MAX_JSON))).getOrThrow());

    /**
     * Here the trusted codec is the same object, cap included; the engine's trusted variant reads
     * the NBT without the usual size limit.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = STREAM_CODEC;

    public static final StreamCodec<RegistryFriendlyByteBuf, Optional<Component>> OPTIONAL_STREAM_CODEC =
            ByteBufCodecs.optional(STREAM_CODEC);

    private ComponentSerialization() {
    }

    private static <T> T write(DynamicOps<T> ops, Component c) {
        return write(ops, c, false);
    }

    /** Inside lists every element is a map, as NBT lists hold one element type. */
    private static <T> T write(DynamicOps<T> ops, Component c, boolean asMap) {
        ComponentContents contents = c.getContents();
        Style style = c.getStyle();
        if (!asMap && contents instanceof PlainTextContents plain && style.isEmpty() && c.getSiblings().isEmpty()) {
            return ops.createString(plain.text());
        }
        Map<String, T> map = new LinkedHashMap<>();
        if (contents instanceof PlainTextContents plain) {
            map.put("text", ops.createString(plain.text()));
        } else if (contents instanceof TranslatableContents t) {
            map.put("translate", ops.createString(t.getKey()));
            if (t.getFallback() != null) map.put("fallback", ops.createString(t.getFallback()));
            if (t.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : t.getArgs()) args.add(encodeArg(ops, arg));
                map.put("with", ops.createList(args));
            }
        } else if (contents instanceof KeybindContents k) {
            map.put("keybind", ops.createString(k.getName()));
        } else {
            // Score, selector, NBT and any other contents are written as empty text in this stub;
            // the engine encodes those kinds as well.
            map.put("text", ops.createString(""));
        }
        // Only colour and the five flags are written; the engine's style also carries font,
        // insertion, click and hover events.
        if (style.getColor() != null) map.put("color", ops.createString(style.getColor().serialize()));
        putFlag(ops, map, "bold", style.boldOrNull());
        putFlag(ops, map, "italic", style.italicOrNull());
        putFlag(ops, map, "underlined", style.underlinedOrNull());
        putFlag(ops, map, "strikethrough", style.strikethroughOrNull());
        putFlag(ops, map, "obfuscated", style.obfuscatedOrNull());
        if (!c.getSiblings().isEmpty()) {
            List<T> extra = new ArrayList<>();
            for (Component s : c.getSiblings()) extra.add(write(ops, s, true));
            map.put("extra", ops.createList(extra));
        }
        return ops.createMap(map);
    }

    private static <T> void putFlag(DynamicOps<T> ops, Map<String, T> map, String name, Boolean value) {
        if (value != null) map.put(name, ops.createBoolean(value));
    }

    /** A component argument as its map; a plain argument wrapped as {"": value}. */
    private static <T> T encodeArg(DynamicOps<T> ops, Object arg) {
        if (arg instanceof Component c) return write(ops, c, true);
        T value;
        if (arg instanceof Number n) value = ops.createNumeric(n);
        else if (arg instanceof Boolean b) value = ops.createBoolean(b);
        else value = ops.createString(String.valueOf(arg));
        return ops.createMap(Map.of("", value));
    }

    private static <T> Component read(DynamicOps<T> ops, T input) {
        DataResult<String> string = ops.getStringValue(input);
        if (string.isSuccess()) return Component.literal(string.getOrThrow());
        DataResult<List<T>> list = ops.getList(input);
        if (list.isSuccess() && ops.getMap(input).isError()) {
            List<T> parts = list.getOrThrow();
            if (parts.isEmpty()) return Component.empty();
            MutableComponent first = read(ops, parts.get(0)).copy();
            for (int i = 1; i < parts.size(); i++) first.append(read(ops, parts.get(i)));
            return first;
        }
        Map<String, T> map = ops.getMap(input).getOrThrow();
        MutableComponent c;
        if (map.containsKey("translate")) {
            String key = ops.getStringValue(map.get("translate")).getOrThrow();
            String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).getOrThrow() : null;
            Object[] args = TranslatableContents.NO_ARGS;
            if (map.containsKey("with")) {
                List<T> raw = ops.getList(map.get("with")).getOrThrow();
                args = new Object[raw.size()];
                for (int i = 0; i < raw.size(); i++) args[i] = decodeArg(ops, raw.get(i));
            }
            c = MutableComponent.create(new TranslatableContents(key, fallback, args));
        } else if (map.containsKey("keybind")) {
            c = Component.keybind(ops.getStringValue(map.get("keybind")).getOrThrow());
        } else {
            c = Component.literal(map.containsKey("text") ? ops.getStringValue(map.get("text")).getOrThrow() : "");
        }
        Style style = Style.EMPTY;
        // An unknown colour name or bad hex leaves the colour unset in this stub, where the
        // engine's colour codec fails the whole parse.
        if (map.containsKey("color")) style = style.withColor(TextColor.parseColor(ops.getStringValue(map.get("color")).getOrThrow()));
        style = style.withBold(flag(ops, map, "bold")).withItalic(flag(ops, map, "italic")).withUnderlined(flag(ops, map, "underlined"))
                .withStrikethrough(flag(ops, map, "strikethrough")).withObfuscated(flag(ops, map, "obfuscated"));
        c.setStyle(style);
        if (map.containsKey("extra")) {
            for (T s : ops.getList(map.get("extra")).getOrThrow()) c.append(read(ops, s));
        }
        return c;
    }

    private static <T> Boolean flag(DynamicOps<T> ops, Map<String, T> map, String name) {
        return map.containsKey(name) ? ops.getBooleanValue(map.get(name)).getOrThrow() : null;
    }

    private static <T> Object decodeArg(DynamicOps<T> ops, T input) {
        DataResult<Map<String, T>> wrapped = ops.getMap(input);
        if (wrapped.isSuccess() && wrapped.getOrThrow().size() == 1 && wrapped.getOrThrow().containsKey("")) {
            return decodeArg(ops, wrapped.getOrThrow().get(""));
        }
        DataResult<String> s = ops.getStringValue(input);
        if (s.isSuccess()) return s.getOrThrow();
        DataResult<Number> n = ops.getNumberValue(input);
        if (n.isSuccess()) {
            double d = n.getOrThrow().doubleValue();
            return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
        }
        DataResult<Boolean> b = ops.getBooleanValue(input);
        if (b.isSuccess() && ops.getMap(input).isError() && ops.getList(input).isError()) return b.getOrThrow();
        return read(ops, input);
    }
}
