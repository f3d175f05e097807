/*
 * Registers the crew-board key mapping with the client. On each client tick it turns presses of
 * that key into OpenCrewBoardPayload requests to the server.
 */
package com.galnetec.hirelings.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.galnetec.hirelings.network.OpenCrewBoardPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/** The crew-board hotkey: H by default, rebindable like any other. */
@EventBusSubscriber(modid = "hirelings", value = Dist.CLIENT)
public final class HirelingsKeys {
    /**
     * The IN_GAME context makes the binding act only while no screen is open.
     */
    public static final KeyMapping OPEN_CREW_BOARD = new KeyMapping(
            "key.hirelings.crew_board", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, "key.categories.hirelings");

    @SubscribeEvent
    static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CREW_BOARD);
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // The loop drains every press queued since the last tick; a press made while a screen is
        // open, or before a player exists, is consumed and dropped.
        while (OPEN_CREW_BOARD.consumeClick()) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player != null && minecraft.screen == null) {
                PacketDistributor.sendToServer(OpenCrewBoardPayload.INSTANCE);
            }
        }
    }

    private HirelingsKeys() {
    }
}
