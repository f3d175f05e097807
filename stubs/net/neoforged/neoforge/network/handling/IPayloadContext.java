// Stand-in for the engine type net.neoforged.neoforge.network.handling.IPayloadContext (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about the delivery: the player on the receiving side's view. */
public interface IPayloadContext {
    /** The sending ServerPlayer on the server; the local player on the client. */
    Player player();

    /** Sends a payload back the way this one came. */
    void reply(CustomPacketPayload payload);

    /** Runs the task now: the stand-in delivers on the game thread already. */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
