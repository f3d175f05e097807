/*
 * Answers one trade offer, identified by its UUID, with accept or decline. The codec writes the
 * sixteen-byte UUID followed by a one-byte boolean and decodes them in that order into the
 * constructor.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Accepts or declines the trade {@code offer}. */
public record TradeAnswerPayload(UUID offer, boolean accept) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TradeAnswerPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("trade_answer"));

    public static final StreamCodec<ByteBuf, TradeAnswerPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, TradeAnswerPayload::offer,
            ByteBufCodecs.BOOL, TradeAnswerPayload::accept,
            TradeAnswerPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
