/*
 * Job details for the client's worker panel, held as a record and written to the network field by
 * field in a fixed order that the reader repeats. The jail field is the crew board's jail state
 * number, sent as is; tripHours goes out plus one so a -1 is written as 0 and restored on reading.
 */
package com.galnetec.hirelings.worker;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Job details sent to the client for the worker panel.
 *
 * <p>{@link #tripHours} may be {@code -1}; it is sent shifted by one.
 */
public record JobView(JobLength length, int daysLeft, boolean autoRenew,
                      int xp, int nextLevelDays,
                      Map<String, JobLevel> levels, int tripHours, int jail) {
    /**
     * Fallback view: permanent length, -1 days left and next-level days, no levels, no trip, jail
     * state 0.
     */
    public static final JobView EMPTY = new JobView(JobLength.PERMANENT, -1, false, 0, -1,
            Map.of(), -1, 0);

    /** Whether the job ends within two days. */
    public boolean endingSoon() {
        // A -1 days left, as in EMPTY, never counts as ending soon; 0, 1 and 2 do.
        return daysLeft >= 0 && daysLeft <= 2;
    }

    /**
     * Writer and reader must keep the same field order; changing one without the other misreads
     * every field after the change.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, JobView> STREAM_CODEC = StreamCodec.of(
            (buf, view) -> {
                buf.writeEnum(view.length);
                buf.writeVarInt(view.daysLeft);
                buf.writeBoolean(view.autoRenew);
                buf.writeVarInt(view.xp);
                buf.writeVarInt(view.nextLevelDays);
                buf.writeMap(view.levels, (FriendlyByteBuf b, String job) -> b.writeUtf(job),
                        (FriendlyByteBuf b, JobLevel level) -> b.writeEnum(level));
                buf.writeVarInt(view.tripHours + 1);
                buf.writeVarInt(view.jail);
            },
            buf -> new JobView(buf.readEnum(JobLength.class), buf.readVarInt(), buf.readBoolean(),
                    buf.readVarInt(), buf.readVarInt(),
                    buf.readMap((FriendlyByteBuf b) -> b.readUtf(), (FriendlyByteBuf b) -> b.readEnum(JobLevel.class)),
                    buf.readVarInt() - 1,
                    buf.readVarInt())
    );
}
