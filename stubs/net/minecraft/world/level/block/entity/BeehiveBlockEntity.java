// Stand-in for the engine class net.minecraft.world.level.block.entity.BeehiveBlockEntity (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A beehive's bees, each kept as the saved data of the entity that went in. */
public class BeehiveBlockEntity extends BlockEntity {
    public static final int MAX_OCCUPANTS = 3;

    private final List<CompoundTag> stored = new ArrayList<>();

    public BeehiveBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BEEHIVE, pos, state);
    }

    public boolean isFull() {
        return stored.size() >= MAX_OCCUPANTS;
    }

    public boolean isEmpty() {
        return stored.isEmpty();
    }

    public int getOccupantCount() {
        return stored.size();
    }

    /** Takes the entity in: its data is kept in the hive and the entity leaves the world. */
    public void addOccupant(Entity occupant) {
        if (isFull()) {
            return;
        }
        CompoundTag data = occupant.saveWithoutId(new CompoundTag());
        data.putString("id", EntityType.getKey(occupant.getType()).toString());
        stored.add(data);
        occupant.discard();
        setChanged();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        stored.clear();
        ListTag bees = tag.getList("bees", Tag.TAG_COMPOUND);
        for (int i = 0; i < bees.size(); i++) {
            stored.add(bees.getCompound(i).getCompound("entity_data"));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag bees = new ListTag();
        for (CompoundTag data : stored) {
            CompoundTag bee = new CompoundTag();
            bee.put("entity_data", data.copy());
            bees.add(bee);
        }
        tag.put("bees", bees);
    }
}
