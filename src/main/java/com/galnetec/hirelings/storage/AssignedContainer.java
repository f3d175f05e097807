/*
 * Holds one registered crew container: its position, owner UUID, role, a ghost filter that is
 * always padded to FILTER_SLOTS entries, and a long `made` that defaults to 0 when absent from
 * saved data. accepts checks an item against the filter, and movedTo and withOwner return copies
 * that change one field. CODEC saves only the non-empty ghost slots, each with its index, and
 * fromEntries rebuilds the full padded list on load.
 */
package com.galnetec.hirelings.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.item.ItemStack;

/**
 * A registered crew container with its owner, role and ghost {@link #filter} of
 * {@link #FILTER_SLOTS} slots (an empty filter accepts anything).
 */
public record AssignedContainer(BlockPos pos, UUID owner, ContainerRole role, List<ItemStack> filter, long made) {
    public static final int FILTER_SLOTS = 54;

    /**
     * A missing filter decodes through fromEntries(List.of()), giving 54 empty slots, so the
     * container accepts everything.
     */
    public static final Codec<AssignedContainer> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.CODEC.fieldOf("pos").forGetter(AssignedContainer::pos),
            UUIDUtil.CODEC.fieldOf("owner").forGetter(AssignedContainer::owner),
            ContainerRole.CODEC.fieldOf("role").forGetter(AssignedContainer::role),
            FilterEntry.CODEC.listOf().optionalFieldOf("filter", List.of()).forGetter(AssignedContainer::filterEntries),
            Codec.LONG.optionalFieldOf("made", 0L).forGetter(AssignedContainer::made)
    ).apply(i, (pos, owner, role, filter, made) -> new AssignedContainer(
            pos, owner, role, fromEntries(filter), made)));

    /**
     * The filter is copied into an unmodifiable list so a caller's list cannot change the record
     * later; empty slots must hold ItemStack.EMPTY because List.copyOf rejects null elements.
     */
    public AssignedContainer {
        filter = List.copyOf(filter);
    }

    public static List<ItemStack> emptyFilter() {
        List<ItemStack> slots = new ArrayList<>(FILTER_SLOTS);
        for (int i = 0; i < FILTER_SLOTS; i++) slots.add(ItemStack.EMPTY);
        return slots;
    }

    /** Whether {@code stack} passes this container's ghost filter. */
    public boolean accepts(ItemStack stack) {
        // Only item identity is compared, not count. For example, with one ghost in a single slot,
        // only stacks of that item pass.
        boolean any = false;
        for (ItemStack ghost : filter) {
            if (ghost.isEmpty()) continue;
            any = true;
            if (ItemStack.isSameItem(ghost, stack)) return true;
        }
        return !any; // an entirely empty filter accepts everything
    }

    public AssignedContainer movedTo(BlockPos newPos) {
        // Every field except the position is kept; ContainerEvents uses this to shift an entry
        // onto the surviving half of a double chest.
        return new AssignedContainer(newPos, owner, role, filter, made);
    }

    public AssignedContainer withOwner(UUID newOwner) {
        return new AssignedContainer(pos, newOwner, role, filter, made);
    }

    // Only the non-empty ghost slots are saved, each with its slot index.
    private List<FilterEntry> filterEntries() {
        List<FilterEntry> entries = new ArrayList<>();
        for (int i = 0; i < filter.size(); i++) {
            // The slot index keeps gaps: a ghost only in slot 7 saves a single entry, {slot 7}.
            if (!filter.get(i).isEmpty()) entries.add(new FilterEntry(i, filter.get(i)));
        }
        return entries;
    }

    private static List<ItemStack> fromEntries(List<FilterEntry> entries) {
        List<ItemStack> slots = emptyFilter();
        // The codec's intRange keeps every slot between 0 and 53, so set stays in bounds; if two
        // entries name the same slot, the later one wins.
        entries.forEach(e -> slots.set(e.slot(), e.item()));
        return slots;
    }

    private record FilterEntry(int slot, ItemStack item) {
        static final Codec<FilterEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(0, FILTER_SLOTS - 1).fieldOf("slot").forGetter(FilterEntry::slot),
                ItemStack.CODEC.fieldOf("item").forGetter(FilterEntry::item)
        ).apply(i, FilterEntry::new));
    }
}
