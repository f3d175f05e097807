package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.MiningMode;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;

/**
 * The miner. With a work area he digs it out following a {@link MinePlan}, dealing with fluids first and lighting his way with torches;
 * without one he mines exposed ore nearby.
 */
final class MinerWork extends BlockWork {

    private static final Predicate<ItemStack> TORCH = s -> s.is(Items.TORCH);

    /** Common blocks the area can be set to throw away instead of carrying. */
    private static final Set<Item> COMMON = Set.of(Items.DIRT, Items.COARSE_DIRT, Items.COBBLESTONE, Items.COBBLED_DEEPSLATE, Items.GRAVEL, Items.SAND, Items.RED_SAND, Items.NETHERRACK, Items.TUFF, Items.DIORITE, Items.ANDESITE, Items.GRANITE, Items.CALCITE, Items.DRIPSTONE_BLOCK, Items.BLACKSTONE, Items.BASALT);
    /** Block light below which a torch goes up. */
    private static final int DARK = 7;

    @Override
    public Component tick(WorkContext ctx) {
        // Without an area he falls back to BlockWork's search, driven by wanted and work below.
        return ctx.area == null ? super.tick(ctx) : mineArea(ctx);
    }

    private Component mineArea(WorkContext ctx) {
        // Unload first when the inventory is full
        if (ctx.full()) {
            Component storing = ctx.deposit();
            // When deposit has nothing to report, work carries on.
            if (storing != null)
                return storing;
        }
        // Torches come before fluids and digging.
        Component torches = prepare(ctx);
        if (torches != null)
            return torches;
        WorkState state = ctx.state;
        // Fluids are dealt with before any digging
        Component safety = MineSafety.tick(ctx);
        if (safety != null)
            return safety;
        // state.plan may hold another job's plan, or one built for an older area or mode. Either
        // way a fresh plan is built, resetting layer, next and the vein.
        if (!(state.plan instanceof MinePlan kept) || !kept.fits(ctx.area))
            state.plan = new MinePlan(ctx.area);
        MinePlan plan = (MinePlan) state.plan;
        // The target is checked again each tick, since the world may have changed under it.
        if (state.target == null || !diggable(ctx, plan, state.target)) {
            state.target = choose(ctx, plan);
            if (state.target == null) {
                // Nothing left to dig: unload, then report the area done
                Component storing = ctx.deposit();
                return storing != null ? storing : WorkContext.say("miner.area_done");
            }
        }
        BlockPos target = state.target;
        BlockState block = ctx.level.getBlockState(target);
        if (!ctx.reach(target, 3.0) || !ctx.ready(digSeconds(ctx, target, block)))
            return doing(block);
        List<ItemStack> dug = ctx.breakBlock(target);
        if (ctx.area.discardCommon())
            dug.removeIf(stack -> COMMON.contains(stack.getItem()));
        ctx.carryAll(dug);
        if (plan.mode == MiningMode.TUNNEL)
            plan.findVein(ctx.level, target, ctx.area);
        lightUp(ctx);
        // Cleared so the next tick chooses again, and any vein ore just found comes first.
        state.target = null;
        return doing(block);
    }

    /** Seconds to break a block: its hardness against the speed of the tool used on it. */
    private static int digSeconds(WorkContext ctx, BlockPos pos, BlockState state) {
        float hardness = state.getDestroySpeed(ctx.level, pos);
        float tool = Math.max(1, ctx.toolFor(state).getDestroySpeed(state));
        // Example: hardness 3 with tool speed 6 gives ceil(2.0) = 2. Hardness 1.5 at speed 1 gives
        // 6. The result is never below 1, even at hardness 0.
        return Math.max(1, (int) Math.ceil(hardness * 4 / tool));
    }

    private static BlockPos choose(WorkContext ctx, MinePlan plan) {
        if (plan.mode == MiningMode.TUNNEL) {
            // Revealed ore first, then the planned tunnel order
            while (!plan.vein.isEmpty()) {
                BlockPos ore = plan.vein.peek();
                // An ore that cannot be dug or reached is dropped from the queue. A diggable one
                // stays at the head until it is dug.
                if (diggable(ctx, plan, ore) && !ctx.unreachable(ore))
                    return ore;
                plan.vein.poll();
            }
            return plan.nextTunnel(d -> diggable(ctx, plan, d) && !ctx.unreachable(d));
        }
        /*
         * STRIP: the nearest diggable block on the highest layer that still has one; a cleared layer moves the plan a layer down.
         */
        BlockPos min = ctx.area.min(), max = ctx.area.max();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // plan.layer only goes down, so a layer once left is never scanned again.
        while (plan.layer >= min.getY()) {
            BlockPos best = null;
            double bestDistance = Double.MAX_VALUE;
            for (int x = min.getX(); x <= max.getX(); x++)
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    pos.set(x, plan.layer, z);
                    // Unloaded positions are skipped before any block state is read.
                    if (!ctx.level.isLoaded(pos) || !diggable(ctx, plan, pos) || ctx.unreachable(pos))
                        continue;
                    double distance = pos.distSqr(ctx.hireling.blockPosition());
                    if (distance < bestDistance) {
                        best = pos.immutable();
                        bestDistance = distance;
                    }
                }
            if (best != null)
                return best;
            plan.layer--;
        }
        return null;
    }

    /**
     * Whether a block in the area may be mined: a solid, breakable full block for a pickaxe or shovel that his tool can harvest, with no
     * block entity, not the workstation, not a stair step in strip mode, and with no fluid beside it.
     */
    private static boolean diggable(WorkContext ctx, MinePlan plan, BlockPos pos) {
        if (!ctx.area.contains(pos))
            return false;
        BlockState state = ctx.level.getBlockState(pos);
        if (state.isAir() || !state.getFluidState().isEmpty())
            return false;
        // Negative hardness marks unbreakable blocks such as bedrock.
        if (state.getDestroySpeed(ctx.level, pos) < 0)
            return false;
        if (!state.is(BlockTags.MINEABLE_WITH_PICKAXE) && !state.is(BlockTags.MINEABLE_WITH_SHOVEL))
            return false;
        if (ctx.level.getBlockEntity(pos) != null || !state.isCollisionShapeFullBlock(ctx.level, pos))
            return false;
        // Without the right tool such a block would drop nothing.
        if (state.requiresCorrectToolForDrops() && !ctx.toolFor(state).isCorrectToolForDrops(state))
            return false;
        if (pos.equals(ctx.workstation))
            return false;
        // This leaves the stair along the walls standing.
        if (plan.mode == MiningMode.STRIP && plan.isStair(pos))
            return false;
        // A block beside any fluid stays, so digging never opens a way for water or lava.
        for (Direction side : Direction.values())
            if (!ctx.level.getFluidState(pos.relative(side)).isEmpty())
                return false;
        return true;
    }

    /** Without an area: ore his tool can harvest that touches air. */
    @Override
    boolean wanted(WorkContext ctx, BlockPos position, BlockState state) {
        if (!state.is(Tags.Blocks.ORES) || !ctx.tool().isCorrectToolForDrops(state))
            return false;
        // Only ore touching air on one of its six sides is wanted, so buried ore is left alone.
        for (Direction side : Direction.values())
            if (ctx.level.getBlockState(position.relative(side)).isAir())
                return true;
        return false;
    }

    @Override
    void work(WorkContext ctx, BlockPos position, BlockState state) {
        ctx.carryAll(ctx.breakBlock(position));
        lightUp(ctx);
    }

    /** Places a carried torch at his feet when he is out of the sky and it is dark there. */
    private static void lightUp(WorkContext ctx) {
        BlockPos feet = ctx.hireling.blockPosition();
        // Torches go up only out of the sky and in block light below 7.
        if (ctx.level.canSeeSky(feet) || ctx.level.getBrightness(LightLayer.BLOCK, feet) >= DARK)
            return;
        if (!ctx.level.isEmptyBlock(feet) || !Blocks.TORCH.defaultBlockState().canSurvive(ctx.level, feet))
            return;
        if (!ctx.carrying(TORCH) && ctx.storageHas(TORCH))
            return;
        if (!ctx.takeCarried(TORCH, 1).isEmpty())
            ctx.place(feet, Blocks.TORCH.defaultBlockState());
    }

    /** Fetches up to sixteen torches from storage when he carries none. */
    @Override
    Component prepare(WorkContext ctx) {
        if (ctx.carrying(TORCH) || !ctx.storageHas(TORCH))
            return null;
        // Only the walk to storage is reported. Otherwise null lets the job carry on this tick.
        return ctx.fetch(TORCH, 16) == WorkContext.Fetch.WALKING ? WorkContext.say("miner.torches") : null;
    }

    @Override
    Component doing(BlockState state) {
        return WorkContext.say("miner.mining", state.getBlock().getName());
    }

    @Override
    Component idle(WorkContext ctx) {
        return WorkContext.say("miner.idle");
    }

    @Override
    int below() {
        return 40;
    }

    @Override
    int above() {
        return 6;
    }

    @Override
    int seconds() {
        return 4;
    }

    @Override
    double reach() {
        return 3.0;
    }
}
