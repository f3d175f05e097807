// Stand-in for the engine type net.minecraft.world.entity.SpawnGroupData (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
