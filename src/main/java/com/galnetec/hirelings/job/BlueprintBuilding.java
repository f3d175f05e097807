package com.galnetec.hirelings.job;

import com.galnetec.hirelings.blueprint.BlueprintBuild;
import com.galnetec.hirelings.blueprint.BlueprintBuilds;
import com.galnetec.hirelings.blueprint.BlueprintService;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.storage.ContainerRoles;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The builder working a blueprint: clearing what is in the way, then placing the printed
 * blocks one at a time.
 *
 * <p>Materials are fetched in loads of at most {@link #LOAD} items per material, from the
 * table's own stock or from storage. Clearing always comes first and its drops go into the
 * pack directly.
 */
final class BlueprintBuilding {
    /**
     * 576 is nine stacks of 64, the cap per material on one trip.
     */
    private static final int LOAD = 576;
    /** How long a container given up on stays given up before it is tried again. */
    private static final long RETRY_TICKS = 600;

    static Component tick(WorkContext ctx) {
        BlueprintBuilds builds = BlueprintBuilds.get(ctx.level);
        BlueprintBuild build = builds.forBuilder(ctx.worker.id());
        // A null return means no bubble from the builder.
        if (build == null || !ctx.level.isLoaded(build.table())) {
            return null;
        }
        if (!ctx.level.getBlockState(build.table()).is(ModBlocks.BLUEPRINT_TABLE.get())) {
            // the table was broken: the build ends
            BlueprintService.tableBroken(ctx.level, build.table());
            return null;
        }
        // A null step list means the blueprint cannot be read; the message names the file.
        if (build.steps(ctx.level) == null) {
            return WorkContext.say("builder.blueprint_missing", build.file());
        }

        Scaffolding.tidy(ctx);

        // blocks already found out of reach are skipped, not waited on
        java.util.function.Predicate<BlockPos> reachable = p -> !ctx.unreachable(p);
        java.util.Map<net.minecraft.world.item.Item, Integer> remaining = build.remaining(ctx.level);
        // Deposit only when nothing carried is still needed by the build, so materials stay in the
        // pack.
        if (ctx.full() && ctx.carried().stream().noneMatch(s -> remaining.containsKey(s.getItem()))) {
            Component storing = ctx.deposit();
            if (storing != null) {
                return storing;
            }
        }

        // clearing first: whatever is in the way comes down before anything is placed
        BlueprintBuild.Step clear = build.nextClear(ctx.level, reachable);
        if (clear != null) {
            BlockState there = ctx.level.getBlockState(clear.pos());
            Component felling = fellTree(ctx, build, clear.pos(), there);
            if (felling != null) {
                return felling;
            }
            if (ctx.reach(clear.pos(), 3.0) && ctx.ready(digSeconds(ctx, clear, there))) {
                ctx.carryAll(ctx.breakBlock(clear.pos()));
                ctx.swing();
                ctx.worked();
                // The world changed, so the build's counts are refreshed.
                build.recount();
                return WorkContext.say("builder.clearing", there.getBlock().getName());
            }
            return WorkContext.say("builder.clearing", there.getBlock().getName());
        }

        // the materials, the first time
        if (!build.stocked()) {
            // Runs only until the table is marked stocked, and never while clearing remains.
            Component stocking = stockUp(ctx, builds, build);
            if (stocking != null) {
                return stocking;
            }
        }

        // placing: pick a block that no other builder has taken
        java.util.UUID me = ctx.worker.id();
        // stick to what was already started
        BlockPos mine = build.workingOn(me);
        // The claimed block is kept only while it still needs placing and is reachable.
        BlueprintBuild.Step next = mine == null ? null : build.stepAt(mine);
        if (next == null || !BlueprintBuild.toPlace(ctx.level, next)
                || !reachable.test(next.pos())) {
            next = build.nextPlace(ctx.level, p -> reachable.test(p) && !build.takenByOther(me, p));
        }
        // nothing reachable but the build is not complete: forget the unreachable blocks
        // around it and look again
        if (next == null && !build.complete(ctx.level)) {
            // A single retry per tick: unreachable marks within 7 blocks of the build are
            // forgotten first.
            ctx.state.forgetUnreachable(p -> build.around(p, 7));
            build.searchAgain();
            next = build.nextPlace(ctx.level, p -> reachable.test(p) && !build.takenByOther(me, p));
        }
        // Passing null releases this builder's claim so other builders may take the block.
        build.workOn(me, next != null ? next.pos() : null);
        if (next == null) {
            build.recount();
            if (build.complete(ctx.level)) {
                Component tidying = tidyUp(ctx, builds, build);
                if (tidying != null) {
                    return tidying;
                }
                BlueprintService.finish(ctx.level, build);
                return WorkContext.say("builder.finished", build.file());
            }
            // nothing reachable yet: search again next time
            build.searchAgain();
            return WorkContext.say("builder.build_waiting");
        }
        // A null item means the state needs no material and is placed for free.
        Item item = BlueprintBuild.itemFor(next.state());
        int count = BlueprintBuild.countFor(next.state());
        java.util.function.Predicate<ItemStack> wanted = s -> item != null && s.is(item);

        // a layer at a time: gather the materials for the whole layer, not one trip per block
        if (item != null && ctx.carriedCount(wanted) < count) {
            // The flag persists across ticks until every material of the layer has been gathered
            // without a walk.
            ctx.state.gatheringLayer = true;
        }
        if (ctx.state.gatheringLayer) {
            // Only when the material can actually be had is room made by handing the other
            // materials to the table.
            if (ctx.full() && item != null && ctx.carriedCount(wanted) < count
                    && (build.stockCount(item) >= count || ctx.storageHas(wanted))) {
                return makeRoom(ctx, builds, build, item);
            }
            // this block's material first, then the rest of its layer
            java.util.Map<Item, Integer> layer = new java.util.LinkedHashMap<>();
            if (item != null) {
                // Math.max keeps at least this block's count even when the layer total reports
                // less.
                layer.put(item, Math.max(count,
                        build.layerNeeds(ctx.level, next.pos().getY()).getOrDefault(item, count)));
            }
            // putIfAbsent leaves the current block's material first in the insertion order.
            build.layerNeeds(ctx.level, next.pos().getY()).forEach(layer::putIfAbsent);
            for (var entry : layer.entrySet()) {
                if (ctx.full()) {
                    break;
                }
                Component gathering = gather(ctx, builds, build, entry.getKey(),
                        Math.min(LOAD, entry.getValue()), layer);
                if (gathering != null) {
                    return gathering;
                }
            }
            ctx.state.gatheringLayer = false;
        }
        if (item != null && ctx.carriedCount(wanted) < count) {
            // Still short after gathering, which means nothing in reach holds the material.
            return whyNone(ctx, item);
        }

        // plan the scaffolding needed to reach the block
        Component name = next.state().getBlock().getName();
        Scaffolding.Plan plan = Scaffolding.plan(ctx, build, next.pos());
        // claim the scaffold column, or release it when none is needed
        build.useColumn(ctx.worker.id(), plan != null && plan.needed() ? plan.stand() : null);
        // take down scaffolding nobody uses before raising more
        Component down = Scaffolding.takeDownUnused(ctx, builds, build, false);
        if (down != null) {
            return down;
        }
        if (plan == null) {
            // The block is marked as given up at the current time, and reachable() then skips it.
            ctx.state.giveUp(next.pos(), ctx.now());
            return WorkContext.say("builder.no_scaffold_spot", name);
        }
        if (plan.needed()) {
            BlockPos piece = Scaffolding.missing(ctx, plan);
            if (piece != null) {
                // the missing piece is where the builder would stand: take down unused
                // scaffolding first
                if (piece.equals(plan.stand())) {
                    Component moving = Scaffolding.takeDownUnused(ctx, builds, build, true);
                    if (moving != null) {
                        return moving;
                    }
                }
                return Scaffolding.raise(ctx, builds, build, plan, piece);
            }
            // the scaffolding stands: get to the spot on it
            if (!ctx.reach(plan.stand(), 2.0) || !ctx.ready(1)) {
                return WorkContext.say("builder.building", name);
            }
        } else {
            // Without scaffolding, being within 3 of the block is enough; otherwise the stand spot
            // has to be reached.
            if (!ctx.near(next.pos(), 3.0) && !ctx.reach(plan.stand(), 1.0)) {
                return WorkContext.say("builder.building", name);
            }
            if (!ctx.ready(1)) {
                return WorkContext.say("builder.building", name);
            }
        }

        // place the block, and its partner block where there is room for it
        if (item == null || ctx.takeCarried(wanted, count).getCount() >= count) {
            ctx.place(next.pos(), next.state());
            BlueprintBuild.Step partner = build.partner(ctx.level, next);
            // The partner is placed only where the block there can be replaced.
            if (partner != null && ctx.level.getBlockState(partner.pos()).canBeReplaced()) {
                ctx.level.setBlockAndUpdate(partner.pos(), partner.state());
            }
            ctx.swing();
            ctx.worked();
            build.recount();
        }
        return WorkContext.say("builder.building", name);
    }

    /**
     * Gets {@code amount} of {@code item} - from the table's own stock when it has any,
     * otherwise from storage. Returns a bubble while it is off to get it, null once loaded.
     */
    private static Component fetch(WorkContext ctx, BlueprintBuilds builds, BlueprintBuild build,
                                   Item item, int amount, java.util.Map<Item, Integer> remaining) {
        if (build.stockCount(item) > 0) {
            if (!ctx.reach(build.table(), 2.5)) {
                return WorkContext.say("builder.fetching_build", item.getDescription());
            }
            ctx.carry(build.takeStock(item, amount));
            loadUp(ctx, build, remaining, true);
            builds.setDirty();
            return null;
        }
        java.util.function.Predicate<ItemStack> wanted = s -> s.is(item);
        WorkContext.Fetch fetch = ctx.fetchMore(wanted, amount);
        if (fetch == WorkContext.Fetch.GOT) {
            // at the storage: take what is still short and top up the rest of the load
            ctx.takeNearby(wanted, amount - ctx.carriedCount(wanted));
            loadUp(ctx, build, remaining, false);
            return null;
        }
        if (fetch == WorkContext.Fetch.WALKING) {
            return WorkContext.say("builder.gathering", item.getDescription());
        }
        return WorkContext.say("builder.build_needs", item.getDescription());
    }

    /**
     * Gathers up to {@code wanted} of one material for the layer, from the table's stock or
     * from reachable storage, and tops up the rest of the layer on the same trip. Returns a
     * bubble while walking, null otherwise.
     */
    private static Component gather(WorkContext ctx, BlueprintBuilds builds, BlueprintBuild build,
                                    Item material, int wanted, java.util.Map<Item, Integer> layer) {
        java.util.function.Predicate<ItemStack> wantedStack = s -> s.is(material);
        int shortfall = wanted - ctx.carriedCount(wantedStack);
        // Already carrying enough of this material.
        if (shortfall <= 0) {
            return null;
        }
        // The table's stock is used before storage.
        if (build.stockCount(material) > 0) {
            if (!ctx.reach(build.table(), 2.5)) {
                return WorkContext.say("builder.fetching_build", material.getDescription());
            }
            ctx.carry(build.takeStock(material, shortfall));
            loadUp(ctx, build, layer, true);
            builds.setDirty();
            return null;
        }
        ContainerRoles.Found from = holdingReachable(ctx, wantedStack);
        if (from == null) {
            // No reachable container holds it. Null lets the caller go on; the shortfall is
            // reported later.
            return null;
        }
        WorkContext.Fetch fetch = ctx.fetchFrom(from, wantedStack, shortfall);
        if (fetch == WorkContext.Fetch.WALKING) {
            return WorkContext.say("builder.gathering", material.getDescription());
        }
        if (fetch == WorkContext.Fetch.GOT) {
            // At the container, only what is still short is taken.
            ctx.takeNearby(wantedStack, shortfall - ctx.carriedCount(wantedStack));
            loadUp(ctx, build, layer, false);
        }
        return null;
    }

    /**
     * A log or natural leaves in the way: the whole tree is brought down, as the lumberjack
     * does, and its drops carried. Null when there is no tree to fell.
     */
    private static Component fellTree(WorkContext ctx, BlueprintBuild build, BlockPos pos, BlockState state) {
        // once a tree is picked it stays picked while its base is still a log
        BlockPos base = ctx.state.felling != null && ctx.level.getBlockState(ctx.state.felling).is(net.minecraft.tags.BlockTags.LOGS)
                ? ctx.state.felling : treeBase(ctx, pos, state);
        ctx.state.felling = base;
        if (base == null) {
            return null;
        }
        java.util.List<BlockPos> logs = LumberjackWork.treeLogs(ctx.level, base);
        // The wait grows with the tree. 20 logs give 2 + 20 / 8 = 4 seconds.
        if (!ctx.reach(base, 3.0) || !ctx.ready(2 + logs.size() / 8)) {
            return WorkContext.say("builder.felling");
        }
        java.util.List<BlockPos> felled = new java.util.ArrayList<>();
        java.util.List<ItemStack> drops = new java.util.ArrayList<>();
        for (BlockPos log : logs) {
            BlockState there = ctx.level.getBlockState(log);
            // Logs listed earlier may be gone by now.
            if (!there.is(net.minecraft.tags.BlockTags.LOGS)) {
                continue;
            }
            drops.addAll(net.minecraft.world.level.block.Block.getDrops(
                    there, ctx.level, log, ctx.level.getBlockEntity(log), ctx.hireling, ctx.tool()));
            // No drops are spawned in the world, since they were collected into the pack above.
            ctx.level.destroyBlock(log, false, ctx.hireling);
            felled.add(log);
        }
        ctx.carryAll(drops);
        // the tree's leaves come down with it
        TreeFelling.dropLeaves(ctx.level, felled, ctx.random());
        // Cleared so the next clearing block picks its tree afresh.
        ctx.state.felling = null;
        ctx.swing();
        ctx.worked();
        build.recount();
        return WorkContext.say("builder.felling");
    }

    /**
     * The base of the tree this block belongs to: a log is followed down its trunk, natural
     * leaves lead to the nearest tree base below them. Persistent leaves and anything else
     * give null.
     */
    private static BlockPos treeBase(WorkContext ctx, BlockPos pos, BlockState state) {
        if (state.is(net.minecraft.tags.BlockTags.LOGS)) {
            BlockPos base = pos;
            // The trunk is followed down, stopping at the level's minimum build height.
            while (ctx.level.getBlockState(base.below()).is(net.minecraft.tags.BlockTags.LOGS)
                    && base.getY() > ctx.level.getMinBuildHeight()) {
                base = base.below();
            }
            return LumberjackWork.isTreeBase(ctx.level, base, ctx.level.getBlockState(base)) ? base : null;
        }
        // Persistent leaves are never treated as part of a tree.
        if (state.is(net.minecraft.tags.BlockTags.LEAVES) && state.hasProperty(LeavesBlock.PERSISTENT)
                && !state.getValue(LeavesBlock.PERSISTENT)) {
            BlockPos best = null;
            double bestDistance = Double.MAX_VALUE;
            // The search box reaches 5 blocks out on each side and 16 down, from the leaf's own
            // height.
            for (BlockPos near : BlockPos.betweenClosed(pos.offset(-5, -16, -5), pos.offset(5, 0, 5))) {
                BlockState there = ctx.level.getBlockState(near);
                if (there.is(net.minecraft.tags.BlockTags.LOGS)
                        && LumberjackWork.isTreeBase(ctx.level, near, there)) {
                    // Only horizontal squared distance counts; on a tie the first base found is
                    // kept.
                    double distance = (near.getX() - pos.getX()) * (near.getX() - pos.getX())
                            + (near.getZ() - pos.getZ()) * (near.getZ() - pos.getZ());
                    if (distance < bestDistance) {
                        // betweenClosed reuses one mutable position, so the kept value has to be
                        // copied.
                        best = near.immutable();
                        bestDistance = distance;
                    }
                }
            }
            return best;
        }
        return null;
    }

    /**
     * The print is finished: unused scaffolding comes down, what is carried is stored and the
     * table's stock is emptied into the pack. Null once there is nothing left to tidy.
     */
    private static Component tidyUp(WorkContext ctx, BlueprintBuilds builds, BlueprintBuild build) {
        // The own column is released first so takeDownUnused can remove it as well.
        build.useColumn(ctx.worker.id(), null);
        Component down = Scaffolding.takeDownUnused(ctx, builds, build, true);
        if (down != null) {
            return down;
        }
        // The carried items are stored before the stock is taken, so the pack has room for it.
        if (!ctx.carried().isEmpty()) {
            Component storing = ctx.deposit();
            return storing != null ? storing : WorkContext.say("builder.tidying");
        }
        if (!build.hasStock()) {
            return null;
        }
        if (!ctx.reach(build.table(), 2.5)) {
            return WorkContext.say("builder.tidying");
        }
        for (ItemStack held : build.stock()) {
            if (ctx.full()) {
                break; // the rest can follow on the next beat
            }
            if (!held.isEmpty()) {
                ctx.carry(held.copy());
                // Emptied stacks stay in the list until trimStock removes them.
                held.setCount(0);
            }
        }
        build.trimStock();
        builds.setDirty();
        ctx.swing();
        return WorkContext.say("builder.tidying");
    }

    /**
     * Before building starts, fetches what the table still lacks from storage and delivers the
     * carried build materials into the table's stock. Null once the table is stocked.
     */
    private static Component stockUp(WorkContext ctx, BlueprintBuilds builds, BlueprintBuild build) {
        java.util.Map<Item, Integer> lacking = build.lackingAtTable(ctx.level);
        if (lacking.isEmpty()) {
            // Once marked stocked, stockUp is never run again for this build.
            build.markStocked();
            builds.setDirty();
            return null;
        }
        if (!ctx.full()) {
            for (var entry : lacking.entrySet()) {
                Item material = entry.getKey();
                java.util.function.Predicate<ItemStack> wanted = s -> s.is(material);
                int want = Math.min(LOAD, entry.getValue()) - ctx.carriedCount(wanted);
                ContainerRoles.Found from = want > 0 ? holdingReachable(ctx, wanted) : null;
                // Walking or fetched, either way this tick is spent; delivery follows once nothing
                // more is fetched.
                if (from != null && ctx.fetchFrom(from, wanted, want) != WorkContext.Fetch.NONE) {
                    return WorkContext.say("builder.stocking", material.getDescription());
                }
            }
        }
        java.util.Map<Item, Integer> remaining = build.remaining(ctx.level);
        if (ctx.carried().stream().anyMatch(s -> remaining.containsKey(s.getItem()))) {
            if (!ctx.reach(build.table(), 2.5)) {
                return WorkContext.say("builder.delivering");
            }
            // A copy is used because takeCarried changes the carried list.
            for (ItemStack held : List.copyOf(ctx.carried())) {
                if (remaining.containsKey(held.getItem())) {
                    build.addStock(ctx.takeCarried(s -> ItemStack.isSameItemSameComponents(s, held),
                            held.getCount()));
                }
            }
            builds.setDirty();
            ctx.swing();
            return WorkContext.say("builder.delivering");
        }
        // nothing to deliver: report why the first lacking material cannot be had
        return whyNone(ctx, lacking.keySet().iterator().next());
    }

    /** The first storage part not marked unreachable that holds a matching stack, or null. */
    private static ContainerRoles.Found holdingReachable(WorkContext ctx, java.util.function.Predicate<ItemStack> test) {
        if (ctx.storage == null) {
            return null;
        }
        // Storage without parts is treated as a single container.
        for (ContainerRoles.Found part : ctx.storage.parts().isEmpty() ? List.of(ctx.storage) : ctx.storage.parts()) {
            if (ctx.unreachable(part.pos())) {
                continue;
            }
            for (int slot = 0; slot < part.handler().getSlots(); slot++) {
                ItemStack stack = part.handler().getStackInSlot(slot);
                if (!stack.isEmpty() && test.test(stack)) {
                    return part;
                }
            }
        }
        return null;
    }

    /**
     * Nothing in reach holds the wanted material. When storage does hold it somewhere out of
     * reach, the report says where; a container given up on long enough ago is tried again
     * instead.
     */
    private static Component whyNone(WorkContext ctx, Item item) {
        java.util.function.Predicate<ItemStack> isItem = s -> s.is(item);
        ContainerRoles.Found any = ctx.storage != null ? ctx.storage.holding(isItem) : null;
        if (any != null) {
            // After RETRY_TICKS the unreachable mark is dropped so the container is tried again.
            if (ctx.state.givenUpBefore(any.pos(), ctx.now(), RETRY_TICKS)) {
                ctx.state.forgetUnreachable(p -> p.equals(any.pos()));
                return WorkContext.say("builder.gathering", item.getDescription());
            }
            return WorkContext.say("builder.cant_reach_material", item.getDescription(),
                    any.pos().getX(), any.pos().getY(), any.pos().getZ());
        }
        return WorkContext.say("builder.build_needs", item.getDescription());
    }

    /** The pack is full but short of {@code keep}: other build materials go into the table's stock. */
    private static Component makeRoom(WorkContext ctx, BlueprintBuilds builds, BlueprintBuild build, Item keep) {
        if (!ctx.reach(build.table(), 2.5)) {
            return WorkContext.say("builder.delivering");
        }
        java.util.Map<Item, Integer> remaining = build.remaining(ctx.level);
        // A copy is used because takeCarried changes the carried list.
        for (ItemStack held : List.copyOf(ctx.carried())) {
            // keep what the next block needs, stock the other materials
            if (!held.is(keep) && remaining.containsKey(held.getItem())) {
                build.addStock(ctx.takeCarried(s -> ItemStack.isSameItemSameComponents(s, held),
                        held.getCount()));
            }
        }
        builds.setDirty();
        ctx.swing();
        return WorkContext.say("builder.delivering");
    }

    /** Tops up the load with the other materials, from the table's stock or from nearby storage. */
    private static void loadUp(WorkContext ctx, BlueprintBuild build,
                               java.util.Map<Item, Integer> remaining, boolean atTable) {
        for (var entry : remaining.entrySet()) {
            if (ctx.full()) {
                return;
            }
            Item other = entry.getKey();
            java.util.function.Predicate<ItemStack> wanted = s -> s.is(other);
            // The top-up counts what is already carried against the LOAD cap.
            int want = Math.min(LOAD, entry.getValue()) - ctx.carriedCount(wanted);
            if (want <= 0) {
                continue;
            }
            if (atTable) {
                if (build.stockCount(other) > 0) {
                    ctx.carry(build.takeStock(other, want));
                }
            } else {
                ctx.takeNearby(wanted, want);
            }
        }
    }

    /** How long a clearing block takes, from what the hireling has in its hand. */
    private static int digSeconds(WorkContext ctx, BlueprintBuild.Step step, BlockState state) {
        float hardness = state.getDestroySpeed(ctx.level, step.pos());
        // The divisor is at least 1, so a slow tool never makes digging longer than with bare
        // hands.
        float tool = Math.max(1f, ctx.toolFor(state).getDestroySpeed(state));
        // A hardness of 1.5 with tool speed 1 gives ceil(3) = 3 seconds; with speed 6 it is
        // ceil(0.5) = 1.
        return Math.max(1, (int) Math.ceil(hardness * 2f / tool));
    }

    /**
     * Static helpers only.
     */
    private BlueprintBuilding() {}
}
