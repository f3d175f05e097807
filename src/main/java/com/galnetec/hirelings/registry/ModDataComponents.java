package com.galnetec.hirelings.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item data components of the mod. Each is saved with the stack and sent to the client, which
 * reads them for models, colours and tooltips.
 */
public final class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "hirelings");

    /** The wood a workstation or bowl is built from, as a block id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> WOOD = id("wood");

    /** The roof material of a workstation, as a block id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> ROOF = id("roof");

    /** The carpet of a stall, as a block id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> CARPET = id("carpet");

    /** The berry of a berry food or seed, as a berry id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> BERRY = id("berry");

    /** The ingot of a ring's band, as an item id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> RING_BAND = id("ring_band");

    /** The gem of a ring, as an item id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> RING_GEM = id("ring_gem");

    /** Marks gear handed out by the company as basic issue. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Unit>> BASIC_ISSUE =
            COMPONENTS.register("basic_issue", () -> DataComponentType.<Unit>builder()
                    .persistent(Codec.unit(Unit.INSTANCE))
                    .networkSynchronized(StreamCodec.unit(Unit.INSTANCE))
                    .build());

    private static DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> id(String name) {
        return COMPONENTS.register(name, () -> DataComponentType.<ResourceLocation>builder()
                .persistent(ResourceLocation.CODEC)
                .networkSynchronized(ResourceLocation.STREAM_CODEC)
                .build());
    }

    private ModDataComponents() {}
}
