/*
 * Immutable record of a trip away: a length in hours, a return time, a stored tag and a starting
 * position. A return time of -1 marks being home. setOut fills in the last three fields, and back
 * resets them, keeping hours. The codec fills any missing field with the same defaults HOME uses.
 */
package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public record Trip(
        int hours,
        long returnAt,
        CompoundTag body,
        BlockPos from) {

    public static final int DEFAULT_HOURS = 24;

    /** Nothing away. */
    public static final Trip HOME = new Trip(DEFAULT_HOURS, -1L, new CompoundTag(), BlockPos.ZERO);

    public static final Codec<Trip> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("hours", DEFAULT_HOURS).forGetter(Trip::hours),
            Codec.LONG.optionalFieldOf("return_at", -1L).forGetter(Trip::returnAt),
            CompoundTag.CODEC.optionalFieldOf("body", new CompoundTag()).forGetter(Trip::body),
            BlockPos.CODEC.optionalFieldOf("from", BlockPos.ZERO).forGetter(Trip::from))
            .apply(i, Trip::new));

    public boolean away() {
        // Any non-negative return time counts as away, including 0.
        return returnAt >= 0L;
    }

    public Trip withHours(int newHours) {
        return new Trip(newHours, returnAt, body, from);
    }

    /** Sending them out. */
    public Trip setOut(long at, CompoundTag worldBody, BlockPos fromPos) {
        return new Trip(hours, at, worldBody, fromPos);
    }

    /** Back home. */
    public Trip back() {
        // Hours is kept, so the next setOut reuses it.
        return new Trip(hours, -1L, new CompoundTag(), BlockPos.ZERO);
    }
}
