/*
 * Carries the full area list and the player's two corner selections from server to client in one
 * packet. Each corner is wrapped in Optional, so an unset corner travels as just a presence flag.
 * STREAM_CODEC writes the entry list, then pos1, then pos2, and reads them back in the same order
 * into the record constructor.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.area.AreaType;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: every area plus the two selected corners. */
public record AreaSyncPayload(List<Entry> areas, Optional<BlockPos> pos1,
                              Optional<BlockPos> pos2) implements CustomPacketPayload {

    /**
     * One area as two corners, a type and an editing flag, encoded field by field in declaration
     * order.
     */
    public record Entry(BlockPos corner1, BlockPos corner2, AreaType type, boolean editing) {
        /**
         * The type travels as its ordinal, so both sides need the same AreaType constant order. A
         * decoded index outside values() throws when values()[i] is evaluated.
         */
        static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, Entry::corner1,
                BlockPos.STREAM_CODEC, Entry::corner2,
                ByteBufCodecs.VAR_INT.map(i -> AreaType.values()[i], AreaType::ordinal), Entry::type,
                ByteBufCodecs.BOOL, Entry::editing,
                Entry::new);
    }

    public static final Type<AreaSyncPayload> TYPE =
            new Type<>(Hirelings.id("areas"));

    /**
     * The entry list is prefixed with its VarInt size, so an empty list costs one byte.
     */
    public static final StreamCodec<ByteBuf, AreaSyncPayload> STREAM_CODEC = StreamCodec.composite(
            Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), AreaSyncPayload::areas,
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC), AreaSyncPayload::pos1,
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC), AreaSyncPayload::pos2,
            AreaSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
