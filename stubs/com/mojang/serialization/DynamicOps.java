// Stand-in for the engine type com.mojang.serialization.DynamicOps (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A data format (JSON, NBT) seen through a few primitives: numbers, strings, booleans, lists and
 * maps with string keys. The codecs are written against these alone.
 */
public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.intValue() != 0);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    /** Copies a value of this format into another, by its shape (map, list, string, number, boolean). */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        DataResult<Map<String, T>> map = getMap(input);
        if (map.isSuccess()) {
            Map<String, U> entries = new LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> entries.put(k, convertTo(out, v)));
            return out.createMap(entries);
        }
        DataResult<List<T>> list = getList(input);
        if (list.isSuccess()) {
            return out.createList(list.getOrThrow().stream().map(v -> convertTo(out, v)).toList());
        }
        DataResult<String> string = getStringValue(input);
        if (string.isSuccess()) {
            return out.createString(string.getOrThrow());
        }
        DataResult<Number> number = getNumberValue(input);
        if (number.isSuccess()) {
            return out.createNumeric(number.getOrThrow());
        }
        return out.createBoolean(getBooleanValue(input).getOrThrow());
    }
}
