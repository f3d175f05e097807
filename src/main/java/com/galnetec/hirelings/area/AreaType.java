package com.galnetec.hirelings.area;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * What a work area is for: its colour and the jobs that work there.
 */
public enum AreaType implements StringRepresentable {
    /**
     * The colours are ARGB, with a fully opaque top byte.
     */
    GENERAL(0xFFE0E0E0, "town_guard"),
    /**
     * BEDS has no own jobs, but jobs() still allows the guard there.
     */
    BEDS(0xFFD05050),
    FORESTRY(0xFF4CAF50, "lumberjack"),
    MINING(0xFFA0A0A0, "miner"),
    FARMLAND(0xFFC8A040, "farmer"),
    RANCH(0xFF8D6E63, "rancher"),
    MARKETPLACE(0xFFFFC107),
    WORKSHOP(0xFFFF7043, "weaponsmith", "armorsmith", "toolsmith", "carpenter", "mason", "tanner", "jeweler", "alchemist", "enchanter", "engineer", "cartographer"),
    KITCHEN(0xFFF48FB1, "cook", "butcher"),
    FISHERY(0xFF29B6F6, "fisherman"),
    HUNTING(0xFF33691E, "hunter"),
    APIARY(0xFFCDDC39, "beekeeper"),
    GARDEN(0xFFBA68C8, "herbalist", "gatherer", "gardener"),
    STABLE(0xFF26A69A, "stablehand"),
    /**
     * "gardener" is also a GARDEN job, so kindsFor returns both types for it.
     */
    TOWN_SQUARE(0xFF3F51B5, "healer", "bard", "foreman", "courier", "scout", "gardener"),
    WAREHOUSE(0xFF9E9D24, "stocker"),
    JAIL(0xFF607D8B, "town_guard"),
    SCHOOL(0xFF7E57C2, "trainer"),
    NO_GO(0xFFFF1744);

    /**
     * The codec uses getSerializedName, so renaming a constant changes its encoded form.
     */
    public static final Codec<AreaType> CODEC = StringRepresentable.fromEnum(AreaType::values);

    public static final String GUARD = "town_guard";
    public static final String BUTCHER = "butcher";
    /**
     * No type lists TRADER among its own jobs.
     */
    public static final String TRADER = "trader";

    private final int color;
    private final List<String> own;

    AreaType(int color, String... own) {
        this.color = color;
        this.own = List.of(own);
    }

    public int color() {
        return color;
    }

    /** The jobs that can be posted in an area of this type: its own, plus the butcher on ranches and
     *  the {@code town_guard} everywhere. Empty for marketplaces and no-go areas. */
    public List<String> jobs() {
        if (this == MARKETPLACE || this == NO_GO) return List.of();
        List<String> jobs = new ArrayList<>(own);
        if (this == RANCH) jobs.add(BUTCHER);
        if (!jobs.contains(GUARD)) jobs.add(GUARD);
        return jobs;
    }

    /** Whether {@code job} may be posted in an area of this type. */
    public boolean allows(String job) {
        return this != MARKETPLACE && this != NO_GO && jobs().contains(job);
    }

    /** Whether {@code job} counts as working in this type of area: the guard, or one of the type's own jobs. */
    public boolean worksHere(String job) {
        // Unlike allows, only own jobs count here. RANCH allows "butcher" but the butcher does not
        // count as working there.
        return this != MARKETPLACE && this != NO_GO && (job.equals(GUARD) || own.contains(job));
    }

    /** True if {@code job} is the guard or the own job of some area type. */
    public static boolean worksInAreas(String job) {
        // A job owned by any type counts, such as "butcher" through KITCHEN.
        return job.equals(GUARD) || !kindsFor(job).isEmpty();
    }

    /** The area types that list {@code job} as one of their own. */
    public static List<AreaType> kindsFor(String job) {
        List<AreaType> kinds = new ArrayList<>();
        for (AreaType type : values()) {
            if (type.own.contains(job)) kinds.add(type);
        }
        return kinds;
    }

    public String translationKey() {
        // TOWN_SQUARE, for example, gives "hirelings.area.town_square".
        return "hirelings.area." + getSerializedName();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
