// Stand-in for the engine class net.minecraft.nbt.IntArrayTag (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntArrayTag extends CollectionTag {
    public IntArrayTag(int[] data) {
        super(data, "[I;", "");
    }

    public int[] getAsIntArray() {
        return (int[]) data;
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(getAsIntArray().clone());
    }

    @Override
    void writeElement(DataOutput out, Number value) throws IOException {
        out.writeInt(value.intValue());
    }
}
