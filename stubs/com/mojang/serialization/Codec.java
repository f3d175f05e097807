// Stand-in for the engine type com.mojang.serialization.Codec (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

/** Turns values of A into any DynamicOps format and back. */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /**
     * Codecs here have only encodeStart and parse. The library's Codec builds these on encode and
     * decode, and its decode also returns the rest of the input that was not read.
     */
    Codec<Boolean> BOOL = primitive(DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);
    Codec<String> STRING = primitive(DynamicOps::createString, DynamicOps::getStringValue);

    /** Writes with {@code encode} and reads with {@code decode}, both over a generic format. */
    interface Encode<A> {
        <T> T apply(DynamicOps<T> ops, A value);
    }

    interface Decode<A> {
        <T> DataResult<A> apply(DynamicOps<T> ops, T input);
    }

    static <A> Codec<A> primitive(Encode<A> encode, Decode<A> decode) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success(encode.apply(ops, value));
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return input == null ? DataResult.error(() -> "Missing value") : decode.apply(ops, input);
            }
        };
    }

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return primitive(new Encode<>() {
            public <T> T apply(DynamicOps<T> ops, N value) {
                return ops.createNumeric(value);
            }
        }, new Decode<>() {
            public <T> DataResult<N> apply(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        });
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    /** Ignores the input and always gives the value; writes an empty map. */
    static <A> Codec<A> unit(Supplier<A> value) {
        return primitive(new Encode<>() {
            public <T> T apply(DynamicOps<T> ops, A ignored) {
                return ops.createMap(Map.of());
            }
        }, new Decode<>() {
            public <T> DataResult<A> apply(DynamicOps<T> ops, T input) {
                return DataResult.success(value.get());
            }
        });
    }

    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    /** A map whose keys are written as strings through the key codec. Bad entries are left out of the partial. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> out = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                value.forEach((k, v) -> {
                    DataResult<String> key = keyCodec.encodeStart(ops, k).flatMap(ops::getStringValue);
                    DataResult<T> val = valueCodec.encodeStart(ops, v);
                    if (key.isSuccess() && val.isSuccess()) {
                        out.put(key.getOrThrow(), val.getOrThrow());
                    } else {
                        errors.add(key.isError() ? key.message() : val.message());
                    }
                });
                return collect(ops.createMap(out), errors);
            }

            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                if (input == null) {
                    return DataResult.error(() -> "Missing value");
                }
                return ops.getMap(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach((k, v) -> {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(k));
                        DataResult<V> val = valueCodec.parse(ops, v);
                        if (key.isSuccess() && val.isSuccess()) {
                            out.put(key.getOrThrow(), val.getOrThrow());
                        } else {
                            errors.add(k + ": " + (key.isError() ? key.message() : val.message()));
                        }
                    });
                    return collect(out, errors);
                });
            }
        };
    }

    /** Success, or an error listing every message with the value as its partial. */
    static <R> DataResult<R> collect(R value, List<String> errors) {
        return errors.isEmpty() ? DataResult.success(value) : DataResult.error(() -> String.join("; ", errors), value);
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (A a : value) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    r.resultOrPartial(errors::add).ifPresent(out::add);
                }
                return collect(ops.createList(out), errors);
            }

            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                if (input == null) {
                    return DataResult.error(() -> "Missing value");
                }
                return ops.getList(input).flatMap(items -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (T item : items) {
                        DataResult<A> r = element.parse(ops, item);
                        if (r.isSuccess()) {
                            out.add(r.getOrThrow());
                        } else {
                            errors.add(r.message());
                        }
                    }
                    return collect(out, errors);
                });
            }
        };
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).<A>map(a -> a).flatMap(a -> self.encodeStart(ops, a));
            }

            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).<S>map(s -> s));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to,
                                      Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    /** Reads with the primary codec, else with the alternative; writes with the primary. */
    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return primary.encodeStart(ops, value);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                DataResult<A> first = primary.parse(ops, input);
                return first.isSuccess() ? first : alternative.parse(ops, input).<A>map(a -> a)
                        .mapError(e -> first.message() + "; " + e);
            }
        };
    }

    /** Encodes the value and merges it into {@code prefix} when both are maps. */
    default <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix) {
        DataResult<T> encoded = encodeStart(ops, value);
        DataResult<java.util.Map<String, T>> before = ops.getMap(prefix);
        if (prefix == null || before.isError() || before.getOrThrow().isEmpty()) {
            return encoded;
        }
        return encoded.flatMap(t -> ops.getMap(t).map(after -> {
            java.util.Map<String, T> merged = new LinkedHashMap<>(before.getOrThrow());
            merged.putAll(after);
            return ops.createMap(merged);
        }));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check::apply);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<java.util.Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    /** Absent reads as the default; the default itself is left out when written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.optionalField(name, this).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? java.util.Optional.empty() : java.util.Optional.of(a));
    }
}
