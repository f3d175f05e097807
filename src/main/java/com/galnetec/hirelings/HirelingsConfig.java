/*
 * Declares the server-side settings through one ModConfigSpec builder: the static block pushes a
 * named section, defines each bounded value in it, pops back, and finally builds SPEC, which
 * Hirelings registers as the SERVER config. Gameplay code reads the public value handles directly,
 * while advert fees and rarity weights live in private arrays indexed by AdvertTier ordinal and
 * are exposed through accessors; the weight accessors copy the current values into plain int
 * arrays. The helper methods share the builder with the static block, so they only take effect
 * while it is still open, before SPEC is built.
 */
package com.galnetec.hirelings;

import com.galnetec.hirelings.advert.AdvertTier;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config, registered as a {@code SERVER} config by {@link Hirelings}.
 */
public final class HirelingsConfig {

    /**
     * Shared by the static block and the two define helpers; its push and pop calls nest, and each
     * push here is matched by a pop before build().
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue BUBBLE_RANGE;
    public static final ModConfigSpec.IntValue BUBBLE_SECONDS;

    public static final ModConfigSpec.DoubleValue TRAINING_STEP;
    public static final ModConfigSpec.IntValue APPRENTICE_DAYS;
    public static final ModConfigSpec.IntValue JOURNEYMAN_DAYS;
    public static final ModConfigSpec.IntValue MASTER_DAYS;
    public static final ModConfigSpec.IntValue STAT_GROWTH_DAYS;
    public static final ModConfigSpec.IntValue DRY_TICKS;

    public static final ModConfigSpec.IntValue TEMP_CONTRACT_DAYS;
    /**
     * Four handles in Common, Uncommon, Rare, Unlucky order, filled by rarityWeights.
     */
    private static final ModConfigSpec.IntValue[] LOCAL_RARITY_WEIGHTS;

    public static final ModConfigSpec.IntValue ADVERT_MIN_DELAY_TICKS;
    public static final ModConfigSpec.IntValue ADVERT_MAX_DELAY_TICKS;
    public static final ModConfigSpec.IntValue MAX_PENDING_ADVERTS;
    public static final ModConfigSpec.IntValue APPLICATION_WAIT_DAYS;
    /**
     * These array initializers run before the static block because they appear above it;
     * defineAdvertTier writes into them, so moving them below the static block would leave them
     * null when it runs.
     */
    private static final ModConfigSpec.IntValue[] ADVERT_FEES =
            new ModConfigSpec.IntValue[AdvertTier.values().length];
    /**
     * One four-element row per tier, in the same order as LOCAL_RARITY_WEIGHTS; the rows
     * themselves are created by rarityWeights, not here.
     */
    private static final ModConfigSpec.IntValue[][] ADVERT_RARITY_WEIGHTS =
            new ModConfigSpec.IntValue[AdvertTier.values().length][];

    public static final ModConfigSpec.BooleanValue ZOMBIES_ATTACK;

    public static final ModConfigSpec.IntValue UNFAIR_FIRING_MORALE;

    public static final ModConfigSpec.IntValue AREA_MAX_SIZE;

    public static final ModConfigSpec.DoubleValue HUNGER_PER_DAY;
    public static final ModConfigSpec.IntValue HUNGRY_BELOW;
    public static final ModConfigSpec.IntValue FOOD_VALUE;
    public static final ModConfigSpec.IntValue LUNCHBOX_RANGE;
    public static final ModConfigSpec.IntValue STARVING_MORALE_PENALTY;
    public static final ModConfigSpec.BooleanValue FALL_DAMAGE;

    public static final ModConfigSpec.DoubleValue THEFTS_PER_DAY;
    public static final ModConfigSpec.IntValue THEFT_STORAGE_RANGE;
    public static final ModConfigSpec.DoubleValue CREW_WITNESS_CHANCE;

    public static final ModConfigSpec.IntValue SUPPLY_RANGE;

    /**
     * Package-private, so code outside this package cannot reach it; Hirelings registers it.
     */
    static final ModConfigSpec SPEC;

    static {
        // Bubbles
        BUILDER.push("bubbles");
        BUBBLE_RANGE = BUILDER
                .comment("How close (in blocks) a player must be to see thought bubbles or witness a theft.")
                .defineInRange("proximityRange", 16, 1, 128);
        BUBBLE_SECONDS = BUILDER
                .comment("How long a thought bubble stays visible, in seconds.")
                .defineInRange("displaySeconds", 4, 1, 30);
        BUILDER.pop();

        // Training (per-job days-to-tier, plus the trainer skill step)
        BUILDER.push("training");
        TRAINING_STEP = BUILDER
                .comment("Skill gained, or bad-trait severity removed, per completed training session.")
                .defineInRange("stepPerSession", 0.1, 0.0, 1.0);
        APPRENTICE_DAYS = BUILDER
                .comment("Days worked in a job to reach Apprentice in it. Levels are per job.")
                .defineInRange("apprenticeDays", 7, 1, 1000);
        JOURNEYMAN_DAYS = BUILDER
                .comment("Days worked in a job to reach Journeyman in it.")
                .defineInRange("journeymanDays", 30, 1, 1000);
        MASTER_DAYS = BUILDER
                .comment("Days worked in a job to reach Master in it.")
                .defineInRange("masterDays", 90, 1, 1000);
        // At the default of 3, the +5 cap described here is reached after 15 days worked in that
        // job (5 steps of 3 days).
        STAT_GROWTH_DAYS = BUILDER
                .comment("Every this many days worked in a job, one of that job's stats goes up by 1 (to at most +5).")
                .defineInRange("statGrowthDays", 3, 1, 1000);
        BUILDER.pop();

        // Hiring
        BUILDER.push("hiring");
        TEMP_CONTRACT_DAYS = BUILDER
                .comment("Length of a temp contract for a directly hired local villager, in in-game days.")
                .defineInRange("tempContractDays", 3, 1, 30);
        // The defaults 50, 30, 8 and 12 sum to 100, so they read as percentages, but the values
        // are relative weights and need not add up to 100.
        LOCAL_RARITY_WEIGHTS = rarityWeights("localRarityWeights",
                "Relative rarity chances when hiring a local villager directly.",
                50, 30, 8, 12);
        BUILDER.pop();

        // Adverts
        BUILDER.push("adverts");
        // At the defaults an advert is answered after between 6000 ticks (a quarter day) and 24000
        // ticks (one day).
        ADVERT_MIN_DELAY_TICKS = BUILDER
                .comment("Shortest wait before someone answers an advert, in ticks (24000 = one in-game day).")
                .defineInRange("minDelayTicks", 6000, 0, 240000);
        ADVERT_MAX_DELAY_TICKS = BUILDER
                .comment("Longest wait before someone answers an advert, in ticks. Must be at least minDelayTicks.")
                .defineInRange("maxDelayTicks", 24000, 0, 240000);
        MAX_PENDING_ADVERTS = BUILDER
                .comment("How many adverts one player can have waiting at once.")
                .defineInRange("maxPending", 6, 1, 20);
        APPLICATION_WAIT_DAYS = BUILDER
                .comment("How many in-game days an applicant waits at the Notice Board for an answer before leaving.")
                .defineInRange("applicationWaitDays", 2, 1, 30);
        // Arguments after the tier are the fee, then the Common, Uncommon, Rare and Unlucky
        // weights; each default row sums to 100, e.g. cheap 45+20+3+32 and premium 35+35+25+5,
        // shifting weight from Unlucky to Rare as the fee rises from 20 to 75.
        defineAdvertTier(AdvertTier.CHEAP, 20, 45, 20, 3, 32);
        defineAdvertTier(AdvertTier.STANDARD, 40, 50, 30, 8, 12);
        defineAdvertTier(AdvertTier.PREMIUM, 75, 35, 35, 25, 5);
        BUILDER.pop();

        // Danger
        BUILDER.push("danger");
        ZOMBIES_ATTACK = BUILDER
                .comment("Whether zombies (and husks, drowned and zombie villagers) hunt hirelings as they do villagers.",
                        "Town Guards are there to stop them.")
                .define("zombiesAttack", true);
        BUILDER.pop();

        BUILDER.push("areas");
        AREA_MAX_SIZE = BUILDER
                .comment("The longest side, in blocks, of an area marked with the Builders Wand.")
                .defineInRange("maxSize", 128, 8, 512);
        BUILDER.pop();

        // Drying
        BUILDER.push("drying");
        // The default of 6000 ticks is a quarter of the 24000-tick day.
        DRY_TICKS = BUILDER
                .comment("How long fish or meat takes to dry on a drying rack, in ticks (24000 = one in-game day).")
                .defineInRange("dryTicks", 6000, 20, 240000);
        BUILDER.pop();

        // Needs
        BUILDER.push("needs");
        // At the defaults a full worker at 100 drops below hungryBelow 25 after 1.5 days (75 /
        // 50), and a glutton losing 75 a day does so after one day.
        HUNGER_PER_DAY = BUILDER
                .comment("How much hunger a worker loses per in-game day, out of 100. Gluttons lose 1.5 times as much.")
                .defineInRange("hungerPerDay", 50.0, 0.0, 1000.0);
        HUNGRY_BELOW = BUILDER
                .comment("A worker eats from the lunch they carry once their hunger drops below this (out of 100), and keeps",
                        "eating until full.")
                .defineInRange("hungryBelow", 25, 1, 100);
        FOOD_VALUE = BUILDER
                .comment("Hunger restored per point of a food's nutrition (bread has 5, so 5 x 10 = 50).")
                .defineInRange("foodValue", 10, 1, 100);
        LUNCHBOX_RANGE = BUILDER
                .comment("How far (in blocks) a hungry worker will walk to reach a Lunchbox (or, when none has food, a Storage",
                        "Chest with food in it).")
                .defineInRange("lunchboxRange", 64, 4, 128);
        STARVING_MORALE_PENALTY = BUILDER
                .comment("Morale lost by a worker who is starving (hunger 0) when a new day begins.")
                .defineInRange("starvingMoralePenalty", 10, 0, 100);
        FALL_DAMAGE = BUILDER
                .comment("Whether hirelings take fall damage. Off by default: falls (off ledges, ladders and scaffolding",
                        "while working) were killing them.")
                .define("hirelingFallDamage", false);
        BUILDER.pop();

        // Thieves
        BUILDER.push("thieves");
        THEFTS_PER_DAY = BUILDER
                .comment("Average number of items a worker with the Thief trait pockets per in-game day, when near a",
                        "Lunchbox or Storage Chest. Rolled 20 times a day at scattered moments so the player has a fair",
                        "chance to see it. 20 means a theft about every in-game hour (handy for testing).")
                .defineInRange("theftsPerDay", 0.3, 0.0, 20.0);
        THEFT_STORAGE_RANGE = BUILDER
                .comment("How close (in blocks) a thief must be to a Lunchbox or Storage Chest to steal from it.")
                .defineInRange("storageRange", 6, 1, 16);
        CREW_WITNESS_CHANCE = BUILDER
                .comment("Chance that a nearby hireling who can see the theft reports it. A report is suspicion, not proof.",
                        "The player sees every theft that happens within the bubble proximity range and line of sight.")
                .defineInRange("crewWitnessChance", 0.35, 0.0, 1.0);
        UNFAIR_FIRING_MORALE = BUILDER
                .comment("Morale every other crew member loses when a hireling is fired on reports alone (not caught in the act).")
                .defineInRange("unfairFiringMorale", 5, 0, 100);
        BUILDER.pop();

        // Equipment
        BUILDER.push("equipment");
        SUPPLY_RANGE = BUILDER
                .comment("How far (in blocks) from a worker the Equipment tab looks for the owner's Storage Chest, which is",
                        "the crew's shared supply chest: upgrades come out of it and anything taken off goes back in.")
                .defineInRange("supplyRange", 96, 8, 512);
        BUILDER.pop();

        // Built last, after every define call, so the spec holds all the values above; anything
        // defined after this line would not be part of SPEC.
        SPEC = BUILDER.build();
    }
    
    /**
     * Returns the live config handle rather than a number, so callers read the current fee through
     * get().
     */
    public static ModConfigSpec.IntValue advertFee(AdvertTier tier) {
        return ADVERT_FEES[tier.ordinal()];
    }

    /** Common, Uncommon, Rare, Unlucky - relative rarity weights. */
    public static int[] advertRarityWeights(AdvertTier tier) {
        // Copies the tier's four weights into a new array on each call, so a later config reload
        // is not reflected in an array already handed out, and callers may modify the result
        // freely.
        return values(ADVERT_RARITY_WEIGHTS[tier.ordinal()]);
    }

    public static int[] localRarityWeights() {
        return values(LOCAL_RARITY_WEIGHTS);
    }

    /**
     * Called while the adverts section is open, so keys become adverts.<serialized tier
     * name>.feeCredits plus a nested rarityWeights section; both arrays are written at the tier's
     * ordinal, and a tier without such a call keeps a null slot in each.
     */
    private static void defineAdvertTier(AdvertTier tier, int fee, int common, int uncommon,
                                         int rare, int unlucky) {
        BUILDER.push(tier.getSerializedName());
        ADVERT_FEES[tier.ordinal()] = BUILDER
                .comment("Credits paid from the company bank to post this advert.")
                .defineInRange("feeCredits", fee, 0, 100000);
        ADVERT_RARITY_WEIGHTS[tier.ordinal()] = rarityWeights("rarityWeights",
                "Relative rarity chances for workers answering this advert.",
                common, uncommon, rare, unlucky);
        BUILDER.pop();
    }

    private static ModConfigSpec.IntValue[] rarityWeights(String path, String comment,
                                                          int common, int uncommon,
                                                          int rare, int unlucky) {
        // The comment is attached to the pushed section, not to each weight.
        BUILDER.comment(comment).push(path);
        // The element order Common, Uncommon, Rare, Unlucky is the index order the weight
        // accessors hand back; each weight is bounded 0 to 1000.
        ModConfigSpec.IntValue[] weights = {
                BUILDER.defineInRange("common", common, 0, 1000),
                BUILDER.defineInRange("uncommon", uncommon, 0, 1000),
                BUILDER.defineInRange("rare", rare, 0, 1000),
                BUILDER.defineInRange("unlucky", unlucky, 0, 1000)
        };
        BUILDER.pop();
        return weights;
    }

    /**
     * Reads each handle's current value with get() into a fresh array of the same length.
     */
    private static int[] values(ModConfigSpec.IntValue[] configValues) {
        int[] result = new int[configValues.length];
        for (int i = 0; i < configValues.length; i++) {
            result[i] = configValues[i].get();
        }
        return result;
    }

    private HirelingsConfig() { }
}
