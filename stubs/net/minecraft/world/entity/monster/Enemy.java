// Stand-in for the engine type net.minecraft.world.entity.monster.Enemy (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
