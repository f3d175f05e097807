package com.galnetec.hirelings.job;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

/**
 * Fluids around a miner: lava nearby is put out with a water bucket, and water in the work area is plugged with a block or scooped up with
 * a bucket.
 */
final class MineSafety {

    /** How far around him to look for fluids. */
    private static final int LOOK = 4;

    /** A fluid block to deal with, and what kind it is. */
    private record Hazard(BlockPos pos, Kind kind) {}

    private static final Predicate<ItemStack> WATER_BUCKET = s -> s.is(Items.WATER_BUCKET);
    private static final Predicate<ItemStack> BUCKET = s -> s.is(Items.BUCKET);

    /** Blocks that can be set into water to plug it. */
    private static final Set<Item> PLUGS = Set.of(Items.COBBLESTONE, Items.COBBLED_DEEPSLATE, Items.DIRT, Items.STONE, Items.NETHERRACK, Items.ANDESITE, Items.DIORITE, Items.GRANITE, Items.TUFF, Items.GRAVEL, Items.SAND, Items.COARSE_DIRT, Items.DEEPSLATE);
    private static final Predicate<ItemStack> PLUG = s -> PLUGS.contains(s.getItem());

    private MineSafety() {}

    /**
     * Deals with the nearest fluid hazard, remembering it in {@link WorkState#memo} while it lasts. Null when there is none, leaving the
     * current action in charge.
     */
    static Component tick(WorkContext ctx) {
        WorkState state = ctx.state;
        // A remembered hazard is kept only while the same kind is still at its spot. memo may hold
        // other types, hence the instanceof. Otherwise the area is scanned again.
        Hazard hazard = state.memo instanceof Hazard kept && still(ctx, kept) ? kept : find(ctx);
        state.memo = hazard;
        if (hazard == null)
            return null;
        // Every handler clears memo once it has acted or given up, so the next tick scans afresh.
        return switch (hazard.kind()) {
            case LAVA -> putOut(ctx, hazard.pos());
            case WATER_SOURCE -> fillIn(ctx, hazard.pos());
            // Inflow goes straight to plugging with no bucket fallback, so without a plug block it
            // is given up.
            case WATER_INFLOW -> plug(ctx, hazard.pos());
        };
    }

    /** The nearest reachable hazard within {@link #LOOK} blocks of him. */
    private static Hazard find(WorkContext ctx) {
        BlockPos at = ctx.hireling.blockPosition();
        Hazard best = null;
        double bestDistance = Double.MAX_VALUE;
        // This scans a 9x9x9 cube, 729 blocks. The strict < keeps the first of equally near
        // hazards, and immutable() is needed because betweenClosed reuses one position.
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-LOOK, -LOOK, -LOOK), at.offset(LOOK, LOOK, LOOK))) {
            Kind kind = kind(ctx, pos);
            if (kind == null || ctx.unreachable(pos))
                continue;
            double distance = pos.distSqr(at);
            if (distance < bestDistance) {
                best = new Hazard(pos.immutable(), kind);
                bestDistance = distance;
            }
        }
        return best;
    }

    private static Kind kind(WorkContext ctx, BlockPos pos) {
        FluidState fluid = ctx.level.getFluidState(pos);
        if (fluid.isEmpty())
            return null;
        // Lava is checked before the area test, so lava outside the area is still a hazard.
        if (fluid.is(FluidTags.LAVA))
            return Kind.LAVA;
        if (!fluid.is(FluidTags.WATER) || !ctx.inArea(pos))
            return null;
        // Water only matters inside the area: a source, or a flow coming in from outside
        if (fluid.isSource())
            return Kind.WATER_SOURCE;
        // Flowing water counts only when a side touches water outside the area. A flow wholly
        // inside is ignored.
        for (Direction side : Direction.values()) {
            BlockPos next = pos.relative(side);
            if (!ctx.inArea(next) && ctx.level.getFluidState(next).is(FluidTags.WATER))
                return Kind.WATER_INFLOW;
        }
        return null;
    }

    /** Whether the hazard is still there and still of the same kind. */
    private static boolean still(WorkContext ctx, Hazard hazard) {
        // A vanished hazard gives a null kind, which never equals the stored one.
        return kind(ctx, hazard.pos()) == hazard.kind();
    }

    /** Pours a water bucket onto lava: a source becomes obsidian, a flow cobblestone. The bucket is filled again afterwards. */
    private static Component putOut(WorkContext ctx, BlockPos lava) {
        WorkContext.Fetch fetch = ctx.fetch(WATER_BUCKET, 1);
        if (fetch == WorkContext.Fetch.NONE) {
            ctx.state.giveUp(lava, ctx.now());
            ctx.state.memo = null;
            return WorkContext.say("miner.needs_water_bucket");
        }
        // While still fetching, out of reach or not yet ready, he keeps reporting and tries again
        // next tick.
        if (fetch == WorkContext.Fetch.WALKING || !ctx.reach(lava, 3.0) || !ctx.ready(2))
            return WorkContext.say("miner.lava");
        boolean source = ctx.level.getFluidState(lava).isSource();
        // The water bucket is never taken from him, so one bucket serves every lava block.
        ctx.level.setBlockAndUpdate(lava, source ? Blocks.OBSIDIAN.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState());
        ctx.level.playSound(null, lava, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
        ctx.level.playSound(null, lava, SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 0.6F, 2.0F);
        ctx.level.playSound(null, lava, SoundEvents.BUCKET_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
        ctx.level.sendParticles(ParticleTypes.LARGE_SMOKE, lava.getX() + 0.5, lava.getY() + 1.0, lava.getZ() + 0.5, 8, 0.3, 0.2, 0.3, 0.01);
        ctx.swing();
        ctx.worked();
        ctx.state.memo = null;
        return WorkContext.say("miner.lava");
    }

    /** A water source is plugged with a block when one is at hand, otherwise scooped up with a bucket; with neither he gives up on it. */
    private static Component fillIn(WorkContext ctx, BlockPos water) {
        // A plug block, carried or stored, is preferred over a bucket.
        if (!ctx.carrying(PLUG) && !ctx.storageHas(PLUG)) {
            if (!ctx.carrying(BUCKET) && !ctx.storageHas(BUCKET)) {
                ctx.state.giveUp(water, ctx.now());
                ctx.state.memo = null;
                return WorkContext.say("miner.needs_block_or_bucket");
            }
            return scoop(ctx, water);
        }
        return plug(ctx, water);
    }

    /** Picks up a water source with an empty bucket. */
    private static Component scoop(WorkContext ctx, BlockPos water) {
        WorkContext.Fetch fetch = ctx.fetch(BUCKET, 4);
        if (fetch == WorkContext.Fetch.NONE) {
            ctx.state.giveUp(water, ctx.now());
            ctx.state.memo = null;
            return WorkContext.say("miner.needs_bucket");
        }
        if (fetch == WorkContext.Fetch.WALKING || !ctx.reach(water, 3.0) || !ctx.ready(1))
            return WorkContext.say("miner.water");
        // The water is removed only when an empty bucket was actually taken from his hands.
        if (!ctx.takeCarried(BUCKET, 1).isEmpty()) {
            ctx.level.setBlockAndUpdate(water, Blocks.AIR.defaultBlockState());
            ctx.level.playSound(null, water, SoundEvents.BUCKET_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
            ctx.carry(new ItemStack(Items.WATER_BUCKET));
            ctx.swing();
            ctx.worked();
        }
        ctx.state.memo = null;
        return WorkContext.say("miner.water");
    }

    /** Sets a carried plug block into the water. */
    private static Component plug(WorkContext ctx, BlockPos water) {
        WorkContext.Fetch fetch = ctx.fetch(PLUG, 8);
        if (fetch == WorkContext.Fetch.NONE) {
            ctx.state.giveUp(water, ctx.now());
            ctx.state.memo = null;
            return WorkContext.say("miner.needs_block");
        }
        if (fetch == WorkContext.Fetch.WALKING || !ctx.reach(water, 3.0) || !ctx.ready(1))
            return WorkContext.say("miner.plugging");
        ItemStack block = ctx.takeCarried(PLUG, 1);
        // Only a block item can be placed.
        if (block.getItem() instanceof BlockItem item)
            ctx.place(water, item.getBlock().defaultBlockState());
        ctx.state.memo = null;
        return WorkContext.say("miner.plugging");
    }

    /** The kinds of fluid hazard. */
    private enum Kind {
        LAVA,
        WATER_SOURCE,
        WATER_INFLOW
    }
}
