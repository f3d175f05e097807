/*
 * Asks the server to link a bed to a worker, or to clear the bed when the worker is empty.
 * STREAM_CODEC writes the bed position and then the optional UUID.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: assign a bed to a worker, or clear the bed's worker when the ID is absent. */
public record BedAssignPayload(BlockPos bed, Optional<UUID> worker) implements CustomPacketPayload {

    public static final Type<BedAssignPayload> TYPE = new Type<>(Hirelings.id("bed_assign"));

    /**
     * The optional writes a boolean presence flag first. Clearing therefore costs one byte after
     * the position, while an assignment adds the UUID's two longs.
     */
    public static final StreamCodec<ByteBuf, BedAssignPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BedAssignPayload::bed,
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), BedAssignPayload::worker,
            BedAssignPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
