/*
 * Asks the server to open the chest filter screen for the block at a given position; the position
 * is the payload's only content.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client → server: open the chest filter screen for the container
 * block at pos.
 */
public record OpenChestFilterPayload(BlockPos pos) implements CustomPacketPayload {

    public static final Type<OpenChestFilterPayload> TYPE =
            new Type<>(Hirelings.id("open_chest_filter"));

    /**
     * Maps the vanilla BlockPos codec. Decoding wraps the position in the record, and encoding
     * reads pos back out, so the wire form is exactly one block position.
     */
    public static final StreamCodec<ByteBuf, OpenChestFilterPayload> STREAM_CODEC =
            BlockPos.STREAM_CODEC.map(OpenChestFilterPayload::new, OpenChestFilterPayload::pos);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
