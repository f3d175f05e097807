/*
 * Holds the saved state of one hired worker and serializes it through one codec: who it is and who
 * owns it, contract and wage terms, per-job progress, hunger and lunch, theft and custody
 * bookkeeping, gear, carried items and trip leg. The codec combines a main field group with two
 * nested map codecs, Placement and Extras, whose fields are written into the same map as the main
 * ones. Decoding builds the worker through the constructor from the unpacked records, then assigns
 * the remaining Extras values to fields directly. The record accessors theft(), residence() and
 * needs() build fresh snapshots from the live fields, and encoding uses these same snapshots. Need
 * state and activity are not encoded, so a decoded worker always starts with FED and an empty
 * activity.
 */
package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A hired worker, persisted through {@link #CODEC}. */
public final class Worker {
    /** Job value for a worker with no job. */
    public static final String UNASSIGNED = "unassigned";

    /**
     * In the main group only agreed_wage is optional, decoding to 0 when absent; any other field
     * missing from the data makes decoding fail. Stats are always written because they are wrapped
     * in Optional.of, while the food boost is written only when non-null. Equipment and carried
     * are encoded from copies of their lists and maps.
     */
    public static final Codec<Worker> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(Worker::id),
            UUIDUtil.CODEC.fieldOf("owner").forGetter(Worker::owner),
            Codec.STRING.fieldOf("name").forGetter(Worker::name),
            Rarity.CODEC.fieldOf("rarity").forGetter(Worker::rarity),
            TraitInstance.CODEC.listOf().fieldOf("traits").forGetter(Worker::traits),
            Codec.STRING.fieldOf("job").forGetter(Worker::job),
            Codec.unboundedMap(Codec.STRING, JobProgress.CODEC).fieldOf("job_progress")
                    .forGetter(w -> w.jobProgress),
            Codec.LONG.optionalFieldOf("agreed_wage", 0L).forGetter(Worker::agreedWage),
            Codec.INT.fieldOf("morale").forGetter(Worker::morale),
            Codec.LONG.fieldOf("contract_end_day").forGetter(Worker::contractEndDay),
            Placement.MAP_CODEC.forGetter(w ->
                    new Placement(w.dimension, w.lastPos)),
            Codec.BOOL.fieldOf("lost").forGetter(Worker::lost),
            Extras.MAP_CODEC.forGetter(w -> new Extras(w.origin, w.theft(), w.residence(),
                    w.needs(), Optional.of(w.stats), Optional.ofNullable(w.boost),
                    java.util.Map.copyOf(w.equipment), w.toolBroken,
                    w.jobLength, w.jobEndDay, w.autoRenew, java.util.List.copyOf(w.carried),
                    w.workedToday, w.scaffolding, w.trip))
    ).apply(i, (id, owner, name, rarity, traits, job, jobProgress, wage, morale, contract,
                 place, lost, extras) -> {
        // Stats fall back to Stats.ZERO when the stats field is absent. Values the constructor
        // does not take are assigned after construction; the lambda can do this because it sits
        // inside the class and can reach private fields.
        Worker worker = new Worker(id, owner, name, rarity, traits, job, jobProgress, wage,
                morale, contract, place.dimension(), place.lastPos(), lost,
                extras.origin(), extras.theft(), extras.residence(), extras.needs(),
                extras.stats().orElse(Stats.ZERO));
        // A missing food_boost leaves boost null, and boostedStats then adds no food bonus.
        worker.boost = extras.boost().orElse(null);
        // equipment is final and starts empty, so decoded entries are merged in rather than
        // assigned; this bypasses setEquipment.
        worker.equipment.putAll(extras.equipment());
        worker.toolBroken = extras.toolBroken();
        worker.jobLength = extras.jobLength();
        worker.jobEndDay = extras.jobEndDay();
        worker.autoRenew = extras.autoRenew();
        // carried is also a final list, so decoded stacks are appended to it instead of replacing
        // it.
        worker.carried.addAll(extras.carried());
        worker.workedToday = extras.workedToday();
        worker.scaffolding = extras.scaffolding();
        worker.trip = extras.trip();
        return worker;
    }));

    /**
     * Stays the same across rehiredBy, which passes it on unchanged.
     */
    private final UUID id;
    /**
     * Final, so a change of owner produces a new Worker through rehiredBy instead of mutating this
     * one.
     */
    private final UUID owner;
    /** Mutable: the worker can be renamed. */
    private String name;
    private final Rarity rarity;
    /** Base stats; {@link #boostedStats} adds the food boost and ring bonus on top. */
    private Stats stats;
    /**
     * Copied in the constructor. traits() returns this live list, and catchStealing rewrites
     * entries in it.
     */
    private final List<TraitInstance> traits;
    /** The job id the worker is doing, or {@link #UNASSIGNED}. */
    private String job;
    /** Progress per job id. */
    private final Map<String, JobProgress> jobProgress;
    /**
     * rehiredBy resets this to 0.
     */
    private long agreedWage;
    /**
     * setMorale keeps this within 0 to 100, but the constructor and the codec store the given
     * value unclamped.
     */
    private int morale;
    /**
     * isTemp treats any value of 0 or more as a temporary contract, and makePermanent writes -1.
     */
    private long contractEndDay; // -1 = permanent
    /**
     * setLastSeen updates dimension and lastPos together, and they are encoded together as
     * Placement.
     */
    private ResourceKey<Level> dimension;
    private BlockPos lastPos;
    /**
     * rehiredBy creates the new worker with this cleared to false.
     */
    private boolean lost;

    // ===== Ledger state, persisted through the Extras records =====
    private final WorkerOrigin origin;
    /** Theft bookkeeping -- see {@link TheftRecord}. Fields are live state,
     *  {@link #theft()} is the view. */
    private final List<ItemStack> pocket;
    /**
     * Null means no home bed. residence() wraps it in an Optional, and rehiredBy starts with none.
     */
    private GlobalPos homeBed;
    private long lastOfferDay;
    /** Day of (re)hire, -1 never; loyalty counts from here. */
    private long hiredDay;
    /**
     * setHunger clamps this to 0 through NeedsRecord.FULL_HUNGER, but the constructor copies
     * needs.hunger() unclamped.
     */
    private double hunger;
    /**
     * Not part of the codec, so every decoded worker starts as FED.
     */
    private NeedState needState = NeedState.FED;
    /**
     * Nullable; null means no food boost.
     */
    private FoodBoost boost;
    /**
     * Keyed by GearSlot. setEquipment never stores an empty stack, so a missing key is an empty
     * slot.
     */
    private final java.util.Map<com.galnetec.hirelings.item.GearSlot, ItemStack> equipment =
            new java.util.EnumMap<>(com.galnetec.hirelings.item.GearSlot.class);
    /** Set while the worker's tool is broken. */
    private boolean toolBroken;
    /**
     * Set together with jobEndDay by startJobLength.
     */
    private JobLength jobLength = JobLength.PERMANENT;
    /**
     * -1 means the job length has no end day.
     */
    private long jobEndDay = -1;
    /** Auto-renew flag; default off. */
    private boolean autoRenew;
    /** Items the worker is carrying. */
    private final List<ItemStack> carried = new ArrayList<>();
    /** Food the worker carries for eating. */
    private final List<ItemStack> lunch = new ArrayList<>();
    /** Scaffolding stack the worker carries. */
    private ItemStack scaffolding = ItemStack.EMPTY;
    /** Current leg of the worker's trip (see {@link Trip}). */
    private Trip trip = Trip.HOME;
    /** True once the worker has worked today. */
    private boolean workedToday = false;
    /** What the worker is doing now, for display. */
    private net.minecraft.network.chat.Component activity =
            net.minecraft.network.chat.Component.empty();
    /** Why the worker is or isn't eating. */
    public enum NeedState { FED, GOING_TO_EAT, RESTOCKING, NO_FOOD, CANT_REACH }

    /** Full constructor; copies the given lists and maps. */
    public Worker(UUID id, UUID owner, String name, Rarity rarity, List<TraitInstance> traits,
                  String job, Map<String, JobProgress> jobProgress, long agreedWage, int morale,
                  long contractEndDay, ResourceKey<Level> dimension, BlockPos lastPos,
                  boolean lost, WorkerOrigin origin, com.galnetec.hirelings.worker.TheftRecord theft,
                  ResidenceRecord residence, NeedsRecord needs,
                  Stats stats) {
        this.id = id;
        this.stats = stats;
        this.owner = owner;
        this.name = name;
        this.rarity = rarity;
        // The incoming list is copied, so later changes to traits do not reach the caller's list,
        // and rehiredBy gives the new worker its own list.
        this.traits = new ArrayList<>(traits);
        this.job = job;
        // Copied into a HashMap so setProgress can add entries even when the source map is
        // immutable.
        this.jobProgress = new HashMap<>(jobProgress);
        this.agreedWage = agreedWage;
        this.morale = morale;
        this.contractEndDay = contractEndDay;
        this.dimension = dimension;
        this.lastPos = lastPos;
        this.lost = lost;
        this.origin = origin;
        // The theft record is unpacked into separate live fields, and theft() rebuilds the record
        // from them when needed.
        this.theftReports = theft.reports();
        this.caughtStealing = theft.caught();
        // pocket must be a mutable copy because pocket() hands out this list for direct edits and
        // tidyStacks rewrites it.
        this.pocket = new ArrayList<>(theft.pocket());
        this.custody = theft.custody();
        this.homeBed = residence.homeBed().orElse(null);
        this.lastOfferDay = residence.lastOfferDay();
        this.hiredDay = residence.hiredDay();
        this.hunger = needs.hunger();
        // Each lunch stack is copied, so the NeedsRecord and this worker never share ItemStack
        // objects.
        needs.lunch().forEach(stack -> this.lunch.add(stack.copy()));
    }

    /** Copy of this worker under a new owner: wage 0, morale 50, residence reset to today. */
    public Worker rehiredBy(UUID newOwner, long newContractEndDay, ResourceKey<Level> dimension,
                            BlockPos pos, long today) {
        // Theft history carries over to the new owner.
        return new Worker(id, newOwner, name, rarity, traits, job, jobProgress,
                0, 50, newContractEndDay, dimension, pos, false,
                origin, theft(),
                new ResidenceRecord(java.util.Optional.empty(), -1, today),
                needs(), stats);
    }

    /** Day of (re)hire, -1 if never. */
    public long hiredDay() {
        return hiredDay;
    }

    /**
     * Loyalty on a 0-100 scale: 60% of morale plus up to 40 for days served,
     * reaching the full 40 after {@link #LOYAL_DAYS}.
     */
    public int loyalty(long today) {
        // daysServed is 0 when hiredDay is -1 and never negative if
        // today is before hiredDay. For example, morale 50 after 15 days gives 30 + 40 * 0.5 = 50,
        // and morale 100 after 30 or more days gives 100.
        long daysServed = hiredDay < 0 ? 0 : Math.max(0, today - hiredDay);
        // Math.round rounds half up before the int cast, so morale 1 on the hire day gives 0.6,
        // rounded to 1. Morale 0 after 6 days gives 0 + 40 * 0.2 = 8.
        return (int) Math.round(morale * 0.6 + 40.0 * Math.min(1.0, daysServed / (double) LOYAL_DAYS));
    }

    /**
     * Days served beyond this count add nothing more to loyalty.
     */
    public static final int LOYAL_DAYS = 30;

    public NeedsRecord needs() {
        // Snapshot with copied stacks, so encoding and rehiredBy never share stacks with the live
        // lunch list.
        return new NeedsRecord(hunger, lunch.stream().map(net.minecraft.world.item.ItemStack::copy).toList());
    }

    /** Live lunch list, not a copy. */
    public List<ItemStack> lunch() {
        // Edits to the returned list change this worker's food directly, and lunchCount sees them.
        return lunch;
    }

    public int lunchCount() {
        // Counts items, not stacks: stacks of 3 and 5 give 8, and an empty lunch gives 0.
        int n = 0;
        for (ItemStack lunchStack : lunch) {
            n += lunchStack.getCount();
        }
        return n;
    }

    public double hunger() {
        return hunger;
    }

    public void setHunger(double hunger) {
        // Example: with NeedsRecord.FULL_HUNGER as the top, a negative value stores 0, and
        // anything above the top stores the top.
        this.hunger = Mth.clamp(hunger, 0, NeedsRecord.FULL_HUNGER);
    }

    public NeedState needState() {
        return needState;
    }

    public void setNeedState(NeedState needState) {
        this.needState = needState;
    }

    public ResidenceRecord residence() {
        // Fresh record each call; a null home bed becomes Optional.empty().
        return new ResidenceRecord(Optional.ofNullable(homeBed), lastOfferDay, hiredDay);
    }

    public GlobalPos homeBed() {
        return homeBed;
    }

    public void clearHomeBed() {
        this.homeBed = null;
    }

    public void setHomeBed(GlobalPos bed) {
        this.homeBed = bed;
    }

    public long lastOfferDay() {
        return lastOfferDay;
    }

    public void setLastOfferDay(long day) {
        this.lastOfferDay = day;
    }

    /** Makes the worker a permanent hire and sets its home bed. */
    public void makePermanent(GlobalPos bed) {
        // Only the contract and bed change; jobLength and jobEndDay are left as they were.
        contractEndDay = -1;
        this.homeBed = bed;
    }

    public WorkerOrigin origin() {
        return origin;
    }

    public TheftRecord theft() {
        // List.copyOf freezes the list in the snapshot, but the ItemStack objects inside are the
        // same ones the live pocket holds.
        return new TheftRecord(theftReports, caughtStealing, List.copyOf(pocket), custody);
    }

    public int theftReports() {
        return theftReports;
    }

    /**
     * Count raised by addTheftReport and reset to 0 by clearTheftReports; carried over by
     * rehiredBy through theft().
     */
    private int theftReports;

    public Jail.Custody custody() {
        return custody;
    }

    public void setCustody(Jail.Custody custody) {
        this.custody = custody;
    }

    private boolean caughtStealing;
    /** Jail custody state of the worker. */
    private Jail.Custody custody = Jail.Custody.NONE;

    public void clearTheftReports() {
        this.theftReports = 0;
    }

    public void addTheftReport() {
        this.theftReports++;
    }

    public boolean caughtStealing() {
        return caughtStealing;
    }

    /** Marks the worker as caught and reveals the given trait. */
    public void catchStealing(ResourceLocation trait) {
        caughtStealing = true;
        // Every matching trait instance is swapped for its revealed form. When no trait matches,
        // only the caught flag changes.
        traits.replaceAll(t -> t.trait().equals(trait) ? t.reveal() : t);
    }

    public List<ItemStack> pocket() {
        return pocket;
    }

    public TraitInstance trait(ResourceLocation id) {
        // Linear search that returns the first match. The null returned when no trait matches must
        // be checked by callers.
        for (TraitInstance ti : traits) {
            if (ti.trait().equals(id)) {
                return ti;
            }
        }
        return null;
    }

    public UUID id() {
        return id;
    }

    public UUID owner() {
        return owner;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Rarity rarity() {
        return rarity;
    }

    /** Base stats, without food boost or gear. */
    public Stats stats() {
        return stats;
    }

    /** Replaces the base stats. */
    public void setStats(Stats stats) {
        this.stats = stats;
    }

    /** Base stats plus the food boost and the ring bonus. */
    public Stats boostedStats(net.minecraft.core.RegistryAccess registries) {
        // Built up from the base stats, with the result of with reassigned at each step. Example:
        // base 3 in a stat, a food boost of +2 in it and a ring for that stat give 6.
        Stats s = stats;
        if (boost != null) {
            for (var e : boost.bonuses(registries).entrySet()) {
                // Each bonus entry is added on top of whatever value that stat already holds.
                s = s.with(e.getKey(), s.get(e.getKey()) + e.getValue());
            }
        }
        net.minecraft.world.item.ItemStack ring = equipment(
                com.galnetec.hirelings.item.GearSlot.ACCESSORY);
        // The instanceof check also excludes the EMPTY default that an empty accessory slot
        // returns.
        if (ring.getItem() instanceof com.galnetec.hirelings.item.RingItem) {
            Stat stat =
                    com.galnetec.hirelings.item.Gems.ringStat(
                            com.galnetec.hirelings.item.RingItem.gem(ring));
            // A ring always adds exactly 1 to the stat its gem maps to.
            s = s.with(stat, s.get(stat) + 1);
        }
        return s;
    }

    public FoodBoost boost() {
        return boost;
    }

    public void setBoost(FoodBoost boost) {
        this.boost = boost;
    }

    public List<TraitInstance> traits() {
        return traits;
    }

    public String job() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    /** Stack in a named equipment slot; EMPTY when the slot is empty. */
    public ItemStack equipment(com.galnetec.hirelings.item.GearSlot slot) {
        // Returns ItemStack.EMPTY rather than null for a slot with no entry.
        return equipment.getOrDefault(slot, net.minecraft.world.item.ItemStack.EMPTY);
    }

    public java.util.Map<com.galnetec.hirelings.item.GearSlot, ItemStack> equipment() {
        // Read-only view that still reflects later setEquipment calls.
        return Collections.unmodifiableMap(equipment);
    }

    /** Empty stacks never stored -- absence is the empty slot. */
    public void setEquipment(com.galnetec.hirelings.item.GearSlot slot, ItemStack stack) {
        // Removing the entry instead of storing EMPTY keeps the rule that the map holds only
        // filled slots, for both equipment() and the codec.
        if (stack.isEmpty()) {
            equipment.remove(slot);
        } else {
            equipment.put(slot, stack);
        }
    }

    public boolean toolBroken() {
        return toolBroken;
    }

    public void setToolBroken(boolean toolBroken) {
        this.toolBroken = toolBroken;
    }

    public JobProgress progressFor(String job) {
        // An unknown job yields JobProgress.NEW without storing it; the map gains an entry only
        // through setProgress.
        return jobProgress.getOrDefault(job, JobProgress.NEW);
    }

    /** Read-only view of this worker's per-job progress. */
    public java.util.Map<String, JobProgress> jobProgress() {
        return Collections.unmodifiableMap(jobProgress);
    }

    /** Replaces the job's progress record. */
    public void setProgress(String job, JobProgress progress) {
        // Overwrites any existing record for that job id.
        jobProgress.put(job, progress);
    }

    public JobLength jobLength() {
        return jobLength;
    }

    public long jobEndDay() {
        return jobEndDay;
    }

    /** Sets the job length; permanent lengths and unassigned workers get no end day. */
    public void startJobLength(JobLength length, long today) {
        this.jobLength = length;
        // This reads the current job, so setJob must come first when both change. Example: a
        // length whose days() is 7, started on day 100, gives end day 107. An unassigned worker
        // gets -1 whatever the length.
        this.jobEndDay = length == JobLength.PERMANENT || job.equals(UNASSIGNED)
                ? -1 : today + length.days();
    }

    public List<ItemStack> carried() {
        return carried;
    }

    public Trip trip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    /**
     * Splits oversized stacks in carried, pocket and lunch back into
     * stacks of at most maxStackSize, and caps the scaffolding stack.
     */
    public void tidyStacks() {
        // Each list is rebuilt from copies, so splitting never alters the original stack objects.
        // Each split takes up to a full stack, so 100 items with a maximum of 64 become 64 and 36.
        // Empty stacks produce nothing and drop out.
        for (List<ItemStack> list : List.of(carried, pocket, lunch)) {
            List<ItemStack> tidy = new ArrayList<>();
            for (ItemStack s : list) {
                ItemStack rest = s.copy();
                while (!rest.isEmpty()) {
                    tidy.add(rest.split(rest.getMaxStackSize()));
                }
            }
            // Clearing and refilling keeps the same list objects, which the final fields hold and
            // the accessors hand out.
            list.clear();
            list.addAll(tidy);
        }
        // Items over the cap are dropped rather than moved anywhere: 80 scaffolding with a maximum
        // of 64 becomes 64.
        if (scaffolding.getCount() > scaffolding.getMaxStackSize()) {
            scaffolding = scaffolding.copyWithCount(scaffolding.getMaxStackSize());
        }
    }

    public ItemStack scaffolding() {
        return scaffolding;
    }

    public void setScaffolding(ItemStack scaffolding) {
        this.scaffolding = scaffolding;
    }

    public boolean workedToday() {
        return workedToday;
    }

    public void setWorkedToday(boolean workedToday) {
        this.workedToday = workedToday;
    }

    public net.minecraft.network.chat.Component activity() {
        return activity;
    }

    public void setActivity(net.minecraft.network.chat.Component activity) {
        this.activity = activity;
    }

    public boolean autoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public long agreedWage() {
        return agreedWage;
    }

    public void setAgreedWage(long agreedWage) {
        this.agreedWage = agreedWage;
    }

    public int morale() {
        return morale;
    }

    public void setMorale(int morale) {
        // Example: 120 stores 100, and -5 stores 0.
        this.morale = Mth.clamp(morale, 0, 100);
    }

    public long contractEndDay() {
        return contractEndDay;
    }

    public boolean isTemp() {
        // True for day 0 as well; only negative values, as set by makePermanent, mean permanent.
        return contractEndDay >= 0;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockPos lastPos() {
        return lastPos;
    }

    public void setLastSeen(ResourceKey<Level> dimension, BlockPos pos) {
        this.dimension = dimension;
        this.lastPos = pos;
    }

    public boolean lost() {
        return lost;
    }

    public void setLost(boolean lost) {
        this.lost = lost;
    }

    /** Last known dimension and position of the worker. */
    private record Placement(ResourceKey<Level> dimension, BlockPos lastPos) {
        /**
         * Both fields are required, so data missing dimension or last_pos fails to decode the
         * whole worker.
         */
        static final MapCodec<Placement> MAP_CODEC = RecordCodecBuilder.mapCodec(p -> p.group(
                Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(Placement::dimension),
                BlockPos.CODEC.fieldOf("last_pos").forGetter(Placement::lastPos)
        ).apply(p, Placement::new));
    }

    /** Ledger and gear fields bundled as one MapCodec -- RecordCodecBuilder caps a
     *  group at 16 fields. */
    private record Extras(WorkerOrigin origin,
                          com.galnetec.hirelings.worker.TheftRecord theft,
                          ResidenceRecord residence,
                          NeedsRecord needs,
                          Optional<Stats> stats,
                          Optional<FoodBoost> boost,
                          Map<com.galnetec.hirelings.item.GearSlot, ItemStack> equipment,
                          boolean toolBroken,
                          JobLength jobLength,
                          long jobEndDay,
                          boolean autoRenew,
                          List<ItemStack> carried,
                          boolean workedToday,
                          ItemStack scaffolding,
                          Trip trip) {
        /**
         * Every field here is optional with a default, so data without it still decodes. Missing
         * stats become Stats.ZERO and a missing boost becomes null in the worker codec. The
         * scaffolding field uses OPTIONAL_CODEC so an empty stack can be written and read.
         */
        static final MapCodec<Extras> MAP_CODEC = RecordCodecBuilder.mapCodec(e -> e.group(
                WorkerOrigin.CODEC.optionalFieldOf("origin", WorkerOrigin.LOCAL).forGetter(Extras::origin),
                com.galnetec.hirelings.worker.TheftRecord.CODEC.optionalFieldOf("theft",
                        com.galnetec.hirelings.worker.TheftRecord.NONE).forGetter(Extras::theft),
                ResidenceRecord.CODEC.optionalFieldOf("residence", ResidenceRecord.NONE).forGetter(Extras::residence),
                NeedsRecord.CODEC.optionalFieldOf("needs", NeedsRecord.FULL).forGetter(Extras::needs),
                Stats.CODEC.optionalFieldOf("stats").forGetter(Extras::stats),
                FoodBoost.CODEC.optionalFieldOf("food_boost").forGetter(Extras::boost),
                Codec.unboundedMap(com.galnetec.hirelings.item.GearSlot.CODEC, ItemStack.CODEC)
                        .optionalFieldOf("equipment", Map.of()).forGetter(Extras::equipment),
                Codec.BOOL.optionalFieldOf("tool_broken", false)
                        .forGetter(Extras::toolBroken),
                JobLength.CODEC.optionalFieldOf("job_length", JobLength.PERMANENT)
                        .forGetter(Extras::jobLength),
                Codec.LONG.optionalFieldOf("job_end_day", -1L)
                        .forGetter(Extras::jobEndDay),
                Codec.BOOL.optionalFieldOf("auto_renew", false)
                        .forGetter(Extras::autoRenew),
                ItemStack.CODEC.listOf().optionalFieldOf("carried", List.of())
                        .forGetter(Extras::carried),
                Codec.BOOL.optionalFieldOf("worked_today", false)
                        .forGetter(Extras::workedToday),
                ItemStack.OPTIONAL_CODEC.optionalFieldOf("scaffolding", ItemStack.EMPTY)
                        .forGetter(Extras::scaffolding),
                Trip.CODEC.optionalFieldOf("trip", Trip.HOME)
                        .forGetter(Extras::trip)
        ).apply(e, Extras::new));
    }
}
