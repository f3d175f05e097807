package com.galnetec.hirelings.job;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Leaves left hanging after a hireling fells a tree: they are queued and
 * broken, with drops, at staggered times instead of floating forever.
 */
@EventBusSubscriber(modid = "hirelings")
public final class TreeFelling {

    /** Cap on the leaves queued for one felling. */
    private static final int MAX_LEAVES = 800;
    /** A leaf within this many blocks of another log belongs to another tree
     *  and is left standing. */
    private static final int OTHER_TREE = 4;

    /** A leaf queued to break in the given dimension at game time [at]. */
    private record Falling(ResourceKey<Level> dimension,
                           BlockPos pos, long at) {}

    private static final List<Falling> FALLING = new ArrayList<>();

    /** Leaves fall at a random time within this many ticks of the cut. */
    public static final int LEAF_TICKS = 100;

    /**
     * Floods out from [logs] through natural leaves, skipping any leaf within
     * [OTHER_TREE] blocks of a log, and queues each leaf found to break after
     * a random delay.
     */
    public static void dropLeaves(ServerLevel level, Collection<BlockPos> logs, RandomSource random) {
        // Logs are seeded as seen so the flood never reenters them; only leaves spread it.
        Set<BlockPos> seen = new HashSet<>(logs);
        Deque<BlockPos> frontier = new ArrayDeque<>(logs);
        List<BlockPos> found = new ArrayList<>();
        // The cap is checked once per polled block, so up to 5 leaves past it can be queued.
        while (!frontier.isEmpty() && found.size() < MAX_LEAVES) {
            BlockPos at = frontier.poll();
            for (Direction dir : Direction.values()) {
                BlockPos next = at.relative(dir);
                if (seen.add(next)) {
                    BlockState state = level.getBlockState(next);
                    // Non-leaf neighbours are marked seen but not expanded, keeping the flood
                    // inside connected leaves.
                    if (natural(state) && !nearOtherTree(level, next)) {
                        found.add(next);
                        frontier.add(next);
                    }
                }
            }
        }
        long now = level.getGameTime();
        for (BlockPos leaf : found) {
            // Due between 1 and 100 ticks later, never in the same tick.
            FALLING.add(new Falling(level.dimension(), leaf, now + 1 + random.nextInt(LEAF_TICKS)));
        }
    }

    private static boolean natural(BlockState state) {
        // Leaves without the persistent flag set, which rules out placed leaves.
        return state.is(BlockTags.LEAVES) && state.hasProperty(LeavesBlock.PERSISTENT)
                && !state.getValue(LeavesBlock.PERSISTENT);
    }

    /** Whether a log sits within [OTHER_TREE] blocks of [pos] on every axis. */
    private static boolean nearOtherTree(ServerLevel level, BlockPos pos) {
        // A 9 by 9 by 9 box: 729 block reads for every leaf checked.
        for (BlockPos check : BlockPos.betweenClosed(pos.offset(-OTHER_TREE, -OTHER_TREE, -OTHER_TREE),
                pos.offset(OTHER_TREE, OTHER_TREE, OTHER_TREE))) {
            if (level.getBlockState(check).is(BlockTags.LOGS)) return true;
        }
        return false;
    }

    /** Breaks queued leaves once their time has come. */
    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        if (FALLING.isEmpty()) return;
        Iterator<Falling> it = FALLING.iterator();
        while (it.hasNext()) {
            Falling falling = it.next();
            ServerLevel level = event.getServer().getLevel(falling.dimension());
            // Entries for a dimension the server no longer has are dropped.
            if (level == null) {
                it.remove();
                continue;
            }
            // Not due yet: stays queued for a later tick.
            if (level.getGameTime() < falling.at()) continue;
            it.remove();
            // Skip leaves in unloaded chunks or ones that are no longer natural leaves.
            if (!level.isLoaded(falling.pos()) || !natural(level.getBlockState(falling.pos()))) continue;
            // true makes the leaf drop its items.
            level.destroyBlock(falling.pos(), true);
        }
    }

    /** Drops every queued leaf when the server stops, so none carry into the next world. */
    @SubscribeEvent
    static void onServerStopped(ServerStoppedEvent event) {
        FALLING.clear();
    }

    private TreeFelling() {}
}
