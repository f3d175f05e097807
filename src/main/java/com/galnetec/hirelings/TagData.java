package com.galnetec.hirelings;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * Conversions between the engine's saving objects and the {@link CompoundTag} shapes this mod
 * saves and loads.
 */
public final class TagData {

    /**
     * A saved-data factory, stored under the id the caller passes to computeIfAbsent. The
     * constructor supplies a fresh instance when nothing is saved yet; saving goes through the
     * data's own save(CompoundTag, Provider), which save names.
     */
    public static <T extends SavedData> SavedData.Factory<T> type(String id, Supplier<T> constructor,
            Load<T> load, Save<T> save) {
        return new SavedData.Factory<>(constructor, load::load, null);
    }

    @FunctionalInterface
    public interface Load<T> {
        T load(CompoundTag tag, HolderLookup.Provider registries);
    }

    @FunctionalInterface
    public interface Save<T> {
        CompoundTag save(T data, CompoundTag tag, HolderLookup.Provider registries);
    }

    /** The registry provider of a level, or the empty one without a level. */
    public static HolderLookup.Provider registries(Level level) {
        return level != null ? level.registryAccess() : RegistryAccess.EMPTY;
    }

    public static CompoundTag toTag(INBTSerializable<CompoundTag> object, HolderLookup.Provider registries) {
        // Registries are needed to write registry-backed values.
        return object.serializeNBT(registries);
    }

    public static void fromTag(INBTSerializable<CompoundTag> object, HolderLookup.Provider registries,
            CompoundTag tag) {
        object.deserializeNBT(registries, tag);
    }

    /** A container saved as a list of slot compounds, skipping empty slots. */
    public static ListTag itemsToTag(Container container, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // Registry-aware ops, so item components that refer to registries can be encoded.
        var ops = registries.createSerializationContext(net.minecraft.nbt.NbtOps.INSTANCE);
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) {
                int at = slot;
                // A stack that fails to encode is dropped, and its slot is not written at all.
                ItemStack.CODEC.encodeStart(ops, stack).result().ifPresent(item -> {
                    CompoundTag entry = new CompoundTag();
                    // The slot is stored as a byte and read back with & 255, so slots 0 to 255
                    // round-trip; for example, slot 200 saves as -56 and loads as 200.
                    entry.putByte("Slot", (byte) at);
                    entry.put("item", item);
                    list.add(entry);
                });
            }
        }
        return list;
    }

    public static void itemsFromTag(Container container, ListTag list,
            HolderLookup.Provider registries) {
        // Cleared first, so any slot absent from the list ends up empty.
        container.clearContent();
        var ops = registries.createSerializationContext(net.minecraft.nbt.NbtOps.INSTANCE);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // A missing Slot reads as -1, which masks to 255 and is skipped by any container
            // smaller than 256 slots.
            int slot = (entry.contains("Slot") ? entry.getByte("Slot") : (byte) -1) & 255;
            if (slot >= container.getContainerSize() || entry.get("item") == null) continue;
            // A stack that fails to parse leaves its slot empty.
            ItemStack.CODEC.parse(ops, entry.get("item")).result()
                    .ifPresent(stack -> container.setItem(slot, stack));
        }
    }

    public static CompoundTag save(Entity entity) {
        // No entity type id is written, so this tag suits load on an existing entity but not
        // create.
        return entity.saveWithoutId(new CompoundTag());
    }

    public static CompoundTag saveWithId(Entity entity) {
        CompoundTag out = new CompoundTag();
        // Null when saveAsPassenger declines to write the entity; callers must handle null.
        return entity.saveAsPassenger(out) ? out : null;
    }

    public static void load(Entity entity, CompoundTag tag) {
        entity.load(tag);
    }

    /**
     * Needs the type id that saveWithId writes; empty when no entity can be built from the tag.
     */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return EntityType.create(tag, level);
    }

    private TagData() {}
}
