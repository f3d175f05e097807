/*
 * Registers five entity types with their hitbox, eye height, spawn category and client tracking
 * range. registerAttributes supplies the base attribute map for each of them and must be
 * subscribed to EntityAttributeCreationEvent. The hireling takes its attributes from its own
 * class. The four animal types reuse the vanilla wolf, cat, chested-horse and horse builders, each
 * with follow range raised.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.entity.CompanyCat;
import com.galnetec.hirelings.entity.CompanyHorse;
import com.galnetec.hirelings.entity.GuardDog;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.entity.PackDonkey;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractChestedHorse;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
			DeferredRegister.create(Registries.ENTITY_TYPE, "hirelings");

	/**
	 * MISC keeps the hireling out of the creature category used for animals. A width of 0.6 and
	 * height of 1.95 give a player-sized hitbox.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<HirelingEntity>> HIRELING =
			ENTITY_TYPES.register("hireling", () -> EntityType.Builder
					.of(HirelingEntity::new, MobCategory.MISC)
					.sized(0.6f, 1.95f)
					.eyeHeight(1.62f)
					.ridingOffset(-0.6f)
					.clientTrackingRange(10)
					.build("hireling"));

	public static final DeferredHolder<EntityType<?>, EntityType<GuardDog>> GUARD_DOG =
			ENTITY_TYPES.register("guard_dog", () -> EntityType.Builder
					.of(GuardDog::new, MobCategory.CREATURE)
					.sized(0.6f, 0.85f)
					// Wolf-sized
					.eyeHeight(0.68f)
					.clientTrackingRange(10)
					.build("guard_dog"));

	public static final DeferredHolder<EntityType<?>, EntityType<CompanyCat>> COMPANY_CAT =
			ENTITY_TYPES.register("company_cat", () -> EntityType.Builder
					.of(CompanyCat::new, MobCategory.CREATURE)
					.sized(0.6f, 0.7f)
					// Cat-sized
					.eyeHeight(0.35f)
					.clientTrackingRange(8)
					.build("company_cat"));

	/**
	 * A width of 1.3964844 is the vanilla horse width, and the donkey and horse differ only in
	 * height and eye height.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PackDonkey>> PACK_DONKEY =
			ENTITY_TYPES.register("pack_donkey", () -> EntityType.Builder
					.of(PackDonkey::new, MobCategory.CREATURE)
					.sized(1.3964844f, 1.5f)
					// DONKEY / MULE dims
					.eyeHeight(1.425f)
					.clientTrackingRange(10)
					.build("pack_donkey"));

	public static final DeferredHolder<EntityType<?>, EntityType<CompanyHorse>> COMPANY_HORSE =
			ENTITY_TYPES.register("company_horse", () -> EntityType.Builder
					.of(CompanyHorse::new, MobCategory.CREATURE)
					.sized(1.3964844f, 1.6f)
					// HORSE dims
					.eyeHeight(1.52f)
					.clientTrackingRange(10)
					.build("company_horse"));

	/**
	 * Adding FOLLOW_RANGE with 48.0 replaces the base value the vanilla builder set, so these
	 * animals can track targets up to 48 blocks away. Each entry must be put here, or its type has
	 * no attribute map.
	 */
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		event.put(HIRELING.get(), HirelingEntity.createAttributes().build());
		event.put(GUARD_DOG.get(), Wolf.createAttributes()
				.add(Attributes.FOLLOW_RANGE, 48.0)
				.build());
		event.put(COMPANY_CAT.get(), Cat.createAttributes()
				.add(Attributes.FOLLOW_RANGE, 48.0)
				.build());
		event.put(PACK_DONKEY.get(), AbstractChestedHorse.createBaseChestedHorseAttributes()
				.add(Attributes.FOLLOW_RANGE, 48.0)
				.build());
		event.put(COMPANY_HORSE.get(), AbstractHorse.createBaseHorseAttributes()
				.add(Attributes.FOLLOW_RANGE, 48.0)
				.build());
	}

	private ModEntities() {}
}
