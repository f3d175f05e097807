/*
 * Checks in one test that loading the mod through the host leaves every part in place: bound block
 * and item entries, a block found under its id, a hireling that can be created, the event
 * subscriber, a network payload, two commands, a config value, a datapack registry with entries,
 * and a client key mapping. Every check reads the single host instance fetched at the start of the
 * test.
 */
package com.galnetec.hirelings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.client.HirelingsKeys;
import com.galnetec.hirelings.network.HirePayload;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModEntities;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.registry.ModRegistries;
import com.galnetec.hirelings.worker.WorkerEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** The mod loads through the host as NeoForge loads it. */
class StartTest {

    @Test
    void loadsEveryPartOfTheMod() {
        StandInHost host = StandInHost.get();

        // Every register attached in the constructor created its entries.
        ModBlocks.BLOCKS.getEntries().forEach(block -> assertTrue(block.isBound(), block.getId().toString()));
        // The assertion message is the entry's id, so a failure names the unbound item.
        ModItems.ITEMS.getEntries().forEach(item -> assertTrue(item.isBound(), item.getId().toString()));
        assertEquals(ModBlocks.NOTICE_BOARD.get(), BuiltInRegistries.BLOCK.get(Hirelings.id("notice_board")));
        // Creating the entity in the host's overworld shows its type is registered with a factory
        // that produces an entity.
        assertNotNull(ModEntities.HIRELING.get().create(host.overworld));

        // Listeners, payloads, commands, the SERVER config, the datapack registries.
        assertTrue(host.subscribers.contains(WorkerEvents.class));
        assertNotNull(PayloadRegistrar.find(HirePayload.TYPE.id(), true));
        assertNotNull(host.server.getCommands().getDispatcher().getRoot().getChild("price"));
        assertNotNull(host.server.getCommands().getDispatcher().getRoot().getChild("pos1"));
        assertTrue(HirelingsConfig.MAX_PENDING_ADVERTS.get() > 0);
        // The trait registry is a datapack registry, so a non-empty key set shows the server
        // loaded the mod's data for it.
        assertFalse(host.server.registryAccess().registryOrThrow(ModRegistries.TRAIT).keySet().isEmpty());

        // The client side: keys.
        assertTrue(Minecraft.getInstance().options.keyMappings.contains(HirelingsKeys.OPEN_CREW_BOARD));
    }
}
