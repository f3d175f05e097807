// Stand-in for the engine class net.minecraft.nbt.NbtIo (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

/** The binary NBT format: a type byte, a name and the payload, as in .nbt and .schem files. */
public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))), accounter);
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        if (readUnnamedTag(in, accounter) instanceof CompoundTag c) {
            return c;
        }
        throw new IOException("Root tag must be a named compound tag");
    }

    public static Tag readUnnamedTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        // A leading end tag throws here, while the engine returns its end tag instead, so a caller
        // reaching this directly sees an exception rather than a value.
        if (type == Tag.TAG_END) {
            throw new IOException("Root tag is an end tag");
        }
        in.readUTF();
        return readPayload(type, in, accounter, 0);
    }

    public static void writeUnnamedTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        out.writeUTF("");
        tag.write(out);
    }

    /** Reads one payload of the given type. */
    public static Tag readPayload(byte type, DataInput in, NbtAccounter accounter, int depth) throws IOException {
        if (depth > 512) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        switch (type) {
            case Tag.TAG_BYTE -> {
                accounter.accountBytes(9);
                return ByteTag.valueOf(in.readByte());
            }
            case Tag.TAG_SHORT -> {
                accounter.accountBytes(10);
                return ShortTag.valueOf(in.readShort());
            }
            case Tag.TAG_INT -> {
                accounter.accountBytes(12);
                return IntTag.valueOf(in.readInt());
            }
            case Tag.TAG_LONG -> {
                accounter.accountBytes(16);
                return LongTag.valueOf(in.readLong());
            }
            case Tag.TAG_FLOAT -> {
                accounter.accountBytes(12);
                return FloatTag.valueOf(in.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                accounter.accountBytes(16);
                return DoubleTag.valueOf(in.readDouble());
            }
            case Tag.TAG_BYTE_ARRAY -> {
                int n = in.readInt();
                accounter.accountBytes(24 + n);
                byte[] data = new byte[n];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_STRING -> {
                String s = in.readUTF();
                accounter.accountBytes(36 + 2L * s.length());
                return StringTag.valueOf(s);
            }
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                int n = in.readInt();
                accounter.accountBytes(37 + 4L * n);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) {
                    list.add(readPayload(elementType, in, accounter, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND -> {
                accounter.accountBytes(48);
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String key = in.readUTF();
                    accounter.accountBytes(36 + 2L * key.length());
                    tag.put(key, readPayload(t, in, accounter, depth + 1));
                }
                return tag;
            }
            case Tag.TAG_INT_ARRAY -> {
                int n = in.readInt();
                accounter.accountBytes(24 + 4L * n);
                int[] data = new int[n];
                for (int i = 0; i < n; i++) {
                    data[i] = in.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY -> {
                int n = in.readInt();
                accounter.accountBytes(24 + 8L * n);
                long[] data = new long[n];
                for (int i = 0; i < n; i++) {
                    data[i] = in.readLong();
                }
                return new LongArrayTag(data);
            }
            default -> throw new IOException("Invalid tag id: " + type);
        }
    }
}
