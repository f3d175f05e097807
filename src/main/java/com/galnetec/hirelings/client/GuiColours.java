package com.galnetec.hirelings.client;

/**
 * GUI colour helpers. GUI drawing takes ARGB, so a colour written as 0xRRGGBB with no alpha
 * byte would draw nothing; {@link #opaque} gives such colours full alpha.
 */
public final class GuiColours {
    public static int opaque(int colour) {
        // Only a zero alpha byte is filled in: 0x3F3F3F becomes 0xFF3F3F3F. Any nonzero alpha,
        // translucent or not, is kept as given.
        return (colour & 0xFF000000) == 0 ? colour | 0xFF000000 : colour;
    }

    private GuiColours() {}
}
