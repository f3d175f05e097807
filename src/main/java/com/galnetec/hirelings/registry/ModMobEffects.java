/*
 * Registers the mod's single mob effect, frost ward, under the hirelings namespace. A
 * FrostWardEffect is created through its no-argument constructor when the effect register fires.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.berry.FrostWardEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMobEffects {
	public static final DeferredRegister<MobEffect> EFFECTS =
			DeferredRegister.create(Registries.MOB_EFFECT, "hirelings");

	public static final net.neoforged.neoforge.registries.DeferredHolder<MobEffect, FrostWardEffect> FROST_WARD =
			EFFECTS.register("frost_ward", FrostWardEffect::new);

	private ModMobEffects() {}
}
