package com.galnetec.hirelings.storage;

import com.galnetec.hirelings.block.SupplyCrateBlock;
import com.galnetec.hirelings.equipment.GearRules;
import com.galnetec.hirelings.item.BerryItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.Tags;

/** Sorts items into raw materials, which belong in supply crates, and everything else. */
public final class StorageKinds {
	// tags whose items always count as materials
	private static final List<TagKey<Item>> BASE = List.of(
		Tags.Items.ORES, Tags.Items.RAW_MATERIALS, Tags.Items.INGOTS, Tags.Items.GEMS,
		Tags.Items.NUGGETS, Tags.Items.DUSTS, Tags.Items.RODS, Tags.Items.STRINGS,
		Tags.Items.LEATHERS, Tags.Items.BONES, Tags.Items.FEATHERS, Tags.Items.COBBLESTONES,
		Tags.Items.STONES, Tags.Items.SANDS, Tags.Items.GRAVELS, Tags.Items.OBSIDIANS,
		Tags.Items.NETHERRACKS, Tags.Items.END_STONES, Tags.Items.CROPS, Tags.Items.SEEDS,
		Tags.Items.DYES, Tags.Items.SLIME_BALLS, Tags.Items.ENDER_PEARLS, Tags.Items.GUNPOWDERS,
		Tags.Items.EGGS, Tags.Items.MUSHROOMS, Tags.Items.STORAGE_BLOCKS,
		ItemTags.LOGS, ItemTags.SAPLINGS, ItemTags.DIRT, ItemTags.FLOWERS, ItemTags.LEAVES, ItemTags.COALS, ItemTags.WOOL);

	// block items that count as materials without being in a base tag
	private static final List<Item> BASE_BLOCKS = List.of(
		Items.CLAY, Items.SNOW_BLOCK, Items.ICE, Items.PACKED_ICE,
		Items.MOSS_BLOCK, Items.MUD, Items.SOUL_SAND, Items.SOUL_SOIL,
		Items.HAY_BLOCK, Items.SUGAR_CANE, Items.BAMBOO, Items.CACTUS, Items.KELP,
		Items.VINE, Items.PUMPKIN, Items.MELON, Items.SCULK
	);

	/** Whether a stack is a raw material. Unstackable items, equipment and enchanted books never are. */
	public static boolean isMaterial(ItemStack stack) {
		// The exclusions come first, so an unstackable item, equipment or an enchanted book is
		// never a material even if it is in a base tag.
		if (stack.getMaxStackSize() == 1) return false;
		if (GearRules.isEquipment(stack)) return false;
		if (stack.is(Items.ENCHANTED_BOOK)) return false;
		// berries are crop harvests despite their food component
		if (stack.getItem() instanceof BerryItem) return true;
		if (stack.has(DataComponents.FOOD)) {
			// prepared foods are not materials
			if (stack.is(Tags.Items.FOODS_BREAD) || stack.is(Tags.Items.FOODS_COOKIE)
				|| stack.is(Tags.Items.FOODS_COOKED_MEAT) || stack.is(Tags.Items.FOODS_COOKED_FISH)
				|| stack.is(Tags.Items.FOODS_SOUP) || stack.is(Tags.Items.FOODS_CANDY)
				|| stack.is(Tags.Items.FOODS_PIE) || stack.is(Tags.Items.FOODS_GOLDEN)) return false;
			// neither are foods from this mod
			if (BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals("hirelings")) return false;
			// Any food not excluded above counts as a material.
			return true;
		}

		for (TagKey<Item> tag : BASE) {
			if (stack.is(tag)) return true;
		}

		// Only listed block items count here. Block items in neither BASE nor BASE_BLOCKS fall
		// through to false below.
		if (BASE_BLOCKS.contains(stack.getItem())) return true;

		// any other block item is not a material
		return !(stack.getItem() instanceof BlockItem);
	}

	/** Whether the block at a position is a supply crate. */
	public static boolean isCrate(Level level, BlockPos pos) {
		// Decided by block type alone, not by any stored assignment.
		return level.getBlockState(pos).getBlock() instanceof SupplyCrateBlock;
	}

	private StorageKinds() {}
}
