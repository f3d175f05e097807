/*
 * Holds a worker's six attribute modifiers and converts them to and from saved data and network
 * bytes. Saved data is checked against -5..5, and missing keys default to 0. The network codec
 * sends one byte per stat and rebuilds the value through of(), which clamps instead of rejecting.
 * get() and with() address a modifier by Stat, and fromTraits uses them to sum trait effects
 * before capping each total at -1..1.
 */
package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.trait.Trait;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;

/**
 * The six attributes of a {@link Stat}, as modifiers around zero.
 */
public record Stats(int str, int dex, int con, int intel, int wis, int cha) {

    public static final Stats ZERO = new Stats(0, 0, 0, 0, 0, 0);

    /**
     * Decoding fails on a value outside -5..5 rather than clamping it.
     */
    private static final Codec<Integer> VALUE = Codec.intRange(Stat.MIN, Stat.MAX);

    /**
     * The saved key for the intelligence modifier is "int", while the record component is intel.
     */
    public static final Codec<Stats> CODEC = RecordCodecBuilder.create(i -> i.group(
            VALUE.optionalFieldOf("str", 0).forGetter(Stats::str),
            VALUE.optionalFieldOf("dex", 0).forGetter(Stats::dex),
            VALUE.optionalFieldOf("con", 0).forGetter(Stats::con),
            VALUE.optionalFieldOf("int", 0).forGetter(Stats::intel),
            VALUE.optionalFieldOf("wis", 0).forGetter(Stats::wis),
            VALUE.optionalFieldOf("cha", 0).forGetter(Stats::cha)
    ).apply(i, Stats::new));

    /**
     * The read order STR, DEX, CON, INT, WIS, CHA matches both Stat.values() and the parameters of
     * of(); an incoming byte of 7 becomes 5.
     */
    public static final StreamCodec<ByteBuf, Stats> STREAM_CODEC = StreamCodec.of(
            (buf, s) -> {
                for (Stat stat : Stat.values()) {
                    buf.writeByte(s.get(stat));
                }
            },
            buf -> of(buf.readByte(), buf.readByte(), buf.readByte(),
                    buf.readByte(), buf.readByte(), buf.readByte())
    );

    /** Builds a value from raw numbers, clamped into the valid modifier range. */
    public static Stats of(int str, int dex, int con, int intel, int wis, int cha) {
        return new Stats(clamp(str), clamp(dex), clamp(con), clamp(intel), clamp(wis), clamp(cha));
    }

    public int get(Stat stat) {
        // The switch covers every enum constant, so it needs no default branch.
        return switch (stat) {
            case STR -> str;
            case DEX -> dex;
            case CON -> con;
            case INT -> intel;
            case WIS -> wis;
            case CHA -> cha;
        };
    }

    /**
     * Goes through of(), so the new value is clamped too: with(STR, 9) yields str 5.
     */
    public Stats with(Stat stat, int value) {
        return of(
                stat == Stat.STR ? value : str,
                stat == Stat.DEX ? value : dex,
                stat == Stat.CON ? value : con,
                stat == Stat.INT ? value : intel,
                stat == Stat.WIS ? value : wis,
                stat == Stat.CHA ? value : cha);
    }

    /**
     * The modifiers folded up from a worker's traits: each trait tied to an attribute raises it
     * when good and lowers it when bad, and every total is then capped at -1 .. +1.
     */
    public static Stats fromTraits(List<TraitInstance> traits, Registry<Trait> registry) {
        Stats stats = ZERO;
        // Example: two good STR traits and one bad one give 0 + 1 + 1 - 1 = 1. Each step passes
        // through with(), so a running total stops at 5 or -5 partway through the loop.
        for (TraitInstance instance : traits) {
            Trait trait = registry.get(instance.trait());
            // Ids missing from the registry, and traits tied to no attribute, add nothing.
            if (trait == null || trait.stat().isEmpty()) {
                continue;
            }
            Stat stat = trait.stat().get();
            stats = stats.with(stat, stats.get(stat) + (trait.good() ? 1 : -1));
        }
        // Three good DEX traits reach 3 above and leave here as 1.
        for (Stat stat : Stat.values()) {
            stats = stats.with(stat, Mth.clamp(stats.get(stat), -1, 1));
        }
        return stats;
    }

    private static int clamp(int value) {
        return Mth.clamp(value, Stat.MIN, Stat.MAX);
    }
}
