package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.advancement.Milestones;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.trait.Trait;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * Daily wages for hirelings, paid out of each company's bank account. Workers who go unpaid lose
 * morale, refuse to work after a few days and leave after a week.
 */
public final class Wages {

    /** Base daily pay by tier: temp, worker, apprentice, journeyman, master. */
    private static final int[] TIERS = {10, 18, 36, 54, 90};
    private static final int TEMP = 0;
    private static final int WORKER = 1;
    private static final int MASTER = 4;
    private static final int POOR_RECRUIT = 14;

    /** Extra pay per point of the job's first key stat. */
    private static final double PER_STAT_POINT = 0.05;

    /** Morale lost for each day paid short. */
    private static final int UNPAID_MORALE_LOSS = 5;

    public static final int REFUSE_AFTER_DAYS = 3;
    private static final int LEAVE_AFTER_DAYS = 7;

    /**
     * Gives an index into TIERS. At novice level, temps get index 0 and everyone else gets 1.
     */
    private static int tier(Worker w) {
        JobLevel level = w.progressFor(w.job()).level();
        return switch (level) {
            case NOVICE -> w.isTemp() ? TEMP : WORKER;
            case APPRENTICE -> 2;
            case JOURNEYMAN -> 3;
            case MASTER -> MASTER;
        };
    }

    private static int[] goodAndBad(MinecraftServer server, Worker w) {
        Registry<Trait> registry = CrewService.traits(server);
        int good = 0;
        int bad = 0;
        for (TraitInstance instance : w.traits()) {
            Trait trait = registry.get(instance.trait());
            // Unregistered and hidden traits count as neither good nor bad.
            if (trait == null || trait.hidden()) continue;
            if (trait.good()) good++;
            else bad++;
        }
        return new int[] {good, bad};
    }

    public static long dailyWage(MinecraftServer server, CrewRoster roster, Worker w) {
        int tier = tier(w);
        int base;
        boolean staff = w.job().equals("foreman") || w.job().equals("trainer");
        if (staff) {
            // The crew they run, paid as the crew runs: one step above the average.
            int sum = 0;
            int n = 0;
            for (Worker other : roster.forOwner(w.owner())) {
                if (other == w || other.lost() || other.job().equals("unassigned")) continue;
                sum += tier(other);
                n++;
            }
            // Staff pay is the rounded average tier of the owner's other active workers, plus one,
            // capped at master. For example, tiers 1, 1 and 2 average 1.33, which rounds to 1, so
            // the tier is 2 and the base is 36. With no such workers, the staff member's own tier
            // plus one is used.
            base = TIERS[Math.min(MASTER, (n == 0 ? tier : Math.round((float) sum / n)) + 1)];
        } else {
            int[] goodAndBad = goodAndBad(server, w);
            boolean novice = w.progressFor(w.job()).level() == JobLevel.NOVICE;
            // The bad-trait check runs first, so a novice with two good and two bad traits still
            // gets 14. POOR_RECRUIT is a pay amount, not a tier index.
            if (novice && goodAndBad[1] >= 2) {
                // A novice with two or more bad traits is paid as a poor recruit.
                base = POOR_RECRUIT;
            } else {
                // A novice with two or more good traits is paid one tier up.
                base = TIERS[novice && goodAndBad[0] >= 2 ? Math.min(MASTER, tier + 1) : tier];
            }
        }
        // The job's first key stat raises the wage.
        List<Stat> keys = Jobs.keyStats(w.job());
        int rank = keys.isEmpty() ? 0 : w.stats().get(keys.get(0));
        // The wage is in hundredths. For example, a base of 36 and a rank of 4 give 36 × 1.2 × 100
        // = 4320.
        long wage = Math.round(base * (1.0 + rank * PER_STAT_POINT) * CompanyBank.CREDIT);
        // The agreed wage is the floor.
        wage = Math.max(w.agreedWage(), wage);
        return wage;
    }

    /** True once the worker has gone unpaid for {@link #REFUSE_AFTER_DAYS} days or more. */
    public static boolean refusing(MinecraftServer server, Worker w) {
        return CompanyBank.get(server).unpaidDays(w.id()) >= REFUSE_AFTER_DAYS;
    }

    static void payDay(MinecraftServer server, CrewRoster roster) {
        CompanyBank bank = CompanyBank.get(server);
        Companies directory = Companies.get(server);
        // Group by company and settle each crew out of that company's own takings.
        Map<UUID, List<Worker>> crews = new HashMap<>();
        for (Worker w : roster.all()) {
            if (w.lost() || w.job().equals("unassigned")) continue;
            // Refusing workers stay on the payroll, so full pay clears their count and further
            // short days lead to leaving. Workers without a company are never paid.
            if (w.workedToday() || refusing(server, w)) {
                Company company = directory.of(w.owner());
                if (company != null) crews.computeIfAbsent(company.id(), k -> new ArrayList<>()).add(w);
            }
        }
        crews.forEach((companyId, crew) -> payCrew(server, roster, bank, companyId, crew));
    }

    private static void payCrew(MinecraftServer server, CrewRoster roster, CompanyBank bank,
            UUID companyId, List<Worker> crew) {
        // What the house owes this crew, first.
        long owed = 0;
        Map<Worker, Long> wages = new HashMap<>();
        for (Worker w : crew) {
            long wage = dailyWage(server, roster, w);
            wages.put(w, wage);
            owed += wage;
        }
        // A negative balance counts as zero, so the share never goes below 0.
        long funds = Math.max(0L, bank.company(companyId));
        // A shortfall scales every wage by the same share of what was owed.
        double share = owed <= funds ? 1.0 : (double) funds / owed;

        long paid = 0;
        // Crews are created on their first add, so they are never empty.
        UUID owner = crew.get(0).owner();
        for (Worker w : new ArrayList<>(crew)) {
            long wage = (long) Math.floor(wages.get(w) * share);
            bank.addHireling(w.id(), wage);
            paid += wage;
            if (share >= 1.0) {
                bank.setUnpaidDays(w.id(), 0);
            } else {
                // Any shortfall, however small, counts as an unpaid day and costs morale.
                int days = bank.unpaidDays(w.id()) + 1;
                bank.setUnpaidDays(w.id(), days);
                w.setMorale(w.morale() - UNPAID_MORALE_LOSS);
                if (days >= LEAVE_AFTER_DAYS) {
                    bank.setUnpaidDays(w.id(), 0);
                    CrewService.tell(server, w.owner(),
                            Component.translatable("message.hirelings.wages.left", w.name()));
                    CrewService.depart(server, roster, w);
                } else if (days == REFUSE_AFTER_DAYS) {
                    CrewService.tell(server, w.owner(),
                            Component.translatable("message.hirelings.wages.refusing", w.name()));
                }
            }
        }
        // Only the amount actually paid is debited.
        bank.addCompany(companyId, -paid);
        roster.setDirty();
        Milestones.get(server).payDay(server, companyId, share >= 1.0);
        if (share >= 1.0) {
            CrewService.log(server, owner, Component.translatable("log.hirelings.wages.paid",
                    BankService.format(paid), crew.size()));
        } else {
            // A shortfall is reported to the owner right away.
            CrewService.tell(server, owner, Component.translatable("message.hirelings.wages.short",
                    BankService.format(paid), BankService.format(owed)));
        }
    }

    private Wages() {}
}
