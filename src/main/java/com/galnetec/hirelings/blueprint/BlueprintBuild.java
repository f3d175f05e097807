package com.galnetec.hirelings.blueprint;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.block.TrainerDeskBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * One blueprint happening at one school table. It is saved inside
 * {@link BlueprintBuilds}, and holds:
 * <ul>
 *   <li>where and how the model sits (table, file, origin, turns),</li>
 *   <li>the owner, and the builders that have been told to work on it,</li>
 *   <li>the teacher's own materials box, ({@link #stock()}),</li>
 *   <li>the scaffolding towers we raised, so we can tear them down,</li>
 *   <li>which bits of it the builders are working on, and which columns they
 *       hold, so two of them do not fight over one spot.</li>
 * </ul>
 *
 * The rotated model is read back from disk and turned into a list of
 * {@link Step}s, built once and kept. Each builder asks this for the next thing
 * to tear down, and the next thing to set.
 */
public final class BlueprintBuild {

    public static final Codec<BlueprintBuild> CODEC = RecordCodecBuilder.create(
        instance -> instance.group(
            BlockPos.CODEC.fieldOf("table").forGetter(BlueprintBuild::table),
            UUIDUtil.CODEC.fieldOf("owner").forGetter(BlueprintBuild::owner),
            Codec.STRING.fieldOf("file").forGetter(BlueprintBuild::file),
            BlockPos.CODEC.fieldOf("origin").forGetter(BlueprintBuild::origin),
            Codec.INT.fieldOf("turns").forGetter(BlueprintBuild::turns),
            UUIDUtil.CODEC.listOf()
                .optionalFieldOf("builders", List.of()).forGetter(BlueprintBuild::builders),
            ItemStack.CODEC.listOf()
                .optionalFieldOf("stock", List.of()).forGetter(BlueprintBuild::savedStock),
            BlockPos.CODEC.listOf()
                .optionalFieldOf("scaffolds", List.of()).forGetter(BlueprintBuild::scaffolds),
            Codec.BOOL.optionalFieldOf("stocked", false).forGetter(BlueprintBuild::stocked)
        ).apply(instance, BlueprintBuild::new));

    private static final long RESCAN_TICKS = 1200;
    private static final long COUNT_TICKS = 200;

    private final BlockPos table;
    private final UUID owner;
    private final String file;
    private final BlockPos origin;
    private final int turns;
    private final List<UUID> builders;
    private final List<ItemStack> stock;
    private final List<BlockPos> scaffolds;
    /** Set once the materials have been given over. */
    private boolean stocked;

    /**
     * One piece of the model: where it lands, and what it should look like
     * there.
     */
    public record Step(BlockPos pos, BlockState state) {
    }

    /**
     * Columns are stored with Y set to 0, so any height in the same X and Z compares equal.
     * Neither this map nor workingOn is in CODEC, so both start empty after a load.
     */
    private final Map<UUID, BlockPos> columnInUse = new HashMap<>();
    /** Who is working at which set spot, so two builders never go for it. */
    private final Map<UUID, BlockPos> workingOn = new HashMap<>();

    private int clearCursor;
    private int placeCursor;
    private long rescanAt;
    private Map<Item, Integer> remaining;
    private long countedAt = Long.MIN_VALUE;

    private List<Step> steps;
    /** Steps by where they land, so a half can find the half it belongs to. */
    private Map<BlockPos, Step> byPos;
    /** Where the model's corners sit once rotated, to know the build's span. */
    private BlockPos min;
    private BlockPos max;

    public BlueprintBuild(BlockPos table, UUID owner, String file, BlockPos origin,
                          int turns, List<UUID> builders, List<ItemStack> stock,
                          List<BlockPos> scaffolds, boolean stocked) {
        this.table = table.immutable();
        this.owner = owner;
        this.file = file;
        this.origin = origin.immutable();
        // floorMod keeps turns in 0..3 even for negative or large values, so -1 is stored as 3 and
        // 5 as 1.
        this.turns = Math.floorMod(turns, 4);
        this.builders = new ArrayList<>(builders);
        this.stock = new ArrayList<>();
        // Saved stacks go through addStock, so they are copied, empty ones are dropped, and like
        // items are pooled; the caller's list is never kept.
        stock.forEach(this::addStock);
        this.scaffolds = new ArrayList<>(scaffolds);
        this.stocked = stocked;
    }

    /** Whether the materials have been given over. */
    public boolean stocked() {
        return stocked;
    }

    /** Marks the materials as given over. */
    public void markStocked() {
        this.stocked = true;
    }

    /**
     * How many more of each still needed item the stock lacks.
     */
    public Map<Item, Integer> lackingAtTable(ServerLevel level) {
        Map<Item, Integer> lacking = new LinkedHashMap<>();
        remaining(level).forEach((item, count) -> {
            int missing = count - stockCount(item);
            if (missing > 0) lacking.put(item, missing);
        });
        return lacking;
    }

    public BlockPos table() {
        return table;
    }

    public UUID owner() {
        return owner;
    }

    public String file() {
        return file;
    }

    public BlockPos origin() {
        return origin;
    }

    public int turns() {
        return turns;
    }

    public List<UUID> builders() {
        return builders;
    }

    public List<ItemStack> stock() {
        return stock;
    }

    public List<BlockPos> scaffolds() {
        return scaffolds;
    }

    /** Records (or clears) the column, by X and Z, that {@code builder} uses. */
    public void useColumn(UUID builder, BlockPos column) {
        if (column == null) columnInUse.remove(builder);
        else columnInUse.put(builder, new BlockPos(column.getX(), 0, column.getZ()));
    }

    /** Anyone's column by that X and Z? */
    public boolean columnInUse(BlockPos piece) {
        // Drops claims held by workers no longer listed as builders, so a dismissed builder cannot
        // keep blocking a column.
        columnInUse.keySet().retainAll(builders);
        return columnInUse.containsValue(new BlockPos(piece.getX(), 0, piece.getZ()));
    }

    /** A column someone, earlier in line, is standing on? */
    public boolean columnUsedByOther(UUID builder, BlockPos spot) {
        columnInUse.keySet().retainAll(builders);
        for (Map.Entry<UUID, BlockPos> entry : columnInUse.entrySet()) {
            // Only builders whose UUID sorts lower count. When two builders share a column, the
            // one with the higher UUID yields and the other does not, so they cannot both back
            // off.
            if (entry.getKey().compareTo(builder) < 0
                    && entry.getValue().getX() == spot.getX()
                    && entry.getValue().getZ() == spot.getZ()) {
                return true;
            }
        }
        return false;
    }

    /** The set spot this builder is working on, or {@code null}. */
    public BlockPos workingOn(UUID builder) {
        return workingOn.get(builder);
    }

    /** Records (or clears) where this builder is working. */
    public void workOn(UUID builder, BlockPos pos) {
        if (pos == null) workingOn.remove(builder);
        else workingOn.put(builder, pos.immutable());
    }

    /** True if someone other than the builder is already at the spot. */
    public boolean takenByOther(UUID builder, BlockPos pos) {
        // Drops claims held by workers no longer listed as builders before checking the spot.
        workingOn.keySet().retainAll(builders);
        for (Map.Entry<UUID, BlockPos> entry : workingOn.entrySet()) {
            if (!entry.getKey().equals(builder) && entry.getValue().equals(pos)) {
                return true;
            }
        }
        return false;
    }

    /** The step at a world position, or {@code null}. */
    public Step stepAt(BlockPos pos) {
        return byPos != null ? byPos.get(pos) : null;
    }

    /** True if the position takes part in the building. */
    public boolean isPart(BlockPos pos) {
        return byPos != null && byPos.containsKey(pos);
    }

    /**
     * True if the position is within the building's span, give or take
     * {@code margin}.
     */
    public boolean around(BlockPos pos, int margin) {
        // min is null until the steps have been loaded, so this is false before then.
        return min != null && pos.getX() >= min.getX() - margin && pos.getX() <= max.getX() + margin
            && pos.getY() >= min.getY() - margin && pos.getY() <= max.getY() + margin
            && pos.getZ() >= min.getZ() - margin && pos.getZ() <= max.getZ() + margin;
    }

    /** True if the position is inside the footprint the model takes up. */
    public boolean inside(ServerLevel level, BlockPos pos) {
        // Loading the steps also sets min and max. If the file cannot be read, this answers false
        // instead of reading null corners.
        if (steps(level) == null) return false;
        return pos.getX() >= min.getX() && pos.getX() <= max.getX()
            && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    /** The model's steps, placed and rotated, read once from the file. */
    public List<Step> steps(ServerLevel level) {
        if (steps != null) return steps;
        Schematic schematic = BlueprintFiles.load(level.getServer(), file);
        if (schematic == null) return null;
        List<BlockState> palette = schematic.states(level.registryAccess()
            .lookupOrThrow(Registries.BLOCK));
        Rotation rotation = Schematic.rotation(turns);
        List<Step> found = new ArrayList<>(schematic.volume());
        // Y is the outer loop, so steps run from the bottom layer up. nextPlace reads them forward
        // and nextClear reads them backward. The index is x + z*width + y*width*length: with width
        // 4 and length 3, cell (1,1,2) is at 1 + 8 + 12 = 21.
        for (int y = 0; y < schematic.height(); y++) {
            for (int z = 0; z < schematic.length(); z++) {
                for (int x = 0; x < schematic.width(); x++) {
                    BlockState state = palette.get(schematic.blocks()[
                        x + z * schematic.width() + y * schematic.width() * schematic.length()]);
                    // Structure void cells make no step, so the world there is neither cleared nor
                    // set.
                    if (state.is(Blocks.STRUCTURE_VOID)) continue;
                    found.add(new Step(schematic.place(origin, turns, x, y, z),
                        state.rotate(rotation)));
                }
            }
        }
        // Steps, byPos and the span are all filled here together; until this runs, stepAt, isPart
        // and around find nothing.
        steps = found;
        byPos = new HashMap<>();
        found.forEach(step -> byPos.put(step.pos(), step));
        // Schematic.place keeps every turned cell inside the footprint from origin to
        // origin + (turnedWidth - 1, height - 1, turnedLength - 1), the same box
        // BlueprintService.place checks, so origin is always min and that far corner is max.
        min = origin;
        max = origin.offset(schematic.turnedWidth(turns) - 1, schematic.height() - 1,
            schematic.turnedLength(turns) - 1);
        return steps;
    }

    /**
     * The other half of a step that takes up two blocks — a bed, a tall plant,
     * a door, a desk — or {@code null} if it has none, or the model gives it
     * none there.
     */
    public Step partner(ServerLevel level, Step step) {
        BlockState state = step.state();
        BlockPos other = null;
        // A step gets a partner only from its first half: the lower half, the bed head, or a desk
        // that is not RIGHT.
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER) {
            other = step.pos().above();
        } else if (state.hasProperty(BlockStateProperties.BED_PART)
                && state.getValue(BlockStateProperties.BED_PART) == BedPart.HEAD
                && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            // The foot of a bed lies on the side opposite the way the head faces.
            other = step.pos().relative(state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite());
        } else if (state.getBlock() instanceof TrainerDeskBlock
                && !state.getValue(TrainerDeskBlock.RIGHT)) {
            other = TrainerDeskBlock.partner(step.pos(), state);
        }
        if (other == null || steps(level) == null) return null;
        Step found = byPos.get(other);
        // The model's block at the partner spot counts only if it is a second half; any other
        // state there gives null.
        return (found != null && secondHalf(found.state())) ? found : null;
    }

    /** The item a step is set from, or {@code null} if nothing is set. */
    public static Item itemFor(BlockState state) {
        // Second halves give no item, so a two-block thing is paid for once, by its first half.
        if (secondHalf(state) || state.is(Blocks.STRUCTURE_VOID)) return null;
        Item item = state.getBlock().asItem();
        return item == Items.AIR ? null : item;
    }

    /** How many of the item its finished state costs. */
    public static int countFor(BlockState state) {
        // A double slab costs two slabs: five double slabs in the model need 10.
        return state.hasProperty(BlockStateProperties.SLAB_TYPE)
                && state.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.DOUBLE ? 2 : 1;
    }

    /** True for the far half of a two-block thing. */
    public static boolean secondHalf(BlockState state) {
        return (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER)
            || (state.hasProperty(BlockStateProperties.BED_PART)
                && state.getValue(BlockStateProperties.BED_PART) == BedPart.FOOT)
            || (state.getBlock() instanceof TrainerDeskBlock
                && state.getValue(TrainerDeskBlock.RIGHT));
    }

    /**
     * True if a breakable solid block, not scaffolding, stands at the step and
     * it is not what the step wants to be.
     */
    public static boolean inTheWay(ServerLevel level, Step step) {
        BlockState now = level.getBlockState(step.pos());
        // Air, fluids, unbreakable blocks (destroy speed below 0) and scaffolding never count as
        // in the way.
        if (now.isAir() || !now.getFluidState().isEmpty()
                || now.getDestroySpeed(level, step.pos()) < 0
                || now.is(Blocks.SCAFFOLDING)) {
            return false;
        }
        // Only the block type is compared, not its properties, so a right block with a different
        // state is left standing. toPlace and progress compare the same way.
        return step.state().isAir() || !now.is(step.state().getBlock());
    }

    /** True if the step wants something there, and there is no such thing. */
    public static boolean toPlace(ServerLevel level, Step step) {
        if (step.state().isAir()) return false;
        // Second halves are still to place even though they have no item, so complete waits for
        // them.
        if (itemFor(step.state()) == null && !secondHalf(step.state())) return false;
        return !level.getBlockState(step.pos()).is(step.state().getBlock());
    }

    /**
     * The next step toward clearing what is in the way that one of ours can
     * do, top down.
     */
    public Step nextClear(ServerLevel level, Predicate<BlockPos> allowed) {
        List<Step> all = steps(level);
        if (all == null) return null;
        rescan(level);
        // The cursor moves only past steps that fail, so a returned step comes back on each call
        // until it is done or disallowed. Skipped steps, including unloaded or disallowed ones,
        // are seen again only after rescan resets the cursors: every RESCAN_TICKS (1200 ticks) or
        // after searchAgain.
        while (clearCursor < all.size()) {
            // Counting from the end of the list walks the model top down.
            Step step = all.get(all.size() - 1 - clearCursor);
            if (level.isLoaded(step.pos()) && inTheWay(level, step) && allowed.test(step.pos())) {
                return step;
            }
            clearCursor++;
        }
        return null;
    }

    /**
     * The next step to set, bottom up.
     */
    public Step nextPlace(ServerLevel level, Predicate<BlockPos> allowed) {
        List<Step> all = steps(level);
        if (all == null) return null;
        rescan(level);
        while (placeCursor < all.size()) {
            Step step = all.get(placeCursor);
            if (level.isLoaded(step.pos()) && toPlace(level, step) && allowed.test(step.pos())) {
                return step;
            }
            placeCursor++;
        }
        return null;
    }

    /**
     * Whether the structure matches the model. Everything is looked at, not
     * just what a cursor last reached; an unloaded step counts as not done.
     */
    public boolean complete(ServerLevel level) {
        List<Step> all = steps(level);
        if (all == null) return false;
        for (Step step : all) {
            if (!level.isLoaded(step.pos())
                    || toPlace(level, step) || inTheWay(level, step)) {
                return false;
            }
        }
        return true;
    }

    /** Makes the next search start over from the beginning of the model. */
    public void searchAgain() {
        // Game time is never below 0, so the next rescan call resets both cursors.
        rescanAt = 0;
    }

    private void rescan(ServerLevel level) {
        if (level.getGameTime() >= rescanAt) {
            rescanAt = level.getGameTime() + RESCAN_TICKS;
            clearCursor = 0;
            placeCursor = 0;
        }
    }

    /** What is still to be set, by item; counted again at most every COUNT_TICKS. */
    public Map<Item, Integer> remaining(ServerLevel level) {
        // Reuses the count for COUNT_TICKS (200 ticks). After recount, remaining is null and it is
        // counted again at once.
        if (remaining != null && level.getGameTime() - countedAt < COUNT_TICKS) return remaining;
        Map<Item, Integer> counts = new LinkedHashMap<>();
        List<Step> all = steps(level);
        if (all != null) {
            for (Step step : all) {
                Item item = itemFor(step.state());
                if (item != null && toPlace(level, step)) {
                    counts.merge(item, countFor(step.state()), Integer::sum);
                }
            }
        }
        remaining = counts;
        countedAt = level.getGameTime();
        return remaining;
    }

    /** What is missing from one layer. */
    public Map<Item, Integer> layerNeeds(ServerLevel level, int y) {
        Map<Item, Integer> counts = new LinkedHashMap<>();
        List<Step> all = steps(level);
        if (all != null) {
            for (Step step : all) {
                Item item = itemFor(step.state());
                // Unlike remaining, this skips unloaded steps.
                if (step.pos().getY() == y && item != null
                        && level.isLoaded(step.pos()) && toPlace(level, step)) {
                    counts.merge(item, countFor(step.state()), Integer::sum);
                }
            }
        }
        return counts;
    }

    /** Makes the remaining items counted again on the next ask. */
    public void recount() {
        remaining = null;
    }

    /**
     * How much of the model is in place: {done, total}.
     */
    public int[] progress(ServerLevel level) {
        List<Step> all = steps(level);
        int total = 0;
        int done = 0;
        if (all != null) {
            for (Step step : all) {
                // Air and itemless steps, second halves among them, are left out of the total, so
                // done never exceeds total.
                if (step.state().isAir() || itemFor(step.state()) == null) continue;
                total++;
                if (level.isLoaded(step.pos())
                        && level.getBlockState(step.pos()).is(step.state().getBlock())) {
                    done++;
                }
            }
        }
        return new int[] {done, total};
    }

    private List<ItemStack> savedStock() {
        // Empty stacks, left behind by takeStock, are not written out.
        return stock.stream().filter(stack -> !stack.isEmpty()).toList();
    }

    public boolean hasStock() {
        return stock.stream().anyMatch(stack -> !stack.isEmpty());
    }

    /** How many of the item the teacher's box holds. */
    public int stockCount(Item item) {
        int count = 0;
        for (ItemStack stack : stock) {
            if (stack.is(item)) count += stack.getCount();
        }
        return count;
    }

    /**
     * Tucks a stack into the teacher's box, pooling it with like items.
     */
    public void addStock(ItemStack stack) {
        if (stack.isEmpty()) return;
        // Works on a copy, so the caller's stack is never changed.
        ItemStack left = stack.copy();
        for (ItemStack held : stock) {
            // First tops up matching stacks that are not full, then refills emptied slots, then
            // appends. Adding 100 cobblestone to a box holding one stack of 60 gives 64, then 64,
            // then 32.
            if (ItemStack.isSameItemSameComponents(held, left)
                    && held.getCount() < held.getMaxStackSize()) {
                int moved = Math.min(left.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                left.shrink(moved);
                if (left.isEmpty()) return;
            }
        }
        for (int i = 0; i < stock.size() && !left.isEmpty(); i++) {
            if (stock.get(i).isEmpty()) {
                // split takes at most one full stack, so no stored stack goes over its maximum.
                stock.set(i, left.split(left.getMaxStackSize()));
            }
        }
        while (!left.isEmpty()) {
            stock.add(left.split(left.getMaxStackSize()));
        }
    }

    /**
     * Draws up to {@code count} of an item out of the box, may return fewer,
     * or none.
     */
    public ItemStack takeStock(Item item, int count) {
        ItemStack taken = ItemStack.EMPTY;
        for (ItemStack held : stock) {
            // Draws across several stacks: asking for 10 when the box holds 4 and then 64 takes 4
            // from the first and 6 from the second.
            if (held.is(item) && taken.getCount() < count) {
                int moved = Math.min(count - taken.getCount(), held.getCount());
                if (taken.isEmpty()) taken = held.copyWithCount(moved);
                else taken.grow(moved);
                held.shrink(moved);
            }
        }
        // Only empties at the end are removed; empties in the middle stay as slots for addStock to
        // refill.
        trimStock();
        return taken;
    }

    /** Drops emptied stacks off the end. */
    public void trimStock() {
        while (!stock.isEmpty() && stock.get(stock.size() - 1).isEmpty()) {
            stock.remove(stock.size() - 1);
        }
    }
}
