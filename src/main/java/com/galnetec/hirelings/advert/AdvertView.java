package com.galnetec.hirelings.advert;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** The parts of a board's notice sent over the network. */
public record AdvertView(AdvertTier tier, int contractDays) {
    /**
     * The tier goes as its ordinal and days as a VarInt. The field order must match the
     * constructor.
     */
    public static final StreamCodec<ByteBuf, AdvertView> STREAM_CODEC = StreamCodec.composite(
            AdvertTier.STREAM_CODEC, AdvertView::tier,
            ByteBufCodecs.VAR_INT, AdvertView::contractDays,
            AdvertView::new);
}
