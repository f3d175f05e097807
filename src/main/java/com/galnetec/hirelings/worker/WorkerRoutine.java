package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.entity.HirelingConversion;
import com.galnetec.hirelings.entity.HirelingEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;

/**
 * Per-tick upkeep for every worker: staggered gear upgrades and foreign-area cleanup,
 * villager-to-hireling conversion, dressing, and bedtime. The state here is static and held in
 * memory only.
 */
final class WorkerRoutine {

	/**
	 * Squared distance, so a hireling must be within 2 blocks of the bed's bottom centre to lie
	 * down.
	 */
	private static final double BED_REACH_SQR = 4;
	/**
	 * Tonight's shared-bed pick per worker id. containsValue checks keep two workers off the same
	 * bed. An entry is dropped at daytime, for guards, and when the bed is gone or occupied.
	 */
	private static final Map<UUID, GlobalPos> TONIGHT = new HashMap<>();

	private static final int UPGRADE_SECONDS = 30;
	private static int upgradeSecond = 0;

	static void tick(MinecraftServer server, CrewRoster roster) {
		// Each worker gets an equipment upgrade pass from the supply once every
		// UPGRADE_SECONDS calls, spread across calls by id hash.
		upgradeSecond = (upgradeSecond + 1) % UPGRADE_SECONDS;
		for (Worker rec : roster.all()) {
			// floorMod, because hashCode can be negative and % would then never match. A worker
			// whose id hashes to 7 mod 30 is upgraded only on the call where the counter reads 7,
			// once every 30 calls.
			if (Math.floorMod(rec.id().hashCode(), UPGRADE_SECONDS) == upgradeSecond) {
				WorkerEquipment.upgradeFromSupply(server, rec);
				// In the same pass, drop the worker's claims on foreign work areas.
				for (var level : server.getAllLevels()) {
					com.galnetec.hirelings.area.WorkAreas.get(level).dropForeign(rec.id(), rec.owner());
				}
			}
		}
		// Tonight's picks held by workers no longer rostered, lost, or with the jail are released.
		TONIGHT.keySet().removeIf(id -> {
			Worker w = roster.get(id);
			return w == null || w.lost() || w.custody() != Jail.Custody.NONE || Jail.busy(id);
		});
		// Every rostered worker and every applicant; lost workers are skipped.
		List<Worker> all = new ArrayList<>(roster.all());
		roster.applicants().forEach(a -> all.add(a.worker()));
		for (Worker rec : all) {
			if (rec.lost()) continue;
			Entity ent = CrewService.findLoaded(server, rec);
			// A worker still in a villager body is converted to a hireling body.
			if (ent instanceof Villager villager) {
				HirelingEntity recast = HirelingConversion.toHireling(villager);
				if (recast != null) {
					// Drop a saved villager name that carries the worker's name,
					// then name the hireling after the worker.
					if (recast.villagerSave() != null
							&& recast.villagerSave().getString("CustomName").contains(rec.name())) {
						recast.villagerSave().remove("CustomName");
					}
					recast.setCustomName(net.minecraft.network.chat.Component.literal(rec.name()));
				}
				ent = recast;
			}
			if (ent instanceof HirelingEntity hired) {
				WorkerEquipment.dress(rec, hired);
				// Bedtime only for rostered workers that are neither in custody
				// nor busy with the jail.
				if (roster.get(rec.id()) == rec && rec.custody() == Jail.Custody.NONE
						&& !Jail.busy(rec.id())) sleep(server, rec, hired);
			}
		}
	}

	private static void sleep(MinecraftServer server, Worker rec, HirelingEntity hired) {
		var level = (net.minecraft.server.level.ServerLevel) hired.level();
		if (rec.job().equals("town_guard")) {
			// Guards keep watch at night: no bedtime, and a sleeping guard is woken.
			TONIGHT.remove(rec.id());
			if (hired.isSleeping()) hired.stopSleeping();
			return;
		}
		// A home bed in this dimension anchors the hireling.
		GlobalPos home = rec.homeBed();
		if (home != null && home.dimension() == level.dimension() && !home.pos().equals(hired.anchor()))
			hired.setAnchor(home.pos());
		// A day is 24000 ticks, and night is 13500 to 23499. For example, a day time of 37000
		// gives 13000, which is not yet night.
		long t = level.getDayTime() % 24000L;
		boolean night = t >= 13500 && t < 23500;
		if (!night) {
			TONIGHT.remove(rec.id());
			if (hired.isSleeping()) hired.stopSleeping();
			return;
		}
		// Already asleep, or off to eat first.
		if (hired.isSleeping() || rec.needState() == Worker.NeedState.GOING_TO_EAT) return;
		GlobalPos bed = home != null ? home : sharedBed(server, rec, hired);
		// A home bed in another dimension means no sleep at all. There is no fallback to a shared
		// bed.
		if (bed == null || bed.dimension() != level.dimension() || !level.isLoaded(bed.pos())) return;
		var pos = bed.pos();
		var state = level.getBlockState(pos);
		if (!(state.getBlock() instanceof net.minecraft.world.level.block.BedBlock)
				|| state.getValue(net.minecraft.world.level.block.BedBlock.OCCUPIED)) {
			// A worker's bed is checked again every call, including a pick kept in TONIGHT.
			TONIGHT.remove(rec.id()); // bed gone or taken: forget tonight's pick
			return;
		}
		if (hired.distanceToSqr(net.minecraft.world.phys.Vec3.atBottomCenterOf(pos)) <= BED_REACH_SQR) {
			hired.clearErrand();
			hired.startSleeping(pos);
		} else {
			hired.setErrand(pos, 0.5d, 1); // walk to the bed first
		}
	}

	/**
	 * The free bed head nearest the worker's last position inside the loaded work areas
	 * assigned to them, bed and marketplace areas excluded; beds already given out or
	 * picked tonight are skipped.
	 */
	private static GlobalPos bedAtWork(MinecraftServer server, net.minecraft.server.level.ServerLevel level, Worker rec) {
		// Beds given out to anyone are read once and skipped below.
		var taken = com.galnetec.hirelings.area.AreaService.givenBeds(server);
		var near = rec.lastPos();
		GlobalPos best = null; double bd = Double.MAX_VALUE;
		for (var area : com.galnetec.hirelings.area.WorkAreas.get(level).assigned(rec.id())) {
			if (area.type() != com.galnetec.hirelings.area.AreaType.BEDS
					&& area.type() != com.galnetec.hirelings.area.AreaType.MARKETPLACE) {
				// Both corners must be loaded before the area is scanned.
				if (!level.isLoaded(area.min()) || !level.isLoaded(area.max())) continue;
				for (var pos : com.galnetec.hirelings.area.BlockScan.all(level, area.min(), area.max(),
						s -> s.getBlock() instanceof net.minecraft.world.level.block.BedBlock
								&& s.getValue(net.minecraft.world.level.block.BedBlock.PART)
									== net.minecraft.world.level.block.state.properties.BedPart.HEAD
								&& !s.getValue(net.minecraft.world.level.block.BedBlock.OCCUPIED))) {
					GlobalPos g = GlobalPos.of(level.dimension(), pos.immutable());
					// Distance is measured from the worker's last recorded position, not from the
					// entity.
					double d = pos.distSqr(near);
					// A strict < means that on equal distances the first bed found wins.
					if (!taken.contains(g) && !TONIGHT.containsValue(g) && d < bd) { best = g; bd = d; }
				}
			}
		}
		return best;
	}

	private static GlobalPos sharedBed(MinecraftServer server, Worker rec, HirelingEntity hired) {
		GlobalPos kept = TONIGHT.get(rec.id());
		// The kept pick is returned as it stands; sleep() rechecks the block before use.
		if (kept != null) return kept;
		// A bed inside the worker's own work areas comes first, then the nearest
		// free bed of the owner's pool.
		GlobalPos atWork = bedAtWork(server, (net.minecraft.server.level.ServerLevel) hired.level(), rec);
		if (atWork != null) { TONIGHT.put(rec.id(), atWork); return atWork; }
		var level = (net.minecraft.server.level.ServerLevel) hired.level();
		GlobalPos best = null; double bd = Double.MAX_VALUE;
		for (GlobalPos g : com.galnetec.hirelings.area.AreaService.freeBeds(server, rec.owner(), false)) {
			if (g.dimension() != level.dimension() || TONIGHT.containsValue(g) || !level.isLoaded(g.pos())) continue;
			var state = level.getBlockState(g.pos());
			if (!(state.getBlock() instanceof net.minecraft.world.level.block.BedBlock)
					|| state.getValue(net.minecraft.world.level.block.BedBlock.OCCUPIED)) continue;
			// Unlike bedAtWork, the owner's pool is ranked by distance from the hireling itself.
			double d = hired.distanceToSqr(net.minecraft.world.phys.Vec3.atBottomCenterOf(g.pos()));
			if (d < bd) { best = g; bd = d; }
		}
		if (best != null) TONIGHT.put(rec.id(), best);
		return best;
	}

	private WorkerRoutine() {}
}
