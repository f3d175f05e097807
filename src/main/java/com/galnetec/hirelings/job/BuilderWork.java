package com.galnetec.hirelings.job;

import com.galnetec.hirelings.registry.ModBlocks;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Restores the blocks recorded in the workstation's snapshot (see {@link Blueprints}), after
 * mine ladders and {@link BlueprintBuilding} have had their turn.
 */
final class BuilderWork implements JobWork {

    @Override
    public Predicate<BlockState> workstation() {
        return state -> state.is(ModBlocks.BLUEPRINT_TABLE.get());
    }

    @Override
    public boolean needsWorkstation() {
        // Mine ladders and BlueprintBuilding run without a table, so the job is not gated on one.
        return false;
    }

    @Override
    public Component tick(WorkContext ctx) {
        // Mine ladders come first, then BlueprintBuilding; the snapshot is worked only when both
        // return null.
        Component laddering = MineLadders.tick(ctx);
        if (laddering != null) {
            return laddering;
        }
        Component building = BlueprintBuilding.tick(ctx);
        if (building != null) {
            return building;
        }
        if (ctx.workstation == null) {
            Component deposit = ctx.deposit();
            return deposit != null ? deposit
                    : WorkContext.say("no_workstation", Component.translatable("workstation.hirelings.builder"));
        }
        Map<BlockPos, BlockState> blueprint = Blueprints.get(ctx.level).at(ctx.workstation);
        if (blueprint.isEmpty()) {
            // No snapshot recorded at this table.
            return WorkContext.say("builder.no_blueprint");
        }

        // The current target is kept while it is still missing. A target outside this snapshot
        // gives null, which counts as not missing and forces a rescan.
        if (ctx.state.target == null || !missing(ctx, ctx.state.target, blueprint.get(ctx.state.target))) {
            ctx.state.reset();
            // Scans are rationed through mayScan; between scans the builder only deposits or
            // idles.
            if (!ctx.mayScan()) {
                return idle(ctx);
            }
            Item missing = null;
            double best = Double.MAX_VALUE;
            for (Map.Entry<BlockPos, BlockState> entry : blueprint.entrySet()) {
                BlockPos pos = entry.getKey();
                if (!missing(ctx, pos, entry.getValue()) || ctx.unreachable(pos)) {
                    continue;
                }
                Item item = entry.getValue().getBlock().asItem();
                // Blocks that are neither carried nor stored are skipped, and the last one seen is
                // kept for the message.
                if (!ctx.carrying(stack -> stack.is(item)) && !ctx.storageHas(stack -> stack.is(item))) {
                    missing = item;
                    continue;
                }
                // Squared distance is enough to pick the nearest target.
                double distance = pos.distSqr(ctx.hireling.blockPosition());
                if (distance < best) {
                    best = distance;
                    ctx.state.target = pos;
                }
            }
            if (ctx.state.target == null) {
                ctx.scannedNothing();
                // Blocks are missing but none are on hand: name one the plan is waiting on.
                return missing != null
                        ? WorkContext.say("builder.needs", missing.getDescription())
                        : idle(ctx);
            }
        }

        BlockPos target = ctx.state.target;
        BlockState wanted = blueprint.get(target);
        Item item = wanted.getBlock().asItem();
        Predicate<ItemStack> predicate = stack -> stack.is(item);
        // Fetches up to 16 matching items at a time.
        WorkContext.Fetch fetched = ctx.fetch(predicate, 16);
        if (fetched == WorkContext.Fetch.NONE) {
            ctx.state.reset();
            return WorkContext.say("builder.needs", item.getDescription());
        }
        if (fetched == WorkContext.Fetch.WALKING || !ctx.reach(target, 3.0) || !ctx.ready(2)) {
            return WorkContext.say("builder.rebuilding", item.getDescription());
        }
        // The block is placed only if an item was really taken. The target is cleared either way,
        // so the next tick picks again.
        if (!ctx.takeCarried(predicate, 1).isEmpty()) {
            ctx.place(target, wanted);
        }
        ctx.state.reset();
        return WorkContext.say("builder.rebuilding", item.getDescription());
    }

    /** With nothing to build: deposit carried items, otherwise report idle. */
    private static Component idle(WorkContext ctx) {
        Component deposit = ctx.deposit();
        return deposit != null ? deposit : WorkContext.say("builder.idle");
    }

    /**
     * Missing means: a snapshot block at a loaded position that is air or replaceable, not
     * already of the wanted kind of block, free of entities, and where the wanted state can
     * survive. Only the <em>kind</em> of block has to match, not the exact state.
     */
    private static boolean missing(WorkContext ctx, BlockPos pos, BlockState wanted) {
        if (wanted == null || !ctx.level.isLoaded(pos)) {
            return false;
        }
        BlockState now = ctx.level.getBlockState(pos);
        // Only the block type must match, so a block in another state counts as present.
        // Replaceable blocks get overwritten.
        if (!(now.isAir() || now.canBeReplaced()) || now.is(wanted.getBlock())) {
            return false;
        }
        // Any entity in the block's box, items included, stops placement.
        return ctx.level.getEntities(null, new AABB(pos)).isEmpty() && wanted.canSurvive(ctx.level, pos);
    }
}
