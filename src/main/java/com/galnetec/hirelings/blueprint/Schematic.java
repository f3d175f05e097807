/*
 * Decodes Sponge .schem files, v2 or v3, into a palette of block-state strings plus a flat array
 * of palette indices, and carries both through a stream codec so the client preview draws the same
 * data. read checks the sizes and volume before allocating, builds a dense palette indexed by id,
 * then unpacks varint block data. turnedWidth, turnedLength, place and rotation all take the same
 * quarter-turn count, so footprint, cell positions and block facing agree. states turns palette
 * strings into block states, with air for any that fail to parse.
 */
package com.galnetec.hirelings.blueprint;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A decoded schematic: every cell a palette index, all at once. It is
 * also sent to the client, which lets the preview draw the building.
 */
public record Schematic(int width, int height, int length, List<String> palette, int[] blocks) {
    /** The largest volume a blueprint may have; checked before the
     * block array is allocated. */
    public static final int MAX_BLOCKS = 128 * 32 * 128;

    /**
     * Fills palette ids that no key claims, and is the only entry of an empty palette.
     */
    private static final String AIR = "minecraft:air";

    /**
     * Each palette string is capped at 512 characters; the block array crosses the wire as a list
     * of varints, boxed when sent and unboxed when received.
     */
    public static final StreamCodec<ByteBuf, Schematic> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Schematic::width,
            ByteBufCodecs.VAR_INT, Schematic::height,
            ByteBufCodecs.VAR_INT, Schematic::length,
            ByteBufCodecs.stringUtf8(512).apply(ByteBufCodecs.list()), Schematic::palette,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list())
                    .map(list -> list.stream().mapToInt(Integer::intValue).toArray(),
                            array -> java.util.Arrays.stream(array).boxed().toList()), Schematic::blocks,
            Schematic::new);

    public int volume() {
        // For schematics from read this is at most MAX_BLOCKS, since read checks the product
        // first.
        return width * height * length;
    }

    /** Reads a .schem file, Sponge v2 or v3. */
    public static Schematic read(Path file) throws IOException {
        // The NBT read is capped at 64 MiB of accounted size, which is 64 << 20 bytes.
        CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.create(64L << 20));
        // v3 wraps its fields in a Schematic compound; v2 keeps them at the root.
        CompoundTag schem = root.contains("Schematic", Tag.TAG_COMPOUND) ? root.getCompound("Schematic") : root;

        // Sizes are stored as signed shorts; masking reads them as 0 to 65535, so a size above
        // 32767 does not turn negative.
        int width = schem.getShort("Width") & 0xFFFF;
        int height = schem.getShort("Height") & 0xFFFF;
        int length = schem.getShort("Length") & 0xFFFF;
        if (width <= 0 || height <= 0 || length <= 0) {
            throw new IOException("not a schematic");
        }
        // Multiplied as long so a huge product such as 65535 cubed cannot wrap around before the
        // check.
        if ((long) width * height * length > MAX_BLOCKS) {
            throw new IOException("too big: " + width + " x " + height + " x " + length);
        }

        CompoundTag paletteTag;
        byte[] data;
        if (schem.contains("Blocks", Tag.TAG_COMPOUND)) { // v3
            CompoundTag blocks = schem.getCompound("Blocks");
            paletteTag = blocks.getCompound("Palette");
            data = blocks.getByteArray("Data");
        } else { // v2
            paletteTag = schem.getCompound("Palette");
            data = schem.getByteArray("BlockData");
        }

        // The first pass finds the highest valid id so the list can be sized at once; ids below
        // zero or at MAX_BLOCKS and above are skipped.
        int paletteSize = 0;
        for (String key : paletteTag.getAllKeys()) {
            int id = paletteTag.getInt(key);
            if (id < 0 || id >= MAX_BLOCKS) continue;
            paletteSize = Math.max(paletteSize, id + 1);
        }
        List<String> palette = new ArrayList<>();
        for (int i = 0; i < paletteSize; i++) {
            palette.add(AIR);
        }
        // The second pass puts each key at its id; if two keys share an id, the one seen last
        // wins, and ids no key claims stay air.
        for (String key : paletteTag.getAllKeys()) {
            int id = paletteTag.getInt(key);
            if (id < 0 || id >= MAX_BLOCKS) continue;
            palette.set(id, key);
        }
        if (palette.isEmpty()) {
            palette.add(AIR);
        }

        // The volume was already checked against MAX_BLOCKS, so this allocation is bounded.
        int[] blocks = new int[width * height * length];
        int index = 0;
        for (int i = 0; i < blocks.length; i++) {
            int value = 0;
            int shift = 0;
            // Each index is a varint: seven bits per byte, lowest group first, high bit set while
            // more bytes follow; e.g. bytes 0x81 0x01 give 1 + (1 << 7) = 129.
            while (true) {
                if (index >= data.length) {
                    throw new IOException("block data ends early");
                }
                byte b = data[index++];
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) break;
                shift += 7;
            }
            // Indices outside the palette fall back to the first entry.
            blocks[i] = value >= 0 && value < palette.size() ? value : 0;
        }
        // Bytes left over after the last cell are ignored, and the palette is stored as an
        // unmodifiable copy.
        return new Schematic(width, height, length, List.copyOf(palette), blocks);
    }

    /** The palette as block states. */
    public List<BlockState> states(HolderLookup<Block> blocks) {
        List<BlockState> states = new ArrayList<>(palette.size());
        for (String entry : palette) {
            BlockState state;
            try {
                // false means NBT is not allowed in the string; a failed parse becomes air, so the
                // list keeps one state per palette entry and the indices still line up.
                state = BlockStateParser.parseForBlock(blocks, entry, false).blockState();
            } catch (Exception e) {
                state = Blocks.AIR.defaultBlockState();
            }
            states.add(state);
        }
        return states;
    }

    /** Width and length when the plan is turned a number of quarter turns. */
    public int turnedWidth(int turns) {
        // Odd turns swap the two sides, e.g. a plan 7 wide and 3 long spans 3 in x and 7 in z
        // after one turn.
        return turns % 2 == 0 ? width : length;
    }

    public int turnedLength(int turns) {
        return turns % 2 == 0 ? length : width;
    }

    /** Where a source cell lands when the plan turns around the
     * origin's own corner. */
    public BlockPos place(BlockPos origin, int turns, int x, int y, int z) {
        return switch (Math.floorMod(turns, 4)) {
            // Source x becomes world z and length - 1 - z becomes world x, e.g. with length 5 the
            // cell at x 0, z 0 lands at offset (4, y, 0), which keeps every cell inside the turned
            // footprint that starts at origin.
            case 1 -> origin.offset(length - 1 - z, y, x);
            case 2 -> origin.offset(width - 1 - x, y, length - 1 - z);
            case 3 -> origin.offset(z, y, width - 1 - x);
            default -> origin.offset(x, y, z);
        };
    }

    /** The rotation to apply to a block state for the same turns as
     * {@link #place}. */
    public static Rotation rotation(int turns) {
        // Matches place: one turn sends the source x axis to world z, east to south, which is
        // clockwise seen from above, so block states turn the same way.
        return switch (Math.floorMod(turns, 4)) {
            case 1 -> Rotation.CLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }
}
