/*
 * Carries an advert tier and a contract length in days. The tier is written by AdvertTier's own
 * codec and the day count as a VarInt after it, and decoding reads them in that order and passes
 * both to the constructor.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.advert.AdvertTier;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Posts an advert of the given tier with a contract length of {@code contractDays} days. */
public record PostAdvertPayload(AdvertTier tier, int contractDays) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PostAdvertPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("post_advert"));

    public static final StreamCodec<ByteBuf, PostAdvertPayload> STREAM_CODEC = StreamCodec.composite(
            AdvertTier.STREAM_CODEC, PostAdvertPayload::tier,
            ByteBufCodecs.VAR_INT, PostAdvertPayload::contractDays,
            PostAdvertPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
