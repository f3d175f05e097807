/*
 * Packet asking the player to name their company, carrying the current name, whether an answer is
 * required, and an error text.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Asks the player what to call their company. */
public record CompanyPromptPayload(String current, boolean required, String error) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CompanyPromptPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("company_prompt"));

    /**
     * The 64-character cap on the current name matches the limit used by CompanyNamePayload, and
     * the error text may be up to 128 characters; the codec rejects longer strings.
     */
    public static final StreamCodec<ByteBuf, CompanyPromptPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(64), CompanyPromptPayload::current,
            ByteBufCodecs.BOOL, CompanyPromptPayload::required,
            ByteBufCodecs.stringUtf8(128), CompanyPromptPayload::error,
            CompanyPromptPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
