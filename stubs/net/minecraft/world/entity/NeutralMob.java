// Stand-in for the engine type net.minecraft.world.entity.NeutralMob (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

/** A mob that is angry at someone only for a while after being provoked. */
public interface NeutralMob {
    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int ticks);

    UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(UUID target);

    void startPersistentAngerTimer();

    default boolean isAngry() {
        return getRemainingPersistentAngerTime() > 0;
    }

    default void stopBeingAngry() {
        setRemainingPersistentAngerTime(0);
        setPersistentAngerTarget(null);
    }
}
