package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.TagData;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.BlockScan;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.block.WaterTroughBlock;
import com.galnetec.hirelings.worker.CrewRoster;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

/**
 * Shared behaviour of a company animal: hunger and feeding for grazers, following its leader,
 * keeping to its post, stable or home, and hopping when it gets stuck on the way.
 */
public final class Keeper {
	// follow starts beyond HEEL; past CATCH_UP with no route for NO_ROUTE_HOP ticks it hops
	private static final double HEEL = 4;
	private static final double CATCH_UP = 20;
	private static final int NO_ROUTE_HOP = 600;
	// a leader farther than this is no longer followed on foot
	private static final double TOO_FAR = 64;
	/**
	 * Farther than this from its post, the animal is handed to the pool's sendTo instead of
	 * walking back.
	 */
	private static final int SEND_TO_POST = 48;
	// ticks without getting closer before the animal counts as stuck
	private static final int STUCK_LIMIT = 60;
	/**
	 * A stuck walk ends in a hop only when the target is farther than this many blocks.
	 */
	private static final double STAY_WITHIN = 6;
	// below this a grazer goes looking for hay or water
	private static final float PECKISH = 40;
	// hunger and thirst lost per tick
	private static final float PER_SECOND = 100f / (20 * 60);
	/**
	 * Horizontal reach from the feed block's centre and vertical reach from its bottom that count
	 * as arrived.
	 */
	private static final double FEED_REACH = 3.5, FEED_REACH_UP = 2.5;
	/**
	 * Looser reach that also counts once FEED_NEAR_TICKS ticks of the goal have passed.
	 */
	private static final double FEED_NEAR = 6, FEED_NEAR_UP = 3;
	private static final int FEED_NEAR_TICKS = 100;
	/**
	 * Grazer paths may stop up to this far from the target; everything else paths to within one
	 * block.
	 */
	private static final int GRAZER_ACCURACY = 3;
	/** Walking speed grazers are driven at, whatever their own movement speed. */
	private static final double GRAZER_PACE = 0.225;
	private final Mob mob;
	private final boolean grazer;
	/**
	 * Both run from 100 (full) down to 0 and drain only for grazers.
	 */
	private float food = 100, water = 100;
	private BlockPos hay, trough;
	private CompanyAnimals.Kept record;
	private BlockPos walkingTo;
	/**
	 * Walk state for walkOrHop, reset whenever the target changes; closest holds a squared
	 * distance.
	 */
	private double closest = Double.MAX_VALUE;
	private int stuck;
	private int routeIn;
	// the feed block the FeedGoal is walking to, if any
	private BlockPos headingFor;

	public Keeper(Mob mob, boolean grazer) {
		this.mob = mob;
		this.grazer = grazer;
	}

	public boolean wantsFeeding() {
		return grazer && (food < PECKISH || water < PECKISH);
	}

	private boolean starving() {
		// An animal following a player never counts as starving. Otherwise starving makes
		// leaderNearby return null, so it stops following its handler.
		return grazer && !withPlayer() && (food <= 0 || water <= 0);
	}

	private boolean withPlayer() {
		return record != null && record.follow != null;
	}

	// where the animal belongs when not following: parked spot, post, a stall in the nearest stable, or home
	public BlockPos anchor() {
		if (record == null)
			return null;
		// Precedence: parked spot, then post, then a stable stall (grazers only), then home, which
		// may itself be null.
		if (record.parked != null)
			return record.parked;
		if (record.post != null)
			return record.post;
		var stable = grazer ? stable() : null;
		return stable != null ? stallIn(stable) : record.home;
	}

	/** The owner's stable nearest the animal, or null. */
	private WorkArea stable() {
		if (mob.level() instanceof ServerLevel s) {
			WorkArea best = null;
			double bd = Double.MAX_VALUE;
			// Only the owner's stables count. The one whose centre is nearest by squared distance
			// wins, and the first wins a tie.
			for (var a : WorkAreas.get(s).ofType(record.owner, AreaType.STABLE)) {
				double d = a.center().distSqr(mob.blockPosition());
				if (d < bd) {
					best = a;
					bd = d;
				}
			}
			return best;
		}
		return null;
	}

	/** A stall inside the stable's walls, picked from the animal's UUID so each keeps its own. */
	private BlockPos stallIn(WorkArea a) {
		var min = a.min();
		var max = a.max();
		// Interior width without the two walls: min x 0 and max x 6 give sx 5, so x lands on 1 to
		// 5. The floor of 1 keeps floorMod from dividing by zero in very narrow stables.
		int sx = Math.max(1, max.getX() - min.getX() - 1);
		int sz = Math.max(1, max.getZ() - min.getZ() - 1);
		// floorMod keeps the offset non-negative for negative hashes. z uses the bits above the
		// lowest eight, so x and z vary apart.
		int h = mob.getUUID().hashCode();
		return new BlockPos(
			min.getX() + 1 + Math.floorMod(h, sx),
			a.center().getY(),
			min.getZ() + 1 + Math.floorMod(h >> 8, sz));
	}

	// nearest hay block and filled trough in any of the owner's stables
	private void findFeed(ServerLevel s) {
		// Cleared first, so a hay block or trough that is gone is not kept.
		hay = null;
		trough = null;
		double bh = Double.MAX_VALUE, bt = Double.MAX_VALUE;
		var from = mob.blockPosition();
		for (var a : WorkAreas.get(s).ofType(record.owner, AreaType.STABLE)) {
			var h = BlockScan.nearest(s, a.min(), a.max(), st -> st.is(Blocks.HAY_BLOCK), from);
			if (h != null && h.distSqr(from) < bh) {
				hay = h;
				bh = h.distSqr(from);
			}
			var w = BlockScan.nearest(s, a.min(), a.max(),
				st -> st.getBlock() instanceof WaterTroughBlock && DogBowlBlock.level(st) > 0, from);
			if (w != null && w.distSqr(from) < bt) {
				trough = w;
				bt = w.distSqr(from);
			}
		}
	}

	private boolean ridden() {
		return mob.isVehicle();
	}

	/** The living leader in the same level: the followed player, else the handling hireling. */
	public LivingEntity leaderBody() {
		if (record == null || !(mob.level() instanceof ServerLevel s))
			return null;
		LivingEntity led = null;
		// A followed player takes precedence over the handler. The handler counts only as a loaded
		// HirelingEntity.
		if (record.follow != null)
			led = s.getServer().getPlayerList().getPlayer(record.follow);
		else if (record.handler != null && s.getEntity(record.handler) instanceof HirelingEntity h)
			led = h;
		// Dead leaders and leaders in another level count as none.
		return led == null || !led.isAlive() || led.level() != mob.level() ? null : led;
	}

	/** The leader, if awake, leading, and within range; none while parked or starving. */
	public LivingEntity leaderNearby() {
		if (record != null && record.parked != null)
			return null;
		if (starving())
			return null;
		var led = leaderBody();
		// Compared squared: TOO_FAR 64 gives 4096.
		return led == null || led.isSleeping() || !HirelingEntity.leads(led)
			|| mob.distanceToSqr(led) >= TOO_FAR * TOO_FAR ? null : led;
	}

	public void save(CompoundTag tag) {
		tag.putFloat("hirelings_food", food);
		tag.putFloat("hirelings_water", water);
	}

	public void load(CompoundTag tag) {
		// Tags without these entries keep full bars. Water reads 0 if only food was stored.
		if (tag.contains("hirelings_food")) {
			food = tag.getFloat("hirelings_food");
			water = tag.getFloat("hirelings_water");
		}
	}

	public CompanyAnimals.Kept record() {
		return record;
	}

	public void tick(ServerLevel s) {
		// A dying body still ticks through its death animation; it must not be adopted again
		// after its record moved to the fallen.
		if (!mob.isAlive())
			return;
		var pool = CompanyAnimals.get(s.getServer());
		// Fetched from the pool every tick, so changes made there apply at once. Without a record
		// nothing else runs, not even hunger.
		record = pool.animal(mob.getUUID());
		if (record == null) {
			record = pool.adopt(mob, mob instanceof OwnableEntity o ? Owners.id(o) : null);
			if (record == null)
				return;
		}
		// The feed rescan runs on every tick of 20 out of each 200, offset per animal. && binds
		// before ||, so the second case needs hunger and no known hay or trough.
		if (grazer) {
			// At 100/1200 per tick a full bar empties in 1200 ticks, one minute at 20 ticks per
			// second. PECKISH 40 is reached after 720 ticks.
			food = Math.max(0, food - PER_SECOND);
			water = Math.max(0, water - PER_SECOND);
			// rescan now and then, staggered per animal, and at once when hungry with nothing known
			if ((mob.tickCount + mob.getId()) % 200 < 20 || wantsFeeding() && hay == null && trough == null)
				findFeed(s);
		}
		// drop a handler that is gone, lost, or no longer allowed this kind of animal
		if (record.handler != null) {
			var h = CrewRoster.get(s.getServer()).get(record.handler);
			// A limit of 0 means the handler's job may not lead this kind at all.
			if (h == null || h.lost() || CompanyAnimals.limitFor(record.kind, h.job()) == 0)
				pool.setHandler(record, null);
		}
		if (!ridden()) {
			// Returns early, so a send to the post skips the name and the report for this tick.
			if (record.post != null && !mob.blockPosition().closerThan(record.post, SEND_TO_POST)) {
				pool.sendTo(s, mob, record.post);
				return;
			}
			// Parked animals are never pulled after their leader.
			var leader = record.parked == null ? leaderBody() : null;
			if (leader != null && !leader.isSleeping() && HirelingEntity.leads(leader)
					&& mob.distanceToSqr(leader) >= TOO_FAR * TOO_FAR)
				teleportNear(leader.blockPosition());
		}
		// Reapplied whenever it differs, so any other name is overwritten by the record's.
		if (mob.getCustomName() == null || !mob.getCustomName().getString().equals(record.name))
			mob.setCustomName(Component.literal(record.name));
		pool.report(mob, record, activity(), food, water);
	}

	/** What the animal is doing right now, for reports. */
	public Component activity() {
		// Checks run in priority order: ridden, fighting, feeding, starving, with leader, parked,
		// post, leader away, home.
		var target = mob.getTarget();
		if (ridden())
			return Component.translatable("hirelings.animal.activity.ridden",
				mob.getFirstPassenger() != null ? mob.getFirstPassenger().getName() : Component.literal("?"));
		if (target != null)
			return Component.translatable("hirelings.dog.activity.fighting", target.getName());
		if (headingFor != null)
			return Component.translatable(headingFor.equals(hay)
				? "hirelings.animal.activity.eating" : "hirelings.dog.activity.drinking");
		if (starving()) {
			// With both bars empty, hunger is reported.
			boolean empty = food <= 0;
			return Component.translatable(empty
				? (hay == null ? "hirelings.animal.activity.hungry_no_hay" : "hirelings.dog.activity.hungry")
				: (trough == null ? "hirelings.animal.activity.thirsty_no_trough" : "hirelings.dog.activity.thirsty"));
		}
		var led = leaderNearby();
		if (led != null)
			return Component.translatable("hirelings.dog.activity.with_guard", led.getName());
		if (record != null && record.parked != null)
			return Component.translatable("hirelings.animal.activity.parked");
		if (record != null && record.post != null)
			return Component.translatable(grazer ? "hirelings.animal.activity.post" : "hirelings.animal.activity.patrol_post");
		if (record != null && (record.handler != null || record.follow != null))
			return Component.translatable("hirelings.animal.activity.leader_away");
		return Component.translatable(grazer ? "hirelings.animal.activity.home" : "hirelings.animal.activity.patrol_home");
	}

	/** Hops to a free walkable spot two or three blocks from the given position; does nothing if none is found. */
	public void teleportNear(BlockPos it) {
		for (int i = 0; i < 10; i++) {
			int dx = mob.getRandom().nextIntBetweenInclusive(-3, 3);
			int dz = mob.getRandom().nextIntBetweenInclusive(-3, 3);
			// Skips offsets with both |dx| and |dz| under 2, so the spot is 2 or 3 blocks off on
			// at least one axis.
			if (Math.abs(dx) < 2 && Math.abs(dz) < 2)
				continue;
			var at = it.offset(dx, mob.getRandom().nextIntBetweenInclusive(-1, 1), dz);
			// The spot must be walkable, and the mob's box moved there must collide with nothing.
			if (WalkNodeEvaluator.getPathTypeStatic(mob, at.mutable()) != PathType.WALKABLE
					|| !mob.level().noCollision(mob, mob.getBoundingBox().move(Vec3.atBottomCenterOf(at).subtract(mob.position()))))
				continue;
			hop(Vec3.atBottomCenterOf(at));
			return;
		}
	}

	public void hop(Vec3 spot) {
		if (mob.level() instanceof ServerLevel s) {
			s.sendParticles(ParticleTypes.CLOUD, mob.getX(), mob.getY() + 0.5, mob.getZ(), 8, 0.3, 0.3, 0.3, 0.02);
			mob.getNavigation().stop();
			mob.ejectPassengers();
			// respawn a saved copy at the spot; teleport the mob itself if that fails
			CompoundTag saved = TagData.saveWithId(mob);
			Entity copy = saved != null ? TagData.create(saved, s).orElse(null) : null;
			if (copy != null) {
				mob.discard();
				copy.moveTo(spot.x, spot.y, spot.z, mob.getYRot(), mob.getXRot());
				copy.resetFallDistance();
				s.addFreshEntity(copy);
			} else {
				mob.teleportTo(spot.x, spot.y, spot.z);
				mob.resetFallDistance();
			}
			s.sendParticles(ParticleTypes.CLOUD, spot.x, spot.y + 0.5, spot.z, 8, 0.3, 0.3, 0.3, 0.02);
			// The pool learns the new block whether the copy or the mob itself moved.
			if (record != null)
				CompanyAnimals.get(s.getServer()).moved(record, BlockPos.containing(spot));
		}
	}

	// scales the speed so grazers walk at GRAZER_PACE regardless of their own movement speed
	private double pace(double speed) {
		// Navigation speed multiplies the movement-speed attribute, so dividing by it fixes the
		// pace. Speed 1.3 on an animal with 0.3 gives 0.975, an effective 0.2925. own > 0 guards
		// the division.
		double own = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
		return grazer && own > 0 ? speed * GRAZER_PACE / own : speed;
	}

	/** Walks towards the target and hops there once stuck, unless already within stayWithin. */
	public void walkOrHop(BlockPos target, double speed, double stayWithin) {
		if (!target.equals(walkingTo)) {
			walkingTo = target;
			closest = Double.MAX_VALUE;
			stuck = 0;
			routeIn = 0;
		}
		double distance = mob.distanceToSqr(Vec3.atBottomCenterOf(target));
		// Progress must cut the squared distance by more than 0.5 to reset the stuck count.
		// Anything less adds a tick.
		if (distance < closest - 0.5) {
			closest = distance;
			stuck = 0;
		} else
			stuck++;
		// routeIn starts at 0, so a fresh target is pathed at once. After that a new path is asked
		// for only when navigation has finished.
		if (mob.getNavigation().isDone() && --routeIn <= 0) {
			Path path = mob.getNavigation().createPath(target, grazer ? GRAZER_ACCURACY : 1);
			if (path != null && path.canReach())
				mob.getNavigation().moveTo(path, pace(speed));
			else {
				// no route: counts towards being stuck, and wait a little before asking again
				stuck += 30;
				routeIn = 10;
			}
		}
		// With STUCK_LIMIT 60, two failed routes ten ticks apart are enough: 30, about 10 ticks,
		// then 30 more.
		if (stuck >= STUCK_LIMIT && mob.level() instanceof ServerLevel s) {
			// Unloaded targets are left to the pool's sendTo; the counters are not reset on this
			// branch.
			if (!s.isLoaded(target)) {
				CompanyAnimals.get(s.getServer()).sendTo(s, mob, target);
				return;
			}
			var spot = CompanyAnimals.landing(s, target, mob);
			// Hops only when a landing spot exists and the animal is outside stayWithin.
			if (spot != null && distance > stayWithin * stayWithin)
				hop(spot);
			// Counters reset whether or not it hopped, so walking gets another full STUCK_LIMIT.
			closest = Double.MAX_VALUE;
			stuck = 0;
		}
	}

	/** A hungry or thirsty grazer walks to the hay or trough and eats or drinks there. */
	public class FeedGoal extends Goal {
		/**
		 * 600 ticks, thirty seconds at 20 ticks per second, before the goal gives up.
		 */
		private static final int GIVE_UP_TICKS = 600;
		private BlockPos at;
		private int tries;

		public FeedGoal() {
			setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean canUse() {
			if (!grazer || ridden() || mob.getTarget() != null || withPlayer())
				return false;
			// Hunger goes first. Thirst is seen to only while food is not under PECKISH or no hay
			// is known.
			at = food < PECKISH && hay != null ? hay
				: water < PECKISH && trough != null ? trough : null;
			return at != null;
		}

		@Override
		public boolean canContinueToUse() {
			// Feeding sets at to null, which ends the goal.
			return at != null && tries < GIVE_UP_TICKS && !ridden() && !withPlayer();
		}

		@Override
		public void start() {
			tries = 0;
			headingFor = at;
		}

		@Override
		public void stop() {
			headingFor = null;
			mob.getNavigation().stop();
		}

		@Override
		public void tick() {
			tries++;
			mob.getLookControl().setLookAt(at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5);
			double dx = mob.getX() - (at.getX() + 0.5);
			double dz = mob.getZ() - (at.getZ() + 0.5);
			double across = dx * dx + dz * dz;
			double up = Math.abs(mob.getY() - at.getY());
			boolean reached = across <= FEED_REACH * FEED_REACH && up <= FEED_REACH_UP;
			// after a while, close enough counts too
			boolean nearEnough = across <= FEED_NEAR * FEED_NEAR && up <= FEED_NEAR_UP && tries >= FEED_NEAR_TICKS;
			if (!reached && !nearEnough) {
				walkOrHop(at, 1.3, STAY_WITHIN);
				return;
			}
			mob.getNavigation().stop();
			if (mob.level() instanceof ServerLevel s) {
				var pool = CompanyAnimals.get(s.getServer());
				// The block is checked again. If the hay is gone or the trough is empty, no bar
				// refills, but the particles, the rescan and the ending still happen.
				if (at.equals(hay) && s.getBlockState(at).is(Blocks.HAY_BLOCK)) {
					pool.biteHay(s, at);
					food = 100;
					mob.playSound(SoundEvents.HORSE_EAT, 1, 1);
				} else if (at.equals(trough) && DogBowlBlock.take(s, at, s.getBlockState(at))) {
					water = 100;
					mob.playSound(SoundEvents.GENERIC_DRINK, 0.8f, 0.9f);
				}
				s.sendParticles(ParticleTypes.HAPPY_VILLAGER, mob.getX(), mob.getEyeY(), mob.getZ(), 3, 0.3, 0.2, 0.3, 0);
				findFeed(s);
				at = null;
			}
		}
	}

	/** Follows the nearby leader, hopping close when no route has been found for a long while. */
	public class FollowGoal extends Goal {
		private final double speed;
		private LivingEntity leader;
		private int repathIn;
		private int noRoute;

		public FollowGoal(double speed) {
			this.speed = speed;
			setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean canUse() {
			// Ridden or fighting animals follow no one.
			leader = !ridden() && mob.getTarget() == null ? leaderNearby() : null;
			return leader != null && mob.distanceToSqr(leader) > HEEL * HEEL;
		}

		@Override
		public boolean canContinueToUse() {
			// Stops within 2.5 blocks but only starts beyond HEEL 4, so it does not start and stop
			// every tick. A changed leader also ends it.
			return leader != null && !ridden() && mob.getTarget() == null
				&& leaderNearby() == leader && mob.distanceToSqr(leader) > 6.25;
		}

		@Override
		public void start() {
			repathIn = 0;
			noRoute = 0;
		}

		@Override
		public void stop() {
			leader = null;
			mob.getNavigation().stop();
		}

		@Override
		public void tick() {
			mob.getLookControl().setLookAt(leader, 10, mob.getMaxHeadXRot());
			// Pathing is retried every 10 ticks after a route is found, and every 40 after a
			// failure.
			if (--repathIn > 0)
				return;
			repathIn = 10;
			Path path = mob.getNavigation().createPath(leader, 1);
			if (path != null && path.canReach()) {
				noRoute = 0;
				// Beyond 10 blocks (100 squared) it speeds up by a fifth.
				mob.getNavigation().moveTo(path, pace(mob.distanceToSqr(leader) > 100 ? speed * 1.2 : speed));
				return;
			}
			mob.getNavigation().stop();
			repathIn = 40;
			noRoute += 40;
			// Each failure adds 40, so 15 failed attempts, about 600 ticks, are needed. Even then
			// it hops only to a leader more than 20 blocks away.
			if (noRoute >= NO_ROUTE_HOP && mob.distanceToSqr(leader) > CATCH_UP * CATCH_UP) {
				noRoute = 0;
				teleportNear(leader.blockPosition());
			}
		}
	}

	/** Wanders around the leader, or around its anchor within the post's or home's range. */
	public class PatrolGoal extends Goal {
		private static final double ROUND_LEADER = 3;
		private static final int WALK = 8;
		private static final int WALK_HEIGHT = 4;
		private static final int MIN_REST = 60;
		private static final int MORE_REST = 100;
		private final double speed;
		private final int homeRange;
		private int rest;

		public PatrolGoal(double speed, int homeRange) {
			this.speed = speed;
			this.homeRange = homeRange;
			setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
		}

		@Override
		public boolean canUse() {
			// LandRandomPos needs a PathfinderMob; this check guards the cast in tick.
			return mob instanceof PathfinderMob && !ridden() && mob.getTarget() == null
				&& (leaderNearby() != null || anchor() != null);
		}

		@Override
		public boolean canContinueToUse() {
			return canUse();
		}

		@Override
		public void start() {
			rest = 0;
		}

		@Override
		public void stop() {
			mob.getNavigation().stop();
		}

		@Override
		public void tick() {
			var leader = leaderNearby();
			var center = leader != null ? leader.blockPosition() : anchor();
			// With a leader the range is ROUND_LEADER, at a post its own range, otherwise the home
			// range passed in.
			double range = leader != null ? ROUND_LEADER
				: record != null && record.post != null ? (double) record.range : homeRange;
			double distance = mob.position().distanceToSqr(Vec3.atBottomCenterOf(center));
			// Applies only without a leader: beyond range + 2 it walks or hops back, so range 10
			// starts this past 12 blocks.
			if (leader == null && distance > (range + 2) * (range + 2)) {
				walkOrHop(center, speed, STAY_WITHIN);
				return;
			}
			if (mob.getNavigation().isDone() && --rest <= 0) {
				// Rests 60 to 159 ticks between wanders.
				rest = MIN_REST + mob.getRandom().nextInt(MORE_REST);
				var walker = (PathfinderMob) mob;
				var spot = LandRandomPos.getPos(walker, WALK, WALK_HEIGHT);
				// A random spot outside the range is replaced by one towards the centre.
				if (spot == null || spot.distanceToSqr(Vec3.atBottomCenterOf(center)) > range * range)
					spot = LandRandomPos.getPosTowards(walker, WALK, WALK_HEIGHT, Vec3.atBottomCenterOf(center));
				if (spot != null)
					mob.getNavigation().moveTo(spot.x, spot.y, spot.z, speed);
			}
		}
	}

	/** Goes back to its anchor and, once there, runs the settled callback. */
	public class StayGoal extends Goal {
		private final double speed;
		private final Runnable settled;

		public StayGoal(double speed, Runnable settled) {
			this.speed = speed;
			this.settled = settled;
			setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
		}

		@Override
		public boolean canUse() {
			return !ridden() && mob.getTarget() == null && leaderNearby() == null && anchor() != null;
		}

		@Override
		public boolean canContinueToUse() {
			return canUse();
		}

		@Override
		public void tick() {
			var at = anchor();
			double dx = mob.getX() - (at.getX() + 0.5);
			double dz = mob.getZ() - (at.getZ() + 0.5);
			// Settled within 2.5 blocks horizontally and 0.6 vertically. The callback then runs
			// every tick while it stays there.
			if (dx * dx + dz * dz <= 6.25 && Math.abs(mob.getY() - at.getY()) <= 0.6) {
				mob.getNavigation().stop();
				settled.run();
				return;
			}
			// Stands up to walk.
			if (mob instanceof TamableAnimal tame)
				tame.setInSittingPose(false);
			walkOrHop(at, speed, STAY_WITHIN);
		}

		@Override
		public void stop() {
			if (mob instanceof TamableAnimal tame)
				tame.setInSittingPose(false);
		}
	}

	/** Whether the target is within the ground this animal guards. */
	public boolean inPatch(LivingEntity target, int homeRange) {
		// closerThan is strict, so a target exactly at range is outside.
		if (record != null && record.post != null)
			return target.blockPosition().closerThan(record.post, record.range);
		var led = leaderNearby();
		// Without a post, ground is measured around the nearby leader, or else around the animal
		// itself.
		return target.distanceToSqr(led != null ? led : mob) < homeRange * homeRange;
	}
}
