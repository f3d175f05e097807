package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A worker's progress in one job: level reached, days worked, and the last
 * day worked ({@code -1} if never).
 */
public record JobProgress(
        JobLevel level,
        int xp,
        long lastWorkedDay) {

    /**
     * -1 matches the decode default for a missing last_worked_day.
     */
    public static final JobProgress NEW = new JobProgress(JobLevel.NOVICE, 0, -1);

    /**
     * Data without last_worked_day decodes as never worked.
     */
    public static final Codec<JobProgress> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            JobLevel.CODEC.fieldOf("level").forGetter(JobProgress::level),
            Codec.INT.fieldOf("xp").forGetter(JobProgress::xp),
            Codec.LONG.optionalFieldOf("last_worked_day", -1L).forGetter(JobProgress::lastWorkedDay)
    ).apply(inst, JobProgress::new));

    /**
     * Records a day of work, raising the level to {@code earnedLevel} if that is
     * higher; never lowers it.
     */
    public JobProgress workedOn(long day, JobLevel earnedLevel) {
        // Takes the higher of the two levels by ordinal, so a lower earned level keeps the current
        // one.
        var newLevel = earnedLevel.ordinal() > level.ordinal() ? earnedLevel : level;
        // xp counts calls, one per recorded day. The day is not compared with lastWorkedDay, so
        // recording the same day twice adds 2.
        return new JobProgress(newLevel, xp + 1, day);
    }
}
