/*
 * Sends the roster board's panel for one area: its UUID, type, type-specific options, a size
 * label, candidate workers and a bed count. Each nested record has its own composite codec, and
 * the outer codec chains them in field order, so the wire layout follows the record layout. Enums
 * cross as plain ordinals, so both sides need the same constant order.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.MiningMode;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The roster board's area panel: the area's type and options, its {@code size} as text, the
 * worker {@code candidates} and the bed count.
 */
public record AreaMenuPayload(UUID area, AreaType kind, Options options, String size,
        List<Candidate> candidates, BedCount beds) implements CustomPacketPayload {
    public static final Type<AreaMenuPayload> TYPE =
            new Type<>(Hirelings.id("area_menu"));

    /** The area's type-specific options. */
    public record Options(MiningMode mining, boolean discardCommon, Map<String, Integer> herds,
            List<String> seeds, boolean clearing) {
        static final StreamCodec<ByteBuf, Options> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT.map(i -> MiningMode.values()[i], Enum::ordinal), Options::mining,
                ByteBufCodecs.BOOL, Options::discardCommon,
                ByteBufCodecs.map(HashMap::new, ByteBufCodecs.stringUtf8(64), ByteBufCodecs.VAR_INT), Options::herds,
                ByteBufCodecs.stringUtf8(128).apply(ByteBufCodecs.list()), Options::seeds,
                ByteBufCodecs.BOOL, Options::clearing,
                Options::new);
    }

    public record Candidate(UUID worker, String name, String job, boolean here, boolean elsewhere) {
        /**
         * Name and job may be up to 64 characters each; here and elsewhere travel as two separate
         * booleans after them.
         */
        static final StreamCodec<ByteBuf, Candidate> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Candidate::worker,
                ByteBufCodecs.stringUtf8(64), Candidate::name,
                ByteBufCodecs.stringUtf8(64), Candidate::job,
                ByteBufCodecs.BOOL, Candidate::here,
                ByteBufCodecs.BOOL, Candidate::elsewhere,
                Candidate::new);
    }

    /**
     * The area's bed count: {@code beds} in total and {@code assigned} of them.
     */
    public record BedCount(int beds, int assigned) {
        /**
         * Sent as two VarInts, total first, so 3 beds assigned out of 5 goes out as 5 then 3.
         */
        static final StreamCodec<ByteBuf, BedCount> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, BedCount::beds,
                ByteBufCodecs.VAR_INT, BedCount::assigned,
                BedCount::new);
    }

    public static final StreamCodec<ByteBuf, AreaMenuPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, AreaMenuPayload::area,
            ByteBufCodecs.VAR_INT.map(i -> AreaType.values()[i], Enum::ordinal), AreaMenuPayload::kind,
            Options.STREAM_CODEC, AreaMenuPayload::options,
            ByteBufCodecs.stringUtf8(32), AreaMenuPayload::size,
            Candidate.STREAM_CODEC.apply(ByteBufCodecs.list()), AreaMenuPayload::candidates,
            BedCount.STREAM_CODEC, AreaMenuPayload::beds,
            AreaMenuPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
