package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: a company invite. {@code company}/{@code name} identify the inviting
 *  company; {@code from} names who sent it; {@code ownCompany} and {@code crew} describe
 *  the invitee's current company. */
public record CompanyInvitePayload(UUID company, String name, String from, String ownCompany,
                                   int crew) implements CustomPacketPayload {

    public static final Type<CompanyInvitePayload> TYPE = new Type<>(Hirelings.id("company_invite"));

    /**
     * name, from and ownCompany are all Strings with the default STRING_UTF8 limit. Swapping two
     * of them here would still compile but would scramble the fields on the other end. crew is a
     * VarInt.
     */
    public static final StreamCodec<ByteBuf, CompanyInvitePayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, CompanyInvitePayload::company,
            ByteBufCodecs.STRING_UTF8, CompanyInvitePayload::name,
            ByteBufCodecs.STRING_UTF8, CompanyInvitePayload::from,
            ByteBufCodecs.STRING_UTF8, CompanyInvitePayload::ownCompany,
            ByteBufCodecs.VAR_INT, CompanyInvitePayload::crew,
            CompanyInvitePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
