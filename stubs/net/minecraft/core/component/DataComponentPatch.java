// Stand-in for the engine class net.minecraft.core.component.DataComponentPatch (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Changes to a set of default components: a type maps to Optional.of(value) (set) or
 * Optional.empty() (removed). Saved as {"ns:id": value, "!ns:id": {}}; transient types are skipped.
 */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DataComponentPatch patch) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.map.entrySet()) {
                DataComponentType<?> type = e.getKey();
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null || type.isTransient()) continue;
                if (e.getValue().isEmpty()) {
                    out.put("!" + id, ops.createMap(Map.of()));
                    continue;
                }
                DataResult<T> value = encodeValue(ops, type, e.getValue().get());
                if (value.result().isEmpty()) return DataResult.error(() -> "Can't save component " + id + ": " + value);
                out.put(id.toString(), value.result().get());
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override
        public <T> DataResult<DataComponentPatch> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Builder builder = builder();
                for (Map.Entry<String, T> e : map.entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    ResourceLocation id = ResourceLocation.tryParse(removed ? e.getKey().substring(1) : e.getKey());
                    DataComponentType<?> type = id == null ? null : typeById(id);
                    if (type == null) return DataResult.error(() -> "Unknown component type: " + e.getKey());
                    if (removed) {
                        builder.remove(type);
                    } else {
                        // A saved transient type is skipped here without error, and a transient
                        // type may also be removed. The game rejects a transient type in a saved
                        // patch with an error saying it is not a persistent component.
                        if (type.isTransient()) continue;
                        DataResult<?> value = type.codecOrThrow().parse(ops, e.getValue());
                        if (value.result().isEmpty()) return DataResult.error(() -> "Can't read component " + id + ": " + value);
                        builder.setUnchecked(type, value.result().get());
                    }
                }
                return DataResult.success(builder.build());
            });
        }
    };

    /** Each entry: id, then a present flag and the value. Types with no codec at all are skipped. */
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(
            (buf, patch) -> {
                Map<DataComponentType<?>, Optional<?>> sent = new LinkedHashMap<>();
                patch.map.forEach((type, value) -> {
                    if (value.isEmpty() || streamCodecOf(type) != null) sent.put(type, value);
                });
                // Writes one count, then each entry as its id string, a present flag and, when
                // present, the value. The game writes two counts, one for set entries and one for
                // removed ones, and sends each type as its numeric registry id, so packets from
                // this stub do not match the game's format.
                buf.writeVarInt(sent.size());
                sent.forEach((type, value) -> {
                    buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
                    buf.writeBoolean(value.isPresent());
                    value.ifPresent(v -> encodeStream(buf, type, v));
                });
            },
            buf -> {
                Builder builder = builder();
                // Reads the single-count layout written above, not the game's layout with two
                // counts and numeric type ids.
                int count = buf.readVarInt();
                for (int i = 0; i < count; i++) {
                    DataComponentType<?> type = Optional.ofNullable(typeById(ResourceLocation.parse(buf.readUtf())))
                            .orElseThrow(() -> new IllegalStateException("Unknown component type"));
                    if (buf.readBoolean()) builder.setUnchecked(type, streamCodecOf(type).decode(buf));
                    else builder.remove(type);
                }
                return builder.build();
            });

    private final Map<DataComponentType<?>, Optional<?>> map;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    /** Loads DataComponents first, so the vanilla types are registered before a saved id is looked up. */
    private static DataComponentType<?> typeById(ResourceLocation id) {
        java.util.Objects.requireNonNull(DataComponents.DAMAGE);
        return BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(id).orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeValue(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
        return type.codecOrThrow().encodeStart(ops, (V) value);
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<? super RegistryFriendlyByteBuf, Object> streamCodecOf(DataComponentType<?> type) {
        if (type.streamCodec() != null) return (StreamCodec<? super RegistryFriendlyByteBuf, Object>) type.streamCodec();
        if (type.codec() != null) return (StreamCodec<? super RegistryFriendlyByteBuf, Object>) (Object) ByteBufCodecs.fromCodecWithRegistries(type.codec());
        return null;
    }

    private static void encodeStream(RegistryFriendlyByteBuf buf, DataComponentType<?> type, Object value) {
        streamCodecOf(type).encode(buf, value);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The change for the type: null when untouched, empty when removed. */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) map.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableSet(map.entrySet());
    }

    public void forEachEntry(BiConsumer<DataComponentType<?>, Optional<?>> action) {
        map.forEach(action);
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && p.map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return "DataComponentPatch" + map;
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        /** set, for a value whose type is only known at run time. */
        public Builder setUnchecked(DataComponentType<?> type, Object value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public Builder remove(DataComponentType<?> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map));
        }
    }
}
