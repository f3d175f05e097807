package com.galnetec.hirelings.area;

import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * How a miner works a mining area: {@link #STRIP} clears it layer by layer from the top, leaving a
 * stair along the walls; {@link #TUNNEL} follows a spiral stair down, then a trunk with branches.
 */
public enum MiningMode implements StringRepresentable {
    STRIP,
    TUNNEL;

    /** Saved by its serialized name, as {@link AreaType} is. */
    public static final Codec<MiningMode> CODEC = StringRepresentable.fromEnum(MiningMode::values);

    public String translationKey() {
        // TUNNEL, for example, gives "hirelings.mining.tunnel".
        return "hirelings.mining." + getSerializedName();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
