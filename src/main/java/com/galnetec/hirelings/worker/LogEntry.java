/*
 * Holds one log line as a game-day number paired with a chat component. CODEC reads and writes it
 * as named fields "day" and "text" for saved data. STREAM_CODEC writes the same two values in
 * order for network packets, and LIST_STREAM_CODEC sends a whole log through it.
 */
package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * One line of a worker's log, with the day it was written.
 */
public record LogEntry(long day, Component text) {

    public static final Codec<LogEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("day").forGetter(LogEntry::day),
            ComponentSerialization.CODEC.fieldOf("text").forGetter(LogEntry::text)
    ).apply(instance, LogEntry::new));

    /**
     * VAR_LONG writes small day numbers in few bytes. The order here must match on both ends.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LogEntry> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, LogEntry::day,
            ComponentSerialization.STREAM_CODEC, LogEntry::text,
            LogEntry::new
    );
    /**
     * Writes the entry count, then each entry with STREAM_CODEC.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<LogEntry>> LIST_STREAM_CODEC =
            STREAM_CODEC.apply(ByteBufCodecs.list());
}
