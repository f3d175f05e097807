// Stand-in for the engine class com.mojang.serialization.MapCodec (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Reads and writes a value as some entries of a map, so several of them share one map. */
public abstract class MapCodec<A> {
    /**
     * Entries are read from a plain java.util.Map and written into one here. The library's
     * MapCodec reads from a MapLike, writes through a RecordBuilder and also declares the keys it
     * uses, which this stub leaves out.
     */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Puts this value's entries into {@code out}; an error may come with some entries written. */
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out);

    public static <A> MapCodec<A> of(Decoder<A> decoder, Encoder<A> encoder) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return decoder.decode(ops, input);
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return encoder.encode(value, ops, out);
            }
        };
    }

    public interface Decoder<A> {
        <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);
    }

    public interface Encoder<A> {
        <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out);
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return of(new Decoder<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in MapLike" + input.keySet())
                        : codec.parse(ops, value).mapError(e -> name + ": " + e);
            }
        }, new Encoder<>() {
            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encodeStart(ops, value).mapError(e -> name + ": " + e).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        });
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return of(new Decoder<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty())
                        : codec.parse(ops, value).mapError(e -> name + ": " + e).map(Optional::of);
            }
        }, new Encoder<>() {
            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                return value.isEmpty() ? DataResult.success(out) : field(name, codec).encode(value.get(), ops, out);
            }
        });
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return of(new Decoder<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).map(to);
            }
        }, new Encoder<>() {
            public <T> DataResult<Map<String, T>> encode(S value, DynamicOps<T> ops, Map<String, T> out) {
                return self.encode(from.apply(value), ops, out);
            }
        });
    }

    /** A value that fails to read (or is missing) reads as {@code fallback}. */
    public MapCodec<A> orElse(A fallback) {
        return orElseGet(() -> fallback);
    }

    public MapCodec<A> orElseGet(java.util.function.Supplier<? extends A> fallback) {
        MapCodec<A> self = this;
        return of(new Decoder<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                DataResult<A> r = self.decode(ops, input);
                return r.isSuccess() ? r : DataResult.success(fallback.get());
            }
        }, self::encode);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** This map codec as a codec of a whole map. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                Map<String, T> out = new LinkedHashMap<>();
                DataResult<Map<String, T>> r = self.encode(value, ops, out);
                return r.isSuccess() ? DataResult.success(ops.createMap(out))
                        : DataResult.error(r::message, ops.createMap(out));
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return input == null ? DataResult.error(() -> "Missing value")
                        : ops.getMap(input).flatMap(map -> self.decode(ops, map));
            }
        };
    }
}
