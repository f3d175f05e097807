package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * How unusual an individual worker is, with the colour it is shown in.
 */
public enum Rarity implements StringRepresentable {
    /**
     * Each constant carries the colour that color() returns for showing it.
     */
    COMMON(0xFF5A5A5A),
    UNCOMMON(0xFF2E7D32),
    RARE(0xFF6A3FB5),
    UNLUCKY(0xFF8A4B2A);

    /**
     * Encodes through getSerializedName, so the lower-cased constant name is what gets stored.
     */
    public static final Codec<Rarity> CODEC = StringRepresentable.fromEnum(Rarity::values);

    private final int color;

    Rarity(int color) {
        this.color = color;
    }

    public int color() {
        return color;
    }

    public String translationKey() {
        return "hirelings.rarity." + getSerializedName();
    }

    @Override
    public String getSerializedName() {
        // The same name also builds translationKey, so renaming a constant changes both saved
        // values and keys, e.g. RARE to "hirelings.rarity.rare".
        return name().toLowerCase();
    }
}
