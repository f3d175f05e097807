/*
 * Carries the details shown for a poach of one worker: its UUID, three strings and a wage. The
 * composite codec fixes the wire order as listed, so adding or moving a component means changing
 * both the record and the codec entry list in step.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Prompt about a poach of {@code worker}, with its name, company, wage and loyalty key. */
public record PoachPromptPayload(UUID worker, String name, String company, long wage,
                                 String loyaltyKey) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PoachPromptPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("poach_prompt"));

    public static final StreamCodec<ByteBuf, PoachPromptPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, PoachPromptPayload::worker,
            ByteBufCodecs.STRING_UTF8, PoachPromptPayload::name,
            ByteBufCodecs.STRING_UTF8, PoachPromptPayload::company,
            ByteBufCodecs.VAR_LONG, PoachPromptPayload::wage,
            ByteBufCodecs.STRING_UTF8, PoachPromptPayload::loyaltyKey,
            PoachPromptPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
