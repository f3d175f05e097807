package com.galnetec.hirelings.job;

import com.galnetec.hirelings.farm.Fertilizers;
import com.galnetec.hirelings.item.FertilizerItem;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Works the fields around a composter: harvests ripe crops, sows empty farmland, fertilizes
 * growing crops and tills land beside fields. With nothing else to do it composts, grinds bones
 * into bone meal and stores what it carries.
 */
final class FarmerWork implements JobWork {
	private static final Predicate<ItemStack> FERTILIZER =
			stack -> stack.is(Items.BONE_MEAL) || stack.getItem() instanceof FertilizerItem;

	private static final Predicate<ItemStack> BONES = stack -> stack.is(Items.BONE);

	/** Bone meal made from one bone. */
	private static final int MEAL_PER_BONE = 3;

	/** Items that place a crop block. */
	private static final Predicate<ItemStack> SEEDS =
			stack -> stack.getItem() instanceof BlockItem item && item.getBlock() instanceof CropBlock;

	/** Wheat seeds are only composted while storage holds at least this many. */
	private static final int SEEDS_KEPT = 64;

	/** Poisonous potatoes, plus wheat seeds when storage has enough of them. */
	private static Predicate<ItemStack> compostable(WorkContext ctx) {
		// Storage is counted once, when the predicate is built. The result does not follow later
		// changes to storage.
		boolean spareSeeds = ctx.storageCount(s -> s.is(Items.WHEAT_SEEDS)) >= SEEDS_KEPT;
		return stack -> stack.is(Items.POISONOUS_POTATO)
				|| (spareSeeds && stack.is(Items.WHEAT_SEEDS));
	}

	/**
	 * The farmer's seeds: in a worked area with its own seed list, only the seeds it plants;
	 * otherwise [#SEEDS].
	 */
	private static Predicate<ItemStack> seeds(WorkContext ctx) {
		// Without a worked area, or with an area whose seed list is empty, any crop seed is
		// accepted.
		if (ctx.area == null || ctx.area.seeds().isEmpty()) return SEEDS;
		return stack -> SEEDS.test(stack) && ctx.area.plants(
				BuiltInRegistries.ITEM
						.getKey(stack.getItem()).toString());
	}

	@Override
	public Predicate<BlockState> workstation() {
		return state -> state.is(Blocks.COMPOSTER);
	}

	@Override
	public Component tick(WorkContext ctx) {
		if (ctx.full()) {
			Component storing = ctx.deposit();
			if (storing != null) return storing;
		}
		// Scan order is harvest, sow, fertilise, then till, so fertilising is tried before tilling
		// even though its phase number is higher. Each later scan runs only if the earlier ones
		// found nothing.
		if (ctx.state.target == null && ctx.mayScan()) {
			// Phases: 0 harvest, 1 sow, 2 till, 3 fertilise.
			ctx.state.target = ctx.findBlock(3, 3, (pos, block) -> ripe(ctx, pos, block));
			// The phase is read only while a target is set, so the value left behind after a
			// failed scan is never used.
			ctx.state.phase = 0;
			if (ctx.state.target == null) {
				ctx.state.target = ctx.findBlock(3, 3, (pos, block) ->
						block.getBlock() instanceof FarmBlock && ctx.level.isEmptyBlock(pos.above()));
				ctx.state.phase = 1;
			}
			if (ctx.state.target == null
					&& (ctx.carrying(FERTILIZER) || ctx.storageHas(FERTILIZER))) {
				ctx.state.target = ctx.findBlock(3, 3, (pos, block) -> growing(ctx, pos, block));
				// Fertilising is scanned only when bone meal or mod fertilizer is carried or
				// stored, so no target is chosen that could not be worked.
				ctx.state.phase = 3;
			}
			// Tilling needs a worked area, or seeds carried or in storage.
			if (ctx.state.target == null
					&& (ctx.area != null
					|| ctx.carrying(seeds(ctx)) || ctx.storageHas(seeds(ctx)))) {
				ctx.state.target = ctx.findBlock(3, 3, (pos, block) -> tillable(ctx, pos, block));
				ctx.state.phase = 2;
			}
			if (ctx.state.target == null) ctx.scannedNothing();
		}
		BlockPos target = ctx.state.target;
		if (target == null) {
			Component tended = Composting.tend(ctx, compostable(ctx), "farmer.composting");
			if (tended != null) return tended;
			Component ground = grindBones(ctx);
			if (ground != null) return ground;
			Component storing = ctx.deposit();
			return storing != null ? storing : WorkContext.say("farmer.idle");
		}
		// Any phase other than 0, 1 or 3 is treated as tilling.
		return switch (ctx.state.phase) {
			case 0 -> harvest(ctx, target);
			case 1 -> sow(ctx, target);
			case 3 -> fertilize(ctx, target);
			default -> till(ctx, target);
		};
	}

	/** Turns all carried bones into bone meal; null when there are no bones to grind. */
	private static Component grindBones(WorkContext ctx) {
		if (!ctx.carrying(BONES) && !ctx.storageHas(BONES)) return null;
		// Returning null on NONE lets the idle chain go on to depositing.
		var fetch = ctx.fetch(BONES, 16);
		if (fetch == WorkContext.Fetch.NONE) return null;
		if (fetch != WorkContext.Fetch.WALKING && ctx.ready(2)) {
			// This takes every carried bone, not just the 16 fetched. For example, 5 bones become
			// 15 bone meal.
			ItemStack bones = ctx.takeCarried(BONES, ctx.carriedCount(BONES));
			ctx.carryAll(List.of(new ItemStack(Items.BONE_MEAL,
					bones.getCount() * MEAL_PER_BONE)));
			ctx.swing();
			ctx.worked();
		}
		return WorkContext.say("farmer.grinding");
	}

	/** A crop that is not fully grown and accepts bone meal. */
	private static boolean growing(WorkContext ctx, BlockPos pos, BlockState block) {
		return block.getBlock() instanceof CropBlock crop
				&& !crop.isMaxAge(block) && crop.isValidBonemealTarget(ctx.level, pos, block);
	}

	private static Component fertilize(WorkContext ctx, BlockPos target) {
		BlockState block = ctx.level.getBlockState(target);
		// The crop may have grown or been broken since the scan. If it is no longer growing, the
		// target is dropped.
		if (!growing(ctx, target, block)) {
			ctx.state.reset();
			return WorkContext.say("farmer.fertilizing");
		}
		var fetch = ctx.fetch(FERTILIZER, 16);
		if (fetch == WorkContext.Fetch.NONE) {
			ctx.state.reset();
			return WorkContext.say("farmer.idle");
		}
		// Unlike sowing, fertilising acts only on GOT.
		if (fetch == WorkContext.Fetch.GOT && ctx.reach(target, 2) && ctx.ready(2)) {
			ItemStack dose = ctx.takeCarried(FERTILIZER, 1);
			// Mod fertilizer grows by its own spread; plain bone meal acts as vanilla does.
			if (dose.getItem() instanceof FertilizerItem fertilizer) {
				Fertilizers.grow(ctx.level, target, fertilizer.spread());
			} else {
				((CropBlock) block.getBlock()).performBonemeal(ctx.level, ctx.level.getRandom(), target, block);
				ctx.level.levelEvent(1505, target, 15);
			}
			ctx.swing();
			ctx.worked();
			ctx.state.reset();
			return WorkContext.say("farmer.fertilizing");
		}
		return WorkContext.say("farmer.fertilizing");
	}

	private static boolean ripe(WorkContext ctx, BlockPos pos, BlockState block) {
		if (block.getBlock() instanceof CropBlock crop) {
			return crop.isMaxAge(block);
		}
		if (block.getBlock() instanceof NetherWartBlock) {
			// Nether wart is fully grown at age 3.
			return block.getValue(NetherWartBlock.AGE) == NetherWartBlock.MAX_AGE;
		}
		// Cocoa tops out at age two.
		if (block.getBlock() instanceof CocoaBlock) {
			return block.getValue(CocoaBlock.AGE) == CocoaBlock.MAX_AGE;
		}
		// Pumpkins and melons count only next to an attached stem; sugar cane only above
		// another cane, so the bottom of the stalk stays.
		if (block.is(Blocks.PUMPKIN) || block.is(Blocks.MELON)) {
			for (Direction direction : Direction.Plane.HORIZONTAL) {
				if (ctx.level.getBlockState(pos.relative(direction)).getBlock() instanceof AttachedStemBlock) {
					return true;
				}
			}
			return false;
		}
		if (block.is(Blocks.SUGAR_CANE)) {
			// A cane whose block below is not cane is never ripe, so the bottom block keeps
			// regrowing.
			return ctx.level.getBlockState(pos.below()).is(Blocks.SUGAR_CANE);
		}
		return false;
	}

	/**
	 * Grass, dirt or path that can become farmland. In a worked area any such ground with room
	 * above will do; outside one it must border farmland and have water within four blocks.
	 */
	private static boolean tillable(WorkContext ctx, BlockPos pos, BlockState block) {
		if (!block.is(Blocks.GRASS_BLOCK) && !block.is(Blocks.DIRT) && !block.is(Blocks.DIRT_PATH)) {
			return false;
		}
		if (ctx.area != null) {
			// A replaceable, dry plant on top can be cleared.
			BlockState topping = ctx.level.getBlockState(pos.above());
			// A worked area does not need farmland or water nearby. The block above must be air,
			// or replaceable with no fluid.
			return topping.isAir() || (topping.canBeReplaced() && topping.getFluidState().isEmpty());
		}
		// Outside a worked area, the block above must be empty and the ground must touch farmland
		// on a side.
		if (!ctx.level.isEmptyBlock(pos.above())) return false;
		boolean beside = false;
		for (Direction direction : Direction.Plane.HORIZONTAL) {
			beside |= ctx.level.getBlockState(pos.relative(direction)).getBlock() instanceof FarmBlock;
		}
		if (!beside) return false;
		// This searches a 9x2x9 box from the ground's level to one block above, 162 positions. Any
		// water in the box is enough.
		for (BlockPos near : BlockPos.betweenClosed(pos.offset(-4, 0, -4), pos.offset(4, 1, 4))) {
			if (ctx.level.getFluidState(near).is(FluidTags.WATER)) {
				return true;
			}
		}
		return false;
	}

	private static Component harvest(WorkContext ctx, BlockPos target) {
		BlockState block = ctx.level.getBlockState(target);
		// Ripeness is checked again because the block may have changed since the scan.
		if (!ripe(ctx, target, block)) {
			ctx.state.reset();
			return WorkContext.say("farmer.harvesting", block.getBlock().getName());
		}
		if (!ctx.reach(target, 2)) return WorkContext.say("farmer.harvesting", block.getBlock().getName());
		if (!ctx.ready(3)) return WorkContext.say("farmer.harvesting", block.getBlock().getName());
		Block crop = block.getBlock();
		List<ItemStack> drops = ctx.breakBlock(target);
		// Crops and nether wart are replanted from one of their own dropped seeds; cocoa is
		// reset to its first stage.
		if (crop instanceof CropBlock || crop instanceof NetherWartBlock) {
			// The clone stack stands for the seed. The crop is replanted only if a matching drop
			// exists, and one of those seeds is used up. With no matching drop, the spot is left
			// broken.
			ItemStack seed = crop.getCloneItemStack(ctx.level, target, block);
			// In a worked area only the area's own crops are replanted.
			if (ctx.area == null || ctx.area.plants(
					BuiltInRegistries.ITEM
							.getKey(crop.getCloneItemStack(ctx.level, target, block).getItem()).toString())) {
				for (ItemStack drop : drops) {
					if (ItemStack.isSameItem(drop, seed)) {
						drop.shrink(1);
						// The default state is the youngest growth stage.
						ctx.level.setBlockAndUpdate(target, crop.defaultBlockState());
						break;
					}
				}
			}
		} else if (crop instanceof CocoaBlock) {
			// The old state is reused, so the pod keeps its facing. Replanting happens even if no
			// bean dropped. Only the bean removal depends on a drop.
			ctx.level.setBlockAndUpdate(target, block.setValue(CocoaBlock.AGE, 0));
			drops.stream().filter(stack -> stack.is(Items.COCOA_BEANS)).findFirst()
					.ifPresent(stack -> stack.shrink(1));
		}
		// Removes stacks that were shrunk to nothing by replanting.
		drops.removeIf(ItemStack::isEmpty);
		ctx.carryAll(drops);
		ctx.state.reset();
		return WorkContext.say("farmer.harvesting", crop.getName());
	}

	private static Component sow(WorkContext ctx, BlockPos target) {
		// Sowing needs farmland with an empty block above. The target is checked again because
		// either may have changed.
		if (!ctx.level.isEmptyBlock(target.above()) || !(ctx.level.getBlockState(target).getBlock() instanceof FarmBlock)) {
			ctx.state.reset();
			return WorkContext.say("farmer.sowing");
		}
		// With no seeds to fetch, the scan is reported as fruitless and the target dropped.
		var fetch = ctx.fetch(seeds(ctx), 32);
		if (fetch == WorkContext.Fetch.NONE) {
			ctx.state.reset();
			ctx.scannedNothing();
			return WorkContext.say("farmer.no_seeds");
		}
		if (fetch != WorkContext.Fetch.WALKING && ctx.reach(target, 2) && ctx.ready(2)) {
			ItemStack seed = ctx.takeCarried(seeds(ctx), 1);
			// The taken stack may be empty. In that case nothing is placed, but the target is
			// still cleared.
			if (!seed.isEmpty() && seed.getItem() instanceof BlockItem item) {
				ctx.place(target.above(), item.getBlock().defaultBlockState());
			}
			ctx.state.reset();
		}
		return WorkContext.say("farmer.sowing");
	}

	private static Component till(WorkContext ctx, BlockPos target) {
		BlockState ground = ctx.level.getBlockState(target);
		if (!tillable(ctx, target, ground)) {
			ctx.state.reset();
			return WorkContext.say("farmer.tilling");
		}
		if (!ctx.reach(target, 2) || !ctx.ready(3)) return WorkContext.say("farmer.tilling");
		// Clear whatever grows on top first.
		if (!ctx.level.isEmptyBlock(target.above())) {
			// Anything broken on top goes into the farmer's load, not onto the ground.
			ctx.carryAll(ctx.breakBlock(target.above()));
		}
		// Grass, dirt and path all become plain farmland.
		ctx.place(target, Blocks.FARMLAND.defaultBlockState());
		ctx.wearTool();
		ctx.state.reset();
		return WorkContext.say("farmer.tilling");
	}
}
