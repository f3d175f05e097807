// Stand-in for the engine type net.minecraft.network.protocol.common.custom.CustomPacketPayload (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod's packet; its type id picks the registered codec and handler. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
