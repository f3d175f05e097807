package com.galnetec.hirelings.job;

import com.galnetec.hirelings.blockentity.DryingRackBlockEntity;
import com.galnetec.hirelings.registry.ModBlocks;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * The tanner's racks: keep the hide racks loaded with rotten flesh from the
 * storage, and take finished output off them.
 */
final class TanningRacks {

    private static final Predicate<ItemStack> FLESH = s -> s.is(Items.ROTTEN_FLESH);

    static Component tick(WorkContext ctx) {
        WorkState s = ctx.state;
        // With full bags nothing taken off the rack could be carried, so the tick does nothing.
        if (ctx.full()) return null;

        // Reuse the rack we last found while it still has a job (flesh to
        // load or output to take off); otherwise scan for another one.
        if (s.tanningAt == null || !needsTending(ctx, s.tanningAt)) {
            s.tanningAt = null;
            // Only looks at the cooldown that the workshop's own scan counts down this step.
            if (ctx.state.scanCooldown > 0) return null;
            s.tanningAt = ctx.findBlock(3, 3, (p, st) -> st.is(ModBlocks.TANNING_RACK.get())
                    && !ctx.unreachable(p) && needsTending(ctx, p));
            if (s.tanningAt == null) return null;
        }
        BlockPos rack = s.tanningAt;
        IItemHandler rackHandler = ((DryingRackBlockEntity) ctx.level.getBlockEntity(rack)).items();

        // 1. How much flesh to bring: free space in the input slots
        //    minus what's already carried.
        int room = room(rackHandler);
        // Example: two empty input slots and one holding 50 flesh give 64 + 64 + 14 = 142 room;
        // carrying 40 leaves 102 to fetch.
        int toLoad = room - ctx.carriedCount(FLESH);
        if (toLoad > 0 && ctx.storageHas(FLESH)
                && ctx.fetchMore(FLESH, toLoad) == WorkContext.Fetch.WALKING) {
            return WorkContext.say("tanner.fetching");
        }
        // The rack is only approached once no fetch is under way.
        if (!ctx.reach(rack, 2.0)) return WorkContext.say("tanner.tending");

        // 2. Finished output comes off first, from every output slot.
        for (int i = DryingRackBlockEntity.HOOKS; i < DryingRackBlockEntity.SLOTS; i++) {
            ItemStack out = rackHandler.getStackInSlot(i);
            if (!out.isEmpty()) ctx.carry(rackHandler.extractItem(i, out.getCount(), false));
        }
        // 3. Then load the carried flesh; whatever doesn't fit stays carried.
        for (ItemStack c : ctx.carried()) {
            // A copy is inserted and the carried stack is cut to the remainder that didn't fit.
            if (FLESH.test(c)) c.setCount(ItemHandlerHelper.insertItem(rackHandler, c.copy(), false).getCount());
        }
        // Fully loaded stacks are now empty and are dropped here.
        ctx.carried().removeIf(ItemStack::isEmpty);
        s.tanningAt = null; // re-scan next time: more flesh may be stocked, or more output done
        ctx.level.playSound(null, rack, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8F, 1.0F);
        ctx.swing();
        ctx.worked();
        return WorkContext.say("tanner.tending");
    }

    /** A hide rack with finished output to take, or room for flesh that this
     *  worker carries or can get from the storage. */
    private static boolean needsTending(WorkContext ctx, BlockPos pos) {
        if (!(ctx.level.getBlockEntity(pos) instanceof DryingRackBlockEntity r)
                || r.kind() != DryingRackBlockEntity.Kind.HIDE) return false;
        IItemHandler h = r.items();
        for (int i = DryingRackBlockEntity.HOOKS; i < DryingRackBlockEntity.SLOTS; i++) {
            if (!h.getStackInSlot(i).isEmpty()) return true;
        }
        // Output alone is reason to visit; free room counts only if flesh is at hand.
        return room(h) > 0 && (ctx.carrying(FLESH) || ctx.storageHas(FLESH));
    }

    /** Free space for rotten flesh in the three input slots. */
    private static int room(IItemHandler h) {
        int room = 0;
        for (int i = 0; i < DryingRackBlockEntity.HOOKS; i++) {
            ItemStack st = h.getStackInSlot(i);
            // An empty slot takes a full stack of flesh; a slot holding anything else adds
            // nothing.
            if (st.isEmpty()) room += Items.ROTTEN_FLESH.getDefaultMaxStackSize();
            else if (FLESH.test(st)) room += st.getMaxStackSize() - st.getCount();
        }
        return room;
    }

    private TanningRacks() {}
}
