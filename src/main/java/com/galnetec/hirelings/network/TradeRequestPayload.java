/*
 * Carries one trade offer's details, including a text component, a Rarity enum and a Stats value,
 * through a hand-written codec rather than composite. write and read must handle the fields in the
 * same order, since the stream holds values only, not field names.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.worker.Rarity;
import com.galnetec.hirelings.worker.Stats;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A trade request for a worker at {@code price}, to accept or decline. */
public record TradeRequestPayload(UUID offer, String name, String company, Component job,
                                  Rarity rarity, Stats stats, int price) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TradeRequestPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("trade_request"));

    /**
     * Typed on RegistryFriendlyByteBuf because the component codec used for the job encodes
     * against that buffer type.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeRequestPayload> STREAM_CODEC =
            StreamCodec.of(TradeRequestPayload::write, TradeRequestPayload::read);

    private static void write(RegistryFriendlyByteBuf buf, TradeRequestPayload p) {
        buf.writeUUID(p.offer);
        buf.writeUtf(p.name);
        buf.writeUtf(p.company);
        ComponentSerialization.STREAM_CODEC.encode(buf, p.job);
        // writeEnum sends the ordinal as a VarInt, so Rarity's constant order must match on both
        // sides.
        buf.writeEnum(p.rarity);
        Stats.STREAM_CODEC.encode(buf, p.stats);
        buf.writeVarInt(p.price);
    }

    private static TradeRequestPayload read(RegistryFriendlyByteBuf buf) {
        // Constructor arguments are evaluated left to right, so these reads run in the same order
        // as the writes above.
        return new TradeRequestPayload(buf.readUUID(), buf.readUtf(), buf.readUtf(),
                ComponentSerialization.STREAM_CODEC.decode(buf),
                buf.readEnum(Rarity.class),
                Stats.STREAM_CODEC.decode(buf), buf.readVarInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
