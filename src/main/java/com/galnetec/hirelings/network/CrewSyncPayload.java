/*
 * Packet with the crew screen's full state: a container id, the worker summaries, the log entries
 * and the current day. STREAM_CODEC writes them in that order over a RegistryFriendlyByteBuf and
 * hands the two lists to codecs on WorkerSummary and LogEntry.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.worker.LogEntry;
import com.galnetec.hirelings.worker.WorkerSummary;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Everything the crew screen shows at once: the day, the workers, and the log.
 */
public record CrewSyncPayload(
        int containerId,
        List<WorkerSummary> workers,
        List<LogEntry> log,
        long today) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CrewSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("crew_sync"));

    /**
     * Both numbers use variable-length encoding, so small container ids and day values take few
     * bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CrewSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CrewSyncPayload::containerId,
            WorkerSummary.LIST_STREAM_CODEC, CrewSyncPayload::workers,
            LogEntry.LIST_STREAM_CODEC, CrewSyncPayload::log,
            ByteBufCodecs.VAR_LONG, CrewSyncPayload::today,
            CrewSyncPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
