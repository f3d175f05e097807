package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;

import java.util.Locale;

/**
 * A worker's six numeric attributes, each a modifier from {@link #MIN} to {@link #MAX}.
 */
public enum Stat {
    /**
     * Declaration order fixes the byte order of Stats.STREAM_CODEC, so reordering these changes
     * the wire format.
     */
    STR, DEX, CON, INT, WIS, CHA;

    public static final int MIN = -5;
    public static final int MAX = 5;

    /**
     * Decoding upper-cases first, so "str" and "STR" both read. An unknown name makes valueOf
     * throw.
     */
    public static final Codec<Stat> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(java.util.Locale.ROOT)), Stat::key);

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "hirelings.stat." + key();
    }

    public String descriptionKey() {
        return "hirelings.stat." + key() + ".description";
    }
}
