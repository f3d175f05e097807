/*
 * Job lengths with their day counts, PERMANENT holding -1; lengths step through in declaration
 * order and are found by exact day count.
 */
package com.galnetec.hirelings.worker;

import net.minecraft.util.StringRepresentable;

public enum JobLength implements StringRepresentable {
    DAY(1),
    WEEK(7),
    MONTH(30),
    YEAR(365),
    PERMANENT(-1);

    public static final EnumCodec<JobLength> CODEC = StringRepresentable.fromEnum(JobLength::values);

    private final int days;

    JobLength(int days) {
        this.days = days;
    }

    public int days() {
        return days;
    }

    /**
     * Wraps around, so PERMANENT.next() is DAY.
     */
    public JobLength next() {
        return values()[(ordinal() + 1) % values().length];
    }

    /**
     * Null for a count no length has, such as 14.
     */
    public static JobLength ofDays(int days) {
        for (var length : values()) if (length.days == days) return length;
        return null;
    }

    /**
     * For example hirelings.job_length.week.
     */
    public String translationKey() {
        return "hirelings.job_length." + getSerializedName();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
