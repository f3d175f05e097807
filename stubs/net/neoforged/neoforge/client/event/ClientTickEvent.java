// Stand-in for the engine class net.neoforged.neoforge.client.event.ClientTickEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted at the start (Pre) and end (Post) of each client tick. */
public abstract class ClientTickEvent extends Event {
    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }
}
