/*
 * Opens the client's bed picker with the bed position, the workers it may choose from and the
 * currently assigned worker, if any. Each Choice carries the worker's UUID, a display name and
 * whether that worker already has a bed. STREAM_CODEC writes bed, choices, then current in that
 * order.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: open the bed assignment picker with the current worker choices. */
public record BedMenuPayload(BlockPos bed, List<Choice> choices,
                             Optional<UUID> current) implements CustomPacketPayload {

    public record Choice(UUID worker, String name, boolean hasBed) {
        /**
         * Names are capped at 64 characters by stringUtf8(64), and a longer name makes encoding or
         * decoding throw, so names must stay within that length.
         */
        static final StreamCodec<ByteBuf, Choice> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Choice::worker,
                ByteBufCodecs.stringUtf8(64), Choice::name,
                ByteBufCodecs.BOOL, Choice::hasBed,
                Choice::new);
    }

    public static final Type<BedMenuPayload> TYPE = new Type<>(Hirelings.id("bed_menu"));

    public static final StreamCodec<ByteBuf, BedMenuPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BedMenuPayload::bed,
            Choice.STREAM_CODEC.apply(ByteBufCodecs.list()), BedMenuPayload::choices,
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), BedMenuPayload::current,
            BedMenuPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
