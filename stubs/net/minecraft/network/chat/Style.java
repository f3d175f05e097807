// Stand-in for the engine class net.minecraft.network.chat.Style (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Immutable text style; null fields are "not set" and inherit from the parent style. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    /**
     * Only colour and five flags are held; the engine's Style also has click and hover events,
     * insertion and font, which this stub cannot carry.
     */
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public static Style create(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        Style s = new Style(color, bold, italic, underlined, strikethrough, obfuscated);
        return s.equals(EMPTY) ? EMPTY : s;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    Boolean boldOrNull() {
        return bold;
    }

    Boolean italicOrNull() {
        return italic;
    }

    Boolean underlinedOrNull() {
        return underlined;
    }

    Boolean strikethroughOrNull() {
        return strikethrough;
    }

    Boolean obfuscatedOrNull() {
        return obfuscated;
    }

    public Style withColor(TextColor c) {
        return create(c, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withColor(ChatFormatting f) {
        return withColor(f == null ? null : TextColor.fromLegacyFormat(f));
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(Boolean v) {
        return create(color, v, italic, underlined, strikethrough, obfuscated);
    }

    public Style withItalic(Boolean v) {
        return create(color, bold, v, underlined, strikethrough, obfuscated);
    }

    public Style withUnderlined(Boolean v) {
        return create(color, bold, italic, v, strikethrough, obfuscated);
    }

    public Style withStrikethrough(Boolean v) {
        return create(color, bold, italic, underlined, v, obfuscated);
    }

    public Style withObfuscated(Boolean v) {
        return create(color, bold, italic, underlined, strikethrough, v);
    }

    /** Adds a colour or a format; RESET clears the style. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    /** This style over a parent: fields set here win, the rest come from the parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        if (parent == EMPTY) return this;
        return create(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic)
                && Objects.equals(s.underlined, underlined) && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
