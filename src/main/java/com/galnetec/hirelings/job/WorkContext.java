package com.galnetec.hirelings.job;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.BlockScan;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.economy.CrewSupplies;
import com.galnetec.hirelings.entity.Drops;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.storage.AssignedContainer;
import com.galnetec.hirelings.storage.ContainerRole;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.storage.FilteredStorage;
import com.galnetec.hirelings.worker.Stat;
import com.galnetec.hirelings.worker.Stats;
import com.galnetec.hirelings.worker.TraitInstance;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.worker.WorkerEquipment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Everything an activity needs, behind one door.
 *
 * <p>Activities read as {@code if (!ctx.ready(4)) return ACTIVE;} and
 * {@code ctx.reach(pos, 2.5)} — the re-export noise lives here.
 */
public final class WorkContext {

    private static final ResourceLocation LAZY = Hirelings.id("lazy");
    private static final ResourceLocation CLUMSY = Hirelings.id("clumsy");
    private static final ResourceLocation FORTUNE = Hirelings.id("fortune");
    private static final ResourceLocation PRECISION = Hirelings.id("precision");

    public static final int CARRY_STACKS = 9;
    private static final int GIVE_UP_SECONDS = 30;
    private static final int NO_ROUTE_SECONDS = 3; // pathless hops give up fast; slow hops get the full budget

    public final ServerLevel level;
    public final Worker worker;
    public final HirelingEntity hireling;
    public final WorkState state;
    public final BlockPos center;
    public final int radius;
    public final BlockPos workstation;
    public final ContainerRoles.Found storage;
    /** The work site this hireling belongs to, when it has one. */
    public final WorkArea area;
    private final double speed;
    private final Stats stats;

    public WorkContext(ServerLevel level, Worker worker, HirelingEntity hireling, WorkState state,
                       BlockPos center, int radius, BlockPos workstation,
                       ContainerRoles.Found storage, WorkArea area, double speed, Stats stats) {
        this.level = level;
        this.worker = worker;
        this.hireling = hireling;
        this.state = state;
        this.center = center;
        this.radius = radius;
        this.workstation = workstation;
        this.storage = storage;
        this.area = area;
        this.speed = speed;
        this.stats = stats;
    }

    public RandomSource random() {
        return hireling.getRandom();
    }

    public long now() {
        return level.getGameTime();
    }

    public double speed() {
        return speed;
    }

    public int stat(Stat stat) {
        return stats.get(stat);
    }

    public ItemStack tool() {
        return worker.equipment(GearSlot.MAIN_TOOL);
    }

    public ItemStack secondary() {
        return worker.equipment(GearSlot.SECONDARY_TOOL);
    }

    public double trait(ResourceLocation id) {
        TraitInstance trait = worker.trait(id);
        return trait != null ? trait.magnitude() : 0.0;
    }

    /** A translatable line under the activity lang namespace: {@code activity.hirelings.<key>}. */
    public static Component say(String key, Object... args) {
        return Component.translatable("activity.hirelings." + key, args);
    }

    /* ------------------------------------------------------------------ time */

    /** Mark one unit of real work done today. */
    public void worked() {
        worker.setWorkedToday(true);
    }

    /** Swing the main arm. */
    public void swing() {
        hireling.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * True when {@code baseSeconds} of work has elapsed (scaled by the worker's pace).
     * The lazy trait can lose a heartbeat here and put down the tool for a while.
     */
    public boolean ready(int baseSeconds) {
        if (state.cooldown > 0) {
            state.cooldown--;
            return false;
        }
        // The current call counts as one beat, hence the minus one. With baseSeconds 4 and speed
        // 1.0 the cooldown is 3, so this returns true on every fourth call; at speed 2.0 it is 1,
        // so every second call.
        state.cooldown = Math.max(0, (int) Math.round(baseSeconds / speed) - 1);

        double lazy = trait(LAZY);
        // The cooldown is already set before this roll, so a lost beat still waits a full
        // interval. A lazy magnitude of 1.0 gives a 25% chance, and the break lasts 10 to 29
        // seconds.
        if (lazy > 0 && random().nextDouble() < (lazy * 0.25)) {
            state.breakSeconds = 10 + random().nextInt(20);
            return false;
        }
        return true;
    }

    /* --------------------------------------------------------------- movement */

    /**
     * Reach a standing spot within {@code range} of {@code pos}; walks if not there.
     */
    public boolean reach(BlockPos pos, double range) {
        return near(pos, range) || walk(pos, range);
    }

    /** True when already within {@code range} of the spot. Never starts a walk. */
    public boolean near(BlockPos pos, double range) {
        // This measures to the block centre with 0.7 of slack, compared squared. A range of 2.5
        // accepts up to 3.2 blocks, or 10.24 squared.
        if (hireling.position().distanceToSqr(Vec3.atCenterOf(pos)) <= (range + 0.7) * (range + 0.7)) {
            hireling.clearErrand();
            hireling.getLookControl().setLookAt(Vec3.atCenterOf(pos));
            state.travelTarget = null;
            return true;
        }
        return false;
    }

    /** Reach an entity within {@code range}; walks toward its block if not there. */
    public boolean reach(Entity entity, double range) {
        // Entities get 0.5 of slack, measured to the entity rather than to a block centre.
        if (hireling.distanceToSqr(entity) <= (range + 0.5) * (range + 0.5)) {
            hireling.clearErrand();
            hireling.getLookControl().setLookAt(entity);
            state.travelTarget = null;
            return true;
        }
        return walk(entity.blockPosition(), range);
    }

    private boolean walk(BlockPos pos, double range) {
        // A new target resets the counter and the budget, while repeat calls for the same spot
        // keep counting. The budget is max(30, distance / 1.5 + 15): 60 blocks gives 55, and 20
        // blocks gives 28, which is raised to 30.
        if (!pos.equals(state.travelTarget)) {
            state.travelTarget = pos.immutable();
            state.travelSeconds = 0;
            // The journey's budget grows with its length, with a floor for short hops.
            state.travelLimit = Math.max(GIVE_UP_SECONDS, (int) (Math.sqrt(pos.distSqr(hireling.blockPosition())) / 1.5) + 15);
        }
        // The counter rises once per call. Once it passes the budget, giveUp stamps the spot with
        // the game time so unreachable() and findBlock pass it over.
        if (++state.travelSeconds > state.travelLimit) {
            state.giveUp(pos, now());
            state.travelTarget = null;
            hireling.clearErrand();
            return false;
        }
        // The errand range is floor(range), but at least 1: 2.5 gives 2, and 0.5 gives 1.
        hireling.setErrand(pos, 0.55, (int) Math.max(1, Math.floor(range)));

        // With no route for a few seconds the spot is given up on, whatever the budget.
        if (hireling.noRoute() && state.travelSeconds >= NO_ROUTE_SECONDS) {
            state.giveUp(pos, now());
            state.travelTarget = null;
            hireling.clearErrand();
        }
        // This returns false both while walking and after giving up. Callers tell the two apart
        // with unreachable().
        return false;
    }

    /** True when the spot has just been given up on. The activity picks elsewhere. */
    public boolean unreachable(BlockPos pos) {
        return state.isUnreachable(pos, now());
    }

    /* --------------------------------------------------------------- carrying */

    /** The worker's carried load. */
    public List<ItemStack> carried() {
        return worker.carried();
    }

    public boolean full() {
        return worker.carried().size() >= CARRY_STACKS;
    }

    /**
     * Add items to the carried load, merging with what is already carried.
     * The rest is added as new stacks.
     */
    public void carry(ItemStack stack) {
        // This shrinks the caller's stack by what merges, and it never checks full(), so the load
        // can grow past CARRY_STACKS. Callers that care check full() first.
        if (stack.isEmpty()) return;

        for (ItemStack held : worker.carried()) {
            if (ItemStack.isSameItemSameComponents(held, stack)
                    && held.getCount() < held.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
                if (stack.isEmpty()) return;
            }
        }

        // Whatever is left is split into full stacks of its own.
        ItemStack left = stack.copy();
        // The split works on a copy, so the caller's stack keeps whatever did not merge above.
        // Only the merged part is taken out of it. For example, 100 items with a max stack of 64
        // become carried stacks of 64 and 36.
        while (!left.isEmpty()) {
            worker.carried().add(left.split(left.getMaxStackSize()));
        }
    }

    public void carryAll(Collection<ItemStack> stacks) {
        stacks.forEach(this::carry);
    }

    public boolean carrying(Predicate<ItemStack> test) {
        return worker.carried().stream().anyMatch(test);
    }

    public int carriedCount(Predicate<ItemStack> test) {
        return worker.carried().stream().filter(test).mapToInt(ItemStack::getCount).sum();
    }

    /** Take up to {@code count} matching items out of the carried load. */
    public ItemStack takeCarried(Predicate<ItemStack> test, int count) {
        ItemStack taken = ItemStack.EMPTY;
        // Only one kind is returned. The first matching stack fixes the item and components, and
        // other matching kinds are skipped. With count 10 and two stacks of 6 and 8 of the same
        // item, 6 and then 4 are taken. Emptied stacks are removed only after the loop, so indices
        // stay valid.
        for (int i = 0; i < worker.carried().size() && taken.getCount() < count; i++) {
            ItemStack held = worker.carried().get(i);
            if (!test.test(held)) continue;
            if (!taken.isEmpty() && !ItemStack.isSameItemSameComponents(taken, held)) continue;

            int moved = Math.min(count - taken.getCount(), held.getCount());
            if (taken.isEmpty()) {
                taken = held.copyWithCount(moved);
            } else {
                taken.grow(moved);
            }
            held.shrink(moved);
        }
        worker.carried().removeIf(ItemStack::isEmpty);
        return taken;
    }

    /* ----------------------------------------------------------------- storage */

    /** How many matching items are in the bound storage. */
    public int storageCount(Predicate<ItemStack> test) {
        // Without bound storage, the count is zero.
        if (storage == null) return 0;
        IItemHandler items = storage.handler();
        int count = 0;
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (!stack.isEmpty() && test.test(stack)) count += stack.getCount();
        }
        return count;
    }

    public boolean storageHas(Predicate<ItemStack> test) {
        return storageCount(test) > 0;
    }

    /** Fetch status — three states, because crews need to tell "soon" from "never". */
    public enum Fetch { GOT, WALKING, NONE }

    /**
     * One call for "are we carrying it yet, if not find where it is and walk there".
     */
    public Fetch fetch(Predicate<ItemStack> test, int count) {
        if (carrying(test)) return Fetch.GOT;
        // GOT means something matching is already carried, or something was taken this call, not
        // necessarily the full count. WALKING means storage holds a match that is not yet reached.
        // NONE also records a want.
        return wanted(fetchFromStorage(test, count) ? Fetch.GOT
                : storage != null && storage.holding(test) != null ? Fetch.WALKING : Fetch.NONE,
                test, count);
    }

    /**
     * Records a want with the crew supplies when nothing could be found, then passes the result on.
     */
    private Fetch wanted(Fetch result, Predicate<ItemStack> test, int count) {
        if (result == Fetch.NONE) CrewSupplies.want(level, worker, test, count);
        return result;
    }

    /** Take matching items from the storage parts already at hand; does nothing when no storage is bound. */
    public void takeNearby(Predicate<ItemStack> test, int count) {
        if (storage == null) return;
        int left = count;
        // A storage with no parts is treated as its own single part. 12.25 is 3.5 squared.
        for (ContainerRoles.Found part : storage.parts().isEmpty() ? List.of(storage) : storage.parts()) {
            // Only parts within 3.5 blocks; no walking.
            if (part.pos().distSqr(hireling.blockPosition()) > 12.25) continue;

            IItemHandler items = part.handler();
            // full() is checked per slot, but one carry can add several stacks, so the load can
            // end above the limit.
            for (int slot = 0; slot < items.getSlots() && left > 0 && !full(); slot++) {
                ItemStack stack = items.getStackInSlot(slot);
                if (stack.isEmpty() || !test.test(stack)) continue;
                // extractItem may hand back fewer than asked, so left drops by what actually came
                // out.
                ItemStack taken = items.extractItem(slot, Math.min(left, stack.getCount()), false);
                left -= taken.getCount();
                carry(taken);
            }
        }
    }

    /** Walk to the given container and take up to {@code count} matching items from it. */
    public Fetch fetchFrom(ContainerRoles.Found from, Predicate<ItemStack> test, int count) {
        if (!reach(from.pos(), 2.0)) return Fetch.WALKING;

        IItemHandler items = from.handler();
        int left = count;
        for (int slot = 0; slot < items.getSlots() && left > 0; slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.isEmpty() || !test.test(stack)) continue;
            ItemStack taken = items.extractItem(slot, Math.min(left, stack.getCount()), false);
            left -= taken.getCount();
            carry(taken);
        }
        // GOT as soon as anything came out; NONE when the container held nothing matching.
        return left < count ? Fetch.GOT : Fetch.NONE;
    }

    /** Walk to the bound storage and take up to {@code count} — the common "go fetch" errand. */
    public Fetch fetchMore(Predicate<ItemStack> test, int count) {
        if (storage == null || storage.holding(test) == null) return wanted(Fetch.NONE, test, count);
        return fetchFromStorage(test, count) ? Fetch.GOT : Fetch.WALKING;
    }

    /**
     * Hold at least {@code count} matching items, pulling from the bound container. Returns
     * WALKING while the run is still being made, NONE when there is not enough to reach the count.
     */
    public Fetch fetchUpTo(Predicate<ItemStack> test, int count) {
        int have = carriedCount(test);
        if (have >= count) return Fetch.GOT;
        // The want is only for the shortfall: with 2 carried, 5 wanted and 1 stored, a want for 3
        // is recorded.
        if (have + storageCount(test) < count) return wanted(Fetch.NONE, test, count - have);
        fetchFromStorage(test, count - have);
        // This stays WALKING after arrival if storage gave less than needed. The NONE check above
        // only runs on the next call.
        return carriedCount(test) >= count ? Fetch.GOT : Fetch.WALKING;
    }

    /**
     * {@link #fetchUpTo} that also counts lunchboxes, and fetches from the first lunchbox holding
     * a match when the bound storage has none.
     */
    public Fetch fetchUpToWithLunchboxes(Predicate<ItemStack> test, int count) {
        int have = carriedCount(test);
        if (have >= count) return Fetch.GOT;
        if (have + storageCount(test) + lunchboxCount(test) < count) return wanted(Fetch.NONE, test, count - have);
        // The bound storage wins whenever it holds any match, even too few. Only the first
        // lunchbox holding a match is used, in the kitchen-first, nearest order.
        if (!storageHas(test)) {
            for (ContainerRoles.Found box : lunchboxes()) {
                if (box.holding(test) != null) {
                    fetchFrom(box, test, count - have);
                    break;
                }
            }
        } else {
            fetchFromStorage(test, count - have);
        }
        return carriedCount(test) >= count ? Fetch.GOT : Fetch.WALKING;
    }

    private boolean fetchFromStorage(Predicate<ItemStack> test, int count) {
        ContainerRoles.Found from = storage != null ? storage.holding(test) : null;
        if (from == null || !reach(from.pos(), 2.0)) return false;
        // Take only up to the wanted count.
        IItemHandler items = from.handler();
        int left = count;
        int before = carriedCount(test);
        for (int slot = 0; slot < items.getSlots() && left > 0; slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.isEmpty() || !test.test(stack)) continue;
            ItemStack taken = items.extractItem(slot, Math.min(left, stack.getCount()), false);
            left -= taken.getCount();
            carry(taken);
        }
        // Success is judged by the carried count rising, not by the slots visited.
        return carriedCount(test) > before;
    }

    /* ----------------------------------------------------------------- depositing */

    /**
     * Empty the carried load into the bound storage, walking there. Leftovers that will not fit
     * stay carried. Returns the line to say, or null when done.
     */
    public Component deposit() {
        if (worker.carried().isEmpty()) {
            return null;
        }
        if (storage == null) {
            return say("no_storage");
        }

        // Insert into whichever container takes anything; walk there first.
        ContainerRoles.Found into = null;
        // The target is the first container that takes any carried stack. Everything is then
        // offered to that one container only, and what it refuses stays carried.
        for (ItemStack stack : worker.carried()) {
            into = storage.taking(stack);
            if (into != null) break;
        }
        if (into == null) {
            return say("storage_full");
        }
        if (!reach(into.pos(), 2.0)) {
            return say("storing");
        }

        List<ItemStack> left = new ArrayList<>();
        for (ItemStack stack : worker.carried()) {
            ItemStack rest = ItemHandlerHelper.insertItemStacked(into.handler(), stack, false);
            if (!rest.isEmpty()) left.add(rest);
        }
        // Clearing and re-adding keeps the leftovers in their carried order.
        worker.carried().clear();
        worker.carried().addAll(left);
        return left.isEmpty() ? null : say("storing");
    }

    /* --------------------------------------------------------------- lunchboxes */

    /**
     * The owner's loaded lunchboxes within reach of this hireling.
     *
     * <p>Reach is the supply range config; a lunchbox inside a kitchen area reaches at least
     * 256 blocks.
     */
    private List<ContainerRoles.Found> lunchboxes() {
        List<ContainerRoles.Found> found = new ArrayList<>();
        int range = HirelingsConfig.SUPPLY_RANGE.get();
        List<WorkArea> kitchens = WorkAreas.get(level).ofType(worker.owner(), AreaType.KITCHEN);
        for (AssignedContainer container : ContainerRoles.get(level).forOwner(worker.owner())) {
            boolean kitchen = WorkAreas.inAny(kitchens, container.pos());
            // A kitchen lunchbox reaches max(range, 256). The square is taken in double, so 256
            // gives 65536 without int overflow.
            int reach = kitchen ? Math.max(range, 256) : range;
            if (container.role() != ContainerRole.LUNCHBOX
                    || container.pos().distSqr(hireling.blockPosition()) > (double) reach * reach
                    || !level.isLoaded(container.pos())) {
                continue;
            }
            IItemHandler handler = ContainerRoles.itemHandler(level, container.pos());
            if (handler != null) {
                found.add(new ContainerRoles.Found(container, FilteredStorage.of(container, handler)));
            }
        }
        // Lunchboxes inside a kitchen first, then by distance.
        found.sort(java.util.Comparator.comparingInt((ContainerRoles.Found f) -> WorkAreas.inAny(kitchens, f.pos()) ? 0 : 1)
                .thenComparingDouble(f -> f.pos().distSqr(hireling.blockPosition())));
        return found;
    }

    /** Total of matching items sitting in the crew's reachable lunchboxes. */
    public int lunchboxCount(Predicate<ItemStack> test) {
        int count = 0;
        for (ContainerRoles.Found box : lunchboxes()) {
            for (int slot = 0; slot < box.handler().getSlots(); slot++) {
                ItemStack stack = box.handler().getStackInSlot(slot);
                if (!stack.isEmpty() && test.test(stack)) count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Carry food from the load into the first lunchbox that takes any of it, walking there.
     *
     * @return a line for the log, or {@code null} when no lunchbox takes the food
     */
    public Component depositToLunchbox(Predicate<ItemStack> food) {
        ContainerRoles.Found into = null;
        for (ItemStack held : worker.carried()) {
            if (!food.test(held)) continue;
            for (ContainerRoles.Found box : lunchboxes()) {
                // This is a simulated insert. A lower remainder means the box would take at least
                // one item.
                if (ItemHandlerHelper.insertItemStacked(box.handler(), held, true).getCount() < held.getCount()) {
                    into = box;
                    break;
                }
            }
            if (into != null) break;
        }
        if (into == null) return null;
        if (!reach(into.pos(), 2.0)) return say("delivering_food");

        List<ItemStack> kept = new ArrayList<>();
        // Awarded on every call that reaches the box, before anything is inserted.
        CrewTrigger.award(level.getServer(), worker.owner(), "lunchbox_filled");
        for (ItemStack held : worker.carried()) {
            ItemStack rest = food.test(held)
                    ? ItemHandlerHelper.insertItemStacked(into.handler(), held, false)
                    : held;
            if (!rest.isEmpty()) kept.add(rest);
        }
        worker.carried().clear();
        worker.carried().addAll(kept);
        swing();
        // The line is said even when everything went in. Null is returned only when no lunchbox
        // takes the food.
        return say("delivering_food");
    }

    /* ------------------------------------------------------------- finding work */

    /**
     * Find the nearest block matching {@code test}, scanning the area. Returns null when none;
     * spots the crew has just failed to reach are passed over.
     */
    public BlockPos findBlock(int below, int above, BiPredicate<BlockPos, BlockState> test) {
        // Air is excluded by the scan anyway, so this overload matches any solid or non-air block.
        return findBlock(below, above, state -> !state.isAir(), test);
    }

    public BlockPos findBlock(int below, int above, Predicate<BlockState> kind,
                               BiPredicate<BlockPos, BlockState> test) {
        // An area's bounds replace centre and radius, so below and above only matter without one.
        // A centre at y 64 with below 3 and above 5 scans y 61 to 69.
        BlockPos min = area != null ? area.min() : center.offset(-radius, -below, -radius);
        BlockPos max = area != null ? area.max() : center.offset(radius, above, radius);
        BlockPos from = hireling.blockPosition();

        // One-element arrays let the scan lambda update the best result.
        BlockPos[] best = {null};
        double[] bestDist = {Double.MAX_VALUE};
        BlockScan.each(level, min, max,
                state -> !state.isAir() && kind.test(state),
                (pos, state) -> {
                    if (!test.test(pos, state)) return;
                    double dist = pos.distSqr(from);
                    // Ties go to the lowest block, then by x and z, so the choice is stable.
                    if ((dist < bestDist[0] || (dist == bestDist[0] && SEARCH_ORDER.compare(pos, best[0]) < 0)) && !unreachable(pos)) {
                        best[0] = pos.immutable();
                        bestDist[0] = dist;
                    }
                });
        return best[0];
    }

    private static final Comparator<BlockPos> SEARCH_ORDER =
            Comparator.<BlockPos>comparingInt(Vec3i::getY)
                    .thenComparingInt(Vec3i::getX)
                    .thenComparingInt(Vec3i::getZ);

    /**
     * True when a scan is due. A miss earns a wait, so an empty area is not scanned every time.
     */
    public boolean mayScan() {
        if (state.scanCooldown > 0) {
            state.scanCooldown--;
            return false;
        }
        return true;
    }

    /** The scan came up empty — wait before going looking again. */
    public void scannedNothing() {
        // The next five mayScan calls return false.
        state.scanCooldown = 5;
    }

    /* ------------------------------------------------------------------ breaking */

    /**
     * Which tool suits the block: the secondary tool when only it collects drops, or when
     * both do and it is faster.
     */
    public GearSlot toolSlotFor(BlockState state) {
        ItemStack main = tool();
        ItemStack secondary = secondary();
        if (secondary.isEmpty()) return GearSlot.MAIN_TOOL;

        // Blocks that need no correct tool count as workable with anything, even an empty hand.
        boolean mainWorks = !state.requiresCorrectToolForDrops() || main.isCorrectToolForDrops(state);
        boolean secondaryWorks = !state.requiresCorrectToolForDrops() || secondary.isCorrectToolForDrops(state);
        // On equal speed the main tool keeps the job.
        if (secondaryWorks && (!mainWorks || secondary.getDestroySpeed(state) > main.getDestroySpeed(state))) {
            return GearSlot.SECONDARY_TOOL;
        }
        return GearSlot.MAIN_TOOL;
    }

    /** The tool that suits the block. */
    public ItemStack toolFor(BlockState state) {
        return worker.equipment(toolSlotFor(state));
    }

    /**
     * Break the block ourselves: tally the loot with the suiting tool, remove it, swing, wear the
     * tool. Returns what dropped so the caller can carry it.
     */
    public List<ItemStack> breakBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        GearSlot slot = toolSlotFor(state);
        // Drops are tallied before destroyBlock, because the state and block entity are gone
        // afterwards. destroyBlock is told not to drop, so the returned list is the whole loot.
        // The list is copied because luckAndSlips may remove from it.
        List<ItemStack> drops = new ArrayList<>(Block.getDrops(state, level, pos,
                level.getBlockEntity(pos), hireling, worker.equipment(slot)));
        level.destroyBlock(pos, false, hireling);
        swing();
        wearTool(slot);
        worked();
        luckAndSlips(drops);
        return drops;
    }

    /**
     * FORTUNE may add one to a random stackable stack of the produce;
     * CLUMSY may drop one random stack of it at the hireling's feet.
     */
    public void luckAndSlips(List<ItemStack> produced) {
        double fortune = trait(FORTUNE);
        // The fortune magnitude is the chance itself: 0.3 gives 30% for one extra item. A pick
        // that is not stackable gets nothing.
        if (fortune > 0 && !produced.isEmpty() && random().nextDouble() < fortune) {
            ItemStack lucky = produced.get(random().nextInt(produced.size()));
            if (lucky.isStackable()) lucky.grow(1);
        }
        double clumsy = trait(CLUMSY);
        // This runs after fortune, so the lucky stack can be the one spilled. A clumsy magnitude
        // of 1.0 gives 50%.
        if (clumsy > 0 && !produced.isEmpty() && random().nextDouble() < (clumsy * 0.5)) {
            // One stack spills at their feet, and the load is lighter for it.
            ItemStack spilt = produced.remove(random().nextInt(produced.size()));
            Drops.drop(hireling, spilt);
        }
    }

    /** Place a block ourselves, with the swing and the sound of it. */
    public void place(BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state);
        SoundType sound = state.getSoundType(level, pos, hireling);
        // Volume is pulled halfway toward 1.0, so 0.6 becomes 0.8. Pitch is lowered by a fifth.
        level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        swing();
        worked();
    }

    /** Wear the tool one point — PRECISION may spare it. */
    public void wearTool() {
        wearTool(GearSlot.MAIN_TOOL);
    }

    public void wearTool(GearSlot slot) {
        // The precision magnitude is the chance to skip wear: 0 always wears, 1 or more never
        // does.
        if (random().nextDouble() < trait(PRECISION)) return;
        WorkerEquipment.wear(level.getServer(), worker, slot, 1);
    }

    /* ------------------------------------------------------------ world helpers */

    /** The box for entity queries: the area grown a little, or a box around the center. */
    public AABB entityArea() {
        // The area is grown 4 sideways and 2 up and down. Without an area, the box is radius wide
        // around the centre block and 8 tall each way.
        return area != null ? area.box().inflate(4, 2, 4) : new AABB(center).inflate(radius, 8, radius);
    }

    /** True when a block is inside the area; without an area everything counts. */
    public boolean inArea(BlockPos pos) {
        return area == null || area.contains(pos);
    }

    /** The nearest entity of this kind in the area. */
    public <T extends Entity> T findEntity(Class<T> type, Predicate<T> filter) {
        return level.getEntitiesOfClass(type, entityArea(), filter).stream()
                .min(Comparator.comparingDouble(hireling::distanceToSqr)).orElse(null);
    }

    public <T extends Entity> int countEntities(Class<T> type, Predicate<T> filter) {
        return level.getEntitiesOfClass(type, entityArea(), filter).size();
    }

    /** Collect items near a spot into the carried load. */
    public void collectNear(Vec3 spot, double range, Predicate<ItemStack> test) {
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class,
                new AABB(spot, spot).inflate(range), item -> item.isAlive() && test.test(item.getItem()));
        for (ItemEntity item : items) {
            // Each item entity is discarded once carried, full or not.
            carry(item.getItem().copy());
            item.discard();
        }
    }
}
