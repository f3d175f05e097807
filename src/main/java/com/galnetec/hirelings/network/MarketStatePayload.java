/*
 * Carries a snapshot of a worker's company market to the client: the worker's id, two strings, one
 * Row per product and the player's credit balance. ModNetwork hands it to
 * ClientPayloadHandlers.openMarket. Purchases travel back in a separate MarketBuyPayload, which
 * does not echo any of these values.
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
 * Server → client: the state of worker's company market and the buyer's
 * credits.
 */
public record MarketStatePayload(UUID worker, String name, String company,
                                 List<Row> rows, long credits)
        implements CustomPacketPayload {

    /** One product row on the market board. */
    public record Row(String item, int count, long price, int left) {
        /**
         * Count and left are VarInts and price is a VarLong, so small values take few bytes. A
         * price of 100 fits in one byte and 300 needs two, but a negative long always takes the
         * full ten.
         */
        public static final StreamCodec<ByteBuf, Row> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Row::item,
                ByteBufCodecs.VAR_INT, Row::count,
                ByteBufCodecs.VAR_LONG, Row::price,
                ByteBufCodecs.VAR_INT, Row::left,
                Row::new);
    }

    public static final Type<MarketStatePayload> TYPE = new Type<>(Hirelings.id("market_state"));

    /**
     * The rows list is written as a VarInt length followed by each Row through Row.STREAM_CODEC.
     * Decoding reads the five fields in exactly this order and passes them to the constructor.
     */
    public static final StreamCodec<ByteBuf, MarketStatePayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, MarketStatePayload::worker,
            ByteBufCodecs.STRING_UTF8, MarketStatePayload::name,
            ByteBufCodecs.STRING_UTF8, MarketStatePayload::company,
            Row.STREAM_CODEC.apply(ByteBufCodecs.list()), MarketStatePayload::rows,
            ByteBufCodecs.VAR_LONG, MarketStatePayload::credits,
            MarketStatePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
