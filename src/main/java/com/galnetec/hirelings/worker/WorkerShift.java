package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.area.MarketStalls;
import com.galnetec.hirelings.company.Feuds;
import com.galnetec.hirelings.company.Thieving;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.job.Expeditions;
import com.galnetec.hirelings.job.GuardStrength;
import com.galnetec.hirelings.job.JobShift;
import com.galnetec.hirelings.job.StudentWork;
import com.galnetec.hirelings.job.WorkContext;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * One slice of the live work tick: knockout and theft checks, school attendance,
 * sleeping and eating, market stalls, gathering for unassigned workers, and
 * otherwise the job's work through {@link JobShift}.
 */
final class WorkerShift {

	/** The base tick cadence the per-second cadences divide into. */
	static final int TICKS_PER_SECOND = 20;

	/** Runs the shift for the workers whose id hash falls into this tick slot. */
	static void tick(MinecraftServer server, CrewRoster roster, int slot) {
		// With 20 slots, each worker runs once every 20 calls. The checks below run in priority
		// order, and the first one that sets an activity ends the worker's turn.
		for (Worker rec : roster.all()) {
			// floorMod keeps the slot in 0–19 even for negative hashes.
			if (Math.floorMod(rec.id().hashCode(), TICKS_PER_SECOND) != slot) continue;
			if (rec.lost()) { rec.setActivity(Component.empty()); continue; }
			// Jailed or expedition workers keep their previous activity text unchanged.
			if (Jail.busy(rec.id())) continue;
			if (Expeditions.away(server, rec)) continue; // away on an expedition
			Entity ent = CrewService.findLoaded(server, rec);
			if (!(ent instanceof HirelingEntity h)) continue;

			// Guard strength is applied before the knockout check, so a knocked-out guard still
			// gets it.
			GuardStrength.apply(h, rec);
			// Knocked out: stands still until it wears off.
			if (Feuds.get(server).knockedOut(rec.id(), h.level().getGameTime())) {
				h.getNavigation().stop();
				rec.setActivity(WorkContext.say("knocked_out"));
				continue;
			}
			// Thievery takes the place of the normal shift while it runs.
			Component stage = Thieving.tick(server, rec, h);
			if (stage != null) {
				rec.setActivity(stage);
				continue;
			}

			// School attendance takes the place of the shift.
			Component learning = StudentWork.attend((net.minecraft.server.level.ServerLevel) h.level(), rec, h);
			if (learning != null) { rec.setActivity(learning); continue; }

			if (h.isSleeping()) {
				rec.setActivity(WorkContext.say("sleeping"));
				continue;
			}
			// A going-to-eat errand comes before work.
			if (rec.needState() == Worker.NeedState.GOING_TO_EAT) {
				rec.setActivity(WorkContext.say("eating"));
				continue;
			}

			// Trading at market stalls counts as the day's work, job or not.
			var level = (net.minecraft.server.level.ServerLevel) h.level();
			Component personal = MarketStalls.trade(level, rec, h);
			if (personal != null) { rec.setActivity(personal); continue; }
			// Unassigned hirelings gather instead of working a job.
			if (rec.job().equals("unassigned")) {
				Component gathering = com.galnetec.hirelings.job.Gathering.tick(level, rec, h);
				rec.setActivity(gathering != null ? gathering : Component.empty());
				continue;
			}
			// Returning to the horse comes before any work.
			Component toHorse = GuardStrength.returnToHorse(h, rec);
			if (toHorse != null) { rec.setActivity(toHorse); continue; }
			// Stat-driven work speed.
			Stats eff = rec.boostedStats(server.registryAccess());
			Component activity = JobShift.work(level, rec, h, WorkerEquipment.supplyFor(server, rec), speed(rec, eff), eff);
			MarketStalls.noteWork(level, rec, activity);
			rec.setActivity(activity);
		}
		// Marked dirty on every call, even when no worker falls in this slot.
		roster.setDirty();
	}

	/** Trait ids that tune work speed; absent traits count for 0. */
	private static final net.minecraft.resources.ResourceLocation
			SPEED = com.galnetec.hirelings.Hirelings.id("speed"),
			SLOW = com.galnetec.hirelings.Hirelings.id("slow"),
			EFFICIENT = com.galnetec.hirelings.Hirelings.id("efficient"),
			STRENGTH = com.galnetec.hirelings.Hirelings.id("strength");

	/** Work speed from key stats, tool, job level and traits, clamped to 0.3–3.0. */
	static double speed(Worker rec, Stats eff) {
		// Example: an average key stat of 5, tool power 2 and job level ordinal 1 give 1 + 0.4 +
		// 0.3 + 0.1 = 1.8. A basic tool then gives 1.8 × 0.85 = 1.53.
		double base = 0;
		int n = 0;
		for (Stat stat : Jobs.keyStats(rec.job())) { base += eff.get(stat); n++; }
		// A job with no key stats adds nothing from stats.
		double avg = n == 0 ? 0 : base / n;
		JobLevel lvl = rec.progressFor(rec.job()).level();
		ItemStack tool = rec.equipment(GearSlot.MAIN_TOOL);
		// The main tool's power adds to the speed.
		double s = 1.0 + 0.08 * avg + 0.15 * com.galnetec.hirelings.equipment.GearRules.power(tool) + 0.10 * lvl.ordinal();
		// Traits adjust the same value.
		s += magnitude(rec, SPEED) + 0.5 * magnitude(rec, EFFICIENT)
				+ 0.25 * magnitude(rec, STRENGTH) - magnitude(rec, SLOW);
		// No tool or a basic tool works at a handicap.
		if (tool.isEmpty() || com.galnetec.hirelings.equipment.GearRules.isBasic(tool)) s *= 0.85;
		// Traits can push the value below zero; the clamp holds the result at 0.3 or more.
		return net.minecraft.util.Mth.clamp(s, 0.3, 3.0);
	}

	private static double magnitude(Worker rec, net.minecraft.resources.ResourceLocation id) {
		TraitInstance t = rec.trait(id);
		return t != null ? t.magnitude() : 0;
	}

	private WorkerShift() {}
}
