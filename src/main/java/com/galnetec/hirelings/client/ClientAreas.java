package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.AreaSyncPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * The latest areas and selection corners synced from the server. Cleared on logout.
 */
@EventBusSubscriber(modid = "hirelings", value = Dist.CLIENT)
public final class ClientAreas {

    /**
     * Replaced as a whole, never changed in place. Volatile so a reader on another thread sees the
     * latest list and corners.
     */
    private static volatile List<AreaSyncPayload.Entry> areas = List.of();
    private static volatile BlockPos pos1;
    private static volatile BlockPos pos2;
    public static List<AreaSyncPayload.Entry> areas() { return areas; }
    /** The selection corners picked so far, or null where none is set. */
    public static BlockPos pos1() { return pos1; }
    public static BlockPos pos2() { return pos2; }
    /**
     * A corner missing from the payload becomes null.
     */
    public static void update(AreaSyncPayload payload) {
        areas = List.copyOf(payload.areas());
        pos1 = payload.pos1().orElse(null);
        pos2 = payload.pos2().orElse(null);
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared so the next world or server does not show these areas.
        areas = List.of();
        pos1 = null;
        pos2 = null;
    }

    private ClientAreas() {}
}
