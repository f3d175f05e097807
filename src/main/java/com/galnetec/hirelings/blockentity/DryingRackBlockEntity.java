package com.galnetec.hirelings.blockentity;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.registry.ModBlockEntities;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Drying racks and the tanning rack — the same three-hook block entity for all of them.
 *
 * <p>The storage is three hooks {@code 0..2} with products {@code 3..5}, each product slot
 * belonging to the hook three below it.
 * <ul>
 *   <li>{@link #items()} — six slots; only the hooks accept items, and only raw items the rack
 *       dries (raw meat on meat racks, raw fish on the fish rack, rotten flesh on the tanning
 *       rack).</li>
 *   <li>{@link #data()} — progress as percent per hook (−1 when empty).</li>
 *   <li>{@link #kind()} — fixed at creation from the block state.</li>
 * </ul>
 * Duration is {@link HirelingsConfig#DRY_TICKS}.
 */
public class DryingRackBlockEntity extends WoodBlockEntity {

    /** What a rack dries. Three blocks, three kinds, one block entity. */
    public enum Kind {
        /**
         * Kind.of treats any block that is neither the fish rack nor the tanning rack as MEAT.
         */
        MEAT, FISH, HIDE;

        /** Whether a raw item belongs on this rack. */
        public boolean dries(ItemStack stack) {
            // An empty stack never dries on any kind.
            return !stack.isEmpty() && switch (this) {
                case MEAT -> stack.is(Tags.Items.FOODS_RAW_MEAT);
                case FISH -> stack.is(Tags.Items.FOODS_RAW_FISH);
                case HIDE -> stack.is(Items.ROTTEN_FLESH);
            };
        }

        /** What drying produces, 1:1. */
        public Item product() {
            return switch (this) {
                case MEAT -> ModItems.JERKY.get();
                case FISH -> ModItems.DRIED_FISH.get();
                case HIDE -> Items.LEATHER;
            };
        }
        
        /** Whether the product is food. */
        public boolean food() {
            return this != HIDE;
        }

        /**
         * Anything not matched is MEAT, so a new rack block needs its own case here.
         */
        static Kind of(BlockState state) {
            return state.is(ModBlocks.FISH_DRYING_RACK.get()) ? FISH
                    : state.is(ModBlocks.TANNING_RACK.get()) ? HIDE : MEAT;
        }
    }

    /** Hook slots; products live in this many again, after the hooks. */
    public static final int HOOKS = 3;
    /**
     * Six slots: hooks 0..2 and products 3..5. The product for hook h sits in slot h + HOOKS.
     */
    public static final int SLOTS = HOOKS * 2;

    /**
     * Read once from the block state at construction; it never follows later state changes.
     */
    private final Kind kind;

    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only hooks accept items, and only what this rack dries.
            return slot < HOOKS && kind.dries(stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Progress resets only when a hook empties completely. Taking part of a stack keeps
            // the timer.
            if (slot < HOOKS && getStackInSlot(slot).isEmpty()) progress[slot] = 0;
            setChanged();
        }
    };

    /** Progress per hook in ticks; reset when the hook empties. */
    private final int[] progress = new int[HOOKS];

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // index is a hook 0..2. An empty hook reports -1 instead of a percentage.
            if (items.getStackInSlot(index).isEmpty()) return -1;
            // With DRY_TICKS 1200 and progress 600 this gives 50. max(1, …) avoids division by
            // zero. The 100 cap covers progress left above a lowered DRY_TICKS.
            return Math.min(100, progress[index] * 100 / Math.max(1, HirelingsConfig.DRY_TICKS.get()));
        }

        // Values derive from items and progress, so writes are ignored.
        @Override
        public void set(int index, int value) {}

        @Override
        public int getCount() {
            return HOOKS;
        }
    };

    public DryingRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRYING_RACK.get(), pos, state);
        this.kind = Kind.of(state);
    }

    public Kind kind() {
        return kind;
    }

    /** All six slots: hooks and products. */
    public IItemHandler items() {
        return items;
    }

    public ContainerData data() {
        return data;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DryingRackBlockEntity rack) {
        int dryTicks = HirelingsConfig.DRY_TICKS.get();
        for (int hook = 0; hook < HOOKS; hook++) {
            ItemStack drying = rack.items.getStackInSlot(hook);
            if (drying.isEmpty()) continue;
            if (rack.progress[hook] < dryTicks) {
                // Progress is marked for saving only every 100 ticks, so a reload can lose up to
                // 99 ticks of it.
                if (++rack.progress[hook] % 100 == 0) rack.setChanged();
                continue;
            }
            // Done: top up the product stack beneath, as far as the stack size allows.
            ItemStack below = rack.items.getStackInSlot(hook + HOOKS);
            Item product = rack.kind.product();
            // A blocked hook keeps its full progress and retries every tick.
            if (!below.isEmpty() && !below.is(product)) continue;  // product slot holds something else
            // Example: 5 raw items on the hook and 62 of the product below, max 64, moves 2 and
            // leaves 3 on the hook.
            int moved = Math.min(drying.getCount(), product.getDefaultMaxStackSize() - below.getCount());
            if (moved <= 0) continue;
            rack.items.setStackInSlot(hook + HOOKS, new ItemStack(product, below.getCount() + moved));
            // The stored stack is copied, not shrunk in place, so setStackInSlot fires
            // onContentsChanged.
            ItemStack left = drying.copy();
            left.shrink(moved);
            // If items remain, progress stays at dryTicks, so they move on later ticks without
            // drying again.
            rack.items.setStackInSlot(hook, left);
            // an emptied hook resets its progress through onContentsChanged
        }
    }

    /** Spills all six slots. */
    public void dropContents(Level level, BlockPos pos) {
        // Each slot is cleared after dropping, so a second call spills nothing.
        for (int slot = 0; slot < SLOTS; slot++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), items.getStackInSlot(slot));
            items.setStackInSlot(slot, ItemStack.EMPTY);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Saved items are read into a separate handler, so a save of another size cannot resize
        // this one. Extra saved slots are ignored and missing ones come back empty.
        ItemStackHandler saved = new ItemStackHandler();
        saved.deserializeNBT(registries, tag.getCompound("items"));
        for (int slot = 0; slot < SLOTS; slot++) {
            items.setStackInSlot(slot, slot < saved.getSlots() ? saved.getStackInSlot(slot) : ItemStack.EMPTY);
        }
        int[] ticks = tag.getIntArray("progress");
        // A missing or short progress array leaves those hooks at 0.
        for (int hook = 0; hook < HOOKS; hook++) progress[hook] = hook < ticks.length ? ticks[hook] : 0;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("items", items.serializeNBT(registries));
        tag.putIntArray("progress", progress);
    }
}
