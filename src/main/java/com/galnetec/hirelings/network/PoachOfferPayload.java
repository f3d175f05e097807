/*
 * Carries a credit offer for one worker identified by UUID. The composite codec writes the UUID
 * and then the credits, and reads them back in that same order into the canonical constructor.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A poach offer of {@code credits} for {@code worker}. */
public record PoachOfferPayload(UUID worker, int credits) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PoachOfferPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("poach_offer"));

    public static final StreamCodec<ByteBuf, PoachOfferPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, PoachOfferPayload::worker,
            ByteBufCodecs.VAR_INT, PoachOfferPayload::credits,
            PoachOfferPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
