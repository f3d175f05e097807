package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.BlockScan;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Getting a water bucket: carried, from storage, or filled at a water source. */
final class WaterBuckets {

    static final Predicate<ItemStack> FULL = s -> s.is(Items.WATER_BUCKET);
    private static final Predicate<ItemStack> EMPTY = s -> s.is(Items.BUCKET);
    /** Horizontal reach of the water search around the hireling. */
    private static final int WATER_RANGE = 32;
    /** Vertical reach of the water search around the hireling. */
    private static final int WATER_DEPTH = 8;

    /** Have a water bucket or an empty one to become one. */
    static boolean any(WorkContext ctx) {
        return ctx.carrying(FULL) || ctx.storageHas(FULL)
                || ctx.carrying(EMPTY) || ctx.storageHas(EMPTY);
    }

    /** Get one water bucket: already carried, else a full one from storage,
     *  else an empty one filled at the nearest water source. */
    static WorkContext.Fetch get(WorkContext ctx) {
        if (ctx.carrying(FULL)) return WorkContext.Fetch.GOT;
        if (ctx.storageHas(FULL)) {
            WorkContext.Fetch got = ctx.fetch(FULL, 1);
            // Any unfinished storage fetch is reported as WALKING, so the caller keeps waiting
            // rather than giving up.
            return got == WorkContext.Fetch.GOT ? got : WorkContext.Fetch.WALKING;
        }
        // Otherwise fill an empty bucket at the nearest water source block.
        BlockPos center = ctx.hireling.blockPosition();
        // Searches a 65 by 17 by 65 box centred on the hireling.
        BlockPos well = BlockScan.nearest(ctx.level,
                center.offset(-WATER_RANGE, -WATER_DEPTH, -WATER_RANGE),
                center.offset(WATER_RANGE, WATER_DEPTH, WATER_RANGE),
                st -> st.is(Blocks.WATER) && st.getFluidState().isSource(), center);
        // No water in range means NONE even if an empty bucket is at hand.
        if (well == null) return WorkContext.Fetch.NONE;
        // The empty bucket is secured before walking to the water; WALKING and NONE pass straight
        // through.
        WorkContext.Fetch got = ctx.fetch(EMPTY, 1);
        if (got != WorkContext.Fetch.GOT) return got;
        if (!ctx.reach(well, 2.0)) return WorkContext.Fetch.WALKING;
        // The bucket is swapped in the bags; the water source block is left in place.
        ctx.takeCarried(EMPTY, 1);
        ctx.carry(new ItemStack(Items.WATER_BUCKET));
        ctx.level.playSound(null, well, SoundEvents.BUCKET_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
        ctx.swing();
        return WorkContext.Fetch.GOT;
    }

    private WaterBuckets() {}
}
