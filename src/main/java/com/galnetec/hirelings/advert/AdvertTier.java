/*
 * Three notice tiers, each reading its fee and rarity weights from HirelingsConfig at call time
 * rather than holding them itself. Saved data stores a tier by its lowercase name, while the
 * network codec sends its ordinal.
 */
package com.galnetec.hirelings.advert;

import com.mojang.serialization.Codec;
import com.galnetec.hirelings.HirelingsConfig;

import io.netty.buffer.ByteBuf;

import java.util.Locale;
import java.util.function.IntFunction;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.StringRepresentable;

public enum AdvertTier implements StringRepresentable {
    CHEAP, STANDARD, PREMIUM;

    public static final Codec<AdvertTier> CODEC = StringRepresentable.fromEnum(AdvertTier::values);
    /**
     * An ordinal outside 0 to 2 read from the network decodes to ordinal zero, CHEAP, instead of
     * failing.
     */
    private static final IntFunction<AdvertTier> BY_ID =
            ByIdMap.continuous(Enum::ordinal, values(), ByIdMap.OutOfBoundsStrategy.ZERO);
    public static final StreamCodec<ByteBuf, AdvertTier> STREAM_CODEC =
            ByteBufCodecs.idMapper(BY_ID, Enum::ordinal);

    public int fee() {
        return HirelingsConfig.advertFee(this).get();
    }

    public int[] rarityWeights() {
        return HirelingsConfig.advertRarityWeights(this);
    }

    public String translationKey() {
        return "hirelings.advert_tier." + getSerializedName();
    }

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps the lowercase name, and so the codec and translation keys, the same on
        // every system locale.
        return name().toLowerCase(Locale.ROOT);
    }
}
