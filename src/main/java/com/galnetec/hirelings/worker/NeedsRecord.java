/*
 * Pairs a hunger level from 0 to FULL_HUNGER with a list of carried food stacks. The codec fills
 * in missing fields, so data with no needs saved decodes like FULL.
 */
package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * A hireling's needs: how full they are, and the food they carry as
 * {@link #lunch()}.
 */
public record NeedsRecord(double hunger, List<ItemStack> lunch) {

    public static final double FULL_HUNGER = 100.0;

    public static final int LUNCH_SIZE = 16;

    public static final NeedsRecord FULL = new NeedsRecord(FULL_HUNGER, List.of());

    /**
     * doubleRange makes decoding fail for hunger below 0 or above 100. Absent fields default to
     * 100 and an empty lunch.
     */
    public static final Codec<NeedsRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.doubleRange(0, FULL_HUNGER).optionalFieldOf("hunger", FULL_HUNGER).forGetter(NeedsRecord::hunger),
            ItemStack.CODEC.listOf().optionalFieldOf("lunch", List.of()).forGetter(NeedsRecord::lunch)
    ).apply(instance, NeedsRecord::new));
}
