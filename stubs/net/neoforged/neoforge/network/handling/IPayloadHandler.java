// Stand-in for the engine type net.neoforged.neoforge.network.handling.IPayloadHandler (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

@FunctionalInterface
public interface IPayloadHandler<T extends CustomPacketPayload> {
    void handle(T payload, IPayloadContext context);
}
