// Stand-in for the engine class net.neoforged.neoforge.event.server.ServerStartedEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
