/*
 * Declares two datapack registries, hirelings:trait and hirelings:berry, and hands NeoForge their
 * codecs when it fires the new-registry event, so their entries come from data packs rather than
 * code.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.berry.Berry;
import com.galnetec.hirelings.trait.Trait;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * Datapack registries for traits and berries.
 */
@EventBusSubscriber(modid = "hirelings")
public final class ModRegistries {
    public static final ResourceKey<Registry<Trait>> TRAIT =
            ResourceKey.createRegistryKey(Hirelings.id("trait"));

    public static final ResourceKey<Registry<Berry>> BERRY =
            ResourceKey.createRegistryKey(Hirelings.id("berry"));

    @SubscribeEvent
    static void registerDatapackRegistries(DataPackRegistryEvent.NewRegistry event) {
        event.dataPackRegistry(TRAIT, Trait.CODEC);
        // Passing a network codec as well syncs berries to clients; traits, given none, stay on
        // the server.
        event.dataPackRegistry(BERRY, Berry.CODEC, Berry.CODEC);
    }

    private ModRegistries() {}
}
