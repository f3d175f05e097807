/*
 * Sends the planner screen the table position, the blueprint file names and their folder path,
 * written in that order by STREAM_CODEC.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the blueprint files and their folder for the planner screen. */
public record BlueprintListPayload(BlockPos table, List<String> files,
                                   String folder) implements CustomPacketPayload {

    public static final Type<BlueprintListPayload> TYPE =
            new Type<>(Hirelings.id("blueprint_list"));

    /**
     * Each file name is capped at 256 characters inside a VarInt-counted list, while the folder
     * gets a wider 1024-character cap. Going past either cap makes the codec throw instead of
     * truncating.
     */
    public static final StreamCodec<ByteBuf, BlueprintListPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BlueprintListPayload::table,
            ByteBufCodecs.stringUtf8(256).apply(ByteBufCodecs.list()), BlueprintListPayload::files,
            ByteBufCodecs.stringUtf8(1024), BlueprintListPayload::folder,
            BlueprintListPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
