/*
 * Computes how likely a worker is to accept a conversion offer from rarity and morale, and sorts
 * any chance into one of five display bands, each with its own translation key.
 */
package com.galnetec.hirelings.worker;

import java.util.Locale;

import net.minecraft.util.Mth;

/** Acceptance chance for a conversion offer and the odds band it falls into. */
public final class ConversionOffer {

    public enum Odds {
        CERTAIN, LIKELY, MAYBE, UNLIKELY, NEVER;

        /**
         * Lowercasing under Locale.ROOT gives the same key on any system locale, for example
         * hirelings.convert.odds.certain.
         */
        public String translationKey() {
            return "hirelings.convert.odds." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Example: a RARE worker with morale 75 gets 0.8 - 0.10 + (25 / 100 * 0.4) = 0.8, which odds()
     * maps to LIKELY; the clamp keeps the result between 0.0 and 1.0.
     */
    public static double acceptanceChance(Worker worker) {
        double base = 0.8;
        double rarityBonus = switch (worker.rarity()) {
            case COMMON -> 0.10;
            case UNCOMMON -> 0.0;
            case RARE -> -0.10;
            case UNLUCKY -> 0.20;
        };
        // Morale above 50 raises the odds, below 50 lowers them.
        double moraleBonus = (worker.morale() - 50) / 100.0 * 0.4;
        return Mth.clamp(base + rarityBonus + moraleBonus, 0.0, 1.0);
    }

    /**
     * Thresholds are checked from the highest down, so the first one met wins; only a chance of
     * exactly 0 or below falls through to NEVER.
     */
    public static Odds odds(double chance) {
        if (chance >= 0.99) return Odds.CERTAIN;
        if (chance >= 0.65) return Odds.LIKELY;
        if (chance >= 0.35) return Odds.MAYBE;
        if (chance > 0.0) return Odds.UNLIKELY;
        return Odds.NEVER;
    }

    private ConversionOffer() {}
}
