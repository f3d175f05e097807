/*
 * Pairs an item stack with a separate count, with codecs for one entry and for a list of entries.
 */
package com.galnetec.hirelings.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** A stock line: an item with its count. */
public record StockEntry(ItemStack item, int count) {

    /**
     * Needs RegistryFriendlyByteBuf because ItemStack's codec reads and writes through registries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StockEntry> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC, StockEntry::item,
            ByteBufCodecs.VAR_INT, StockEntry::count,
            StockEntry::new
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, List<StockEntry>> LIST_STREAM_CODEC =
            STREAM_CODEC.apply(ByteBufCodecs.list());
}
