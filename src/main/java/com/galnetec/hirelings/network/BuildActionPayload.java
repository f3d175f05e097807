/*
 * Sends one build-screen button press as a table position, an Action constant and a short text
 * argument. The Action travels as its ordinal through ByIdMap, and STREAM_CODEC writes table,
 * action and argument in that order.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.ByIdMap;

/** Client → server: one build-screen button press. */
public record BuildActionPayload(BlockPos table, Action action,
                                 String argument) implements CustomPacketPayload {

    /**
     * The wire id is the ordinal, so the constant order must match on both sides, and inserting or
     * reordering constants changes what each id means.
     */
    public enum Action {
        TOGGLE_BUILDER, CANCEL, REFRESH, MATERIALS;

        /**
         * With OutOfBoundsStrategy.ZERO, an unknown id decodes to the constant with id 0 instead
         * of failing, so an id of 7 becomes TOGGLE_BUILDER.
         */
        private static final IntFunction<Action> BY_ID =
                ByIdMap.continuous(Action::ordinal, values(), ByIdMap.OutOfBoundsStrategy.ZERO);
        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC =
                ByteBufCodecs.idMapper(BY_ID, Action::ordinal);
    }

    public static final Type<BuildActionPayload> TYPE =
            new Type<>(Hirelings.id("build_action"));

    public static final StreamCodec<ByteBuf, BuildActionPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BuildActionPayload::table,
            Action.STREAM_CODEC, BuildActionPayload::action,
            ByteBufCodecs.stringUtf8(64), BuildActionPayload::argument,
            BuildActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
