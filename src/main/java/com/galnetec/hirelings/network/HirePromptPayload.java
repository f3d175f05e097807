/*
 * Packet describing a villager offered for hire or rehire: its UUID, name, rarity, stats, traits,
 * skill texts, theft record and contract length. The codec is written by hand over a
 * RegistryFriendlyByteBuf and mixes the buffer's own read and write methods with the Stats,
 * TraitView and Component codecs.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.worker.Rarity;
import com.galnetec.hirelings.worker.Stats;
import com.galnetec.hirelings.worker.TraitView;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record HirePromptPayload(
        UUID villager,
        boolean rehire,
        String name,
        Rarity rarity,
        Stats stats,
        List<TraitView> traits,
        List<Component> skills,
        boolean caughtStealing,
        int theftReports, int contractDays) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<HirePromptPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("hire_prompt"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HirePromptPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.villager);
                buf.writeBoolean(p.rehire);
                buf.writeUtf(p.name);
                // writeEnum sends the Rarity ordinal as a VarInt, so both sides need the same
                // Rarity constant order.
                buf.writeEnum(p.rarity);
                Stats.STREAM_CODEC.encode(buf, p.stats);
                TraitView.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, p.traits);
                // Skills are chat Components, which is why this codec needs a
                // RegistryFriendlyByteBuf rather than a plain ByteBuf.
                ComponentSerialization.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, p.skills);
                buf.writeBoolean(p.caughtStealing);
                buf.writeVarInt(p.theftReports);
                buf.writeVarInt(p.contractDays);
            },
            buf -> new HirePromptPayload(
                    buf.readUUID(),
                    buf.readBoolean(),
                    buf.readUtf(),
                    buf.readEnum(Rarity.class),
                    Stats.STREAM_CODEC.decode(buf),
                    TraitView.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
                    ComponentSerialization.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
                    buf.readBoolean(),
                    buf.readVarInt(),
                    buf.readVarInt()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
