/*
 * Moves a cook to any food drying rack that findBlock(3, 3) finds with hook room and raw food to
 * hang, either carried or in storage. The target is kept in the shared WorkState.dryingAt and
 * checked again with needsTending on each call, so a rack that fills up or runs out of supply is
 * dropped. A call that reaches the rack empties its finished slots, hangs the carried raw food and
 * clears the target.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.blockentity.DryingRackBlockEntity;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Finds nearby food drying racks with room, fetches raw food from storage when more is
 * needed, hangs it, and takes whatever has finished drying along the way.
 */
final class CookRacks {

    static Component tick(WorkContext ctx) {
        WorkState state = ctx.state;
        if (ctx.full()) {
            return null;
        }
        if (state.dryingAt == null || !needsTending(ctx, state.dryingAt)) {
            state.dryingAt = null;
            // Only looks at the cooldown that the workshop's own scan counts down this step.
            if (ctx.state.scanCooldown > 0) {
                return null;
            }
            state.dryingAt = ctx.findBlock(3, 3, (pos, block) -> !ctx.unreachable(pos) && needsTending(ctx, pos));
            if (state.dryingAt == null) {
                return null;
            }
        }

        BlockPos at = state.dryingAt;
        // The position either passed needsTending above or was chosen by findBlock with that same
        // test during this call, and that check is what the cast relies on.
        DryingRackBlockEntity rack = (DryingRackBlockEntity) ctx.level.getBlockEntity(at);
        Predicate<ItemStack> raw = rack.kind()::dries;
        IItemHandler hooks = rack.items();
        // Raw food still to bring is the hook room minus what is already carried, so a room of 118
        // with 20 in hand gives 98. Only a fetch that reports WALKING ends the call. Any other
        // result goes on to the visit with whatever is carried.
        int wanted = room(hooks, rack.kind()) - ctx.carriedCount(raw);
        if (wanted > 0 && ctx.storageHas(raw) && ctx.fetchMore(raw, wanted) == WorkContext.Fetch.WALKING) {
            return WorkContext.say("cook.fetching_raw");
        }
        if (!ctx.reach(at, 2)) {
            return WorkContext.say("rack.hanging");
        }

        for (int slot = DryingRackBlockEntity.HOOKS; slot < DryingRackBlockEntity.SLOTS; slot++) {
            ItemStack stack = hooks.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                ctx.carry(hooks.extractItem(slot, stack.getCount(), false));
            }
        }
        for (ItemStack held : ctx.carried()) {
            if (raw.test(held)) {
                // A copy is inserted and the carried stack's count is set to what the hooks
                // refused. Fully hung stacks drop to zero and are removed below.
                held.setCount(ItemHandlerHelper.insertItem(hooks, held.copy(), false).getCount());
            }
        }
        ctx.carried().removeIf(ItemStack::isEmpty);
        // Clearing the target makes the next call scan again instead of coming back to this rack.
        state.dryingAt = null;
        ctx.level.playSound(null, at, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 1);
        ctx.swing();
        ctx.worked();
        return WorkContext.say("rack.hanging");
    }

    private static boolean needsTending(WorkContext ctx, BlockPos pos) {
        if (ctx.level.getBlockEntity(pos) instanceof DryingRackBlockEntity rack && rack.kind().food()) {
            Predicate<ItemStack> raw = rack.kind()::dries;
            return room(rack.items(), rack.kind()) > 0 && (ctx.carrying(raw) || ctx.storageHas(raw));
        }
        return false;
    }

    /**
     * An empty hook counts as 64. A hook holding something this rack dries counts up to its max
     * stack size. Any other item counts nothing. An empty hook plus one holding 10 of a 64-stack
     * item gives 64 + 54 = 118.
     */
    private static int room(IItemHandler hooks, DryingRackBlockEntity.Kind kind) {
        int room = 0;
        for (int slot = 0; slot < DryingRackBlockEntity.HOOKS; slot++) {
            ItemStack stack = hooks.getStackInSlot(slot);
            if (stack.isEmpty()) {
                room += 64;
            } else if (kind.dries(stack)) {
                room += stack.getMaxStackSize() - stack.getCount();
            }
        }
        return room;
    }

    private CookRacks() {
    }
}
