/*
 * Holds the server-wide roster as saved data that get() loads from the overworld's data storage or
 * creates empty. Each mutator calls setDirty so the change reaches the next save. save() and
 * load() handle the same keys: hired workers, former workers and prospects are written one list
 * element per worker, while applicants, adverts, logs, despawn IDs and unclaimed items are encoded
 * as single values. Collections are keyed by worker or owner UUID, and add() clears a newly hired
 * worker's ID from the former, applicant, prospect and despawn collections.
 */
package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.advert.Advert;
import com.galnetec.hirelings.company.Companies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

// The server-wide worker roster, saved with the overworld: hired, former and
// prospective workers, applicants, adverts, per-owner logs and unclaimed items.

public class CrewRoster extends SavedData {

    /**
     * Storage key for this saved data; existing saves are only found under this exact string.
     */
    private static final String ID = "hirelings_roster";

    /**
     * Map keys are encoded as UUID strings because NBT compound tags can only have string keys.
     */
    private static final Codec<Map<UUID, List<LogEntry>>> LOGS_CODEC =
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, LogEntry.CODEC.listOf());
    private static final Codec<Map<UUID, List<ItemStack>>> UNCLAIMED_CODEC =
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, ItemStack.CODEC.listOf());

    /**
     * Insertion-ordered, so all(), forOwner() and saves list workers in the order they were first
     * put; re-adding an existing ID keeps its position.
     */
    private final Map<UUID, Worker> workers = new LinkedHashMap<>();
    private final Map<UUID, Worker> formerWorkers = new LinkedHashMap<>();
    private final Map<UUID, Applicant> applicants = new LinkedHashMap<>();
    private final Map<UUID, Worker> prospects = new HashMap<>();
    private final List<Advert> adverts = new ArrayList<>();
    private final Map<UUID, List<LogEntry>> logs = new HashMap<>();
    /**
     * IDs queued for despawn; saved so the queue survives a restart, and each entry is removed
     * once by consumeDespawn.
     */
    private final Set<UUID> pendingDespawn = new java.util.HashSet<>();
    // Items owed to an owner, kept until the owner takes them.
    private final Map<UUID, List<ItemStack>> unclaimed = new HashMap<>();
    /**
     * Stays -1 until setLastProcessedDay runs; load() also falls back to -1 when the key is
     * absent.
     */
    private long lastProcessedDay = -1;
    /**
     * Per-owner cap that addLog enforces by dropping the oldest entries.
     */
    public static final int MAX_LOG_ENTRIES = 500;

    /**
     * computeIfAbsent returns the single cached roster or builds it via load or the constructor;
     * the null third factory argument means no data fixer type is applied.
     */
    public static CrewRoster get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(CrewRoster::new, CrewRoster::load, null), ID);
    }

    /**
     * Taken names come from workers that are not lost, all applicants and all prospects; former
     * workers are not checked. Example: with "Ada" and "Ada II" taken, "Ada III" comes back. When
     * the base name and all nine suffixes II through X are taken, the base name is returned
     * unchanged.
     */
    public String freeName(String name) {
        // A roman-numeral suffix keeps names of current workers unique.
        Set<String> taken = new java.util.HashSet<>();
        workers.values().stream().filter(w -> !w.lost()).forEach(w -> taken.add(w.name()));
        applicants.values().forEach(a -> taken.add(a.worker().name()));
        prospects.values().forEach(w -> taken.add(w.name()));
        if (!taken.contains(name)) return name;
        for (String roman : new String[] {"II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"}) {
            String candidate = name + " " + roman;
            if (!taken.contains(candidate)) return candidate;
        }
        return name;
    }

    /**
     * Looks only at hired workers and returns null for any other ID.
     */
    public Worker get(UUID id) {
        return workers.get(id);
    }

    /**
     * Returns a snapshot copy, so callers can iterate while the roster changes.
     */
    public Collection<Worker> all() {
        return List.copyOf(workers.values());
    }

    /**
     * Ownership is matched through Companies.same, not by comparing owner UUIDs directly.
     */
    public List<Worker> forOwner(UUID owner) {
        return workers.values().stream()
                .filter(w -> Companies.same(w.owner(), owner))
                .toList();
    }

    /**
     * Besides storing the worker, clears its ID from former workers, applicants, prospects and the
     * despawn queue, so a rehired worker is not despawned later.
     */
    public void add(Worker worker) {
        workers.put(worker.id(), worker);
        formerWorkers.remove(worker.id());
        applicants.remove(worker.id());
        prospects.remove(worker.id());
        pendingDespawn.remove(worker.id());
        setDirty();
    }

    /**
     * Only drops the hired entry and does not record a former worker; setDirty runs even when the
     * ID was absent.
     */
    public void remove(UUID id) {
        workers.remove(id);
        setDirty();
    }

    public Worker getFormer(UUID id) {
        return formerWorkers.get(id);
    }

    // Records a former worker by ID.
    public void addFormer(Worker worker) {
        // Leaves the hired map alone and replaces any former entry that has the same ID.
        formerWorkers.put(worker.id(), worker);
        setDirty();
    }

    public void removeFormer(UUID id) {
        // Marks dirty only when an entry was actually removed; removeApplicant and removeProspect
        // follow the same rule.
        if (formerWorkers.remove(id) != null) setDirty();
    }

    public Applicant getApplicant(UUID id) {
        return applicants.get(id);
    }

    public Collection<Applicant> applicants() {
        return List.copyOf(applicants.values());
    }

    public List<Applicant> applicantsFor(UUID owner) {
        return applicants.values().stream()
                .filter(a -> Companies.same(a.worker().owner(), owner))
                .toList();
    }

    public void addApplicant(Applicant applicant) {
        // Keyed by the wrapped worker's ID, the same key add() clears when that applicant is
        // hired.
        applicants.put(applicant.worker().id(), applicant);
        setDirty();
    }

    /**
     * Returns the removed applicant, or null when the ID was not an applicant.
     */
    public Applicant removeApplicant(UUID id) {
        Applicant removed = applicants.remove(id);
        if (removed != null) setDirty();
        return removed;
    }

    public Worker getProspect(UUID prospectId) {
        return prospects.get(prospectId);
    }

    public void addProspect(Worker worker) {
        prospects.put(worker.id(), worker);
        setDirty();
    }

    public void removeProspect(UUID prospectId) {
        if (prospects.remove(prospectId) != null) setDirty();
    }

    public void queueDespawn(UUID id) { pendingDespawn.add(id); setDirty(); }

    public boolean consumeDespawn(UUID id) { return consume(pendingDespawn, id); }

    /**
     * Shared by consumeDespawn: returns true and marks dirty only when the ID was queued, so a
     * second call for the same ID returns false.
     */
    private boolean consume(Set<UUID> set, UUID id) {
        boolean removed = set.remove(id);
        if (removed) setDirty();
        return removed;
    }

    /**
     * Returns the live mutable list rather than a copy; edits made through it do not call setDirty
     * here.
     */
    public List<Advert> adverts() {
        return adverts;
    }

    public List<Advert> advertsFor(UUID owner) {
        return adverts.stream().filter(a -> Companies.same(a.owner(), owner)).toList();
    }

    /**
     * Example: a log holding 500 entries grows to 501, subList(0, 1) is cleared, and the newest
     * 500 remain.
     */
    public void addLog(UUID owner, long day, Component text) {
        List<LogEntry> log = logs.computeIfAbsent(owner, k -> new ArrayList<>());
        log.add(new LogEntry(day, text));
        if (log.size() > MAX_LOG_ENTRIES) log.subList(0, log.size() - MAX_LOG_ENTRIES).clear();
        setDirty();
    }

    public List<LogEntry> logFor(UUID owner) {
        // Returns a copy, and an empty list for an owner with no log.
        return List.copyOf(logs.getOrDefault(owner, List.of()));
    }

    public void addUnclaimed(UUID owner, ItemStack stack) {
        // Stacks are appended as separate entries and are not merged with earlier ones.
        unclaimed.computeIfAbsent(owner, k -> new ArrayList<>()).add(stack);
        setDirty();
    }

    /**
     * Hands over the whole list and forgets it, so a second call returns an empty list until more
     * items are added.
     */
    public List<ItemStack> takeUnclaimed(UUID owner) {
        List<ItemStack> items = unclaimed.remove(owner);
        if (items == null) return List.of();
        setDirty();
        return items;
    }

    // The last game day that was processed, or -1 if none yet.
    public long lastProcessedDay() {
        return lastProcessedDay;
    }

    public void setLastProcessedDay(long day) {
        lastProcessedDay = day;
        setDirty();
    }

    private static CrewRoster load(CompoundTag tag, HolderLookup.Provider provider) {
        CrewRoster roster = new CrewRoster();
        // Registry-aware ops let codecs that refer to registry entries decode; every key is
        // optional, and a missing key leaves its collection empty.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, provider);
        // Workers are parsed one by one, so a bad entry drops only that worker
        // instead of the whole roster.
        readEach(ops, tag, "workers", Worker.CODEC, w -> roster.workers.put(w.id(), w));
        readEach(ops, tag, "former_workers", Worker.CODEC, w -> roster.formerWorkers.put(w.id(), w));
        // Parsed as one value, unlike the per-entry readers; on an error, read() passes on
        // whatever partial result the codec produced.
        read(ops, tag, "applicants", Applicant.CODEC.listOf(),
                list -> list.forEach(a -> roster.applicants.put(a.worker().id(), a)));
        readEach(ops, tag, "prospects", Worker.CODEC, w -> roster.prospects.put(w.id(), w));
        read(ops, tag, "adverts", Advert.CODEC.listOf(), roster.adverts::addAll);
        // Logs and unclaimed lists are copied into ArrayLists because addLog and addUnclaimed
        // append to them later.
        read(ops, tag, "logs", LOGS_CODEC,
                map -> map.forEach((owner, log) -> roster.logs.put(owner, new ArrayList<>(log))));
        read(ops, tag, "pending_despawn", UUIDUtil.CODEC.listOf(), roster.pendingDespawn::addAll);
        read(ops, tag, "unclaimed", UNCLAIMED_CODEC,
                map -> map.forEach((owner, items) -> roster.unclaimed.put(owner, new ArrayList<>(items))));
        // Falls back to -1 when the key is missing, matching a roster that has processed no day
        // yet.
        roster.lastProcessedDay = tag.contains("last_processed_day")
                ? tag.getLong("last_processed_day") : -1;
        return roster;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // tidyStacks runs on hired workers, former workers and prospects before encoding, so the
        // tidied stacks are what gets saved; applicants' workers are not tidied here. Each
        // collection is copied before encoding.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, provider);
        workers.values().forEach(Worker::tidyStacks);
        formerWorkers.values().forEach(Worker::tidyStacks);
        prospects.values().forEach(Worker::tidyStacks);
        writeEach(ops, tag, "workers", Worker.CODEC, List.copyOf(workers.values()));
        writeEach(ops, tag, "former_workers", Worker.CODEC, List.copyOf(formerWorkers.values()));
        write(ops, tag, "applicants", Applicant.CODEC.listOf(), List.copyOf(applicants.values()));
        writeEach(ops, tag, "prospects", Worker.CODEC, List.copyOf(prospects.values()));
        write(ops, tag, "adverts", Advert.CODEC.listOf(), List.copyOf(adverts));
        write(ops, tag, "logs", LOGS_CODEC, Map.copyOf(logs));
        write(ops, tag, "pending_despawn", UUIDUtil.CODEC.listOf(), List.copyOf(pendingDespawn));
        write(ops, tag, "unclaimed", UNCLAIMED_CODEC, Map.copyOf(unclaimed));
        tag.putLong("last_processed_day", lastProcessedDay);
        return tag;
    }

    private static <T> void read(RegistryOps<Tag> ops, CompoundTag tag, String key,
                                 Codec<T> codec, Consumer<T> sink) {
        // Returns silently for a missing key; on a parse error the error is logged and any partial
        // result still reaches the sink.
        if (!tag.contains(key)) return;
        codec.parse(ops, tag.get(key))
                .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to load Hirelings {}: {}", key, error))
                .ifPresent(sink);
    }

    // Lenient per entry: an entry that fails to parse is logged and skipped.
    private static <T> void readEach(RegistryOps<Tag> ops, CompoundTag tag, String key,
                                     Codec<T> codec, Consumer<T> sink) {
        // A missing key or a tag that is not a list yields no entries.
        if (!(tag.get(key) instanceof ListTag list)) return;
        for (Tag entry : list) {
            codec.parse(ops, entry)
                    .resultOrPartial(error -> Hirelings.LOGGER.error(
                            "Failed to load a Hirelings {} entry: {}", key, error))
                    .ifPresent(sink);
        }
    }

    private static <T> void writeEach(RegistryOps<Tag> ops, CompoundTag tag, String key,
                                      Codec<T> codec, List<T> values) {
        ListTag list = new ListTag();
        for (T value : values) {
            codec.encodeStart(ops, value)
                    .resultOrPartial(error -> Hirelings.LOGGER.error(
                            "Failed to save a Hirelings {} entry: {}", key, error))
                    .ifPresent(list::add); // keep saving the rest when one entry fails
        }
        // Writes the key even when the list is empty, so load always finds it.
        tag.put(key, list);
    }

    private static <T> void write(RegistryOps<Tag> ops, CompoundTag tag, String key,
                                  Codec<T> codec, T value) {
        // When encoding fails with no partial result, the key is left out of the tag, and load
        // then leaves that collection empty.
        codec.encodeStart(ops, value)
                .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to save Hirelings {}: {}", key, error))
                .ifPresent(t -> tag.put(key, t));
    }
}
