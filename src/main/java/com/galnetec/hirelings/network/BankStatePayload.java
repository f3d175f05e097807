/*
 * Sends a bank screen's view to the client: the block position, the company name, the company
 * balance and a list of accounts, each with its own balance and unpaid-day count. STREAM_CODEC
 * writes these in declaration order, with the account list after a VarInt count, and the client
 * rebuilds the record in the same order.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: what a bank screen shows — company, balance and the accounts. */
public record BankStatePayload(BlockPos pos, String company, long credits,
                               List<Account> accounts) implements CustomPacketPayload {

    /** One account: name, balance, and how many days it is unpaid. */
    public record Account(String name, long credits, int unpaidDays) {
        /**
         * Balances use VAR_LONG, so the full long range fits while small values take fewer bytes.
         */
        public static final StreamCodec<ByteBuf, Account> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Account::name,
                ByteBufCodecs.VAR_LONG, Account::credits,
                ByteBufCodecs.VAR_INT, Account::unpaidDays,
                Account::new);
    }

    public static final Type<BankStatePayload> TYPE =
            new Type<>(Hirelings.id("bank_state"));

    /**
     * Each account is written as name, balance, then unpaid days, and an empty accounts list is
     * sent as a single zero count.
     */
    public static final StreamCodec<ByteBuf, BankStatePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BankStatePayload::pos,
            ByteBufCodecs.STRING_UTF8, BankStatePayload::company,
            ByteBufCodecs.VAR_LONG, BankStatePayload::credits,
            Account.STREAM_CODEC.apply(ByteBufCodecs.list()), BankStatePayload::accounts,
            BankStatePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
