/*
 * Carries a single company name in a packet, through a string codec that rejects names longer than
 * 64 characters when writing or reading; type() returns the TYPE key registered under
 * company_name.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CompanyNamePayload(String name) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CompanyNamePayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("company_name"));

    public static final StreamCodec<ByteBuf, CompanyNamePayload> STREAM_CODEC =
            ByteBufCodecs.stringUtf8(64).map(CompanyNamePayload::new, CompanyNamePayload::name);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
