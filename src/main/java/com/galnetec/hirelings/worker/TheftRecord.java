package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * A worker's theft record: how many reports there are against them, whether they've been caught,
 * the goods in their pocket and their custody.
 */
public record TheftRecord(int reports, boolean caught, List<ItemStack> pocket, Jail.Custody custody) {

    /**
     * Every field below defaults to these same values, so an empty encoded record decodes equal to
     * NONE.
     */
    public static final TheftRecord NONE = new TheftRecord(0, false, List.of(), Jail.Custody.NONE);

    /**
     * All fields are optional. reports has no range check.
     */
    public static final Codec<TheftRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("reports", 0).forGetter(TheftRecord::reports),
            Codec.BOOL.optionalFieldOf("caught", false).forGetter(TheftRecord::caught),
            ItemStack.CODEC.listOf().optionalFieldOf("pocket", List.of()).forGetter(TheftRecord::pocket),
            Jail.Custody.CODEC.optionalFieldOf("custody", Jail.Custody.NONE).forGetter(TheftRecord::custody)
    ).apply(instance, TheftRecord::new));
}
