/*
 * Sends one company-screen action to the server with a target UUID and a text field. The
 * two-argument constructor fills the text with an empty string for actions that need none.
 * STREAM_CODEC writes action, target and text in that order.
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

/** Client → server: one company-screen button press, with a target ID and optional text. */
public record CompanyActionPayload(Action action, UUID target,
                                   String text) implements CustomPacketPayload {

    public CompanyActionPayload(Action action, UUID target) {
        this(action, target, "");
    }

    /**
     * The nine constants take ids 0 to 8 by ordinal. OutOfBoundsStrategy.ZERO makes any other id
     * decode as RENAME, so an id of 9 or -1 becomes RENAME.
     */
    public enum Action {
        RENAME, INVITE, ACCEPT, DECLINE, LEAVE, SPLIT,
        DECLARE_FEUD, OFFER_PEACE, ACCEPT_PEACE;

        private static final IntFunction<Action> BY_ID =
                ByIdMap.continuous(Action::ordinal, values(), ByIdMap.OutOfBoundsStrategy.ZERO);
        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC =
                ByteBufCodecs.idMapper(BY_ID, Action::ordinal);
    }

    public static final Type<CompanyActionPayload> TYPE = new Type<>(Hirelings.id("company_action"));

    /**
     * text is capped at 128 characters, and the empty default still writes a one-byte length
     * prefix.
     */
    public static final StreamCodec<ByteBuf, CompanyActionPayload> STREAM_CODEC = StreamCodec.composite(
            Action.STREAM_CODEC, CompanyActionPayload::action,
            UUIDUtil.STREAM_CODEC, CompanyActionPayload::target,
            ByteBufCodecs.stringUtf8(128), CompanyActionPayload::text,
            CompanyActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
