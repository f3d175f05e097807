/*
 * Runs one step for a hireling stationed at a drying rack workstation. Carried ready-to-eat food
 * goes to the lunchbox first. After that, unless the rackCheck countdown is running, the rack is
 * visited when it holds finished goods or the hireling carries raw items it can still take. A
 * visit empties the finished slots and hangs carried raw items. If the visit moved nothing, it
 * starts the countdown.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.blockentity.DryingRackBlockEntity;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Tends the drying rack a hireling works at: delivers ready food to the lunchbox,
 * collects dried goods and hangs carried raw items.
 */
final class DryingRacks {

    private static final int RETRY_SECONDS = 30;

    static Component tend(WorkContext ctx) {
        if (ctx.workstation == null || !(ctx.level.getBlockEntity(ctx.workstation) instanceof DryingRackBlockEntity rack)) {
            return null;
        }
        Predicate<ItemStack> readyToEat = SupportWork.readyToEat(ctx);
        if (ctx.carrying(readyToEat)) {
            // A non-null result means the delivery is under way and ends this call. Null lets the
            // rack work go on.
            Component delivering = ctx.depositToLunchbox(readyToEat);
            if (delivering != null) {
                return delivering;
            }
        }

        // The countdown drops by one per call. No clock time is measured here.
        if (ctx.state.rackCheck > 0) {
            ctx.state.rackCheck--;
            return null;
        }
        DryingRackBlockEntity.Kind kind = rack.kind();
        Predicate<ItemStack> raw = kind::dries;
        IItemHandler hooks = rack.items();
        boolean ready = hasDried(hooks);
        boolean hang = ctx.carrying(raw) && hasRoom(hooks, kind);
        // With nothing to collect or hang, the call returns without starting the countdown, so the
        // check repeats on the next call.
        if (!ready && !hang) {
            return null;
        }
        if (!ctx.reach(ctx.workstation, 2)) {
            return WorkContext.say(ready ? "rack.collecting" : "rack.hanging");
        }

        boolean did = false;
        for (int slot = DryingRackBlockEntity.HOOKS; slot < DryingRackBlockEntity.SLOTS; slot++) {
            ItemStack stack = hooks.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                ctx.carry(hooks.extractItem(slot, stack.getCount(), false));
                did = true;
            }
        }
        List<ItemStack> carried = ctx.carried();
        for (ItemStack held : carried) {
            if (raw.test(held)) {
                ItemStack left = ItemHandlerHelper.insertItem(hooks, held.copy(), false);
                // A partial insert counts as progress: 16 carried with 6 left over still sets did.
                did |= left.getCount() < held.getCount();
                held.setCount(left.getCount());
            }
        }
        carried.removeIf(ItemStack::isEmpty);
        if (!did) {
            // When nothing moved, the rack is skipped for the next RETRY_SECONDS calls.
            ctx.state.rackCheck = RETRY_SECONDS;
            return null;
        }

        ctx.level.playSound(null, ctx.workstation, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 1);
        ctx.swing();
        ctx.worked();
        return WorkContext.say(ready ? "rack.collecting" : "rack.hanging");
    }

    /**
     * Any non-empty slot from HOOKS up to SLOTS means there are finished goods to collect.
     */
    private static boolean hasDried(IItemHandler hooks) {
        for (int slot = DryingRackBlockEntity.HOOKS; slot < DryingRackBlockEntity.SLOTS; slot++) {
            if (!hooks.getStackInSlot(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRoom(IItemHandler hooks, DryingRackBlockEntity.Kind kind) {
        for (int slot = 0; slot < DryingRackBlockEntity.HOOKS; slot++) {
            ItemStack stack = hooks.getStackInSlot(slot);
            // Since && binds before ||, a hook has room when it is empty or when it holds
            // something this rack dries below its max stack size. A hook holding any other item
            // never has room.
            if (stack.isEmpty() || kind.dries(stack) && stack.getCount() < stack.getMaxStackSize()) {
                return true;
            }
        }
        return false;
    }

    private DryingRacks() {
    }
}
