/*
 * A field-less payload whose only content is its type id, so receiving it is itself the signal.
 * Encoding writes no bytes, and decoding hands back the shared INSTANCE instead of building a new
 * record.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Request to open the crew board; carries no data. */
public record OpenCrewBoardPayload() implements CustomPacketPayload {

    public static final OpenCrewBoardPayload INSTANCE = new OpenCrewBoardPayload();
    public static final CustomPacketPayload.Type<OpenCrewBoardPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("open_crew_board"));
    public static final StreamCodec<ByteBuf, OpenCrewBoardPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
