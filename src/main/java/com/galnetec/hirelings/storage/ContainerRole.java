/*
 * Lists the roles a crew container can have, each with an ARGB colour. The lowercase name feeds
 * both the codec and the translation key, for example STORAGE to "storage" to
 * "hirelings.container_role.storage".
 */
package com.galnetec.hirelings.storage;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** What a crew container serves; each role carries an ARGB colour. */
public enum ContainerRole implements StringRepresentable {
    LUNCHBOX(0xFFE08A1E),
    STORAGE(0xFF3A7BD5);

    public static final Codec<ContainerRole> CODEC = StringRepresentable.fromEnum(ContainerRole::values);

    private final int color;

    ContainerRole(int color) { this.color = color; }

    public int color() { return color; }

    public String translationKey() {
        return "hirelings.container_role." + getSerializedName();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
