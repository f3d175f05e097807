// Stand-in for the engine type net.minecraft.util.StringRepresentable (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    /** The enum's constants by serialized name. */
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new LinkedHashMap<>();

        EnumCodec(E[] values) {
            for (E value : values) {
                byName.put(value.getSerializedName(), value);
            }
        }

        public E byName(String name) {
            return name == null ? null : byName.get(name);
        }

        public E byName(String name, E fallback) {
            E value = byName(name);
            return value != null ? value : fallback;
        }

        /**
         * This stub writes and reads only the serialized name. Vanilla's enum codec also falls
         * back to the constant's ordinal when the ops are compressed.
         */
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E value) {
            return DataResult.success(ops.createString(value.getSerializedName()));
        }

        @Override
        public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
            if (input == null) {
                return DataResult.error(() -> "Missing value");
            }
            return ops.getStringValue(input).flatMap(name -> {
                E value = byName.get(name);
                return value != null ? DataResult.success(value)
                        : DataResult.error(() -> "Unknown element name:" + name);
            });
        }
    }
}
