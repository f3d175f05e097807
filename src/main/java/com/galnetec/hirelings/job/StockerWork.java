package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.storage.AssignedContainer;
import com.galnetec.hirelings.storage.ContainerRole;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.storage.StorageKinds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Stocker: keeps the owner's storage containers in a warehouse area in order.
 *
 * <p>It works only the loaded storage containers of its owner inside its
 * warehouse area.
 *
 * <p>The order it keeps:
 * <ul>
 *   <li>a carried stack goes to the remembered container when it still fits,
 *       otherwise the first fitting container of the right family, otherwise
 *       any fitting container, otherwise it is deposited;</li>
 *   <li>stacks in the wrong container family (crates for materials) are moved
 *       to a fitting container;</li>
 *   <li>stacks of one kind spread over several containers are gathered into
 *       one;</li>
 *   <li>containers are kept tidy — each stack merged, everything sorted by
 *       item.</li>
 * </ul>
 */
final class StockerWork implements JobWork {
    /**
     * crate tells the container's family. Materials belong in crates, everything else in
     * non-crates.
     */
    private record Shelf(AssignedContainer container, boolean crate, IItemHandler items) {
        BlockPos pos() {
            return container.pos();
        }

        /**
         * Accepts only when the container's rule allows the item and a simulated stacked insert
         * would place at least one.
         */
        boolean takes(ItemStack stack) {
            return container.accepts(stack)
                    && ItemHandlerHelper.insertItemStacked(items, stack, true).getCount() < stack.getCount();
        }
    }

    @Override
    public boolean needsWorkstationInArea() {
        return false;
    }

    @Override
    public Component tick(WorkContext ctx) {
        // Without a warehouse there is nothing to keep: deposit what is carried.
        if (ctx.area == null || ctx.area.type() != AreaType.WAREHOUSE) {
            // When depositing gives no status, the hireling reports that it has no warehouse.
            Component storing = ctx.deposit();
            return storing != null ? storing : WorkContext.say("stocker.no_warehouse");
        }
        List<Shelf> shelves = shelves(ctx);
        if (shelves.isEmpty()) return WorkContext.say("stocker.no_containers");

        // Shelve a carried stack first.
        if (!ctx.carried().isEmpty()) {
            // Only the first carried stack is shelved per call.
            ItemStack carried = ctx.carried().get(0);
            // The remembered target container, when it still takes the stack
            Shelf shelf = ctx.state.memo instanceof BlockPos memo
                    ? shelves.stream().filter(s -> s.pos().equals(memo) && s.takes(carried)).findFirst().orElse(null)
                    : null;
            if (shelf == null) shelf = bestFor(shelves, carried, true);
            if (shelf == null) shelf = bestFor(shelves, carried, false);
            if (shelf == null) {
                Component storing = ctx.deposit();
                return storing != null ? storing : WorkContext.say("stocker.full");
            }
            if (!ctx.reach(shelf.pos(), 2.0) || !ctx.ready(1)) return WorkContext.say("stocker.shelving", carried.getHoverName());
            // Inserts a copy. The leftover replaces the carried stack and is dropped from the list
            // when empty.
            ItemStack left = ItemHandlerHelper.insertItemStacked(shelf.items(), carried.copy(), false);
            ctx.carried().set(0, left);
            ctx.carried().removeIf(ItemStack::isEmpty);
            // The memo stays while something is still carried. It is only used if that container
            // still takes the stack.
            if (ctx.carried().isEmpty()) ctx.state.memo = null;
            ctx.swing();
            ctx.worked();
            return WorkContext.say("stocker.shelving", carried.getHoverName());
        }

        // One stack out of the wrong family, home to its family — but only
        // when a container of the right family has room for it.
        for (Shelf shelf : shelves) {
            for (int slot = 0; slot < shelf.items().getSlots(); slot++) {
                ItemStack stack = shelf.items().getStackInSlot(slot);
                // A stack is in its right family when the container's crate flag equals whether
                // the stack is a material.
                if (stack.isEmpty() || shelf.crate() == StorageKinds.isMaterial(stack)) continue;
                // Left in place when no right-family container has room, so nothing is picked up
                // without a home.
                if (bestFor(shelves, stack, true) == null) continue;
                if (ctx.unreachable(shelf.pos())) continue;
                if (!ctx.reach(shelf.pos(), 2.0) || !ctx.ready(1)) return WorkContext.say("stocker.sorting", stack.getHoverName());
                // The whole slot is taken. The carried branch shelves it on a later call.
                ItemStack taken = shelf.items().extractItem(slot, stack.getCount(), false);
                ctx.carry(taken);
                ctx.swing();
                return WorkContext.say("stocker.sorting", taken.getHoverName());
            }
        }

        // Keep each kind together in one container: pull stragglers from
        // other containers of the same family into it.
        for (Shelf target : shelves) {
            for (int slot = 0; slot < target.items().getSlots(); slot++) {
                ItemStack kind = target.items().getStackInSlot(slot);
                if (kind.isEmpty() || target.crate() != StorageKinds.isMaterial(kind)) continue;
                int held = count(target, kind);
                for (Shelf source : shelves) {
                    // The target itself counts as zero, so it is never its own source.
                    int there = source == target ? 0 : count(source, kind);
                    // Move only from a container holding fewer, or as many when
                    // it comes later in the list, so stacks never move back and forth
                    if (there == 0 || source.crate() != target.crate()
                            || (there > held || there == held && shelves.indexOf(source) < shelves.indexOf(target))) continue;
                    if (ctx.unreachable(source.pos())) continue;
                    // Never −1 here, since the source holds at least one of the kind.
                    int from = slotOf(source, kind);
                    ItemStack moving = source.items().getStackInSlot(from);
                    if (!target.takes(moving)) continue;
                    if (!ctx.reach(source.pos(), 2.0) || !ctx.ready(1)) return WorkContext.say("stocker.gathering", kind.getHoverName());
                    ctx.carry(source.items().extractItem(from, moving.getCount(), false));
                    // Sends the carried stack to this target on the next call.
                    ctx.state.memo = target.pos();
                    ctx.swing();
                    return WorkContext.say("stocker.gathering", kind.getHoverName());
                }
            }
        }

        // Tidy: every stack merged up, each container sorted by item. A read
        // per container decides whether any walking happens.
        for (Shelf shelf : shelves) {
            // The check pass changes nothing, so tidy containers cost no walking.
            if (tidy(shelf.items(), true) || ctx.unreachable(shelf.pos())) continue;
            if (!ctx.reach(shelf.pos(), 2.0) || !ctx.ready(2)) return WorkContext.say("stocker.tidying");
            tidy(shelf.items(), false);
            ctx.swing();
            ctx.worked();
            return WorkContext.say("stocker.tidying");
        }
        return WorkContext.say("stocker.idle");
    }

    private static int count(Shelf shelf, ItemStack kind) {
        int held = 0;
        for (int slot = 0; slot < shelf.items().getSlots(); slot++) {
            ItemStack stack = shelf.items().getStackInSlot(slot);
            if (ItemStack.isSameItemSameComponents(stack, kind)) held += stack.getCount();
        }
        return held;
    }

    private static int slotOf(Shelf shelf, ItemStack kind) {
        for (int slot = 0; slot < shelf.items().getSlots(); slot++) {
            if (ItemStack.isSameItemSameComponents(shelf.items().getStackInSlot(slot), kind)) return slot;
        }
        return -1;
    }

    /**
     * Merge and sort a container's contents. With {@code check}, change
     * nothing — just report whether it is already tidy.
     */
    private static boolean tidy(IItemHandler items, boolean check) {
        // Copies are merged into earlier entries up to each item's max stack size. They are then
        // ordered by registry id, larger counts first.
        List<ItemStack> sorted = new ArrayList<>();
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.isEmpty()) continue;
            ItemStack copy = stack.copy();
            for (ItemStack merged : sorted) {
                if (ItemStack.isSameItemSameComponents(merged, copy)
                        && merged.getCount() < merged.getMaxStackSize()) {
                    int move = Math.min(copy.getCount(), merged.getMaxStackSize() - merged.getCount());
                    merged.grow(move);
                    copy.shrink(move);
                }
            }
            if (!copy.isEmpty()) sorted.add(copy);
        }
        sorted.sort(Comparator
                .comparing((ItemStack stack) -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())
                .thenComparing(stack -> -stack.getCount()));
        if (check) {
            for (int slot = 0; slot < items.getSlots(); slot++) {
                // Slots past the sorted list must be empty for the container to count as tidy.
                ItemStack want = slot < sorted.size() ? sorted.get(slot) : ItemStack.EMPTY;
                ItemStack have = items.getStackInSlot(slot);
                boolean equal = want.isEmpty() ? have.isEmpty()
                        : ItemStack.isSameItemSameComponents(want, have) && want.getCount() == have.getCount();
                if (!equal) return false;
            }
            return true;
        }
        // Everything is emptied first, then refilled from the sorted copies in order.
        for (int slot = 0; slot < items.getSlots(); slot++) {
            items.extractItem(slot, items.getStackInSlot(slot).getCount(), false);
        }
        for (int i = 0; i < sorted.size(); i++) {
            ItemStack left = i < items.getSlots() ? items.insertItem(i, sorted.get(i), false) : sorted.get(i);
            // What will not go into its own slot is inserted wherever it fits.
            if (!left.isEmpty()) ItemHandlerHelper.insertItemStacked(items, left, false);
        }
        return true;
    }

    private static List<Shelf> shelves(WorkContext ctx) {
        List<Shelf> shelves = new ArrayList<>();
        // Only the owner's loaded storage containers inside the area that expose an item handler
        // are used.
        for (AssignedContainer container : ContainerRoles.get(ctx.level).forOwner(ctx.worker.owner())) {
            if (container.role() != ContainerRole.STORAGE) continue;
            if (!ctx.area.contains(container.pos()) || !ctx.level.isLoaded(container.pos())) continue;
            IItemHandler items = ContainerRoles.itemHandler(ctx.level, container.pos());
            if (items != null) shelves.add(new Shelf(container, StorageKinds.isCrate(ctx.level, container.pos()), items));
        }
        return shelves;
    }

    /** The first fitting container, of the right family only when {@code rightFamilyOnly}. */
    private static Shelf bestFor(List<Shelf> shelves, ItemStack stack, boolean rightFamilyOnly) {
        // Returns the first match in list order, not the emptiest container.
        boolean material = StorageKinds.isMaterial(stack);
        for (Shelf shelf : shelves) {
            if (rightFamilyOnly && shelf.crate() != material) continue;
            if (shelf.takes(stack)) return shelf;
        }
        return null;
    }
}
