// Stand-in for the engine class net.minecraft.commands.arguments.coordinates.WorldCoordinate (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** One coordinate: absolute ("12", "3.5") or relative to the source ("~", "~-2"). */
public record WorldCoordinate(boolean relative, double value) {
    public double get(double origin) {
        return relative ? value + origin : value;
    }

    /** Reads a coordinate; whole numbers stay on the block (no centring). */
    public static WorldCoordinate parseInt(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead()) throw CommandSyntaxException.error("Expected a block position", reader);
        boolean relative = reader.peek() == '~';
        if (relative) reader.skip();
        double value = 0;
        if (reader.canRead() && reader.peek() != ' ') value = relative ? reader.readDouble() : reader.readInt();
        else if (!relative) throw CommandSyntaxException.error("Expected a block position", reader);
        return new WorldCoordinate(relative, value);
    }
}
