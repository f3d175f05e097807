package com.galnetec.hirelings.berry;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * Berries come in four shades of worth.
 */
public enum BerryRarity implements StringRepresentable
{
	/**
	 * Arguments are the muffin main stacks, muffin second stacks, candy main stacks and name
	 * colour. COMMON and UNCOMMON differ only in colour.
	 */
	COMMON(2, 1, 1, net.minecraft.ChatFormatting.GRAY),
	UNCOMMON(2, 1, 1, net.minecraft.ChatFormatting.GREEN),
	RARE(3, 1, 2, net.minecraft.ChatFormatting.AQUA),
	LEGENDARY(3, 2, 2, net.minecraft.ChatFormatting.LIGHT_PURPLE);

	public static final Codec<BerryRarity> CODEC = StringRepresentable.fromEnum(BerryRarity::values);

	private final int muffinMain;
	private final int muffinSecond;
	private final int candyMain;
	private final net.minecraft.ChatFormatting colour;
	BerryRarity(final int muffinMain, final int muffinSecond, final int candyMain, final net.minecraft.ChatFormatting colour)
	{
		this.muffinMain = muffinMain;
		this.muffinSecond = muffinSecond;
		this.candyMain = candyMain;
		this.colour = colour;
	}

	/** How many boost stacks a muffin grants to its main stat. Rarer means more. */
	public int muffinMain() { return this.muffinMain; }

	/** How many boost stacks a muffin grants to its second stat. */
	public int muffinSecond() { return this.muffinSecond; }

	/** How many boost stacks a candy grants to its main stat. */
	public int candyMain() { return this.candyMain; }

	public net.minecraft.ChatFormatting colour() { return this.colour; }

	/**
	 * E.g. RARE gives "hirelings.berry_rarity.rare".
	 */
	public String translationKey() { return "hirelings.berry_rarity." + this.getSerializedName(); }

	@Override public String getSerializedName() { return name().toLowerCase(); }
}
