package com.galnetec.hirelings.advert;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * One recruitment notice.
 *
 * @param owner        the player who posted it
 * @param tier         the notice's tier; {@link AdvertTier#STANDARD} when not stored
 * @param contractDays how long a hired person serves
 * @param dimension    the dimension of the board
 * @param boardPos     the advert board it is pinned to
 * @param arrivalTime  when someone answers the notice
 * @param expiresAt    when the notice comes down; {@code Long.MAX_VALUE} when not stored
 */
public record Advert(
        UUID owner,
        AdvertTier tier,
        int contractDays,
        ResourceKey<Level> dimension,
        BlockPos boardPos,
        long arrivalTime,
        long expiresAt
) {
    /** How long an advert runs, in ticks (one hour). */
    public static final long RUNS_FOR_TICKS = 72000;

    /** Contract lengths, in days, a notice can offer. */
    public static final List<Integer> CONTRACT_OPTIONS = List.of(1, 7, 30, 365);

    /**
     * Tier and expiry are optional, so data saved without them loads as STANDARD and never
     * expires. Field order must match the record components because the result goes straight to
     * Advert::new.
     */
    public static final Codec<Advert> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("owner").forGetter(Advert::owner),
            AdvertTier.CODEC.optionalFieldOf("tier", AdvertTier.STANDARD).forGetter(Advert::tier),
            Codec.INT.fieldOf("contract_days").forGetter(Advert::contractDays),
            Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(Advert::dimension),
            BlockPos.CODEC.fieldOf("board_pos").forGetter(Advert::boardPos),
            Codec.LONG.fieldOf("arrival_time").forGetter(Advert::arrivalTime),
            Codec.LONG.optionalFieldOf("expires_at", Long.MAX_VALUE).forGetter(Advert::expiresAt)
    ).apply(instance, Advert::new));
}
