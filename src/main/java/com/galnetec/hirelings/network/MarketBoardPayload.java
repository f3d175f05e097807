/*
 * Packet for the market board: the company's takings, budget and amount spent, then a list of
 * traders. Each Trader carries its id, name, job, open flag, a list of rows encoded with the
 * MarketStatePayload.Row codec, and a list of Fade entries that pair a job with an int. Every
 * codec here is composed, so fields travel in declaration order over a plain ByteBuf.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The market board: the company's takings, budget and spending, and the traders it deals with.
 */
public record MarketBoardPayload(long takings, long budget, long spent, List<Trader> traders) implements CustomPacketPayload {

    /** One trader: its job, whether it is open, its rows and its fades. */
    public record Trader(UUID id, String name, String job, boolean open, List<MarketStatePayload.Row> rows, List<Fade> fades) {
        /**
         * Reuses the MarketStatePayload.Row codec, so any change to that row format also changes
         * this packet.
         */
        public static final StreamCodec<ByteBuf, Trader> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Trader::id,
                ByteBufCodecs.STRING_UTF8, Trader::name,
                ByteBufCodecs.STRING_UTF8, Trader::job,
                ByteBufCodecs.BOOL, Trader::open,
                MarketStatePayload.Row.STREAM_CODEC.apply(ByteBufCodecs.list()), Trader::rows,
                Fade.STREAM_CODEC.apply(ByteBufCodecs.list()), Trader::fades,
                Trader::new);
    }

    /** A job and its fade value. */
    public record Fade(String job, int fade) {
        /**
         * The fade value is a VarInt; negative values are accepted but take five bytes.
         */
        public static final StreamCodec<ByteBuf, Fade> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Fade::job,
                ByteBufCodecs.VAR_INT, Fade::fade,
                Fade::new);
    }

    public static final CustomPacketPayload.Type<MarketBoardPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("market_board"));

    /**
     * The three amounts are VarLongs, so small values take few bytes, while a negative amount
     * takes the full ten bytes.
     */
    public static final StreamCodec<ByteBuf, MarketBoardPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, MarketBoardPayload::takings,
            ByteBufCodecs.VAR_LONG, MarketBoardPayload::budget,
            ByteBufCodecs.VAR_LONG, MarketBoardPayload::spent,
            Trader.STREAM_CODEC.apply(ByteBufCodecs.list()), MarketBoardPayload::traders,
            MarketBoardPayload::new
    );


    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
