// Stand-in for the engine type net.minecraft.world.level.ServerLevelAccessor (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A level accessor that can name its server level (given to mobs when they spawn). */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
