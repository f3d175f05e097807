package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/**
 * A trait as expressed by one worker: the trait itself, how strongly it shows and whether it has
 * been revealed.
 */
public record TraitInstance(ResourceLocation trait, double magnitude, boolean revealed) {

    /**
     * A missing "magnitude" fails decoding. A missing "revealed" reads as hidden.
     */
    public static final Codec<TraitInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("trait").forGetter(TraitInstance::trait),
            Codec.DOUBLE.fieldOf("magnitude").forGetter(TraitInstance::magnitude),
            Codec.BOOL.optionalFieldOf("revealed", false).forGetter(TraitInstance::revealed)
    ).apply(i, TraitInstance::new));

    /**
     * Returns a new instance with the same trait and magnitude. Nothing shown ever hides a trait
     * again.
     */
    public TraitInstance reveal() {
        return new TraitInstance(trait, magnitude, true);
    }
}
