/*
 * Packet describing one crew-menu action: the worker's UUID, an Action constant and a text
 * argument of up to 256 characters. Action is written as its ordinal through an id mapper, so both
 * sides must share the same constant order.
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
 * One thing the player did on the crew menu, with the worker it concerns and a text argument.
 */
public record CrewActionPayload(UUID worker, Action action, String argument) implements CustomPacketPayload {

    /**
     * Inserting or reordering constants shifts the ordinals of every constant after the change, so
     * a packet from a side with a different order maps to a different action.
     */
    public enum Action {
        RENAME,
        SEARCH,
        ARREST,
        RELEASE,
        CONVERT,
        HIRE,
        DECLINE,
        ASSIGN_JOB,
        EQUIP,
        BULK_EQUIP,
        UNEQUIP,
        TAKE_CARRIED,
        SET_LENGTH,
        RENEW,
        TOGGLE_AUTO_RENEW,
        LENGTH_FOR_ALL,
        SET_TRIP,
        COMPANY,
        RECALL,
        TRADE,
        ENROL,
        BUY_CERTIFICATE,
        MARKET_BOARD,
        SUPPLY_BUDGET,
        PAY_FINE,
        ACHIEVEMENTS;

        /**
         * Maps ordinals back to constants; an id outside 0 to 25 decodes as RENAME, the first
         * constant, instead of failing.
         */
        private static final IntFunction<Action> BY_ID =
                ByIdMap.continuous(Action::ordinal, Action.values(), ByIdMap.OutOfBoundsStrategy.ZERO);

        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC =
                ByteBufCodecs.idMapper(BY_ID, Action::ordinal);
    }

    public static final CustomPacketPayload.Type<CrewActionPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("crew_action"));

    /**
     * The argument codec rejects text longer than 256 characters.
     */
    public static final StreamCodec<ByteBuf, CrewActionPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, CrewActionPayload::worker,
            Action.STREAM_CODEC, CrewActionPayload::action,
            ByteBufCodecs.stringUtf8(256), CrewActionPayload::argument,
            CrewActionPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
