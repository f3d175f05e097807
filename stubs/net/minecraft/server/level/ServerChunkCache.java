// Stand-in for the engine class net.minecraft.server.level.ServerChunkCache (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import net.minecraft.world.level.ChunkPos;

/** Every chunk is loaded; this only records the tickets asked for, and lets timed ones expire. */
public class ServerChunkCache {
    /** One recorded ticket; expiresAt is a game time, or -1 for none. */
    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value, long expiresAt) {
    }

    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        long expires = type.timeout() > 0 ? level.getGameTime() + type.timeout() : -1;
        tickets.removeIf(t -> t.type() == type && t.pos().equals(pos) && Objects.equals(t.value(), value));
        tickets.add(new Ticket(type, pos, distance, value, expires));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.removeIf(t -> t.type() == type && t.pos().equals(pos) && Objects.equals(t.value(), value));
    }

    public List<Ticket> tickets() {
        return List.copyOf(tickets);
    }

    /** Drops the timed tickets whose time is up. */
    public void tick() {
        long now = level.getGameTime();
        for (Iterator<Ticket> it = tickets.iterator(); it.hasNext(); ) {
            long at = it.next().expiresAt();
            if (at >= 0 && at <= now) it.remove();
        }
    }
}
