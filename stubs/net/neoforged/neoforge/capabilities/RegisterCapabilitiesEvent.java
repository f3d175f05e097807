// Stand-in for the engine class net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.capabilities;

import java.util.Objects;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.Container;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/**
 * Posted on the mod bus once at start, after the registries are filled; providers given here answer
 * BlockCapability lookups. Making the event registers NeoForge's own providers for the engine's blocks.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public RegisterCapabilitiesEvent() {
        registerVanillaProviders();
    }

    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider,
            Block... blocks) {
        Objects.requireNonNull(provider);
        if (blocks.length == 0) throw new IllegalArgumentException("Must register at least one block");
        for (Block block : blocks) capability.addProvider(block, provider);
    }

    /** Registers for every block entity of the type; the provider gets the block entity found there. */
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.addProvider(type, provider);
    }

    /** Chests give their (double) container, other container block entities their inventory. */
    private void registerVanillaProviders() {
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("minecraft")) continue;
            if (block instanceof ChestBlock chest) {
                registerBlock(Capabilities.ItemHandler.BLOCK, (level, pos, state, be, side) -> {
                    Container container = ChestBlock.getContainer(chest, state, level, pos, true);
                    return container == null ? null : new InvWrapper(container);
                }, block);
            } else {
                registerBlock(Capabilities.ItemHandler.BLOCK, (level, pos, state, be, side) ->
                        be instanceof Container container ? new InvWrapper(container) : null, block);
            }
        }
    }
}
