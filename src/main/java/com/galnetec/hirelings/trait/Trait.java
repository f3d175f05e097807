/*
 * Defines a worker trait decoded through a Mojang serialization codec: display name and
 * description, whether it is good, magnitude, selection weight, lists of excluded trait IDs and
 * job IDs, a hidden flag, a chance and an optional stat.
 */
package com.galnetec.hirelings.trait;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.worker.Stat;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ExtraCodecs;

public record Trait(Component name, Component description, boolean good,
                    double magnitude, int weight,
                    List<ResourceLocation> excludes, List<ResourceLocation> jobs,
                    boolean hidden, double chance, Optional<Stat> stat) {
    /**
     * Fields go to Trait::new by position, so group order must match the record's components;
     * omitted fields default to magnitude 0.2, weight 10, empty lists, not hidden and chance 0.1,
     * while a non-positive weight or a chance outside 0.0 to 1.0 fails decoding.
     */
    public static final Codec<Trait> CODEC = RecordCodecBuilder.create(i -> i.group(
            ComponentSerialization.CODEC.fieldOf("name").forGetter(Trait::name),
            ComponentSerialization.CODEC.fieldOf("description").forGetter(Trait::description),
            Codec.BOOL.fieldOf("good").forGetter(Trait::good),
            Codec.DOUBLE.optionalFieldOf("magnitude", 0.2D).forGetter(Trait::magnitude),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("weight", 10).forGetter(Trait::weight),
            ResourceLocation.CODEC.listOf().optionalFieldOf("excludes", List.of()).forGetter(Trait::excludes),
            ResourceLocation.CODEC.listOf().optionalFieldOf("jobs", List.of()).forGetter(Trait::jobs),
            Codec.BOOL.optionalFieldOf("hidden", false).forGetter(Trait::hidden),
            Codec.doubleRange(0.0D, 1.0D).optionalFieldOf("chance", 0.1D).forGetter(Trait::chance),
            // Optional stat the trait is tied to; absent when it has none.
            Stat.CODEC.optionalFieldOf("stat").forGetter(Trait::stat)
    ).apply(i, Trait::new));
}
