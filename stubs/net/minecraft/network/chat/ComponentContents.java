// Stand-in for the engine type net.minecraft.network.chat.ComponentContents (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Optional;

/** The own text of a component node (literal, translatable, keybind), without its siblings. */
public interface ComponentContents {
    <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style);
}
