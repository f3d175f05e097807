/*
 * Packet naming one villager by UUID; the codec maps the UUID straight to and from the record, so
 * the payload is just the UUID's sixteen bytes, and type() returns the key registered as hire.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record HirePayload(UUID villager) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<HirePayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("hire"));

    public static final StreamCodec<ByteBuf, HirePayload> STREAM_CODEC =
            UUIDUtil.STREAM_CODEC.map(HirePayload::new, HirePayload::villager);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
