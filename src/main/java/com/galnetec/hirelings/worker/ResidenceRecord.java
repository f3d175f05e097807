package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.GlobalPos;

/**
 * A worker's home bed, the day a bed was last offered and the day they were
 * hired; -1 where unset.
 */
public record ResidenceRecord(Optional<GlobalPos> homeBed, long lastOfferDay, long hiredDay) {

    /**
     * No bed and both days unset, the same values a record with none of its fields decodes to.
     */
    public static final ResidenceRecord NONE = new ResidenceRecord(Optional.empty(), -1, -1);

    /**
     * Every field is optional: a missing bed decodes as empty, and a missing day decodes as -1.
     */
    public static final Codec<ResidenceRecord> CODEC = RecordCodecBuilder.create(i -> i.group(
            GlobalPos.CODEC.optionalFieldOf("home_bed").forGetter(ResidenceRecord::homeBed),
            Codec.LONG.optionalFieldOf("last_offer_day", -1L).forGetter(ResidenceRecord::lastOfferDay),
            Codec.LONG.optionalFieldOf("hired_day", -1L).forGetter(ResidenceRecord::hiredDay)
    ).apply(i, ResidenceRecord::new));
}
