// Stand-in for the engine type net.minecraft.network.syncher.EntityDataSerializer (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.syncher;

/** The kind of a synced value; the client reads the same object here, so copying keeps the value. */
public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }
}
