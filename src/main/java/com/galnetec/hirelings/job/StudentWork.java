package com.galnetec.hirelings.job;

import com.galnetec.hirelings.TagData;
import com.galnetec.hirelings.area.BlockScan;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.block.SchoolFurnitureBlock;
import com.galnetec.hirelings.block.TrainerDeskBlock;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.school.School;
import com.galnetec.hirelings.school.Schooling;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Jobs;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Going to school.
 *
 * <p>During class hours a hireling on a course sits at the chair matching
 * their place in the trainer's register, or practises on a dummy if they are
 * learning to guard or hunt. After the bell they get up and join a gathering.
 */
@EventBusSubscriber(modid = "hirelings")
public final class StudentWork {

	/** The marker tag on a seat, so the cleanup pass can tell ours from anyone's. */
	private static final String SEAT_TAG = "hirelings_seat";

	/** How long a scanned room is trusted before it is read again, in ticks. */
	private static final long RESCAN_TICKS = 20 * 20;

	/** How far outside the room's bounds a dummy can stand and still count as ours. */
	private static final int DUMMY_RANGE = 16;

	/** Height of a seat marker above the chair block. */
	private static final double SEAT_HEIGHT = 0.625;

	/**
	 * Where we found things last, so we are not reading the room out of the
	 * world every few ticks for every student.
	 */
	record Room(long scannedAt, List<BlockPos> seats, BlockPos dummy, BlockPos desk, BlockPos teacherChair) {}
	/**
	 * Keyed by dimension and the area's two corners. Each entry is replaced when its room is
	 * scanned again.
	 */
	private static final Map<String, Room> ROOMS = new HashMap<>();

	private StudentWork() {}

	private static Component say(String key, Object... args) {
		return WorkContext.say("student." + key, args);
	}

	/**
	 * Runs a student's school day: sits them at their seat or sends them to
	 * practise, and says how far through the course they are. Returns null when
	 * they are not at school.
	 */
	public static Component attend(ServerLevel level, Worker worker, HirelingEntity hireling) {
		MinecraftServer server = level.getServer();
		School.Course course = Schooling.course(server, worker);

		// Time of day, 0 to 23999. 10000 is the bell: a clock of 34500 gives 10500, which is after
		// class.
		long dayTime = server.overworld().getDayTime() % 24000L;

		// They get up for meals, and for bed.
		if (hireling.isSleeping() || worker.needState() == Worker.NeedState.GOING_TO_EAT) {
			standUp(hireling);
			return null;
		}

		if (course == null) {
			// Not at school. A teacher keeps their seat until the bell; anyone
			// else should not still be in a chair.
			if (!worker.job().equals("trainer") || dayTime >= 10000) {
				standUp(hireling);
			}
			return null;
		}

		Component trade = Component.translatable(Jobs.translationKey(course.job()));

		// The bell has gone: get up and join a gathering, if there is one.
		if (dayTime >= 10_000) {
			standUp(hireling);
			Component music = Gathering.tick(level, worker, hireling);
			return music != null ? music : say("after_class");
		}

		// Class is on, so no gathering.
		Gathering.stop(worker, hireling);

		Worker trainer = CrewRoster.get(server).get(course.trainer());
		WorkArea school = trainer != null ? Schooling.schoolOf(server, trainer) : null;
		// trainer is never null when school is non-null, so the dimension check is only reached
		// when there is a trainer.
		if (school == null || server.getLevel(trainer.dimension()) != level) {
			// The school is gone or in another dimension.
			standUp(hireling);
			return say("no_school");
		}

		hireling.markAtWork();

		WorkContext ctx = new WorkContext(level, worker, hireling, hireling.workState(),
				school.center(), DUMMY_RANGE, null, null, school, 1.0, worker.stats());

		Room room = room(level, school);

		// Guards and hunters practise on dummies before they practise on people.
		boolean practical = course.job().equals("town_guard") || course.job().equals("hunter");
		// A guard or hunter student with no dummy nearby falls through to a seat like anyone else.
		if (practical && room.dummy() != null) {
			standUp(hireling);
			if (!ctx.reach(room.dummy(), 2f)) return say("to_dummy");
			if (ctx.ready(3)) {
				ctx.swing();
				level.playSound(null, room.dummy(), SoundEvents.WOOL_HIT, SoundSource.BLOCKS, 0.8f, 1f);
			}
			return say("practising", trade, course.done(), course.days());
		}

		// This student's own seat, by their place in the register.
		int place = Schooling.students(server, trainer).indexOf(worker.id());
		BlockPos seat = place >= 0 && place < room.seats().size() ? room.seats().get(place) : null;

		if (seat == null) {
			// Enrolled but no chair: stand near the middle of the room.
			standUp(hireling);
			if (!ctx.reach(school.center(), 3f)) return say("to_class");
			return say("learning", trade, course.done(), course.days());
		}

		if (seatedAt(hireling, seat)) {
			faceFront(level, hireling, seat);
			return say("learning", trade, course.done(), course.days());
		}

		// Getting to the chair is work, so they walk.
		standUp(hireling);
		if (!ctx.reach(seat, 1f)) return say("to_class");

		sit(level, hireling, seat);
		return say("learning", trade, course.done(), course.days());
	}

	// --- the room ------------------------------------------------------

	/**
	 * What is in this room. Reading it is a block scan of the whole area, so
	 * the result is cached for a while.
	 */
	static Room room(ServerLevel level, WorkArea area) {
		String slot = level.dimension().location() + "|" + area.min().asLong() + "|" + area.max().asLong();
		Room room = ROOMS.get(slot);
		long now = level.getGameTime();
		// A room scanned at tick 1000 is reused through tick 1399 and read again from tick 1400.
		if (room != null && now - room.scannedAt() < RESCAN_TICKS) return room;

		List<BlockPos> halves = new ArrayList<>();
		List<BlockPos> chairs = new ArrayList<>();
		BlockScan.each(level, area.min(), area.max(), state ->
				state.is(ModBlocks.TRAINER_DESK.get()) || state.is(ModBlocks.SCHOOL_CHAIR.get()),
				(pos, state) -> {
					if (state.is(ModBlocks.TRAINER_DESK.get())) {
						halves.add(pos.immutable());
					} else if (level.getBlockState(pos.above()).isAir()) {
						// A chair with something on it is not a seat.
						chairs.add(pos.immutable());
					}
				});

		// The desk the teacher sits at, and the chair next to it.
		BlockPos desk = halves.stream()
				.filter(pos -> !level.getBlockState(pos).getValue(TrainerDeskBlock.RIGHT))
				.findFirst().orElse(halves.isEmpty() ? null : halves.get(0));
		BlockPos teacherChair = null;
		if (desk != null) {
			for (BlockPos pos : chairs) {
				// The teacher's chair is the first chair within one block on every axis of any
				// desk half.
				boolean infront = halves.stream().anyMatch(half ->
						Math.abs(pos.getX() - half.getX()) <= 1
								&& Math.abs(pos.getZ() - half.getZ()) <= 1
								&& Math.abs(pos.getY() - half.getY()) <= 1);
				if (infront) {
					teacherChair = pos;
					break;
				}
			}

			// Everyone but the teacher, nearest the desk first and then by
			// position, so a place in the register always means the same chair.
			if (teacherChair != null) chairs.remove(teacherChair);
			// Distances are rounded to whole blocks, so chairs at 2.9 and 3.2 blocks tie and are
			// ordered by X, then Z.
			chairs.sort(Comparator
					.comparingDouble((BlockPos pos) -> Math.round(Math.sqrt(pos.distSqr(desk))))
					.thenComparingInt(pos -> pos.getX())
					.thenComparingInt(pos -> pos.getZ()));
		} else {
			// With no desk, chairs are ordered in rows by Z, then X.
			chairs.sort(Comparator
					.comparingInt((BlockPos pos) -> pos.getZ())
					.thenComparingInt(pos -> pos.getX()));
		}

		// The dummy may stand up to 16 blocks outside the room sideways and 4 above or below.
		BlockPos dummy = BlockScan.nearest(level,
				area.min().offset(-DUMMY_RANGE, -4, -DUMMY_RANGE),
				area.max().offset(DUMMY_RANGE, 4, DUMMY_RANGE),
				state -> state.is(ModBlocks.TRAINING_DUMMY_BLOCK.get())
						|| state.is(Blocks.TARGET),
				area.center());

		room = new Room(now, chairs, dummy, desk, teacherChair);
		ROOMS.put(slot, room);
		return room;
	}

	// --- seats ---------------------------------------------------------

	static boolean seatedAt(HirelingEntity hireling, BlockPos seat) {
		return hireling.getVehicle() instanceof ArmorStand stand
				&& stand.getTags().contains(SEAT_TAG)
				&& stand.blockPosition().equals(seat);
	}

	/** Sits the hireling at a chair, in the chair's own facing. */
	static void sit(ServerLevel level, HirelingEntity hireling, BlockPos seat) {
		ArmorStand stand = EntityType.ARMOR_STAND.create(level);
		// create can return null. Then the student is simply not seated.
		if (stand == null) return;

		BlockState chair = level.getBlockState(seat);
		Direction facing = chair.hasProperty(SchoolFurnitureBlock.FACING)
				? chair.getValue(SchoolFurnitureBlock.FACING) : Direction.NORTH;
		float yaw = facing.toYRot();

		stand.moveTo(seat.getX() + 0.5, seat.getY() + SEAT_HEIGHT,
				seat.getZ() + 0.5, yaw, 0f);

		// The marker flags are set by saving the stand to a tag, editing it and loading it back.
		CompoundTag nbt = TagData.save(stand);
		nbt.putBoolean("Marker", true);
		nbt.putBoolean("Invisible", true);
		nbt.putBoolean("NoGravity", true);
		nbt.putBoolean("Invulnerable", true);
		nbt.putBoolean("Silent", true);
		TagData.load(stand, nbt);
		// standUp, seatedAt and onEntityTick recognise our seats only by this tag.
		stand.addTag(SEAT_TAG);

		level.addFreshEntity(stand);
		hireling.clearErrand();
		// If riding fails, the stand is discarded so no empty seat marker is left behind.
		if (hireling.startRiding(stand, true)) {
			hireling.setYRot(yaw);
			hireling.setYHeadRot(yaw);
			hireling.setYBodyRot(yaw);
		} else {
			stand.discard();
		}
	}

	/**
	 * Turns a seated student toward the way their chair faces and has them
	 * look a few blocks ahead.
	 */
	static void faceFront(ServerLevel level, HirelingEntity hireling, BlockPos seat) {
		BlockState chair = level.getBlockState(seat);
		if (!chair.hasProperty(SchoolFurnitureBlock.FACING)) return;

		Direction facing = chair.getValue(SchoolFurnitureBlock.FACING);
		float yaw = facing.toYRot();
		hireling.setYRot(yaw);
		hireling.setYBodyRot(yaw);
		hireling.setYHeadRot(yaw);

		// They look three blocks ahead of the chair, a little below eye height.
		hireling.getLookControl().setLookAt(
				seat.getX() + 0.5 + facing.getStepX() * 3,
				hireling.getEyeY() - 0.4,
				seat.getZ() + 0.5 + facing.getStepZ() * 3);
	}

	/** Stands a hireling up if they are sitting on one of our seats. */
	public static void standUp(HirelingEntity hireling) {
		if (hireling.getVehicle() instanceof ArmorStand stand
				&& stand.getTags().contains(SEAT_TAG)) {
			hireling.stopRiding();
			// The seat marker is used only once; a new one is made each time they sit.
			stand.discard();
		}
	}

	/** A seat marker that is ours and that has lost its rider is removed. */
	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		Entity entity = event.getEntity();
		if (!(entity instanceof ArmorStand)) return;
		// This runs once every 20 ticks, on the server only.
		if (entity.tickCount % 20 != 0 || entity.level().isClientSide()) return;
		// A stand that still has a rider, or has no SEAT_TAG, is kept.
		if (entity.isVehicle() || !entity.getTags().contains(SEAT_TAG)) return;
		entity.discard();
	}
}
