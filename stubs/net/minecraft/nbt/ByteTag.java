// Stand-in for the engine class net.minecraft.nbt.ByteTag (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(boolean value) {
        return value ? ONE : ZERO;
    }

    public static ByteTag valueOf(byte value) {
        // Makes a new tag on every call, whereas vanilla returns one cached tag for each byte
        // value.
        return new ByteTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public String getAsString() {
        return value + "b";
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }
}
