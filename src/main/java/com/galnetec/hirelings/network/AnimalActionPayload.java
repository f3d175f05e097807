/*
 * Sends one command about one animal from client to server, as the animal's UUID, an action and a
 * short text argument, encoded in that order.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.ByIdMap;

/**
 * An action on one animal from the roster board, with an optional string argument.
 */
public record AnimalActionPayload(UUID animal, Action action, String argument)
        implements CustomPacketPayload {
    public static final Type<AnimalActionPayload> TYPE =
            new Type<>(Hirelings.id("animal_action"));

    /** An all-zero animal id, for actions that name no animal. */
    public static final UUID NONE = new UUID(0L, 0L);

    public enum Action {
        REFRESH, SET_HANDLER, RECALL, SET_POST, CLEAR_POST, CYCLE_RANGE, ARMOR, SADDLE, OPEN_PACK, REMOVE;

        /**
         * The wire id is the ordinal, and an id outside 0 to values().length - 1 decodes to the
         * first constant, REFRESH, instead of failing; reordering constants or inserting one
         * changes what existing ids mean.
         */
        private static final IntFunction<Action> BY_ID = ByIdMap.continuous(
                Action::ordinal, Action.values(), ByIdMap.OutOfBoundsStrategy.ZERO);
        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC =
                ByteBufCodecs.idMapper(BY_ID, Action::ordinal);
    }

    /**
     * The argument may be at most 64 characters; a longer string fails to encode or decode.
     */
    public static final StreamCodec<ByteBuf, AnimalActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, AnimalActionPayload::animal,
                    Action.STREAM_CODEC, AnimalActionPayload::action,
                    ByteBufCodecs.stringUtf8(64), AnimalActionPayload::argument,
                    AnimalActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
