// Stand-in for the engine class net.neoforged.neoforge.network.PacketDistributor (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Sends payloads. Both sides live in one process, so a payload is written with its codec into a
 * buffer, read back, and handed straight to the handler registered for the other side.
 */
public final class PacketDistributor {
    /** Every payload the client sent to the server, oldest first (the connection's log, read by tests). */
    public static final java.util.List<CustomPacketPayload> sentToServer = new java.util.ArrayList<>();

    /** Payloads for the client held while it handles one input (see {@link #afterInput}); null when none is handled. */
    private static java.util.List<Runnable> held;

    private PacketDistributor() {
    }

    /**
     * Runs one input of the client (a button press, a key) and only then hands it what the server
     * sent meanwhile: over a network the replies arrive after the input handler has finished.
     */
    public static void afterInput(Runnable input) {
        if (held != null) {
            input.run();
            return;
        }
        held = new java.util.ArrayList<>();
        try {
            input.run();
        } finally {
            java.util.List<Runnable> replies = held;
            held = null;
            replies.forEach(Runnable::run);
        }
    }

    /** From the client (Minecraft.getInstance().player) to its ServerPlayer on the running server. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Player local = Minecraft.getInstance().player;
        if (server == null || local == null) throw new IllegalStateException("No connection to a server");
        ServerPlayer sender = server.getPlayerList().getPlayer(local.getUUID());
        if (sender == null) throw new IllegalStateException("The server has no player " + local.getUUID());
        sentToServer.add(payload);
        deliver(payload, true, sender, server.registryAccess());
        for (CustomPacketPayload more : payloads) {
            sentToServer.add(more);
            deliver(more, true, sender, server.registryAccess());
        }
    }

    /** To the client of this player; handled with the local player of that client. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player local = Minecraft.getInstance().player;
        // Only the one local client exists; a payload for another player has no one to read it.
        if (local == null || !local.getUUID().equals(player.getUUID())) return;
        if (held != null) {
            held.add(() -> sendToPlayer(player, payload, payloads));
            return;
        }
        deliver(payload, false, local, player.server.registryAccess());
        for (CustomPacketPayload more : payloads) deliver(more, false, local, player.server.registryAccess());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver, RegistryAccess access) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.find(payload.type().id(), toServer);
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the "
                    + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        StreamCodec codec = registration.codec();
        codec.encode(buf, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) codec.decode(buf);
        buf.release();
        registration.handler().handle(decoded, new Context(receiver, toServer));
    }

    private record Context(Player player, boolean toServer) implements IPayloadContext {
        @Override
        public void reply(CustomPacketPayload payload) {
            if (toServer) {
                sendToPlayer((ServerPlayer) player, payload);
            } else {
                sendToServer(payload);
            }
        }
    }
}
