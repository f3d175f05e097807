/*
 * Defines two tool tiers and two armor materials that share identical stats and differ only in
 * their repair item tag and, for armor, the texture layer name. The tiers are plain objects built
 * when the class loads. The armor materials go through a deferred register because ArmorMaterial
 * is a registry type here.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.Hirelings;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.SimpleTier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMaterials {
	/**
	 * Durability 2539, mining speed 9, attack bonus 5 and enchantability 15 apply to both tiers.
	 * Enchantability is also reused for the armor.
	 */
	private static final int TOOL_DURABILITY = 2539;
	private static final float TOOL_SPEED = 9.0f;
	private static final float TOOL_ATTACK_BONUS = 5.0f;
	private static final int ENCHANTMENT_VALUE = 15;
	/**
	 * ArmorMaterial holds no durability, so this multiplier is kept here and made public for use
	 * outside this class.
	 */
	public static final int ARMOR_DURABILITY_MULTIPLIER = 46;

	// Repair ingredients are item tags.
	private static final TagKey<net.minecraft.world.item.Item> REPAIRS_ROSE_GOLD =
			ItemTags.create(Hirelings.id("repairs_rose_gold"));
	/**
	 * Repair ingredients are tags, so the items that repair each material can be changed by data
	 * without touching code.
	 */
	private static final TagKey<net.minecraft.world.item.Item> REPAIRS_NIGHT_JEWEL =
			ItemTags.create(Hirelings.id("repairs_night_jewel"));

	public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
			DeferredRegister.create(Registries.ARMOR_MATERIAL, "hirelings");

	/**
	 * INCORRECT_FOR_NETHERITE_TOOL makes these tools mine correctly whatever netherite can. The
	 * repair ingredient is a supplier, so the tag is read only when repair is checked, not when
	 * the class loads.
	 */
	private static Tier tier(TagKey<net.minecraft.world.item.Item> repair) {
		return new SimpleTier(
				BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
				TOOL_DURABILITY,
				TOOL_SPEED,
				TOOL_ATTACK_BONUS,
				ENCHANTMENT_VALUE,
				() -> Ingredient.of(repair));
	}

	/**
	 * Defense per slot is boots 3, leggings 6, chestplate 8, helmet 3 and body 11, with toughness
	 * 3 and knockback resistance 0.1. The single layer named hirelings:<name> selects that
	 * material's armor texture.
	 */
	private static DeferredHolder<ArmorMaterial, ArmorMaterial> armor(String name, TagKey<net.minecraft.world.item.Item> repair) {
		return ARMOR_MATERIALS.register(name, () -> new ArmorMaterial(
				Util.make(new EnumMap<ArmorItem.Type, Integer>(ArmorItem.Type.class), map -> {
					map.put(ArmorItem.Type.BOOTS, 3);
					map.put(ArmorItem.Type.LEGGINGS, 6);
					map.put(ArmorItem.Type.CHESTPLATE, 8);
					map.put(ArmorItem.Type.HELMET, 3);
					map.put(ArmorItem.Type.BODY, 11);
				}),
				ENCHANTMENT_VALUE,
				SoundEvents.ARMOR_EQUIP_NETHERITE,
				() -> Ingredient.of(repair),
				List.of(new ArmorMaterial.Layer(Hirelings.id(name))),
				3.0f, // toughness
				0.1f  // knockback resistance
		));
	}

	public static final Tier ROSE_GOLD_TOOL = tier(REPAIRS_ROSE_GOLD);
	public static final Tier NIGHT_JEWEL_TOOL = tier(REPAIRS_NIGHT_JEWEL);

	/**
	 * These register calls rely on ARMOR_MATERIALS being declared above them, since static fields
	 * initialize in order. They must also run before the register is attached to the bus.
	 */
	public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ROSE_GOLD_ARMOR = armor("rose_gold", REPAIRS_ROSE_GOLD);
	public static final DeferredHolder<ArmorMaterial, ArmorMaterial> NIGHT_JEWEL_ARMOR = armor("night_jewel", REPAIRS_NIGHT_JEWEL);

	private ModMaterials() {}
}
