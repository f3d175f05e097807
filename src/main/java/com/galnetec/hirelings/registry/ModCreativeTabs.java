/*
 * Builds the mod's one creative tab, walking every entry of the ModItems register in its order.
 * Most items are added once as plain stacks, but some expand into extra stacks that carry a data
 * component. Crew chests, lunchboxes and supply crates get one stack per wood tag entry, and berry
 * items get one per entry of the berry datapack registry. Bowls and troughs get one per plank plus
 * one per distinct metal storage block, and notice boards and dog houses get one per plank. The
 * variants come from the holder lookups passed in when the contents are generated, so they follow
 * whatever tags and datapack entries are loaded then.
 */
package com.galnetec.hirelings.registry;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
	/**
	 * These are common "c" namespace tags. Planks come from the vanilla ItemTags, so only ingots
	 * and stripped logs need their own keys here.
	 */
	private static final TagKey<Item> INGOTS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "ingots"));
	private static final TagKey<Item> STRIPPED_LOGS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "stripped_logs"));

	public static final DeferredRegister<CreativeModeTab> TABS =
			DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "hirelings");

	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main", () ->
			CreativeModeTab.builder()
					.title(Component.translatable("itemGroup.hirelings"))
					.icon(() -> ModItems.NOTICE_BOARD.get().getDefaultInstance())
					.displayItems((parameters, output) -> ModItems.ITEMS.getEntries().forEach(item -> {
						if (item.get() == ModItems.CREW_CHEST.get() || item.get() == ModItems.LUNCHBOX.get()
								|| item.get() == ModItems.SUPPLY_CRATE.get()) {
							// List the plain item plus one variant per wood type.
							final boolean isCrate = item.get() == ModItems.SUPPLY_CRATE.get();
							// The plain stack stands for the default wood: oak planks for the
							// crate and stripped oak log for the chest and lunchbox. That block is
							// skipped among the variants so it is not listed twice.
							final net.minecraft.world.level.block.Block defaultWood =
									isCrate ? net.minecraft.world.level.block.Blocks.OAK_PLANKS
											: net.minecraft.world.level.block.Blocks.STRIPPED_OAK_LOG;
							output.accept(item.get());
							// The item registry lookup always exists, but get(tag) is empty when
							// the tag is not defined. In that case only the plain stack is listed.
							parameters.holders().lookupOrThrow(net.minecraft.core.registries.Registries.ITEM)
									.get(isCrate ? net.minecraft.tags.ItemTags.PLANKS : STRIPPED_LOGS)
									.ifPresent(wood -> wood.forEach(holder -> {
										// Only tag entries that are block items count, since the
										// WOOD component stores a block id. For example, a
										// stripped spruce log entry gives a lunchbox stack whose
										// WOOD is minecraft:stripped_spruce_log.
										if (holder.value() instanceof net.minecraft.world.item.BlockItem block
												&& block.getBlock() != defaultWood) {
											final ItemStack stack = new ItemStack(item.get());
											stack.set(com.galnetec.hirelings.registry.ModDataComponents.WOOD.get(),
													net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block.getBlock()));
											output.accept(stack);
										}
									}));
						} else if (item.get() == ModItems.BERRY.get() || item.get() == ModItems.BERRY_SEEDS.get()
								|| item.get() == ModItems.BERRY_MUFFIN.get() || item.get() == ModItems.BERRY_CANDY.get()) {
							// One per datapack berry type
							parameters.holders().lookup(ModRegistries.BERRY).ifPresent(berries ->
									berries.listElementIds().forEach(key -> {
										final ItemStack stack = new ItemStack(item.get());
										stack.set(ModDataComponents.BERRY.get(), key.location());
										output.accept(stack);
									}));
						} else if (item.get() == ModItems.FEED_BOWL.get() || item.get() == ModItems.WATER_BOWL.get()
								|| item.get() == ModItems.WATER_TROUGH.get()) {
							// The bowls and troughs carry a material variant too: one per
							// plank type for wooden ones plus one metal-matched copy per metal ingot.
							output.accept(item.get());

							// A fresh set is made for each bowl or trough item. Two ingots that
							// map to the same storage block therefore still give only one stack
							// for that item.
							final Set<ResourceLocation> storageBlocks = new HashSet<>();

							parameters.holders().lookupOrThrow(net.minecraft.core.registries.Registries.ITEM)
									.get(ItemTags.PLANKS)
									.ifPresent(wood -> wood.forEach(holder -> {
										if (holder.value() instanceof BlockItem block
												&& block.getBlock() != net.minecraft.world.level.block.Blocks.OAK_PLANKS) {
											final ItemStack stack = new ItemStack(item.get());
											stack.set(ModDataComponents.WOOD.get(),
													net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block.getBlock()));
											output.accept(stack);
										}
									}));

							parameters.holders().lookupOrThrow(net.minecraft.core.registries.Registries.ITEM)
									.get(INGOTS)
									.ifPresent(ingots -> ingots.forEach(metal -> {
										final ResourceLocation storageBlock =
												com.galnetec.hirelings.recipe.MetalMatchedRecipe.storageBlock(metal.value());
										// Set.add returns false on a repeat, which drops the
										// duplicate. The storage block id is stored in the same
										// WOOD component the plank variants use.
										if (storageBlocks.add(storageBlock)) {
											final ItemStack stack = new ItemStack(item.get());
											stack.set(ModDataComponents.WOOD.get(), storageBlock);
											output.accept(stack);
										}
									}));

							// This only returns from the lambda for the current item; forEach
							// moves on to the next entry.
							return;
						} else if (item.get() == ModItems.NOTICE_BOARD.get() || item.get() == ModItems.DOG_HOUSE.get()) {
							// Boards carry a wood type; expand every loaded plank
							// variant and skip oak, which is the bare form itself.
							output.accept(item.get());

							// Oak planks are skipped because the bare stack added just above
							// already stands for oak.
							parameters.holders().lookupOrThrow(net.minecraft.core.registries.Registries.ITEM)
									.get(ItemTags.PLANKS)
									.ifPresent(wood -> wood.forEach(holder -> {
										if (holder.value() instanceof BlockItem block
												&& block.getBlock() != net.minecraft.world.level.block.Blocks.OAK_PLANKS) {
											final ItemStack stack = new ItemStack(item.get());
											stack.set(ModDataComponents.WOOD.get(),
													net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block.getBlock()));
											output.accept(stack);
										}
									}));
						} else {
							// Every other item appears once, with no components added.
							output.accept(item.get());
						}
					}))
					.build());

	private ModCreativeTabs() {}
}
