/*
 * Carries a worker's equipment snapshot over the network as one record: job name and level, worn
 * items, a labelled supply section with slot numbers and items, carried items, a scaffolding stack
 * and lunch items. STREAM_CODEC writes the fields in a fixed order and reads them back in that
 * same order.
 */
package com.galnetec.hirelings.worker;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public record EquipmentView(
        String job, JobLevel level,
        List<ItemStack> worn,
        Component supplyLabel, List<Integer> supplySlots, List<ItemStack> supplyItems,
        List<ItemStack> carried,
        ItemStack scaffolding, List<ItemStack> lunch) {

    /**
     * A view with job "unassigned", NOVICE level, an empty label, an empty scaffolding stack and
     * all lists empty.
     */
    public static final EquipmentView EMPTY = new EquipmentView(
            "unassigned", JobLevel.NOVICE, List.of(), Component.empty(),
            List.of(), List.of(), List.of(), ItemStack.EMPTY, List.of());

    /**
     * The encoder and decoder must stay in the same field order. The optional item codecs accept
     * empty stacks, so empty slots keep their positions in the lists, and supplySlots travels as a
     * var-int list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EquipmentView> STREAM_CODEC =
            StreamCodec.of(
                    (buf, view) -> {
                        buf.writeUtf(view.job);
                        // writeEnum sends the constant's ordinal, so both sides need the same
                        // JobLevel constant order.
                        buf.writeEnum(view.level);
                        ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, view.worn);
                        ComponentSerialization.STREAM_CODEC.encode(buf, view.supplyLabel);
                        ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list())
                                .encode(buf, view.supplySlots);
                        ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, view.supplyItems);
                        ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, view.carried);
                        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, view.scaffolding);
                        ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, view.lunch);
                    },
                    buf -> new EquipmentView(
                            buf.readUtf(),
                            buf.readEnum(JobLevel.class),
                            ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf),
                            ComponentSerialization.STREAM_CODEC.decode(buf),
                            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()).decode(buf),
                            ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf),
                            ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf),
                            ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                            ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf)));

    /**
     * An index past the end returns an empty stack instead of throwing: with four worn stacks,
     * slot 5 gives ItemStack.EMPTY. A negative slot still reaches List.get.
     */
    public ItemStack worn(int slot) {
        return slot < worn.size() ? worn.get(slot) : ItemStack.EMPTY;
    }
}
