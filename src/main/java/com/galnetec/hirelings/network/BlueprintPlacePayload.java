/*
 * Asks the server to start building a blueprint file from a given table, anchored at an origin
 * position and rotated by a number of turns. STREAM_CODEC writes table, file, origin and turns in
 * that order.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: start building {@code file} at {@code origin}, rotated by {@code turns}. */
public record BlueprintPlacePayload(BlockPos table, String file, BlockPos origin,
                                    int turns) implements CustomPacketPayload {

    public static final Type<BlueprintPlacePayload> TYPE =
            new Type<>(Hirelings.id("blueprint_place"));

    /**
     * turns travels as an unrestricted VarInt, so a value outside the rotations a receiver expects
     * is decoded exactly as sent, for example 5 or -1.
     */
    public static final StreamCodec<ByteBuf, BlueprintPlacePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BlueprintPlacePayload::table,
            ByteBufCodecs.stringUtf8(256), BlueprintPlacePayload::file,
            BlockPos.STREAM_CODEC, BlueprintPlacePayload::origin,
            ByteBufCodecs.VAR_INT, BlueprintPlacePayload::turns,
            BlueprintPlacePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
