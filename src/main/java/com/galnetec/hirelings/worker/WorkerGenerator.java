/*
 * Builds a new Worker from scratch. It combines a random two-part name, a rarity drawn from a
 * weight table, traits whose count depends on that rarity, and stats derived from the traits.
 * Rarity and visible traits use the same weighted draw: sum the weights, roll in [0, total), and
 * subtract weights in order until the roll goes negative. Hidden traits are then each rolled
 * against their own chance. Exclusions are checked in both directions against everything already
 * chosen.
 */
package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.trait.Trait;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/** Rolls rarities, trait sets, names and starting stats for fresh workers. */
public final class WorkerGenerator {

    /**
     * Thirty first names and twenty-five surnames give 750 combinations, so repeated names are
     * possible.
     */
    private static final String[] FIRST_NAMES = {
            "Mira", "Tomas", "Wren", "Hester", "Pip", "Alden", "Brielle", "Corin", "Dara", "Edric", "Fenna", "Garrick",
            "Hollis", "Isla", "Jory", "Kestrel", "Linnea", "Marek", "Nell", "Osric", "Perrin", "Quill", "Rowan", "Sable",
            "Tamsin", "Ulric", "Vesna", "Wilder", "Yara", "Zeke"};
    private static final String[] SURNAMES = {
            "Swiftfoot", "Copperhand", "Holloway", "Oakes", "Marlowe", "Ashdown", "Bramble", "Coalby", "Dunmore",
            "Fairweather", "Greaves", "Hearthstone", "Ironside", "Kettle", "Larkspur", "Millbrook", "Nettle", "Pebbleton",
            "Quarry", "Ridgeway", "Stonebrook", "Thatcher", "Underhill", "Woodward", "Yarrow"};

    public static Worker generate(final UUID villagerId, final UUID owner, final RandomSource random,
            final Registry<Trait> traits, final int[] rarityWeights, final String job, final WorkerOrigin origin,
            final ResourceKey<Level> dimension, final BlockPos pos, final long contractEndDay) {
        final String name = FIRST_NAMES[random.nextInt(FIRST_NAMES.length)] + " "
                + SURNAMES[random.nextInt(SURNAMES.length)];
        final Rarity rarity = rollRarity(random, rarityWeights);
        final List<TraitInstance> rolled = rollTraits(random, traits, rarity);
        // Apart from the rolled name, rarity, traits and stats, the caller's ids, job, origin,
        // place and contract day, every constructor value is a fixed starting value.
        return new Worker(villagerId, owner, name, rarity, rolled, job, Map.of(), 0L, 50, contractEndDay, dimension, pos, false, origin, TheftRecord.NONE, ResidenceRecord.NONE, NeedsRecord.FULL, Stats.fromTraits(rolled, traits));
    }

    /**
     * Weight index i maps to the Rarity constant with ordinal i. Example: weights {60,30,10} with
     * roll 75 gives 75−60=15, then 15−30=−15, which selects index 1.
     */
    private static Rarity rollRarity(final RandomSource random, final int[] weights) {
        int total = 0;
        for (final int w : weights) total += w;
        // An empty or all-zero table would make nextInt fail, so COMMON is returned first.
        if (total <= 0) return Rarity.COMMON;
        int roll = random.nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            roll -= weights[i];
            if (roll < 0) return Rarity.values()[i];
        }
        return Rarity.COMMON;
    }

    private static List<TraitInstance> rollTraits(final RandomSource random, final Registry<Trait> traits, final Rarity rarity) {
        final List<ResourceLocation> chosen = new ArrayList<>();
        // COMMON gets one good trait on a coin flip, UNCOMMON one good and one bad, RARE two good,
        // and UNLUCKY two bad. Any other rarity gets no visible traits. Picks run in order, so the
        // second pick respects the first's exclusions.
        switch (rarity) {
            case COMMON -> { if (random.nextBoolean()) pick(random, traits, true, chosen); }
            case UNCOMMON -> { pick(random, traits, true, chosen); pick(random, traits, false, chosen); }
            case RARE -> { pick(random, traits, true, chosen); pick(random, traits, true, chosen); }
            case UNLUCKY -> { pick(random, traits, false, chosen); pick(random, traits, false, chosen); }
            default -> { }
        }
        // Hidden traits never come from pick. Each one rolls independently against its own chance
        // and joins only if it does not conflict with what is already chosen.
        for (final Map.Entry<ResourceKey<Trait>, Trait> entry : traits.entrySet()) {
            final ResourceLocation id = entry.getKey().location();
            final Trait t = entry.getValue();
            if (t.hidden() && random.nextDouble() < t.chance() && !conflicts(traits, id, t, chosen)) chosen.add(id);
        }
        final List<TraitInstance> result = new ArrayList<>();
        // Each trait takes its registry magnitude, and its flag starts false.
        for (final ResourceLocation id : chosen) result.add(new TraitInstance(id, traits.get(id).magnitude(), false));
        return result;
    }

    private static void pick(final RandomSource random, final Registry<Trait> traits, final boolean good,
            final List<ResourceLocation> chosen) {
        final List<Map.Entry<ResourceKey<Trait>, Trait>> candidates = new ArrayList<>();
        int total = 0;
        for (final Map.Entry<ResourceKey<Trait>, Trait> entry : traits.entrySet()) {
            final ResourceLocation id = entry.getKey().location();
            final Trait t = entry.getValue();
            // Candidates must be visible, of the requested kind, not already chosen and free of
            // conflicts.
            if (!t.hidden() && t.good() == good && !chosen.contains(id) && !conflicts(traits, id, t, chosen)) {
                candidates.add(entry);
                total += t.weight();
            }
        }
        // With no candidates nothing is added, so a worker can end up with fewer traits than its
        // rarity allows.
        if (total <= 0) return;
        int roll = random.nextInt(total);
        // Example: candidate weights 3 and 1 with roll 3 give 3−3=0, which is not negative, then
        // 0−1=−1, so the second candidate is chosen.
        for (final Map.Entry<ResourceKey<Trait>, Trait> entry : candidates) {
            roll -= entry.getValue().weight();
            if (roll < 0) {
                chosen.add(entry.getKey().location());
                return;
            }
        }
    }

    private static boolean conflicts(final Registry<Trait> traits, final ResourceLocation id, final Trait trait,
            final List<ResourceLocation> chosen) {
        // A conflict exists if either trait lists the other in its excludes. Ids missing from the
        // registry are skipped on the reverse check.
        for (final ResourceLocation other : chosen) {
            if (trait.excludes().contains(other)) return true;
            final Trait otherTrait = traits.get(other);
            if (otherTrait != null && otherTrait.excludes().contains(id)) return true;
        }
        return false;
    }

    private WorkerGenerator() {}
}
