/*
 * Packet for a mailbox menu action: an Action constant, the mailbox position, a UUID the action
 * refers to, and two stock lists for what is offered and wanted. Action travels as its ordinal,
 * and simple() builds the common case with both lists empty. STREAM_CODEC composes the five fields
 * over a RegistryFriendlyByteBuf.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.ByIdMap;

/**
 * Something the player pressed on the mailbox menu, with the mailbox, the id it is about, and the
 * stock offered and wanted.
 */
public record MailActionPayload(
        Action action,
        BlockPos pos,
        UUID id,
        List<StockEntry> offered,
        List<StockEntry> wanted) implements CustomPacketPayload {

    public enum Action {
        ACCEPT,
        DECLINE,
        CANCEL,
        TAKE_PARCELS,
        COMPOSE,
        SEND;

        /**
         * An ordinal outside 0 to 5 decodes as ACCEPT, the first constant, so adding or reordering
         * constants changes what an existing ordinal means.
         */
        private static final IntFunction<Action> BY_ID =
                ByIdMap.continuous(Action::ordinal, Action.values(), ByIdMap.OutOfBoundsStrategy.ZERO);

        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC =
                ByteBufCodecs.idMapper(BY_ID, Action::ordinal);
    }

    public static final CustomPacketPayload.Type<MailActionPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("mail_action"));

    /**
     * cast() lets the ByteBuf-based Action codec sit in a composite over RegistryFriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MailActionPayload> STREAM_CODEC = StreamCodec.composite(
            Action.STREAM_CODEC.cast(), MailActionPayload::action,
            BlockPos.STREAM_CODEC, MailActionPayload::pos,
            UUIDUtil.STREAM_CODEC, MailActionPayload::id,
            StockEntry.LIST_STREAM_CODEC, MailActionPayload::offered,
            StockEntry.LIST_STREAM_CODEC, MailActionPayload::wanted,
            MailActionPayload::new);

    /** An action with no stock lists. */
    public static MailActionPayload simple(Action action, BlockPos mailbox, UUID id) {
        // List.of() gives immutable empty lists, and each one encodes as a zero count.
        return new MailActionPayload(action, mailbox, id, List.of(), List.of());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
