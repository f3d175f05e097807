/*
 * Describes a data-loaded berry and the codec that reads it. Colours are written as hex strings,
 * stats by their key string, the optional effect by mob effect registry name, and the enums by
 * lower-case name. If special, grows or thorny are left out, they default to NONE, DAYLIGHT and
 * false. The codec's failures come back as DataResult errors with a message and are never thrown.
 */
package com.galnetec.hirelings.berry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.worker.Stat;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.effect.MobEffect;

/**
 * A berry type loaded from data: its rarity, colours, stats, effect and
 * growing rules.
 */
public record Berry(BerryRarity rarity, Colours colours, Stat main, Stat second, Optional<Holder<MobEffect>> effect, Special special, Grows grows, boolean thorny)
{
	/** A special property the berry has when eaten. */
	public enum Special implements StringRepresentable
	{
		NONE,
		WHIMSY,       // a random status effect
		FROST_WARD,
		FLY,
		BLINK,
		SECOND_WIND,
		LIGHTNING_DASH;

		/**
		 * fromEnum matches on getSerializedName, so data must spell values in lower case, for
		 * example "lightning_dash".
		 */
		static final Codec<Special> CODEC = StringRepresentable.fromEnum(Special::values);

		public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
	}

	/** When the bush bears this berry. */
	public enum Grows implements StringRepresentable
	{
		DAYLIGHT,
		NIGHT,
		THUNDER,
		ANYWHERE;

		static final Codec<Grows> CODEC = StringRepresentable.fromEnum(Grows::values);

		public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
	}

	/** The berry's main, dark and light colours, written as hex strings. */
	public record Colours(int main, int dark, int light)
	{
		private static DataResult<Integer> parse(final String hex)
		{
			// The leading # is optional, so "#FF8800" and "FF8800" read the same.
			final var raw = hex.startsWith("#") ? hex.substring(1) : hex;
			try
			{
				// The mask keeps only the low 24 bits, so "12FF8800" reads as 0xFF8800. Text above
				// 7FFFFFFF does not fit an int and ends in the error branch.
				return DataResult.success(Integer.parseInt(raw, 16) & 0xFFFFFF);
			}
			catch(final NumberFormatException e)
			{
				// Turning the exception into a DataResult error makes decoding fail with this
				// message and not with a thrown exception.
				return DataResult.error(() -> "Not a colour: " + hex);
			}
		}

		/**
		 * Writes six upper-case, zero-padded digits, so 0x00FF00 becomes "#00FF00", which parse
		 * reads back to the same value.
		 */
		private static String print(final int colour) { return String.format("#%06X", colour); }

		static final Codec<Integer> HEX = Codec.STRING.comapFlatMap(Colours::parse, Colours::print);

		static final Codec<Colours> CODEC = RecordCodecBuilder.create(i -> i.group(
				HEX.fieldOf("main").forGetter(Colours::main),
				HEX.fieldOf("dark").forGetter(Colours::dark),
				HEX.fieldOf("light").forGetter(Colours::light)
		).apply(i, Colours::new));
	}

	/**
	 * Stat names are matched by a linear search over Stat.values() comparing key(), and key() is
	 * also what encoding writes.
	 */
	private static final Codec<Stat> STAT = Codec.STRING.comapFlatMap(s ->
	{
		for(final var stat : Stat.values())
			if(stat.key().equals(s))
				return DataResult.success(stat);
		return DataResult.error(() -> "Not a stat: " + s);
	}, Stat::key);

	/**
	 * The data field names differ from the component names: main_stat and second_stat feed main
	 * and second.
	 */
	public static final Codec<Berry> CODEC = RecordCodecBuilder.create(i -> i.group(
			BerryRarity.CODEC.fieldOf("rarity").forGetter(Berry::rarity),
			Colours.CODEC.fieldOf("colours").forGetter(Berry::colours),
			STAT.fieldOf("main_stat").forGetter(Berry::main),
			STAT.fieldOf("second_stat").forGetter(Berry::second),
			BuiltInRegistries.MOB_EFFECT.holderByNameCodec().optionalFieldOf("effect").forGetter(Berry::effect),
			Special.CODEC.optionalFieldOf("special", Special.NONE).forGetter(Berry::special),
			Grows.CODEC.optionalFieldOf("grows", Grows.DAYLIGHT).forGetter(Berry::grows),
			Codec.BOOL.optionalFieldOf("thorny", false).forGetter(Berry::thorny)
	).apply(i, Berry::new));

	/**
	 * For example, hirelings:starberry gives berry.hirelings.starberry.
	 */
	public static String translationKey(final ResourceLocation id) { return "berry." + id.getNamespace() + "." + id.getPath(); }
}
