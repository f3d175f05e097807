// Stand-in for the engine class net.minecraft.nbt.NbtOps (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** NBT through the tag classes; a list of ints, longs or bytes is written as the matching array tag. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    /**
     * The engine's NbtOps turns every number into a DoubleTag, while this stub keeps the boxed
     * type and maps other Number classes to int, long or double tags.
     */
    public Tag createNumeric(Number value) {
        if (value instanceof Integer i) {
            return IntTag.valueOf(i);
        } else if (value instanceof Long l) {
            return LongTag.valueOf(l);
        } else if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        } else if (value instanceof Short s) {
            return ShortTag.valueOf(s);
        } else if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        } else if (value instanceof Double d) {
            return DoubleTag.valueOf(d);
        }
        // Numbers of other formats (JSON): whole ones as int or long, the rest as double.
        double d = value.doubleValue();
        if (d == Math.rint(d) && Math.abs(d) < 9.0E18) {
            long l = value.longValue();
            return l == (int) l ? IntTag.valueOf((int) l) : LongTag.valueOf(l);
        }
        return DoubleTag.valueOf(d);
    }

    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    public Tag createList(List<Tag> values) {
        if (!values.isEmpty() && values.stream().allMatch(t -> t.getId() == values.get(0).getId())) {
            switch (values.get(0).getId()) {
                case Tag.TAG_INT:
                    return new IntArrayTag(values.stream().mapToInt(t -> ((NumericTag) t).getAsInt()).toArray());
                case Tag.TAG_LONG:
                    return new LongArrayTag(values.stream().mapToLong(t -> ((NumericTag) t).getAsLong()).toArray());
                case Tag.TAG_BYTE:
                    byte[] bytes = new byte[values.size()];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = ((NumericTag) values.get(i)).getAsByte();
                    }
                    return new ByteArrayTag(bytes);
                default:
                    break;
            }
        }
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(tag::put);
        return tag;
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber())
                : DataResult.error(() -> "Not a number: " + input);
    }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<List<Tag>> getList(Tag input) {
        List<Tag> out = new ArrayList<>();
        if (input instanceof ListTag list) {
            out.addAll(list);
        } else if (input instanceof IntArrayTag a) {
            for (int v : a.getAsIntArray()) {
                out.add(IntTag.valueOf(v));
            }
        } else if (input instanceof LongArrayTag a) {
            for (long v : a.getAsLongArray()) {
                out.add(LongTag.valueOf(v));
            }
        } else if (input instanceof ByteArrayTag a) {
            for (byte v : a.getAsByteArray()) {
                out.add(ByteTag.valueOf(v));
            }
        } else {
            return DataResult.error(() -> "Not a list: " + input);
        }
        return DataResult.success(out);
    }

    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (input instanceof CompoundTag c) {
            Map<String, Tag> out = new LinkedHashMap<>();
            c.getAllKeys().forEach(k -> out.put(k, c.get(k)));
            return DataResult.success(out);
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    /** Walks the tags themselves, so number types and array tags survive. */
    @Override
    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        if (out == this) {
            return (U) input.copy();
        } else if (input instanceof NumericTag n) {
            // Number tags reach the target only through createNumeric and array tags through
            // createList, while the engine calls typed creators such as createByte, createInt or
            // createIntList.
            return out.createNumeric(n.getAsNumber());
        } else if (input instanceof StringTag s) {
            return out.createString(s.getAsString());
        } else if (input instanceof CompoundTag c) {
            Map<String, U> entries = new LinkedHashMap<>();
            c.getAllKeys().forEach(k -> entries.put(k, convertTo(out, c.get(k))));
            return out.createMap(entries);
        }
        return out.createList(getList(input).getOrThrow().stream().map(t -> convertTo(out, t)).toList());
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
