/*
 * Sends one command about one area from client to server, as the area's UUID, an action and an
 * argument of up to 64 characters, written in that order.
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
 * An action on one area from the roster board, with an optional string argument.
 */
public record AreaActionPayload(UUID area, Action action, String argument)
        implements CustomPacketPayload {
    public static final Type<AreaActionPayload> TYPE =
            new Type<>(Hirelings.id("area_action"));

    public enum Action {
        SET_TYPE, SET_MINING, TOGGLE_WORKER, TOGGLE_DISCARD, TOGGLE_ANIMAL, SET_HERD,
        TOGGLE_SEED, TOGGLE_CLEARING, EDIT, DELETE;

        /**
         * Actions travel as ordinals, and an unknown id falls back to the first constant,
         * SET_TYPE; adding a constant anywhere but the end changes what existing ids mean.
         */
        private static final IntFunction<Action> BY_ID = ByIdMap.continuous(
                Action::ordinal, Action.values(), ByIdMap.OutOfBoundsStrategy.ZERO);
        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC =
                ByteBufCodecs.idMapper(BY_ID, Action::ordinal);
    }

    /**
     * Field order in this composite is the wire order, and a longer argument than 64 characters
     * fails to encode or decode.
     */
    public static final StreamCodec<ByteBuf, AreaActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, AreaActionPayload::area,
                    Action.STREAM_CODEC, AreaActionPayload::action,
                    ByteBufCodecs.stringUtf8(64), AreaActionPayload::argument,
                    AreaActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
