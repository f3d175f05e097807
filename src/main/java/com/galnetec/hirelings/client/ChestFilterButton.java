package com.galnetec.hirelings.client;

import com.galnetec.hirelings.block.CrewChestBlock;
import com.galnetec.hirelings.network.OpenChestFilterPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Adds a filter button beside a container screen opened on a crew chest. Pressing it asks the
 * server to open the chest's filter.
 */
@EventBusSubscriber(modid = "hirelings", value = Dist.CLIENT)
public final class ChestFilterButton {

    /**
     * Runs after every init, including resizes; the screen's widgets are rebuilt then, so the
     * button is added again each time.
     */
    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        // Container screens only, and not our own setup screens.
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                || screen instanceof ContainerSetupScreen) return;

        // The block under the crosshair is the one this screen was opened from.
        Minecraft minecraft = Minecraft.getInstance();
        HitResult hit = minecraft.hitResult;
        if (minecraft.level == null || !(hit instanceof BlockHitResult blockHit)
                || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }

        BlockPos pos = blockHit.getBlockPos();
        // Only crew chests get the button.
        if (!(minecraft.level.getBlockState(pos).getBlock() instanceof CrewChestBlock)) return;

        Button button = Button.builder(
                        Component.translatable("gui.hirelings.chest_filter.button"),
                        b -> PacketDistributor.sendToServer(new OpenChestFilterPayload(pos)))
                .bounds(screen.getGuiLeft() + screen.getXSize() + 2, screen.getGuiTop(), 44, 18)
                .tooltip(Tooltip.create(Component.translatable("gui.hirelings.chest_filter.tooltip")))
                .build();
        event.addListener(button);
    }

    private ChestFilterButton() {}
}
