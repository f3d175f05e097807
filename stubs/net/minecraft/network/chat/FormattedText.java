// Stand-in for the engine type net.minecraft.network.chat.FormattedText (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

/** Text made of styled runs. */
public interface FormattedText {
    FormattedText EMPTY = of("");

    /** Hands each run of text with its full style to the consumer, until it returns a value. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parentStyle);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> {
            sb.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    static FormattedText of(String text) {
        return of(text, Style.EMPTY);
    }

    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parentStyle) {
                return consumer.accept(style.applyTo(parentStyle), text);
            }
        };
    }

    static FormattedText composite(FormattedText... parts) {
        return composite(List.of(parts));
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parentStyle) {
                for (FormattedText part : parts) {
                    Optional<T> r = part.visit(consumer, parentStyle);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }
        };
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
