/*
 * Equipment slots a hireling can fill, serialised by lowercase constant name through the codec;
 * the same name forms the translation key, e.g. HEAD becomes "head" and
 * "hirelings.gear_slot.head".
 */
package com.galnetec.hirelings.item;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Equipment slots a hireling can fill. */
public enum GearSlot implements StringRepresentable
{
    MAIN_TOOL,
    SECONDARY_TOOL,
    HEAD,
    BODY,
    LEGS,
    HANDS,
    FEET,
    ACCESSORY;

    public static final EnumCodec<GearSlot> CODEC = StringRepresentable.fromEnum(GearSlot::values);

    public String translationKey()
    {
        return "hirelings.gear_slot." + getSerializedName();
    }

    /** The two tool slots. */
    public boolean isTool()
    {
        return this == MAIN_TOOL || this == SECONDARY_TOOL;
    }

    @Override
    public String getSerializedName()
    {
        return name().toLowerCase(Locale.ROOT);
    }
}
