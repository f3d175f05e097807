// Stand-in for the engine class net.neoforged.neoforge.event.server.ServerStoppedEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
