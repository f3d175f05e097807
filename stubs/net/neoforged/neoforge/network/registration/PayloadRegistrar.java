// Stand-in for the engine class net.neoforged.neoforge.network.registration.PayloadRegistrar (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Records each payload type with its codec and the handler of the side that receives it; the
 * PacketDistributor delivers through these records.
 */
public class PayloadRegistrar {
    /** One registered payload type: its codec and the handler on the receiving side. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new ConcurrentHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        put(TO_SERVER, new Registration<>(type, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        put(TO_CLIENT, new Registration<>(type, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        playToServer(type, codec, handler);
        return playToClient(type, codec, handler);
    }

    private static void put(Map<ResourceLocation, Registration<?>> map, Registration<?> registration) {
        if (map.putIfAbsent(registration.type().id(), registration) != null) {
            throw new IllegalStateException("Payload " + registration.type().id() + " registered twice");
        }
    }

    /** Every registered payload type, for both directions. */
    public static java.util.Set<ResourceLocation> registered() {
        java.util.Set<ResourceLocation> ids = new java.util.TreeSet<>(TO_SERVER.keySet());
        ids.addAll(TO_CLIENT.keySet());
        return ids;
    }

    /** The registration for payloads travelling to the server (toServer) or to the client. */
    public static Registration<?> find(ResourceLocation id, boolean toServer) {
        return (toServer ? TO_SERVER : TO_CLIENT).get(id);
    }
}
