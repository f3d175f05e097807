package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.BlockScan;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.block.WaterTroughBlock;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.equipment.ItemFacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The stablehand: keeps stable troughs watered and hay laid, dresses company
 * animals with saddles or armour from stock, feeds hurt horses and grooms the
 * rest, and when nothing else needs doing mucks out a pen (yielding a bit of
 * bone meal).
 */
final class StablehandWork implements JobWork {

	/** Horse feed and how much health each piece is worth. */
	private static final Map<Item, Float> FEED = Map.of(
			Items.HAY_BLOCK, 20f, Items.GOLDEN_CARROT, 4f, Items.APPLE, 3f,
			Items.WHEAT, 2f, Items.SUGAR, 1f);

	/**
	 * An item counts as horse feed only if it is a key of FEED.
	 */
	private static final Predicate<ItemStack> FOOD = stack -> FEED.containsKey(stack.getItem());

	/** Casual brushing pace: a horse gets a stroke every five minutes. */
	private static final long GROOM_EVERY = 6000L;

	/** How long a pen counts as mucked once it has been done, in ticks. */
	private static final long MUCK_EVERY = 3600L;

	/** Muck-outs reach a pen this far away. */
	private static final int PEN_RANGE = 96;

	/**
	 * Maps a pen's area id to the game tick until which that pen is skipped. It is shared by every
	 * stablehand and kept only in memory.
	 */
	private static final Map<UUID, Long> MUCKED = new HashMap<>();

	/**
	 * Mucks out the nearest pen that needs it: finds it, walks over to the
	 * first animal it holds, and clears it. Returns what the stablehand says.
	 */
	private static Component muckOut(WorkContext ctx) {
		// A null return lets tick go on to deposit or idle.
		if (ctx.full()) return null;

		WorkAreas areas = WorkAreas.get(ctx.level);
		// Ranches and stables both count as pens. Ranches are listed first, and the strict
		// comparison below keeps the earlier of two equally near pens, so a ranch wins a tie.
		List<WorkArea> pens = new ArrayList<>(areas.ofType(ctx.worker.owner(), AreaType.RANCH));
		pens.addAll(areas.ofType(ctx.worker.owner(), AreaType.STABLE));

		WorkArea pen = null;
		List<Animal> mounts = List.of();
		double nearest = Double.MAX_VALUE;
		for (WorkArea candidate : pens) {
			// A pen with no entry reads as 0, so it is due.
			if (MUCKED.getOrDefault(candidate.id(), 0L) > ctx.now()) continue;
			// Squared distances avoid a square root: 96 * 96 = 9216.
			if (candidate.center().distSqr(ctx.hireling.blockPosition()) > (double) PEN_RANGE * PEN_RANGE) continue;

			List<Animal> animals = ctx.level.getEntitiesOfClass(
					Animal.class, candidate.box(), LivingEntity::isAlive);
			double distance = candidate.center().distSqr(ctx.hireling.blockPosition());
			// A pen with no live animal in its box is never chosen.
			if (!animals.isEmpty() && distance < nearest) {
				pen = candidate;
				mounts = animals;
				nearest = distance;
			}
		}
		if (pen == null) return null;

		// The first animal found is only a place to walk to. The whole pen is cleared.
		Animal mount = mounts.get(0);
		// Until the stablehand is within 2.5 blocks and the pace check passes, this only reports;
		// the next tick tries again.
		if (!ctx.reach(mount, 2.5) || !ctx.ready(4)) {
			return WorkContext.say("stablehand.mucking");
		}

		// Bigger pens yield a bit more good compost.
		ctx.carry(new ItemStack(Items.BONE_MEAL,
				Math.min(16, Math.max(1, mounts.size() / 2))));
		// The bone meal above is half the animal count, at least 1 and at most 16: 1 animal gives
		// 1, 7 give 3, 40 give 16. A pen done at tick 10000 is skipped until after tick 13600.
		MUCKED.put(pen.id(), ctx.now() + MUCK_EVERY);
		ctx.level.playSound(null, mount.blockPosition(), SoundEvents.ROOTED_DIRT_BREAK,
				SoundSource.BLOCKS, 1f, 0.9f);
		ctx.swing();
		ctx.wearTool();
		ctx.worked();
		return WorkContext.say("stablehand.mucking");
	}

	private static final Predicate<ItemStack> HAY = stack -> stack.is(Items.HAY_BLOCK);
	private static final int TROUGH_LOW = 3;

	/**
	 * Keeps the stable supplied: refills low water troughs, and puts hay in a
	 * stable that has none.
	 */
	private static Component supplies(WorkContext ctx) {
		boolean hasWater = WaterBuckets.any(ctx);
		boolean hasHay = ctx.carrying(HAY) || ctx.storageHas(HAY);
		// With neither water nor hay there is nothing to supply, and tick moves on to dressing.
		if (!hasWater && !hasHay) return null;

		for (WorkArea stable : WorkAreas.get(ctx.level).ofType(ctx.worker.owner(), AreaType.STABLE)) {
			if (stable.center().distSqr(ctx.hireling.blockPosition()) > 96.0 * 96.0) continue;

			// A trough at level 3 or below is low. One above 3 is left alone.
			BlockPos trough = BlockScan.first(ctx.level, stable.min(), stable.max(),
					state -> state.getBlock() instanceof WaterTroughBlock
							&& DogBowlBlock.level(state) <= TROUGH_LOW);
			boolean hayInside = BlockScan.first(ctx.level, stable.min(), stable.max(),
					state -> state.is(Blocks.HAY_BLOCK)) != null;

			// If no water can be had, the same stable still gets a chance at hay.
			if (hasWater && trough != null) {
				Component did = fillTrough(ctx, trough);
				if (did != null) return did;
			}
			// Any hay block anywhere in the stable counts as hay laid.
			if (hasHay && !hayInside) {
				BlockPos bed = haySpot(ctx, stable);
				if (bed != null) return putHay(ctx, bed);
			}
		}
		return null;
	}

	/**
	 * Brings the trough a bucket of water and fills it. Returns what the
	 * stablehand says, or null when there is nowhere to get water at all.
	 */
	private static Component fillTrough(WorkContext ctx, BlockPos trough) {
		WorkContext.Fetch fetch = WaterBuckets.get(ctx);
		// NONE means there is nowhere to get water. WALKING means the stablehand is still on the
		// way.
		if (fetch == WorkContext.Fetch.NONE) return null;
		if (fetch == WorkContext.Fetch.WALKING) return WorkContext.say("stablehand.fetching_water");
		if (!ctx.reach(trough, 1.5) || !ctx.ready(1)) {
			return WorkContext.say("stablehand.filling_trough");
		}

		// The full bucket is swapped for an empty one, and the trough is filled to level 8.
		ctx.takeCarried(WaterBuckets.FULL, 1);
		ctx.carry(new ItemStack(Items.BUCKET));
		DogBowlBlock.fill(ctx.level, trough, ctx.level.getBlockState(trough), 8);
		ctx.swing();
		ctx.worked();
		return WorkContext.say("stablehand.filling_trough");
	}

	/**
	 * Fetches a hay block if needed and places it at the given spot. Returns
	 * null when there is no hay to be had.
	 */
	private static Component putHay(WorkContext ctx, BlockPos spot) {
		if (!ctx.carrying(HAY)) {
			WorkContext.Fetch fetch = ctx.fetch(HAY, 1);
			if (fetch == WorkContext.Fetch.NONE) return null;
			if (fetch == WorkContext.Fetch.WALKING) return WorkContext.say("stablehand.fetching_hay");
		}
		if (!ctx.reach(spot, 1.5) || !ctx.ready(1)) {
			return WorkContext.say("stablehand.putting_hay");
		}

		ctx.takeCarried(HAY, 1);
		ctx.level.setBlockAndUpdate(spot, Blocks.HAY_BLOCK.defaultBlockState());
		ctx.level.playSound(null, spot, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 1f, 0.9f);
		ctx.swing();
		ctx.worked();
		return WorkContext.say("stablehand.putting_hay");
	}

	/** A free, supported, unoccupied block in the stable to drop hay in, nearest its centre. */
	private static BlockPos haySpot(WorkContext ctx, WorkArea stable) {
		BlockPos centre = stable.center();
		BlockPos best = null;
		double nearest = Double.MAX_VALUE;
		for (BlockPos pos : BlockPos.betweenClosed(stable.min(), stable.max())) {
			// Unloaded positions are skipped before any block is read.
			if (!ctx.level.isLoaded(pos) || !ctx.level.getBlockState(pos).isAir()) continue;
			// The spot needs air above it as well as in it.
			if (!ctx.level.getBlockState(pos.above()).isAir()) continue;
			if (!ctx.level.getBlockState(pos.below()).isFaceSturdy(ctx.level, pos.below(), Direction.UP)) continue;
			// A spot with an entity in it, such as an animal, is never used.
			if (!ctx.level.getEntitiesOfClass(Entity.class, new AABB(pos)).isEmpty()) continue;
			double distance = pos.distSqr(centre);
			if (distance < nearest) {
				// betweenClosed hands back one reused position, so the best one must be copied
				// before the loop moves on.
				best = pos.immutable();
				nearest = distance;
			}
		}
		return best;
	}

	private static final Predicate<ItemStack> SADDLE = stack -> stack.is(Items.SADDLE);
	private static final Predicate<ItemStack> HORSE_ARMOR = stack -> ItemFacts.isArmorFor(stack, EntityType.HORSE);
	private static final Predicate<ItemStack> DOG_ARMOR = stack -> ItemFacts.isArmorFor(stack, EntityType.WOLF);

	/**
	 * Dresses a company animal the stablehand has gear for: a saddle for an
	 * unsaddled horse, body armour for a bare wolf or horse.
	 */
	private static Component dress(WorkContext ctx) {
		boolean haveSaddle = ctx.carrying(SADDLE) || ctx.storageHas(SADDLE);
		boolean haveHorseArmor = ctx.carrying(HORSE_ARMOR) || ctx.storageHas(HORSE_ARMOR);
		boolean haveDogArmor = ctx.carrying(DOG_ARMOR) || ctx.storageHas(DOG_ARMOR);
		// Without any gear in hand or in storage, no animal is looked at.
		if (!haveSaddle && !haveHorseArmor && !haveDogArmor) return null;

		CompanyAnimals animals = CompanyAnimals.get(ctx.level.getServer());
		for (CompanyAnimals.Kept kept : animals.forCompany(ctx.worker.owner())) {
			// An animal that is not loaded as a Mob in this level is passed over.
			if (!(ctx.level.getEntity(kept.id) instanceof Mob mob)) continue;
			if (!mob.isAlive() || mob.isVehicle()) continue;
			if (mob.distanceToSqr(ctx.hireling) > 96.0 * 96.0) continue;

			boolean unarmoured = mob.getItemBySlot(EquipmentSlot.BODY).isEmpty();

			Predicate<ItemStack> wanted = null;
			// Saddling comes before armour. Any AbstractHorse can be saddled, but only a Horse is
			// given horse armour.
			if (mob instanceof AbstractHorse horse && haveSaddle && !horse.isSaddled()) {
				wanted = SADDLE;
			} else if (mob instanceof Wolf && haveDogArmor && unarmoured) {
				wanted = DOG_ARMOR;
			} else if (mob instanceof Horse && haveHorseArmor && unarmoured) {
				wanted = HORSE_ARMOR;
			}
			if (wanted == null) continue;

			WorkContext.Fetch fetch = ctx.fetch(wanted, 1);
			// If this gear cannot be had, the next animal is tried.
			if (fetch == WorkContext.Fetch.NONE) continue;
			if (fetch == WorkContext.Fetch.WALKING) return WorkContext.say("stablehand.fetching_gear");
			if (!ctx.reach(mob, 2.5) || !ctx.ready(1)) {
				return WorkContext.say("stablehand.dressing", kept.name);
			}

			ItemStack item = ctx.takeCarried(wanted, 1);
			// A saddle goes on through equipSaddle and armour in BODY. An empty stack from
			// takeCarried is not equipped as armour.
			if (wanted == SADDLE && mob instanceof AbstractHorse horse) {
				horse.equipSaddle(item, SoundSource.NEUTRAL);
			} else if (!item.isEmpty()) {
				mob.setItemSlot(EquipmentSlot.BODY, item);
			}
			ctx.swing();
			ctx.worked();
			return WorkContext.say("stablehand.dressing", kept.name);
		}
		return null;
	}

	@Override
	public Predicate<BlockState> workstation() {
		return state -> state.is(Blocks.HAY_BLOCK);
	}

	@Override
	public int radius() {
		return 20;
	}

	@Override
	public Component tick(WorkContext ctx) {
		// The target horse is kept across ticks by UUID. If it is unloaded or dead, the choice is
		// made again.
		AbstractHorse horse = ctx.state.targetEntity != null
				&& ctx.level.getEntity(ctx.state.targetEntity) instanceof AbstractHorse t ? t : null;
		if (horse == null || !horse.isAlive()) {
			ctx.state.reset();
			// Order of work: supplies, dressing, feeding a hurt horse, grooming, mucking out,
			// depositing, idling.
			Component supply = supplies(ctx);
			if (supply != null) return supply;
			Component dressed = dress(ctx);
			if (dressed != null) return dressed;
			horse = ctx.findEntity(AbstractHorse.class, h ->
					h.getHealth() < h.getMaxHealth() && (ctx.carrying(FOOD) || ctx.storageHas(FOOD)));
			// Phase 0 is feeding and phase 1 is grooming.
			ctx.state.phase = 0;
			if (horse == null) {
				horse = ctx.findEntity(AbstractHorse.class, h ->
						h.getPersistentData().getLong("hirelings_groomed") + GROOM_EVERY < ctx.now());
				ctx.state.phase = 1;
			}
			if (horse == null) {
				Component muck = muckOut(ctx);
				if (muck != null) return muck;
				Component did = ctx.deposit();
				return did != null ? did : WorkContext.say("stablehand.idle");
			}
			ctx.state.targetEntity = horse.getUUID();
		}

		// Feeding.
		if (ctx.state.phase == 0) {
			WorkContext.Fetch fetch = ctx.fetch(FOOD, 8);
			// Feeding stops when no food can be had or the horse is back to full health.
			if (fetch == WorkContext.Fetch.NONE || horse.getHealth() >= horse.getMaxHealth()) {
				ctx.state.reset();
				return WorkContext.say("stablehand.feeding");
			}
			if (fetch == WorkContext.Fetch.GOT && ctx.reach(horse, 2.0) && ctx.ready(3)) {
				ItemStack food = ctx.takeCarried(FOOD, 1);
				// One piece is fed per visit. Its heal amount comes from FEED, with 1 for any item
				// not listed there.
				horse.heal(FEED.getOrDefault(food.getItem(), 1f));
				ctx.level.playSound(null, horse, SoundEvents.HORSE_EAT, SoundSource.NEUTRAL, 1f, 1f);
				ctx.level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
						horse.getX(), horse.getY() + 1.2, horse.getZ(), 5, 0.4, 0.3, 0.4, 0.0);
				ctx.swing();
				ctx.worked();
				// The target is reset after every piece, so a still-hurt horse is picked again on
				// a later tick.
				ctx.state.reset();
			}
			return WorkContext.say("stablehand.feeding");
		}

		// Grooming.
		if (ctx.reach(horse, 2.0) && ctx.ready(4)) {
			// The stamp is kept in the horse's own persistent data, so it stays with that horse.
			horse.getPersistentData().putLong("hirelings_groomed", ctx.now());
			ctx.level.sendParticles(ParticleTypes.HEART,
					horse.getX(), horse.getY() + 1.4, horse.getZ(), 2, 0.3, 0.2, 0.3, 0.0);
			ctx.swing();
			ctx.wearTool();
			ctx.worked();
			ctx.state.reset();
		}
		return WorkContext.say("stablehand.grooming");
	}
}
