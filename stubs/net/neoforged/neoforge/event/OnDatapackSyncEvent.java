// Stand-in for the engine class net.neoforged.neoforge.event.OnDatapackSyncEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

/** Posted when data is sent to players: after a reload (player null) or to one joining player. */
public class OnDatapackSyncEvent extends Event {
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
