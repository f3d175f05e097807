/*
 * Sends a bank-screen button press to the server as a position, a direction flag, an item string
 * and a count, which STREAM_CODEC writes and reads back in that order.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: a bank screen button press. */
public record BankActionPayload(BlockPos pos, boolean withdraw, String item, int count)
        implements CustomPacketPayload {

    public static final Type<BankActionPayload> TYPE =
            new Type<>(Hirelings.id("bank_action"));

    /**
     * item uses STRING_UTF8, whose cap is the codec default of 32767 characters. count is a
     * VarInt, so small amounts take one byte and negative values take five.
     */
    public static final StreamCodec<ByteBuf, BankActionPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BankActionPayload::pos,
            ByteBufCodecs.BOOL, BankActionPayload::withdraw,
            ByteBufCodecs.STRING_UTF8, BankActionPayload::item,
            ByteBufCodecs.VAR_INT, BankActionPayload::count,
            BankActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
