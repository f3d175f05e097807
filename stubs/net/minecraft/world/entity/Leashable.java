// Stand-in for the engine type net.minecraft.world.entity.Leashable (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

public interface Leashable {
    Entity getLeashHolder();

    boolean isLeashed();

    void setLeashedTo(Entity holder, boolean broadcast);

    void dropLeash(boolean broadcast, boolean dropItem);
}
