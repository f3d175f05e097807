/*
 * Declares one chunk ticket type, "recall", through a deferred register in the "hirelings"
 * namespace, so the holder resolves only after that register is attached to the mod event bus and
 * registration runs.
 */
package com.galnetec.hirelings.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.TicketType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Chunk ticket types of the mod. */
public final class ModTickets {
    /**
     * Entries registered here must be created before registry events fire.
     */
    public static final DeferredRegister<TicketType> TICKETS =
            DeferredRegister.create(Registries.TICKET_TYPE, "hirelings");

    /** Recall ticket, expiring after 600 ticks. */
    public static final DeferredHolder<TicketType, TicketType> RECALL =
            TICKETS.register("recall", () -> new TicketType(600L, 2, false));

    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private ModTickets() {
    }
}
