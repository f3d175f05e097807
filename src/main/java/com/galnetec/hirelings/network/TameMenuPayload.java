/*
 * Describes a choice menu for a tamed animal: the animal's entity id, a kind string, a cost flag
 * and the guards to pick from. Each Guard row has its own codec, and the outer codec wraps it with
 * ByteBufCodecs.list so the rows travel as a VarInt length followed by each row in list order.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Menu for choosing a guard for the tamed {@code animal} (entity id) of the given {@code kind}. */
public record TameMenuPayload(int animal, String kind, boolean hasCost,
                              List<Guard> guards) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TameMenuPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("tame_menu"));

    /**
     * One selectable guard: a UUID, two display strings, then count and limit, each int sent as a
     * VarInt in that order.
     */
    public record Guard(UUID id, String name, String job, int count, int limit) {
        public static final StreamCodec<ByteBuf, Guard> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Guard::id,
                ByteBufCodecs.STRING_UTF8, Guard::name,
                ByteBufCodecs.STRING_UTF8, Guard::job,
                ByteBufCodecs.VAR_INT, Guard::count,
                ByteBufCodecs.VAR_INT, Guard::limit,
                Guard::new
        );
    }

    public static final StreamCodec<ByteBuf, TameMenuPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TameMenuPayload::animal,
            ByteBufCodecs.STRING_UTF8, TameMenuPayload::kind,
            ByteBufCodecs.BOOL, TameMenuPayload::hasCost,
            Guard.STREAM_CODEC.apply(ByteBufCodecs.list()), TameMenuPayload::guards,
            TameMenuPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
