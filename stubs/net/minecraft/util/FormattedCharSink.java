// Stand-in for the engine type net.minecraft.util.FormattedCharSink (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives the characters of a FormattedCharSequence one code point at a time; false stops. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
