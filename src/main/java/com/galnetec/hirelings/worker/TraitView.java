package com.galnetec.hirelings.worker;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * What the client needs to show one trait: its name, description and whether it is good.
 */
public record TraitView(Component name, Component description, boolean good) {

    /**
     * Wire order is name, description, good. Components need the registry-aware buffer.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TraitView> STREAM_CODEC = StreamCodec.composite(
            ComponentSerialization.STREAM_CODEC, TraitView::name,
            ComponentSerialization.STREAM_CODEC, TraitView::description,
            ByteBufCodecs.BOOL.cast(), TraitView::good,
            TraitView::new);
}
