/*
 * Names a worker, a receiving party and a price. The composite codec writes the two UUIDs back to
 * back, so swapping the worker and to entries would exchange them on decode without any error,
 * since both have the same type.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Offers {@code worker} to {@code to} for {@code price}. */
public record TradeOfferPayload(UUID worker, UUID to, int price) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TradeOfferPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("trade_offer"));

    public static final StreamCodec<ByteBuf, TradeOfferPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, TradeOfferPayload::worker,
            UUIDUtil.STREAM_CODEC, TradeOfferPayload::to,
            ByteBufCodecs.VAR_INT, TradeOfferPayload::price,
            TradeOfferPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
