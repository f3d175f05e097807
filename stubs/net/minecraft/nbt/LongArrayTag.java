// Stand-in for the engine class net.minecraft.nbt.LongArrayTag (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongArrayTag extends CollectionTag {
    public LongArrayTag(long[] data) {
        super(data, "[L;", "L");
    }

    public long[] getAsLongArray() {
        return (long[]) data;
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public Tag copy() {
        return new LongArrayTag(getAsLongArray().clone());
    }

    @Override
    void writeElement(DataOutput out, Number value) throws IOException {
        out.writeLong(value.longValue());
    }
}
