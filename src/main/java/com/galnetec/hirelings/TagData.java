package com.galnetec.hirelings;

import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.neoforged.neoforge.common.util.ValueIOSerializable;

/**
 * Conversions between the typed value-IO object model and the
 * {@link CompoundTag} shapes this mod saves and loads.
 */
public final class TagData {

    /** A saved-data type in the {@link SavedDataType} shape. */
    public static <T extends SavedData> SavedDataType<T> type(String id, Supplier<T> constructor,
            Load<T> load, Save<T> save) {
        // The codec is built per level, so loading and saving use that level's registries; the
        // constructor supplies a fresh instance when nothing is saved yet.
        return new SavedDataType<>(Identifier.fromNamespaceAndPath("hirelings", id),
                level -> constructor.get(),
                level -> {
                    // Resolved once when the codec is built, so both directions share one
                    // provider; a null level gets the empty provider.
                    var registries = registries(level);
                    return CompoundTag.CODEC.xmap(
                            tag -> load.load(tag, registries),
                            data -> save.save(data, new CompoundTag(), registries));
                });
    }

    @FunctionalInterface
    public interface Load<T> {
        T load(CompoundTag tag, HolderLookup.Provider registries);
    }

    @FunctionalInterface
    public interface Save<T> {
        CompoundTag save(T data, CompoundTag tag, HolderLookup.Provider registries);
    }

    /** Reads a value input as a {@link CompoundTag}, or an empty one if it can't be read. */
    public static CompoundTag read(ValueInput input) {
        // The whole input is read as a single compound; a failed read gives a new empty compound,
        // never null.
        return input.read(MapCodec.assumeMapUnsafe(CompoundTag.CODEC)).orElseGet(CompoundTag::new);
    }

    /** The registry provider of a level, or the empty one without a level. */
    public static HolderLookup.Provider registries(Level level) {
        return level != null ? level.registryAccess() : RegistryAccess.EMPTY;
    }

    public static CompoundTag toTag(ValueIOSerializable object, HolderLookup.Provider registries) {
        // Serialization problems are discarded, not reported; registries are needed to write
        // registry-backed values.
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
                registries);
        object.serialize(out);
        return out.buildResult();
    }

    public static void fromTag(ValueIOSerializable object, HolderLookup.Provider registries,
            CompoundTag tag) {
        object.deserialize(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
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
            CompoundTag entry = list.getCompoundOrEmpty(i);
            // A missing Slot reads as -1, which masks to 255 and is skipped by any container
            // smaller than 256 slots.
            int slot = entry.getByteOr("Slot", (byte) -1) & 255;
            if (slot >= container.getContainerSize() || entry.get("item") == null) continue;
            // A stack that fails to parse leaves its slot empty.
            ItemStack.CODEC.parse(ops, entry.get("item")).result()
                    .ifPresent(stack -> container.setItem(slot, stack));
        }
    }

    public static CompoundTag save(Entity entity) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
                entity.registryAccess());
        // No entity type id is written, so this tag suits load on an existing entity but not
        // create.
        entity.saveWithoutId(out);
        return out.buildResult();
    }

    public static CompoundTag saveWithId(Entity entity) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
                entity.registryAccess());
        // Null when saveAsPassenger declines to write the entity; callers must handle null.
        return entity.saveAsPassenger(out) ? out.buildResult() : null;
    }

    public static void load(Entity entity, CompoundTag tag) {
        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, entity.registryAccess(), tag));
    }

    /**
     * Needs the type id that saveWithId writes; empty when no entity can be built from the tag.
     */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return EntityType.create(TagValueInput.create(ProblemReporter.DISCARDING,
                level.registryAccess(), tag), level,
                new EntitySpawnRequest(EntitySpawnReason.LOAD, true));
    }

    private TagData() {}
}
