package com.galnetec.hirelings.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.registry.ModTriggers;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.JobLevel;
import com.galnetec.hirelings.worker.Jobs;
import com.galnetec.hirelings.worker.Worker;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The one custom criterion. Every crew event fires it by name, with a value that the
 * criterion's {@code min} is checked against. Keeping them together means the taxonomy
 * of crew actions lives in one file.
 */
public class CrewTrigger extends SimpleCriterionTrigger<CrewTrigger.Instance> {

    public static final String ADVERT_POSTED   = "advert_posted";
    public static final String HIRED           = "hired";
    public static final String HIRED_RARE      = "hired_rare";
    public static final String CREW_SIZE       = "crew_size";
    public static final String MADE_PERMANENT  = "made_permanent";
    public static final String AREA_MARKED     = "area_marked";
    public static final String BED_ASSIGNED    = "bed_assigned";
    public static final String MARKETPLACE     = "marketplace";
    public static final String THIEF_CAUGHT    = "thief_caught";
    public static final String LUNCHBOX_FILLED = "lunchbox_filled";
    /**
     * JOB, LEVEL and TAMED are prefixes. The name is appended, as in JOB + "miner".
     */
    public static final String JOB             = "job_";
    public static final String LEVEL           = "level_";
    public static final String EVERY_MASTER    = "every_master";
    public static final String COMPANY_NAMED   = "company_named";
    public static final String COOWNER_INVITED = "coowner_invited";
    public static final String COOWNER_JOINED  = "coowner_joined";
    public static final String COMPANY_SPLIT   = "company_split";
    public static final String SCHOOL_GRADUATE = "school_graduate";
    public static final String CERTIFICATE     = "certificate";
    public static final String JAILED          = "jailed";
    public static final String STALL_SALE      = "stall_sale";
    public static final String MARKET_TOTAL    = "market_total";
    public static final String SUPPLIES_BOUGHT = "supplies_bought";
    public static final String MAIL_DELIVERED  = "mail_delivered";
    public static final String EXPEDITION_BACK = "expedition_back";
    public static final String DONKEY_TRIP     = "donkey_trip";
    public static final String TAMED           = "tamed_";
    public static final String CHIPS_DEPOSITED = "chips_deposited";
    public static final String SELF_SUFFICIENT = "self_sufficient";
    public static final String FEUD_DECLARED   = "feud_declared";
    public static final String FEUD_PEACE      = "feud_peace";
    public static final String FEUD_WON        = "feud_won";
    public static final String FEUD_THEFT      = "feud_theft";
    public static final String ENEMY_JAILED    = "enemy_jailed";
    public static final String FINE_PAID       = "fine_paid";

    /**
     * The masteries the achievement is asked for: every advertisable job except the
     * cartographer.
     */
    public static List<String> masteredJobs() {
        // The cartographer is left out, so a crew can complete every mastery without one.
        return Jobs.ADVERTISABLE.stream()
                .filter(job -> !job.equals("cartographer"))
                .toList();
    }

    /** An order taken: fires the job's event against whoever owns the worker. */
    public static void jobAssigned(MinecraftServer server, Worker worker, String job) {
        award(server, worker.owner(), JOB + job);
    }

    /**
     * Fires the job's level event with the new level. At master, also checks whether the
     * owner's crew, lost workers aside, holds every mastered job at master.
     */
    public static void levelUp(MinecraftServer server, Worker worker, String job, int level) {
        // The level is the value checked against min, so a criterion asks for a level by its
        // number.
        award(server, worker.owner(), LEVEL + job, level);

        // Levels are compared by JobLevel ordinal. Anything below master ends here.
        if (level < JobLevel.MASTER.ordinal()) return;

        Set<String> mastered = new HashSet<>();
        // Only the owner's own roster is searched, not other members of the company.
        for (Worker member : CrewRoster.get(server).forOwner(worker.owner())) {
            if (member.lost()) continue;
            member.jobProgress().forEach((trade, progress) -> {
                if (progress.level() == JobLevel.MASTER) mastered.add(trade);
            });
        }
        // Fires on every master level-up while the set is complete, not only the first time.
        if (mastered.containsAll(masteredJobs())) award(server, worker.owner(), EVERY_MASTER);
    }

    @Override
    public Codec<Instance> codec() {
        return Instance.CODEC;
    }

    /** Fires every criterion for {@code event} whose {@code min} the value reaches. */
    public void trigger(ServerPlayer player, String event, int value) {
        // A criterion fires only when both the event name and the min threshold match.
        this.trigger(player, instance -> instance.matches(event, value));
    }

    /**
     * Fires for every online member of the owner's <em>company</em>, or for the owner alone
     * when there is no company.
     *
     * <p>{@code value} rides along, and {@link Instance#min} decides whether the advancement
     * is reached. That is the only difference between a step taken and ten levels climbed.
     */
    public static void award(MinecraftServer server, UUID owner, String event, int value) {
        Company company = Companies.get(server).of(owner);
        // Members who are offline get nothing here.
        for (UUID member : company != null ? company.members() : List.of(owner)) {
            ServerPlayer player = server.getPlayerList().getPlayer(member);
            if (player != null) ModTriggers.CREW.get().trigger(player, event, value);
        }
    }

    public static void award(MinecraftServer server, UUID owner, String event) {
        // Value 1 meets the default min of 1, so a plain event reaches any criterion that gives no
        // min.
        award(server, owner, event, 1);
    }

    /**
     * @param event the logical event — {@code hired}, {@code marketplace}, …
     * @param min   reached at this {@code value} or more; a criterion that does not say is
     *              reached the first time it fires.
     */
    public record Instance(
            Optional<ContextAwarePredicate> player,
            String event,
            int min
    ) implements SimpleCriterionTrigger.SimpleInstance {

        public static final Codec<Instance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Instance::player),
                Codec.STRING.fieldOf("event").forGetter(Instance::event),
                Codec.INT.optionalFieldOf("min", 1).forGetter(Instance::min)
        ).apply(instance, Instance::new));

        boolean matches(String happened, int value) {
            // With min 10, value 9 does not match and value 12 does.
            return event.equals(happened) && value >= min;
        }
    }
}
