// Stand-in for the engine type net.minecraft.network.syncher.EntityDataAccessor (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.syncher;

/** The id of one synced value within its entity class hierarchy. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    public int getId() {
        return id;
    }

    public EntityDataSerializer<T> getSerializer() {
        return serializer;
    }
}
