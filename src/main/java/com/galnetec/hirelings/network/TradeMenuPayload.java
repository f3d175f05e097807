/*
 * Lists the companies a worker can be traded to: the worker's UUID and name plus one Choice per
 * company. Choice rows use their own codec, wrapped by ByteBufCodecs.list, so they go out as a
 * VarInt count and then each row, and the outer codec fixes the order worker, name, companies.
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

/** Menu for choosing which company to trade {@code worker} to. */
public record TradeMenuPayload(UUID worker, String name,
                               List<Choice> companies) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TradeMenuPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("trade_menu"));

    /**
     * One target: a player UUID, with the company and player name strings written after it in that
     * order.
     */
    public record Choice(UUID player, String company, String playerName) {
        public static final StreamCodec<ByteBuf, Choice> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Choice::player,
                ByteBufCodecs.STRING_UTF8, Choice::company,
                ByteBufCodecs.STRING_UTF8, Choice::playerName,
                Choice::new
        );
    }

    public static final StreamCodec<ByteBuf, TradeMenuPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, TradeMenuPayload::worker,
            ByteBufCodecs.STRING_UTF8, TradeMenuPayload::name,
            Choice.STREAM_CODEC.apply(ByteBufCodecs.list()), TradeMenuPayload::companies,
            TradeMenuPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
