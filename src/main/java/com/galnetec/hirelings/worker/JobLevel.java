/*
 * Job skill levels, serialized under the lower-case constant name, which also builds the
 * translation key, such as hirelings.level.master.
 */
package com.galnetec.hirelings.worker;

import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** Skill level a worker reaches in a job. See {@link JobProgress}. */
public enum JobLevel implements StringRepresentable {
    /**
     * Constant order matters: JobProgress.workedOn only raises a level to a later constant.
     */
    NOVICE,
    APPRENTICE,
    JOURNEYMAN,
    MASTER;

    public static final Codec<JobLevel> CODEC = StringRepresentable.fromEnum(JobLevel::values);

    public String translationKey() {
        return "hirelings.level." + getSerializedName();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
