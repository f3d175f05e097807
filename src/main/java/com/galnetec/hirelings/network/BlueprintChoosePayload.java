/*
 * Tells the server which blueprint file the planner chose at a given table, encoded as the
 * position and then the file name.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: the planner picked a blueprint. */
public record BlueprintChoosePayload(BlockPos table, String file) implements CustomPacketPayload {

    public static final Type<BlueprintChoosePayload> TYPE =
            new Type<>(Hirelings.id("blueprint_choose"));

    /**
     * stringUtf8(256) caps the file name at 256 characters on both sides, the same cap the list,
     * place and preview payloads use for file names.
     */
    public static final StreamCodec<ByteBuf, BlueprintChoosePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BlueprintChoosePayload::table,
            ByteBufCodecs.stringUtf8(256), BlueprintChoosePayload::file,
            BlueprintChoosePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
