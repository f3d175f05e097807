/*
 * Persists, per server, the certified hirelings and each trainee's running course, keyed by the
 * trainee's UUID. Callers fetch the single instance through get, then read or change it; every
 * method that changes it calls setDirty so the game writes it back on its next save. load and save
 * mirror each other field for field.
 */
package com.galnetec.hirelings.school;

import com.galnetec.hirelings.worker.JobLevel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The school's books ({@code hirelings_school}): which hirelings hold a certificate, and every course
 * in progress. A course is small enough to keep here outright: who is teaching, what, and how far along.
 */
public class School extends SavedData {
    private static final String ID = "hirelings_school";

    /**
     * A hireling working their way to the next level, and who is teaching them.
     *
     * <p>{@code started} is the game day the course opened.
     */
    public record Course(UUID trainer, String job, JobLevel to, int days, int done, long fee, long started) {
        /**
         * Only the lesson count changes during a course; everything else is fixed at enrolment,
         * including the fee, which a refund later pays back exactly as recorded.
         */
        Course withDone(int done) {
            return new Course(trainer, job, to, days, done, fee, started);
        }
    }

    private final Set<UUID> certified = new HashSet<>();
    /**
     * At most one course per trainee, since the key is the trainee's UUID; starting again replaces
     * the old course.
     */
    private final Map<UUID, Course> courses = new LinkedHashMap<>();

    /**
     * Kept in the overworld's data storage whatever dimension the caller is in, so all dimensions
     * share one copy; the factory builds an empty School when nothing is saved and uses load
     * otherwise.
     */
    public static School get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(School::new, School::load, null), ID);
    }

    // ==== Certification =======================================================================

    public boolean certified(UUID hireling) {
        return certified.contains(hireling);
    }

    public void certify(UUID hireling) {
        certified.add(hireling);
        setDirty();
    }

    // ==== Courses =============================================================================

    public Course course(UUID trainee) {
        return courses.get(trainee);
    }

    public void start(UUID trainee, Course course) {
        courses.put(trainee, course);
        setDirty();
    }

    /**
     * An unknown trainee is ignored and nothing is marked dirty.
     */
    public void setDone(UUID trainee, int done) {
        Course course = courses.get(trainee);
        if (course != null) {
            courses.put(trainee, course.withDone(done));
            setDirty();
        }
    }

    /** Ends the course and hands back what it was — so completion and a vanished teacher do different things. */
    public Course end(UUID trainee) {
        // Returns null, without marking dirty, when the trainee had no course.
        Course course = courses.remove(trainee);
        if (course != null) {
            setDirty();
        }
        return course;
    }

    public Map<UUID, Course> courses() {
        // An immutable snapshot, so a caller looping over it, as Schooling.newDay does, can end or
        // update courses without disturbing the loop.
        return Map.copyOf(courses);
    }

    /**
     * The students {@code trainer} is teaching, earliest enrolment first, ties broken by id.
     */
    public List<UUID> students(UUID trainer) {
        List<Map.Entry<UUID, Course>> found = new ArrayList<>();
        for (Map.Entry<UUID, Course> entry : courses.entrySet()) {
            if (entry.getValue().trainer().equals(trainer)) {
                found.add(entry);
            }
        }
        // Example: students who enrolled on days 12 and 10 come out day 10 first; two who enrolled
        // the same day are ordered by their id strings.
        found.sort(Comparator.comparingLong((Map.Entry<UUID, Course> entry) -> entry.getValue().started())
                .thenComparing(entry -> entry.getKey().toString()));
        return found.stream().map(Map.Entry::getKey).toList();
    }

    // ==== Persistence =========================================================================

    private static JobLevel level(String name) {
        for (JobLevel level : JobLevel.values()) {
            if (level.getSerializedName().equals(name)) {
                return level;
            }
        }
        return null;
    }

    private static School load(CompoundTag tag, HolderLookup.Provider registries) {
        School school = new School();
        // Only int-array entries are read, the form save writes UUIDs in.
        for (Tag entry : tag.getList("certified", Tag.TAG_INT_ARRAY)) {
            school.certified.add(NbtUtils.loadUUID(entry));
        }
        CompoundTag courses = tag.getCompound("courses");
        for (String key : courses.getAllKeys()) {
            CompoundTag course = courses.getCompound(key);
            // A course whose target level matches no JobLevel name is dropped rather than loaded
            // with a null level.
            JobLevel to = level(course.getString("to"));
            if (to == null) {
                continue;
            }
            // Each key must be a UUID string as save writes it, or UUID.fromString throws.
            school.courses.put(UUID.fromString(key), new Course(
                    course.getUUID("trainer"), course.getString("job"), to, course.getInt("days"),
                    course.getInt("done"), course.getLong("fee"), course.getLong("started")));
        }
        return school;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        certified.forEach(id -> list.add(NbtUtils.createUUID(id)));
        tag.put("certified", list);

        CompoundTag courses = new CompoundTag();
        this.courses.forEach((id, course) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("trainer", course.trainer());
            entry.putString("job", course.job());
            entry.putString("to", course.to().getSerializedName());
            entry.putInt("days", course.days());
            entry.putInt("done", course.done());
            entry.putLong("fee", course.fee());
            entry.putLong("started", course.started());
            // Keyed by the trainee's UUID as a string because compound keys are strings; load
            // parses it back.
            courses.put(id.toString(), entry);
        });
        tag.put("courses", courses);
        return tag;
    }
}
