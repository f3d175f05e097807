package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * Where a worker was hired from: locally or through an advert.
 */
public enum WorkerOrigin implements StringRepresentable {
    LOCAL, ADVERT;

    /**
     * Saved as the lowercase constant name, so renaming a constant breaks reading existing saved
     * values.
     */
    public static final Codec<WorkerOrigin> CODEC = StringRepresentable.fromEnum(WorkerOrigin::values);

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
