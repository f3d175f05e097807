/*
 * Registers a block item-handler capability for the crew chest, lunchbox and supply crate blocks.
 * The provider asks ChestBlock.getContainer for the chest's inventory, which is combined for a
 * double chest, and wraps it in an InvWrapper. It ignores the requested side, so both lookups in
 * ContainerRoles.itemHandler get the same handler.
 */
package com.galnetec.hirelings.storage;

import com.galnetec.hirelings.registry.ModBlocks;

import net.minecraft.world.Container;
import net.minecraft.world.level.block.ChestBlock;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/**
 * Registers item handlers for the mod's chest blocks, wrapping each chest's (possibly double)
 * container so {@link ContainerRoles#itemHandler} finds them.
 */
@EventBusSubscriber(modid = "hirelings")
public final class ModCapabilities {
    @SubscribeEvent
    static void register(RegisterCapabilitiesEvent event) {
        event.registerBlock(Capabilities.ItemHandler.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    // Passing true skips the checks that stop a player opening a blocked chest, so
                    // the handler is available even then.
                    Container container = ChestBlock.getContainer(
                            (ChestBlock) state.getBlock(), state, level, pos, true);
                    // With no container, the provider returns null, which ContainerRoles treats as
                    // "not a container".
                    return container == null ? null : new InvWrapper(container);
                },
                ModBlocks.CREW_CHEST.get(), ModBlocks.LUNCHBOX.get(), ModBlocks.SUPPLY_CRATE.get());
    }

    private ModCapabilities() {}
}
