/*
 * Links an animal, named by its integer entity id rather than a UUID, to a guard named by UUID.
 * The codec writes the id as a VarInt and then the guard's UUID, reading them back in the same
 * order.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Assigns the {@code animal} (entity id) to the chosen {@code guard}. */
public record TameAssignPayload(int animal, UUID guard) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TameAssignPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("tame_assign"));

    public static final StreamCodec<ByteBuf, TameAssignPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TameAssignPayload::animal,
            UUIDUtil.STREAM_CODEC, TameAssignPayload::guard,
            TameAssignPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
