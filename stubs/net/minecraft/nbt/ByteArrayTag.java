// Stand-in for the engine class net.minecraft.nbt.ByteArrayTag (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteArrayTag extends CollectionTag {
    public ByteArrayTag(byte[] data) {
        super(data, "[B;", "b");
    }

    public byte[] getAsByteArray() {
        return (byte[]) data;
    }

    @Override
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public Tag copy() {
        return new ByteArrayTag(getAsByteArray().clone());
    }

    @Override
    void writeElement(DataOutput out, Number value) throws IOException {
        out.writeByte(value.byteValue());
    }
}
