// Stand-in for the engine class net.minecraft.network.chat.contents.KeybindContents (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.chat.contents;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** The key bound to a key mapping, by the mapping's name. */
public class KeybindContents implements ComponentContents {
    /** The client sets this to name the bound key; by default the mapping's name is translated. */
    public static Function<String, Supplier<Component>> keyResolver = name -> () -> Component.translatable(name);

    private final String name;

    public KeybindContents(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return keyResolver.apply(name).get().visit(consumer, style);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeybindContents k && k.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "keybind{" + name + "}";
    }
}
