// Stand-in for the engine class net.minecraft.nbt.CollectionTag (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Objects;

/** The number array tags (byte, int, long); their array is read through java.lang.reflect.Array. */
public abstract class CollectionTag implements Tag {
    /** A byte[], int[] or long[]. */
    protected final Object data;
    /** The text form's opening ("[B;") and each element's suffix ("b"). */
    private final String prefix;
    private final String suffix;

    CollectionTag(Object data, String prefix, String suffix) {
        this.data = data;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public int size() {
        return Array.getLength(data);
    }

    private Number get(int i) {
        return (Number) Array.get(data, i);
    }

    abstract void writeElement(DataOutput out, Number value) throws IOException;

    @Override
    public String getAsString() {
        StringBuilder s = new StringBuilder(prefix);
        for (int i = 0; i < size(); i++) {
            s.append(i == 0 ? "" : ",").append(get(i)).append(suffix);
        }
        return s.append(']').toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(size());
        for (int i = 0; i < size(); i++) {
            writeElement(out, get(i));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionTag t && t.getClass() == getClass() && Objects.deepEquals(t.data, data);
    }

    /** The same as Arrays.hashCode of the array. */
    @Override
    public int hashCode() {
        int h = 1;
        for (int i = 0; i < size(); i++) {
            h = 31 * h + get(i).hashCode();
        }
        return h;
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
