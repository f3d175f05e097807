package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.job.Expeditions;
import com.galnetec.hirelings.school.Schooling;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * Jobs, job levels, job contracts and the growth that comes with them. Working a full day earns job XP and
 * occasionally a stat point; completed contracts either renew (for happy Hirelings on auto-renew) or lapse back to
 * unassigned.
 */
public final class WorkerJobs {

    /** Morale at or above which a Hireling on auto-renew signs another contract. */
    private static final int HAPPY_MORALE = 50;

    /**
     * Assigns a job (or unassigns with {@code "unassigned"}): recalls the Hireling from any expedition first, changes
     * the job through {@code WorkerEquipment.changeJob} and starts a fresh contract of the Hireling's current length.
     * Returns the count reported by the job change.
     */
    public static int assign(final MinecraftServer server, final Worker worker, final String job) {
        Expeditions.callHome(server, worker);
        final int returned = WorkerEquipment.changeJob(server, worker, job);
        // The contract restarts even when the job is unchanged.
        worker.startJobLength(worker.jobLength(), CrewService.currentDay(server));
        return returned;
    }

    /** Starts a new contract of the given length from today. */
    public static void setLength(final MinecraftServer server, final Worker worker, final JobLength length) {
        worker.startJobLength(length, CrewService.currentDay(server));
    }

    /** Starts a fresh contract of the Hireling's current length from today. */
    public static void renew(final MinecraftServer server, final Worker worker) {
        worker.startJobLength(worker.jobLength(), CrewService.currentDay(server));
    }

    /**
     * Copies a Hireling's contract length and auto-renew setting onto the owner's other active Hirelings in the same
     * job, restarting their contracts from today; returns the number changed.
     */
    public static int lengthForAll(final MinecraftServer server, final CrewRoster roster, final Worker worker) {
        int changed = 0;
        for (final Worker other : roster.forOwner(worker.owner())) {
            // Skips the source Hireling itself, lost Hirelings and other jobs. The source keeps
            // its own contract.
            if (other == worker || other.lost() || !other.job().equals(worker.job())) continue;
            other.startJobLength(worker.jobLength(), CrewService.currentDay(server));
            other.setAutoRenew(worker.autoRenew());
            changed++;
        }
        return changed;
    }

    /**
     * Thresholds are tested from the top, so the highest level whose threshold xp reaches wins.
     */
    public static JobLevel levelFor(final int xp) {
        if (xp >= HirelingsConfig.MASTER_DAYS.get()) return JobLevel.MASTER;
        if (xp >= HirelingsConfig.JOURNEYMAN_DAYS.get()) return JobLevel.JOURNEYMAN;
        if (xp >= HirelingsConfig.APPRENTICE_DAYS.get()) return JobLevel.APPRENTICE;
        return JobLevel.NOVICE;
    }

    /** Days of work needed to reach the level after this one, or -1 at the top. */
    public static int nextLevelDays(final JobLevel level) {
        return switch (level) {
            case NOVICE -> HirelingsConfig.APPRENTICE_DAYS.get();
            case APPRENTICE -> HirelingsConfig.JOURNEYMAN_DAYS.get();
            case JOURNEYMAN -> HirelingsConfig.MASTER_DAYS.get();
            case MASTER -> -1;
        };
    }

    // -- daily growth --

    static void newDay(final MinecraftServer server, final CrewRoster roster, final long today) {
        // Schooling updates before the contract checks below ask who is enrolled or teaching.
        com.galnetec.hirelings.school.Schooling.newDay(server, roster, today);
        for (final Worker worker : roster.all()) {
            // Lost or unassigned Hirelings neither grow nor have contracts handled.
            if (worker.lost() || worker.job().equals("unassigned")) continue;
            final String job = worker.job();
            final Component jobName = Component.translatable(Jobs.translationKey(job));

            if (worker.workedToday()) {
                // a working master trainer adds an extra day of growth
                final int days = 1 + trainingFor(roster, worker);
                // One day of growth, or two when a master trainer worked today.
                for (int i = 0; i < days; i++) gainDay(server, worker, job, today);
            }
            // A negative end day means the contract has no end to track.
            if (worker.jobEndDay() < 0) continue;
            final long daysLeft = worker.jobEndDay() - today;
            // Hirelings at school keep their contract running
            if (daysLeft <= 1 && (com.galnetec.hirelings.school.Schooling.enrolled(server, worker)
                    || com.galnetec.hirelings.school.Schooling.teaching(server, worker))) {
                worker.startJobLength(worker.jobLength(), today);
            } else if (daysLeft <= 0) {
                // auto-renew only holds while the Hireling is happy
                if (worker.autoRenew() && worker.morale() >= HAPPY_MORALE) {
                    worker.startJobLength(worker.jobLength(), today);
                    CrewService.tell(server, worker.owner(), Component.translatable("message.hirelings.job.renewed",
                            worker.name(), jobName, Component.translatable(worker.jobLength().translationKey())));
                } else {
                    // A lapsed contract drops the job, then restarts a contract of the same length
                    // so the end day stays set.
                    final int returned = WorkerEquipment.changeJob(server, worker, "unassigned");
                    worker.startJobLength(worker.jobLength(), today);
                    // with auto-renew on, the contract only ends here because morale was too low
                    CrewService.tell(server, worker.owner(), Component.translatable(
                            worker.autoRenew() ? "message.hirelings.job.ended_unhappy" : "message.hirelings.job.ended",
                            worker.name(), jobName, returned));
                }
            } else if (daysLeft == 1) {
                CrewService.tell(server, worker.owner(), Component.translatable(
                        worker.autoRenew() ? "message.hirelings.job.ends_tomorrow_renew"
                                : "message.hirelings.job.ends_tomorrow", worker.name(), jobName));
            }
        }
        // Cleared only after the loop, since trainingFor reads other Hirelings' flag. Clearing
        // inside the loop would hide trainers handled earlier.
        roster.all().forEach(worker -> worker.setWorkedToday(false));
        roster.setDirty();
    }

    private static void gainDay(final MinecraftServer server, final Worker worker, final String job, final long today) {
        JobProgress progress = worker.progressFor(job);
        // The level is computed for xp + 1, the count once this day is added, so a level-up is
        // seen on the day it happens.
        final JobProgress advanced = progress.workedOn(today - 1, levelFor(progress.xp() + 1));
        worker.setProgress(job, advanced);
        if (advanced.level() != progress.level()) {
            com.galnetec.hirelings.advancement.CrewTrigger.levelUp(server, worker, job, advanced.level().ordinal());
            CrewService.tell(server, worker.owner(), Component.translatable("message.hirelings.job.level_up",
                    worker.name(), Component.translatable(advanced.level().translationKey()),
                    Component.translatable(Jobs.translationKey(job))));
        }
        // With a setting of 10, a stat grows when xp reaches 10, 20, 30 and so on.
        if (advanced.xp() % HirelingsConfig.STAT_GROWTH_DAYS.get() == 0) {
            growStat(server, worker, job);
        }
    }

    /** Raises the lowest key stat still below 5 by one (ties toward the first key stat). */
    private static void growStat(final MinecraftServer server, final Worker worker, final String job) {
        Stat best = null;
        for (final Stat stat : Jobs.keyStats(job)) {
            final int value = worker.stats().get(stat);
            if (value >= Stat.MAX) continue; // already at the cap
            // Strict < keeps the earlier key stat on ties.
            if (best == null || value < worker.stats().get(best)) best = stat;
        }
        if (best == null) return; // already maxing every key stat
        final int newValue = worker.stats().get(best) + 1;
        worker.setStats(worker.stats().with(best, newValue));
        CrewService.tell(server, worker.owner(), Component.translatable("message.hirelings.stat.grew",
                worker.name(), Component.translatable(best.translationKey()),
                (newValue > 0 ? "+" : "") + newValue, Component.translatable(Jobs.translationKey(job))));
    }

    /** 1 if another Hireling of the same owner is a trainer with Master level in this job and worked today. */
    private static int trainingFor(final CrewRoster roster, final Worker worker) {
        for (final Worker other : roster.forOwner(worker.owner())) {
            if (other == worker || other.lost() || !other.job().equals("trainer") || !other.workedToday()) continue;
            // Several qualifying trainers still add only one day.
            if (other.progressFor(worker.job()).level() == JobLevel.MASTER) return 1;
        }
        return 0;
    }

    private WorkerJobs() {}
}
