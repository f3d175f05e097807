/*
 * Packet for the compose screen that bundles a mailbox position, the target company's id and name,
 * two stock lists and a remembered flag. STREAM_CODEC composes the six components in declaration
 * order over a RegistryFriendlyByteBuf, and one StockEntry list codec serves the stock on both
 * sides.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * What the compose screen needs: the mailbox, the company being written to, and the stock on
 * both sides.
 */
public record ComposePayload(
        BlockPos pos,
        UUID target,
        String targetName,
        List<StockEntry> mine,
        List<StockEntry> theirs,
        boolean remembered) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ComposePayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("compose"));

    /**
     * Both stock lists use StockEntry.LIST_STREAM_CODEC, so mine is written first and theirs
     * second, and the receiver tells them apart only by that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ComposePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ComposePayload::pos,
            UUIDUtil.STREAM_CODEC, ComposePayload::target,
            ByteBufCodecs.STRING_UTF8, ComposePayload::targetName,
            StockEntry.LIST_STREAM_CODEC, ComposePayload::mine,
            StockEntry.LIST_STREAM_CODEC, ComposePayload::theirs,
            ByteBufCodecs.BOOL, ComposePayload::remembered,
            ComposePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
