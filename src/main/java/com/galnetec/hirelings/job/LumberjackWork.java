package com.galnetec.hirelings.job;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Woodcutting job with a per-tree state machine. ctx.state.target holds the tree's base, queue
 * holds its logs, and phase runs 0 chop, 1 gather, then replant. With no tree, it sweeps drops,
 * cuts bamboo and plants.
 */
final class LumberjackWork implements JobWork {
    /** Most logs gathered into one tree. */
    private static final int MAX_LOGS = 160;

    /** How far a tree's logs may spread sideways from its base. */
    private static final int MAX_SPREAD = 7;
    /**
     * Any item in the saplings tag; sapling() narrows it to what a work area allows.
     */
    private static final Predicate<ItemStack> SAPLING = stack -> stack.is(ItemTags.SAPLINGS);

    /** Grid spacing between planted trees. */
    private static final int TREE_SPACING = 5;
    /** Stalk height at which bamboo gets cut. */
    private static final int BAMBOO_CUT = 6;

    /** Seconds of full work to fell one log at a given axe's speed. */
    private static final double SECONDS_PER_LOG = 3.0;

    /** Radius (blocks) within which drops from the felling are collected. */
    private static final double GATHER = 8.0;

    /** Progress on the tree being felled. */
    private static final class Felling {
        /**
         * Work needed to fell the whole tree, in the units ctx.speed() adds per swing.
         */
        final double needed;
        double done;
        Felling(double needed) { this.needed = needed; }
    }

    @Override
    public int radius() { return 20; }

    @Override
    public Component tick(WorkContext ctx) {
        // A full pack is emptied first; when deposit() has nothing to say, work goes on this tick.
        if (ctx.full()) {
            Component stored = ctx.deposit();
            if (stored != null) return stored;
        }

        // The base marks the tree: the queue is the tree's log set, sorted bottom-up.
        WorkState s = ctx.state;
        // The queue is cleared and the phase reset with every new scan, so logs left over from an
        // earlier tree are never felled here.
        if (s.target == null && ctx.mayScan()) {
            s.target = ctx.findBlock(2, 3, (p, b) -> LumberjackWork.isTreeBase(ctx.level, p, b));
            s.queue.clear();
            s.phase = 0;
            if (s.target == null) {
                ctx.scannedNothing();
            } else {
                s.queue.addAll(treeLogs(ctx.level, s.target));
            }
        }
        BlockPos base = s.target;
        if (base == null) {
            // Nothing to fell: sweep up nearby drops, cut tall bamboo and plant
            // inside a work area (unless it is being cleared), then store.
            ctx.collectNear(Vec3.atCenterOf(ctx.hireling.blockPosition()), 6, LumberjackWork::fromTrees);
            if (ctx.area != null) {
                Component cut = cutBamboo(ctx);
                if (cut != null) return cut;
                Component planted = ctx.area.clearing() ? null : plant(ctx);
                if (planted != null) return planted;
            }
            Component stored = ctx.deposit();
            return stored != null ? stored : ctx.say("lumberjack.idle");
        }

        // Any phase other than 0 or 1 means replanting.
        return switch (s.phase) {
            case 0 -> chop(ctx, base);
            case 1 -> gather(ctx, base);
            default -> replant(ctx, base);
        };
    }

    /** Axe swings, paced by tool speed: a felling, not a snap. */
    private static Component chop(WorkContext ctx, BlockPos base) {
        WorkState s = ctx.state;
        if (!ctx.level.getBlockState(base).is(BlockTags.LOGS)) {
            // The base log is gone: give up on this tree.
            s.reset();
            return ctx.say("lumberjack.felling", 0);
        }
        // s.memo also holds a Long, a BlockPos or a BambooCut in other steps, hence the type
        // check. The Felling is built once per tree. For example, 30 logs at speed 8 need 30 * 3 /
        // 8 = 11.25; one log at speed 8 gives 0.375, raised to the floor of 2.
        if (!(s.memo instanceof Felling)) {
            // Slower tools take longer; the speed never counts below 1.
            float speed = Math.max(1f, ctx.tool().getDestroySpeed(ctx.level.getBlockState(base)));
            s.memo = new Felling(Math.max(2, s.queue.size() * SECONDS_PER_LOG / speed));
        }
        Felling prog = (Felling) s.memo;
        // Capped at 99 so the bar never reads 100 before the tree has fallen.
        int pct = (int) Math.min(99, prog.done * 100 / prog.needed);
        if (ctx.reach(base, 2.5) && ctx.ready(1)) {
            prog.done += ctx.speed();
            ctx.swing();
            BlockState felled = ctx.level.getBlockState(base);
            ctx.level.playSound(null, base, felled.getSoundType(ctx.level, base, ctx.hireling).getHitSound(),
                    SoundSource.BLOCKS, 0.8f, 0.9f);
            // Reports progress after this swing, not the value from before it.
            if (prog.done < prog.needed) {
                return ctx.say("lumberjack.felling", (int) Math.min(99, prog.done * 100 / prog.needed));
            }
            // Done: every queued log falls at once and its drops are carried.
            List<BlockPos> cleared = new ArrayList<>();
            List<ItemStack> timber = new ArrayList<>();
            for (BlockPos log : s.queue) {
                BlockState state = ctx.level.getBlockState(log);
                // A queued spot that is no longer a log gives no drops, no tool wear, and no entry
                // in cleared.
                if (!state.is(BlockTags.LOGS)) continue;
                timber.addAll(Block.getDrops(state, ctx.level, log,
                        ctx.level.getBlockEntity(log), ctx.hireling, ctx.tool()));
                ctx.level.destroyBlock(log, false, ctx.hireling);
                cleared.add(log);
                ctx.wearTool();
            }
            ctx.luckAndSlips(timber);
            ctx.carryAll(timber);
            ctx.worked();
            // Only positions actually broken are passed on for the leaves.
            TreeFelling.dropLeaves(ctx.level, cleared, ctx.random());
            s.queue.clear();
            s.phase = 1;
            // s.memo becomes a deadline 110 after now(); gather() waits for it before sweeping.
            s.memo = ctx.now() + TreeFelling.LEAF_TICKS + 10;
            return ctx.say("lumberjack.timber");
        }
        return ctx.say("lumberjack.felling", pct);
    }

    /** Sweep the fresh drops, then hand on to replanting the trunk. */
    private static Component gather(WorkContext ctx, BlockPos base) {
        WorkState s = ctx.state;
        // Without a Long deadline, for example when memo was cleared, it sweeps at once.
        if (s.memo instanceof Long settle && ctx.now() < settle) {
            return ctx.say("lumberjack.gathering");
        }
        ctx.collectNear(Vec3.atCenterOf(base), GATHER, LumberjackWork::fromTrees);
        s.memo = null;
        // An area being cleared is not replanted.
        if (ctx.area != null && ctx.area.clearing()) {
            s.reset();
            return ctx.say("lumberjack.gathering");
        }
        s.phase = 2;
        return ctx.say("lumberjack.gathering");
    }

    /** Replant the felled trunk from the pack — only if the plot is still fit. */
    private static Component replant(WorkContext ctx, BlockPos base) {
        WorkState s = ctx.state;
        Predicate<ItemStack> sapling = sapling(ctx);
        if (ctx.fetch(sapling, 4) == WorkContext.Fetch.WALKING) {
            return ctx.say("lumberjack.replanting");
        }
        if (!ctx.reach(base, 2.5)) return ctx.say("lumberjack.replanting");
        // Saplings or logs nearby: leave the spot.
        if (crowded(ctx, base)) {
            s.reset();
            return ctx.say("lumberjack.replanting");
        }
        // The taken stack may be empty. Any stack that cannot be placed goes back into the pack,
        // so no sapling is lost.
        ItemStack carried = ctx.takeCarried(sapling, 1);
        if (carried.getItem() instanceof BlockItem block
                && ctx.level.isEmptyBlock(base)) {
            net.minecraft.world.level.block.state.BlockState state =
                    block.getBlock().defaultBlockState();
            if (state.canSurvive(ctx.level, base)) {
                ctx.place(base, state);
            } else {
                ctx.carry(carried);
            }
        } else if (!carried.isEmpty()) {
            ctx.carry(carried);
        }
        // One attempt per felled tree, whatever its outcome.
        s.reset();
        return ctx.say("lumberjack.replanting");
    }

    /** Plant saplings or bamboo into open grid plots, from the pack or storage. */
    private static Component plant(WorkContext ctx) {
        WorkState s = ctx.state;
        Predicate<ItemStack> sapling = plants(ctx);
        // Returning null lets tick() fall through to depositing.
        if (!ctx.carrying(sapling) && !ctx.storageHas(sapling)) {
            s.memo = null;
            return null;
        }
        BlockPos ground = null;
        // A cached plot is reused only while it still passes plantable().
        if (s.memo instanceof BlockPos cached && plantable(ctx, cached)) {
            ground = cached;
        }
        if (ground == null) {
            ground = ctx.findBlock(0, 0, (pos, block) -> plantable(ctx, pos));
            if (ground == null) {
                s.memo = null;
                return null;
            }
            s.memo = ground;
        }
        if (ctx.fetch(sapling, 16) == WorkContext.Fetch.WALKING) {
            return ctx.say("lumberjack.planting");
        }
        // The sapling goes into the block above the ground plot.
        BlockPos spot = ground.above();
        if (ctx.reach(spot, 2.5) && ctx.ready(2)) {
            ItemStack carried = ctx.takeCarried(sapling, 1);
            if (carried.getItem() instanceof BlockItem block
                    && block.getBlock().defaultBlockState().canSurvive(ctx.level, spot)) {
                // Break a replaceable block in the way and keep its drops.
                if (!ctx.level.isEmptyBlock(spot)) ctx.carryAll(ctx.breakBlock(spot));
                ctx.place(spot, block.getBlock().defaultBlockState());
            } else if (!carried.isEmpty()) {
                ctx.carry(carried);
            }
            // The plot is chosen afresh after each attempt.
            s.memo = null;
            return ctx.say("lumberjack.planting");
        }
        return ctx.say("lumberjack.planting");
    }

    /** In a planted area, whether this stack is allowed to be used as a sapling. */
    private static Predicate<ItemStack> sapling(WorkContext ctx) {
        // Outside a work area, every sapling qualifies.
        if (ctx.area == null) return LumberjackWork.SAPLING;
        // The area filters by the item's registry id, as in "minecraft:oak_sapling".
        return stack -> LumberjackWork.SAPLING.test(stack)
                && ctx.area.plants(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    /** Seedable things a tree plot accepts: its saplings, plus bamboo. */
    private static Predicate<ItemStack> plants(WorkContext ctx) {
        Predicate<ItemStack> saplings = sapling(ctx);
        // Needs ctx.area to be non-null for any stack that isn't a sapling. plant() is only
        // reached with an area.
        return stack -> saplings.test(stack)
                || (stack.is(Items.BAMBOO) && ctx.area.plants("minecraft:bamboo"));
    }

    /** The bamboo stalk chosen for cutting. */
    private record BambooCut(BlockPos pos) {}

    /**
     * Cut one bamboo stalk in the area that has grown to {@link #BAMBOO_CUT}.
     */
    private static Component cutBamboo(WorkContext ctx) {
        WorkState s = ctx.state;
        BlockPos tall = null;
        // Holds on to the chosen stalk across ticks for as long as it stays tall enough.
        if (s.memo instanceof BambooCut cached && tallBamboo(ctx, cached.pos())) {
            tall = cached.pos();
        }
        if (tall == null) {
            // Only looks at the cooldown that the tree scan already counted down this step.
            if (ctx.state.scanCooldown > 0) return null;
            tall = ctx.findBlock(0, 3, (pos, block) -> tallBamboo(ctx, pos));
            if (tall == null) return null;
            s.memo = new BambooCut(tall);
        }
        if (ctx.reach(tall, 2.5) && ctx.ready(2)) {
            // Break with drops, then pick up the bamboo that fell.
            ctx.level.destroyBlock(tall, true, ctx.hireling);
            ctx.swing();
            ctx.worked();
            s.memo = null;
            s.target = null;
            // Only bamboo is picked up after a cut.
            ctx.collectNear(Vec3.atCenterOf(tall), 4, stack -> stack.is(Items.BAMBOO));
            return ctx.say("lumberjack.bamboo");
        }
        return ctx.say("lumberjack.bamboo");
    }

    /** Whether this is the second cane of a stalk grown to the cut height. */
    private static boolean tallBamboo(WorkContext ctx, BlockPos pos) {
        // pos must be the second cane: bamboo directly below and none two below, so the bottom
        // cane stays rooted.
        if (!ctx.level.getBlockState(pos).is(Blocks.BAMBOO)) return false;
        if (!ctx.level.getBlockState(pos.below()).is(Blocks.BAMBOO)
                || ctx.level.getBlockState(pos.below(2)).is(Blocks.BAMBOO)) return false;
        // height counts pos and the canes above it, stopping at BAMBOO_CUT; the +1 adds the bottom
        // cane. For a 6-cane stalk, the loop reaches 5 and 5 + 1 = 6 is cut; a 5-cane stalk gives
        // 4 + 1 = 5 and is left.
        int height = 1;
        while (height < BAMBOO_CUT && ctx.level.getBlockState(pos.above(height)).is(Blocks.BAMBOO)) {
            height++;
        }
        return height + 1 >= BAMBOO_CUT;
    }

    /**
     * Whether a ground block is a plantable plot: on the tree grid, dirt, open
     * headroom (air or a replaceable, waterless block), reachable, no trees
     * within spacing.
     */
    private static boolean plantable(WorkContext ctx, BlockPos ground) {
        BlockPos min = ctx.area.min();
        // Plots sit every TREE_SPACING blocks from the area's min corner. floorMod keeps this
        // right for negative offsets: with min x = -3, both x = 2 and x = -8 are on the grid.
        if (Math.floorMod(ground.getX() - min.getX(), TREE_SPACING) != 0
                || Math.floorMod(ground.getZ() - min.getZ(), TREE_SPACING) != 0) return false;
        if (!ctx.level.getBlockState(ground).is(BlockTags.DIRT)) return false;
        if (!ctx.area.contains(ground.above())) return false;
        BlockState head = ctx.level.getBlockState(ground.above());
        // Replaceable blocks such as grass may be broken for the sapling; waterlogged or fluid
        // blocks may not.
        if (!(head.isAir() || (head.canBeReplaced() && head.getFluidState().isEmpty()))) return false;
        if (!ctx.level.isEmptyBlock(ground.above(2))) return false;
        return !ctx.unreachable(ground.above()) && !crowded(ctx, ground.above());
    }

    /** Any sapling or log within the tree's spacing around this plot. */
    private static boolean crowded(WorkContext ctx, BlockPos spot) {
        // A 9x9 area, from one below to two above the spot. Plots 5 apart on the grid therefore
        // fall just outside each other's check.
        int reach = TREE_SPACING - 1;
        for (BlockPos pos : BlockPos.betweenClosed(spot.offset(-reach, -1, -reach),
                spot.offset(reach, 2, reach))) {
            // The spot's own column is skipped, so whatever sits directly on or under the spot
            // doesn't count.
            if (pos.getX() == spot.getX() && pos.getZ() == spot.getZ()) continue;
            if (ctx.level.getBlockState(pos).is(BlockTags.SAPLINGS)
                    || ctx.level.getBlockState(pos).is(BlockTags.LOGS)) return true;
        }
        return false;
    }

    /** Tree parts worth sweeping up after a felling — including stray saplings. */
    private static boolean fromTrees(ItemStack stack) {
        return SAPLING.test(stack)
                || stack.is(Items.BAMBOO)
                || stack.is(ItemTags.LOGS)
                || stack.is(Items.STICK)
                || stack.is(Items.APPLE)
                || stack.is(ItemTags.LEAVES)
                || stack.is(Items.MANGROVE_PROPAGULE)
                || stack.is(Items.MANGROVE_ROOTS);
    }

    /**
     * A natural tree base: an upright log on dirt whose top, followed up to 32
     * steps, has non-persistent leaves beside or above it.
     */
    static boolean isTreeBase(Level level, BlockPos base, BlockState state) {
        // Logs not standing on dirt, and sideways logs, never start a tree.
        if (!upright(state) || !level.getBlockState(base.below()).is(BlockTags.DIRT)) return false;
        BlockPos top = base;
        // Climbs at most 32 steps. A diagonal step only goes one level up, never sideways on the
        // same level.
        for (int i = 0; i < 32; i++) {
            // Climb straight up, or one block diagonally to a neighbouring log.
            BlockPos next = null;
            if (level.getBlockState(top.above()).is(BlockTags.LOGS)) {
                next = top.above();
            } else {
                for (BlockPos near : BlockPos.betweenClosed(top.offset(-1, 1, -1), top.offset(1, 1, 1))) {
                    if (level.getBlockState(near).is(BlockTags.LOGS)) {
                        // betweenClosed reuses one mutable position, so a copy is kept.
                        next = near.immutable();
                        break;
                    }
                }
            }
            if (next == null) break;
            top = next;
        }
        // Checks a 3x3 area on the top log's level and the level above. Player-placed leaves are
        // persistent and don't count.
        for (BlockPos near : BlockPos.betweenClosed(top.offset(-1, 0, -1), top.offset(1, 1, 1))) {
            if (naturalLeaves(level.getBlockState(near))) return true;
        }
        return false;
    }

    /** A log standing on its Y axis, or one without an axis. */
    private static boolean upright(BlockState state) {
        return state.is(BlockTags.LOGS)
                && (!state.hasProperty(RotatedPillarBlock.AXIS)
                || state.getValue(RotatedPillarBlock.AXIS) == Direction.Axis.Y);
    }

    /** Leaves that are not persistent. */
    private static boolean naturalLeaves(BlockState state) {
        return state.is(BlockTags.LEAVES)
                && state.hasProperty(LeavesBlock.PERSISTENT)
                && !state.getValue(LeavesBlock.PERSISTENT);
    }

    /**
     * The tree's logs: from the base, through neighbouring logs on the same
     * level or one above, within {@link #MAX_SPREAD} of the base, sorted bottom-up.
     */
    static List<BlockPos> treeLogs(Level level, BlockPos base) {
        Set<BlockPos> found = new HashSet<>();
        Deque<BlockPos> open = new ArrayDeque<>();
        open.add(base);
        found.add(base);
        // The cap is checked once per polled log and each poll may add up to 17 neighbours, so the
        // result can exceed MAX_LOGS by up to 17.
        while (!open.isEmpty() && found.size() < MAX_LOGS) {
            BlockPos pos = open.poll();
            // Searches only the same level and one above, so logs below a found log are reached
            // only by another path.
            for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, 0, -1), pos.offset(1, 1, 1))) {
                if (!found.contains(near) && inTree(level, base, near)) {
                    BlockPos immutable = near.immutable();
                    found.add(immutable);
                    open.add(immutable);
                }
            }
        }
        List<BlockPos> logs = new ArrayList<>(found);
        // Bottom-up by Y; logs on the same level keep the set's arbitrary order.
        logs.sort(Comparator.comparingInt(Vec3i::getY));
        return logs;
    }

    /**
     * Any log above the base within MAX_SPREAD belongs to the tree. On the base's own level, only
     * upright logs within one block count, as in a 2x2 trunk.
     */
    private static boolean inTree(Level level, BlockPos base, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(BlockTags.LOGS)) return false;
        if (Math.abs(pos.getX() - base.getX()) > MAX_SPREAD
                || Math.abs(pos.getZ() - base.getZ()) > MAX_SPREAD) return false;
        if (pos.getY() > base.getY()) return true;
        return pos.getY() == base.getY() && upright(state)
                && Math.abs(pos.getX() - base.getX()) <= 1
                && Math.abs(pos.getZ() - base.getZ()) <= 1;
    }
}
