// Stand-in for the engine type net.minecraft.world.inventory.ContainerData (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
