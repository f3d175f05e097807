/*
 * Ships the chosen blueprint's whole schematic to the client, together with the table position and
 * file name. STREAM_CODEC writes the table, then the file, then the schematic through Schematic's
 * own codec.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.blueprint.Schematic;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the complete schematic of the chosen blueprint. */
public record BlueprintPreviewPayload(BlockPos table, String file,
                                      Schematic schematic) implements CustomPacketPayload {

    public static final Type<BlueprintPreviewPayload> TYPE =
            new Type<>(Hirelings.id("blueprint_preview"));

    /**
     * The file name is held to the same 256-character cap used when it was chosen. The schematic
     * comes last, and its byte layout and size are set entirely by Schematic.STREAM_CODEC.
     */
    public static final StreamCodec<ByteBuf, BlueprintPreviewPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BlueprintPreviewPayload::table,
            ByteBufCodecs.stringUtf8(256), BlueprintPreviewPayload::file,
            Schematic.STREAM_CODEC, BlueprintPreviewPayload::schematic,
            BlueprintPreviewPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
