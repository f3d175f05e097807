/*
 * Builds a fixed table of jobs once, when the class loads, and then answers lookups by id string.
 * The static block calls add for each job, and add fills an insertion-ordered map. ADVERTISABLE is
 * copied from that map's keys at the end of the block. After class load the map is only read,
 * since it and add are private. Unknown ids give null from get, false from exists and empty lists
 * from keyStats and usefulEffects, while translationKey builds a key for any string without
 * checking it.
 */
package com.galnetec.hirelings.worker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

/**
 * The fixed table of jobs a worker can hold: each has a group, the stats it
 * relies on and the effects that help it.
 */
public final class Jobs {

    /**
     * These strings are the same ids the static block registers, so exists(COOK) holds once the
     * class is loaded.
     */
    public static final String COOK = "cook";
    public static final String BUILDER = "builder";
    public static final String MINER = "miner";
    public static final String FARMER = "farmer";

    // Declaration order is the order byGroup lists the groups in.
    public enum Group {
        GATHERING, BUILDING, CRAFTING, TRADE, MANAGEMENT;

        public String translationKey() {
            // Locale.ROOT keeps the key independent of the server's default locale, so TRADE
            // always becomes "trade".
            return "hirelings.job_group." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * One job. To add a job, add one line to the table below. The translation
     * keys {@code hirelings.job.<id>} and {@code hirelings.job_group.<group>}
     * carry the names.
     */
    public record Job(String id, Group group, List<Stat> keyStats, List<Holder<MobEffect>> usefulEffects) {}

    /**
     * LinkedHashMap keeps insertion order, which ADVERTISABLE and the order within each group in
     * byGroup rely on. Adding an id a second time replaces the Job but keeps the id's first
     * position.
     */
    private static final Map<String, Job> JOBS = new LinkedHashMap<>();

    /**
     * Immutable and in table order, not group order, so cook (CRAFTING) comes before farmer
     * (GATHERING) and before every other job.
     */
    public static final List<String> ADVERTISABLE;

    static {
        // These two are added first, so they lead ADVERTISABLE. In byGroup, farmer still opens
        // GATHERING, ahead of gatherer, while cook moves down to the start of CRAFTING.
        add(COOK, Group.CRAFTING, List.of(Stat.INT),
                MobEffects.MOVEMENT_SPEED);
        add(FARMER, Group.GATHERING, List.of(Stat.WIS),
                MobEffects.MOVEMENT_SPEED);

        // --- Gathering ---
        add("gatherer", Group.GATHERING, List.of(Stat.INT),
                MobEffects.MOVEMENT_SPEED, MobEffects.LUCK);
        add("hunter", Group.GATHERING, List.of(Stat.INT),
                MobEffects.MOVEMENT_SPEED, MobEffects.NIGHT_VISION, MobEffects.DAMAGE_BOOST);
        add("fisherman", Group.GATHERING, List.of(Stat.INT),
                MobEffects.LUCK, MobEffects.WATER_BREATHING);
        add("lumberjack", Group.GATHERING, List.of(Stat.STR, Stat.CON),
                MobEffects.DIG_SPEED, MobEffects.DAMAGE_BOOST);
        add("rancher", Group.GATHERING, List.of(Stat.WIS, Stat.CON),
                MobEffects.MOVEMENT_SPEED);
        add("beekeeper", Group.GATHERING, List.of(Stat.WIS, Stat.DEX),
                MobEffects.DAMAGE_RESISTANCE);
        add("herbalist", Group.GATHERING, List.of(Stat.WIS, Stat.INT),
                MobEffects.MOVEMENT_SPEED, MobEffects.LUCK);
        add("gardener", Group.GATHERING, List.of(Stat.WIS, Stat.DEX),
                MobEffects.MOVEMENT_SPEED);
        add("scout", Group.GATHERING, List.of(Stat.DEX, Stat.WIS),
                MobEffects.MOVEMENT_SPEED, MobEffects.NIGHT_VISION, MobEffects.JUMP);
        add(MINER, Group.GATHERING, List.of(Stat.CON),
                MobEffects.NIGHT_VISION, MobEffects.MOVEMENT_SPEED,
                MobEffects.DIG_SPEED, MobEffects.DAMAGE_BOOST, MobEffects.FIRE_RESISTANCE);

        // --- Building ---
        add(BUILDER, Group.BUILDING, List.of(Stat.STR),
                MobEffects.MOVEMENT_SPEED, MobEffects.DAMAGE_BOOST,
                MobEffects.SLOW_FALLING, MobEffects.JUMP);
        add("carpenter", Group.BUILDING, List.of(Stat.DEX, Stat.STR),
                MobEffects.DIG_SPEED);
        add("mason", Group.BUILDING, List.of(Stat.STR, Stat.CON),
                MobEffects.DIG_SPEED, MobEffects.DAMAGE_BOOST);

        // --- Crafting ---
        add("weaponsmith", Group.CRAFTING, List.of(Stat.DEX, Stat.STR),
                MobEffects.FIRE_RESISTANCE, MobEffects.DIG_SPEED);
        add("armorsmith", Group.CRAFTING, List.of(Stat.DEX, Stat.STR),
                MobEffects.FIRE_RESISTANCE, MobEffects.DIG_SPEED);
        add("toolsmith", Group.CRAFTING, List.of(Stat.DEX, Stat.STR),
                MobEffects.FIRE_RESISTANCE, MobEffects.DIG_SPEED);
        add("tanner", Group.CRAFTING, List.of(Stat.DEX),
                MobEffects.DIG_SPEED);
        add("butcher", Group.CRAFTING, List.of(Stat.DEX, Stat.STR),
                MobEffects.DIG_SPEED);
        add("jeweler", Group.CRAFTING, List.of(Stat.DEX, Stat.INT),
                MobEffects.LUCK);
        add("alchemist", Group.CRAFTING, List.of(Stat.INT),
                MobEffects.FIRE_RESISTANCE);
        add("enchanter", Group.CRAFTING, List.of(Stat.INT, Stat.CHA),
                MobEffects.LUCK);
        add("engineer", Group.CRAFTING, List.of(Stat.INT, Stat.DEX),
                MobEffects.DIG_SPEED);

        // --- Trade ---
        add("merchant", Group.TRADE, List.of(Stat.CHA),
                MobEffects.HERO_OF_THE_VILLAGE);
        add("courier", Group.TRADE, List.of(Stat.DEX),
                MobEffects.MOVEMENT_SPEED, MobEffects.JUMP);
        add("stocker", Group.TRADE, List.of(Stat.INT, Stat.STR),
                MobEffects.MOVEMENT_SPEED);
        add("healer", Group.TRADE, List.of(Stat.INT, Stat.WIS),
                MobEffects.REGENERATION);
        add("bard", Group.TRADE, List.of(Stat.CHA),
                MobEffects.MOVEMENT_SPEED);
        add("stablehand", Group.TRADE, List.of(Stat.WIS, Stat.STR),
                MobEffects.MOVEMENT_SPEED);
        add("cartographer", Group.TRADE, List.of(Stat.INT),
                MobEffects.MOVEMENT_SPEED, MobEffects.NIGHT_VISION);

        // --- Management ---
        add("town_guard", Group.MANAGEMENT, List.of(Stat.STR, Stat.DEX),
                MobEffects.DAMAGE_BOOST, MobEffects.DAMAGE_RESISTANCE,
                MobEffects.REGENERATION, MobEffects.MOVEMENT_SPEED);
        add("foreman", Group.MANAGEMENT, List.of(Stat.INT, Stat.WIS, Stat.CHA),
                MobEffects.MOVEMENT_SPEED);
        add("trainer", Group.MANAGEMENT, List.of(Stat.INT, Stat.WIS),
                MobEffects.MOVEMENT_SPEED);

        // This line must stay after every add call. A job added later would still answer to exists
        // and get but would be missing from this list.
        ADVERTISABLE = List.copyOf(JOBS.keySet());
    }

    /** Registers a job in the table. */
    @SafeVarargs
    private static void add(String id, Group group, List<Stat> keyStats, Holder<MobEffect>... effects) {
        // List.of copies the varargs array into an unmodifiable list, so the stored effects cannot
        // change afterwards. keyStats is stored as the caller passed it.
        JOBS.put(id, new Job(id, group, keyStats, List.of(effects)));
    }

    /** All job ids, group by group in declaration order. */
    public static List<String> byGroup() {
        // A fresh mutable list on each call, so callers may edit it without touching the table.
        List<String> ordered = new ArrayList<>();
        for (Group group : Group.values()) {
            // Each group scans the whole table and keeps insertion order within the group. Every
            // job has one group, so each id appears exactly once: GATHERING yields farmer,
            // gatherer, hunter…, then BUILDING yields builder, carpenter, mason.
            JOBS.values().stream().filter(job -> job.group() == group).forEach(job -> ordered.add(job.id()));
        }
        return ordered;
    }

    /** Whether {@code job} names one in the table. */
    public static boolean exists(String job) {
        return JOBS.containsKey(job);
    }

    /** The {@link Job} for {@code job}, or null if it is unknown. */
    public static Job get(String job) {
        return JOBS.get(job);
    }

    /** The key stats of {@code job}, or empty. */
    public static List<Stat> keyStats(String job) {
        Job found = JOBS.get(job);
        // An unknown id gives an empty list rather than null, so callers can iterate without
        // checking.
        return found != null ? found.keyStats() : List.of();
    }

    /** The effects that help {@code job}, or empty. */
    public static List<Holder<MobEffect>> usefulEffects(String job) {
        Job found = JOBS.get(job);
        return found != null ? found.usefulEffects() : List.of();
    }

    /** The translation key for {@code job}'s display name. */
    public static String translationKey(String job) {
        // The id is not checked against the table, so an unknown id still produces a key.
        return "hirelings.job." + job;
    }

    private Jobs() {}
}
