/*
 * Carries a client's request to buy an item at the market of a worker's company, as the worker's
 * UUID and an item string. Neither a quantity nor a price travels with it.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: buy one of item at the market of worker's company. */
public record MarketBuyPayload(UUID worker, String item) implements CustomPacketPayload {

    public static final Type<MarketBuyPayload> TYPE = new Type<>(Hirelings.id("market_buy"));

    /**
     * Writes the UUID, then the UTF-8 string, and reads them back in that same order into the
     * record constructor. Reordering either list changes the wire format on both sides.
     */
    public static final StreamCodec<ByteBuf, MarketBuyPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, MarketBuyPayload::worker,
            ByteBufCodecs.STRING_UTF8, MarketBuyPayload::item,
            MarketBuyPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
