// Stand-in for the engine type net.minecraft.world.ContainerListener (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
