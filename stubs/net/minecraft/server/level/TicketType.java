// Stand-in for the engine class net.minecraft.server.level.TicketType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server.level;

import java.util.Comparator;

/** A kind of chunk ticket: a name, an order for its values, and a lifetime in ticks (0 = until removed). */
public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    private TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    /** A registered ticket type (registry hirelings:recall ...): its lifetime in ticks and flags. */
    public TicketType(long timeout, int flags, boolean persist) {
        this("registered", (a, b) -> 0, timeout);
    }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator) {
        return new TicketType<>(name, comparator, 0L);
    }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name, comparator, lifespan);
    }

    public long timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return name;
    }
}
