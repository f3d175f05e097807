package com.galnetec.hirelings.job;

import com.galnetec.hirelings.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Fishes with a rod from the bank of open water, rolling the vanilla fishing loot table. Works
 * from a barrel or a fish drying rack, and tends drying racks between casts.
 */
final class FishermanWork implements JobWork {
	private static final int MAX_DROP = 3;

	@Override
	public Predicate<BlockState> workstation() {
		return state -> state.is(Blocks.BARREL) || state.is(ModBlocks.FISH_DRYING_RACK.get());
	}

	@Override
	public int radius() {
		return 20;
	}

	@Override
	public Component tick(WorkContext ctx) {
		// Without a fishing rod the fisherman does nothing, not even tending drying racks.
		if (!(ctx.tool().getItem() instanceof FishingRodItem)) return WorkContext.say("fisherman.no_rod");
		// Drying racks take priority over depositing and fishing.
		Component drying = DryingRacks.tend(ctx);
		if (drying != null) return drying;
		if (ctx.full()) {
			Component storing = ctx.deposit();
			if (storing != null) return storing;
		}
		if (ctx.state.target == null && ctx.mayScan()) {
			// The water is remembered in memo; the target is the spot on the bank.
			BlockPos water = ctx.findBlock(4, 2, (pos, block) -> isOpenWater(ctx, pos) && bank(ctx, pos) != null);
			if (water == null) {
				ctx.scannedNothing();
			} else {
				// Memo and target are always set together here. The water is where the catch is
				// cast; the target is where to stand.
				ctx.state.memo = water;
				ctx.state.target = bank(ctx, water);
			}
		}
		if (ctx.state.target == null) {
			Component storing = ctx.deposit();
			return storing != null ? storing : WorkContext.say("fisherman.no_water");
		}
		// This cast relies on memo having been set along with the target.
		BlockPos water = (BlockPos) ctx.state.memo;
		if (!ctx.reach(ctx.state.target, 1.0)) return WorkContext.say("fisherman.fishing");
		ctx.hireling.getLookControl().setLookAt(Vec3.atCenterOf(water));
		// Casts are paced by ready(20), and reaching the bank alone does not yield a catch.
		if (!ctx.ready(20)) return WorkContext.say("fisherman.fishing");

		LootTable table = ctx.level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING);
		// Luck is the effect amplifier plus one, so Luck II (amplifier 1) gives 2. Without the
		// effect it is 0.
		float luck = ctx.hireling.hasEffect(MobEffects.LUCK) ? ctx.hireling.getEffect(MobEffects.LUCK).getAmplifier() + 1 : 0;
		LootParams params = new LootParams.Builder(ctx.level)
				.withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(water))
				.withParameter(LootContextParams.TOOL, ctx.tool())
				.withParameter(LootContextParams.THIS_ENTITY, ctx.hireling)
				.withLuck(luck)
				.create(LootContextParamSets.FISHING);
		// The catch is copied into an ArrayList before being passed to luckAndSlips and carried.
		List<ItemStack> catches = new ArrayList<>(table.getRandomItems(params));
		ctx.luckAndSlips(catches);
		ctx.carryAll(catches);
		ctx.level.playSound(null, water, SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.NEUTRAL, 0.6F, 1.0F);
		ctx.level.sendParticles(ParticleTypes.SPLASH, water.getX() + 0.5, water.getY() + 1,
				water.getZ() + 0.5, 12, 0.3, 0.1, 0.3, 0.1);
		ctx.swing();
		// Every catch wears the rod once.
		ctx.wearTool();
		ctx.worked();
		return WorkContext.say("fisherman.fishing");
	}

	/** Water with air above and at least twelve water blocks in the 5x2x5 box around it. */
	private static boolean isOpenWater(WorkContext ctx, BlockPos pos) {
		if (!ctx.level.getFluidState(pos).is(FluidTags.WATER) || !ctx.level.isEmptyBlock(pos.above())) {
			return false;
		}
		int depth = 0;
		// The box is 5x5 across and two high, the water's level and one below: 50 blocks. It
		// counts the starting block itself.
		for (BlockPos near : BlockPos.betweenClosed(pos.offset(-2, -1, -2), pos.offset(2, 0, 2))) {
			if (ctx.level.getFluidState(near).is(FluidTags.WATER)) depth++;
		}
		// For example, a 3x3 pond two deep has 18 water blocks and passes, while a lone 1x1 hole
		// does not.
		return depth >= 12;
	}

	/** A two-tall clear spot with a sturdy floor beside [water], at most three blocks above it;
	 * above one block the space over the water must be clear too. */
	private static BlockPos bank(WorkContext ctx, BlockPos water) {
		for (Direction direction : Direction.Plane.HORIZONTAL) {
			BlockPos spot = water.relative(direction);
			for (int dy = 0; dy <= 3; dy++) {
				// Standing more than one block above the water requires clear air over the water
				// up to that height. Otherwise this side is abandoned.
				if (dy > 1 && !ctx.level.isEmptyBlock(water.above(dy))) break;
				BlockPos stand = spot.above(dy);
				// The spot needs two empty blocks and a floor whose top face is sturdy.
				if (ctx.level.isEmptyBlock(stand) && ctx.level.isEmptyBlock(stand.above())
						&& ctx.level.getBlockState(stand.below()).isFaceSturdy(
								ctx.level, stand.below(), Direction.UP)) {
					// The first match wins: directions in horizontal order, lowest height first.
					return stand.immutable();
				}
			}
		}
		return null;
	}
}
