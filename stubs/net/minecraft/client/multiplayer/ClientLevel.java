// Stand-in for the engine class net.minecraft.client.multiplayer.ClientLevel (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The client's view of a level: it reads through to the server level's contents (same blocks, block entities and entities). */
public class ClientLevel extends Level {
    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.contents(), serverLevel.dimension(), serverLevel.registryAccess(), true);
    }
}
