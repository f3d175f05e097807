// Stand-in for the engine class net.minecraft.commands.arguments.blocks.BlockStateParser (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import org.jetbrains.annotations.Nullable;

/** Reads a block state as written in commands: "minecraft:oak_stairs[facing=north]{nbt}". */
public class BlockStateParser {
    public record BlockResult(BlockState blockState, Map<Property<?>, Comparable<?>> properties, @Nullable CompoundTag nbt) {
    }

    public static BlockResult parseForBlock(HolderLookup<Block> blocks, String text, boolean allowNbt) throws CommandSyntaxException {
        return parseForBlock(blocks, new StringReader(text), allowNbt);
    }

    public static BlockResult parseForBlock(HolderLookup<Block> blocks, StringReader reader, boolean allowNbt)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String idText = readId(reader);
        ResourceLocation id = ResourceLocation.tryParse(idText);
        if (id == null) throw CommandSyntaxException.error("Invalid block id '" + idText + "'", reader);
        Optional<Holder.Reference<Block>> block = blocks.get(ResourceKey.create(Registries.BLOCK, id));
        if (block.isEmpty()) {
            reader.setCursor(start);
            throw CommandSyntaxException.error("Unknown block type '" + id + "'", reader);
        }
        BlockState state = block.get().value().defaultBlockState();
        Map<Property<?>, Comparable<?>> properties = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                String name = reader.readString();
                Property<?> property = state.getBlock().getStateDefinition().getProperty(name);
                if (property == null) throw CommandSyntaxException.error("Block " + id + " does not have property '" + name + "'", reader);
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                String value = reader.readString();
                state = set(state, property, value, reader, properties);
                reader.skipWhitespace();
                // Without a comma, the loop simply reads the next pair, so "[a=1 b=2]" parses in
                // this stub; the real parser demands a comma or "]" after each value.
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                    reader.skipWhitespace();
                }
            }
            reader.expect(']');
        }
        // Block entity data ("{...}") is not read: the mod never asks for it.
        return new BlockResult(state, properties, null);
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String value,
                                                            StringReader reader, Map<Property<?>, Comparable<?>> out)
            throws CommandSyntaxException {
        Optional<T> parsed = property.getValue(value);
        if (parsed.isEmpty()) {
            throw CommandSyntaxException.error("Block property '" + property.getName() + "' can't take '" + value + "'", reader);
        }
        // A property given twice keeps its last value in this stub; the real parser rejects a
        // repeated property with a syntax error.
        out.put(property, parsed.get());
        return state.setValue(property, parsed.get());
    }

    private static String readId(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && idChar(reader.peek())) reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    private static boolean idChar(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }
}
