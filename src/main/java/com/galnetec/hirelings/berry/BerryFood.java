package com.galnetec.hirelings.berry;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * The two berry foods: a muffin boosts the berry's main and second stat,
 * a candy only its main stat.
 */
public enum BerryFood implements StringRepresentable
{
	/**
	 * Boost ticks, then effect ticks. At 20 ticks a second, a muffin boosts for 20 minutes with
	 * 5-minute effects, and a candy boosts for 10 minutes with 2-minute effects.
	 */
	MUFFIN(24000, 6000),
	CANDY(12000, 2400);

	public static final Codec<BerryFood> CODEC = StringRepresentable.fromEnum(BerryFood::values);

	/** How long the stat boost lasts. */
	private final int boostTicks;
	/** How long the berry's own effects last. */
	private final int effectTicks;
	BerryFood(final int boostTicks, final int effectTicks)
	{
		this.boostTicks = boostTicks;
		this.effectTicks = effectTicks;
	}

	public int boostTicks() { return this.boostTicks; }

	/** Boost stacks per stat this food gives for the berry. Muffins also boost the second stat. */
	public java.util.Map<com.galnetec.hirelings.worker.Stat, Integer> bonuses(final Berry berry)
	{
		final java.util.Map<com.galnetec.hirelings.worker.Stat, Integer> bonuses = new java.util.EnumMap<>(
				com.galnetec.hirelings.worker.Stat.class);
		if(this == MUFFIN)
		{
			// Merging with a sum means a berry whose main and second stat are the same gets both
			// amounts, e.g. RARE gives 3 + 1 = 4.
			bonuses.merge(berry.main(), berry.rarity().muffinMain(), Integer::sum);
			bonuses.merge(berry.second(), berry.rarity().muffinSecond(), Integer::sum);
		}
		else bonuses.put(berry.main(), berry.rarity().candyMain());
		return bonuses;
	}

	/** Effects a whimsy berry picks one of at random. */
	private static final List<Holder<MobEffect>> WHIMSY = List.of(
			MobEffects.MOVEMENT_SPEED, MobEffects.DIG_SPEED, MobEffects.JUMP, MobEffects.REGENERATION, MobEffects.ABSORPTION, MobEffects.LUCK
	);

	/**
	 * One minute. A candy gives half, 30 seconds.
	 */
	private static final int WHIMSY_TICKS = 20 * 60;

	public void applyEffects(final net.minecraft.world.entity.LivingEntity eater, final Berry berry, final RandomSource random)
	{
		// The data-given effect lasts for this food's effect ticks.
		berry.effect().ifPresent(effect -> eater.addEffect(new MobEffectInstance(effect, this.effectTicks)));
		switch(berry.special())
		{
			case WHIMSY ->
			{
				// Picks uniformly from the list; the index is in [0, size).
				eater.addEffect(new MobEffectInstance(WHIMSY.get(random.nextInt(WHIMSY.size())),
						this == MUFFIN ? WHIMSY_TICKS : WHIMSY_TICKS / 2));
				if(eater instanceof net.minecraft.world.entity.player.Player player)
					player.getFoodData().setSaturation(Math.min(player.getFoodData().getSaturationLevel()
							+ (this == MUFFIN ? 0.8F : 0.4F), player.getFoodData().getFoodLevel()));
			}
			case FROST_WARD -> eater.addEffect(new MobEffectInstance(com.galnetec.hirelings.registry.ModMobEffects.FROST_WARD, this.effectTicks));
			// 8 health is four hearts; a candy heals half that.
			case SECOND_WIND -> eater.heal(this == MUFFIN ? 8 : 4);
			// NONE, FLY, BLINK and LIGHTNING_DASH add nothing when eaten.
			default -> {}
		}
	}

	public String translationKey() { return "item.hirelings.berry_" + this.getSerializedName(); }

	@Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
