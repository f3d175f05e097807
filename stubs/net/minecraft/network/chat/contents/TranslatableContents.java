// Stand-in for the engine class net.minecraft.network.chat.contents.TranslatableContents (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * A translation key with arguments, resolved through Language when visited. The pattern knows
 * %s, %n$s and %%; component arguments keep their own style.
 */
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    public static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    public Object getArgument(int index) {
        // An index outside the arguments gives null, printed as "null" by argument; the engine
        // throws a format error and shows the whole pattern unformatted.
        return index >= 0 && index < args.length ? args[index] : null;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        Language language = Language.getInstance();
        String pattern = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        Matcher m = FORMAT.matcher(pattern);
        int last = 0;
        int next = 0;
        while (m.find()) {
            Optional<T> r = literal(consumer, style, pattern.substring(last, m.start()));
            if (r.isPresent()) return r;
            last = m.end();
            String type = m.group(2);
            if ("%".equals(type)) {
                r = literal(consumer, style, "%");
            } else if ("s".equals(type) || "d".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                r = argument(consumer, style, index);
            } else {
                r = literal(consumer, style, m.group());
            }
            if (r.isPresent()) return r;
        }
        return literal(consumer, style, pattern.substring(last));
    }

    private static <T> Optional<T> literal(FormattedText.StyledContentConsumer<T> consumer, Style style, String text) {
        return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
    }

    private <T> Optional<T> argument(FormattedText.StyledContentConsumer<T> consumer, Style style, int index) {
        Object arg = getArgument(index);
        if (arg instanceof Component c) return c.visit(consumer, style);
        return literal(consumer, style, arg == null ? "null" : String.valueOf(arg));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
