/*
 * Handles player actions on the blueprint table. Two handlers share each right-click: a
 * sneak-click with an empty main hand records the surrounding blocks, and a plain click opens the
 * table through BlueprintService. Breaking the table on the server drops its recording and tells
 * BlueprintService.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.blueprint.BlueprintService;
import com.galnetec.hirelings.registry.ModBlocks;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Blueprint table interactions.
 */
@EventBusSubscriber(modid = "hirelings")
public final class JobEvents {

    /**
     * Sneak-clicking a blueprint table with an empty hand records the blocks around it; an ordinary
     * click opens it instead.
     */
    @SubscribeEvent
    static void onUseBlueprintTable(PlayerInteractEvent.RightClickBlock event) {
        // Only the main-hand pass of a click acts, so one click does not run twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (event.getEntity().isShiftKeyDown()
                && event.getEntity().getMainHandItem().isEmpty()
                && event.getLevel().getBlockState(event.getPos()).is(ModBlocks.BLUEPRINT_TABLE.get())) {
            // Cancelling with SUCCESS on both client and server keeps the click from going on to
            // other handling.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            // Only the server records; the client only cancels.
            if (event.getLevel() instanceof ServerLevel level) {
                // record returns the number of blocks stored; the chat message shows it together
                // with Blueprints.HORIZONTAL.
                int blocks = Blueprints.get(level).record(level, event.getPos());
                event.getEntity().displayClientMessage(Component.translatable(
                        "message.hirelings.blueprint.saved", blocks, Blueprints.HORIZONTAL), false);
            }
        }
    }

    @SubscribeEvent
    static void onOpenBlueprintTable(PlayerInteractEvent.RightClickBlock event) {
        // Sneak-clicks belong to onUseBlueprintTable. A sneak-click holding an item passes both
        // handlers untouched and is not cancelled.
        if (event.getHand() != InteractionHand.MAIN_HAND
                || event.getEntity().isShiftKeyDown()) {
            return;
        }
        if (!event.getLevel().getBlockState(event.getPos()).is(ModBlocks.BLUEPRINT_TABLE.get())) {
            return;
        }

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // The open is cancelled on both sides, but only a ServerPlayer actually opens the table.
        if (event.getEntity() instanceof ServerPlayer player) {
            BlueprintService.open(player, event.getPos());
        }
    }

    @SubscribeEvent
    static void onBreakBlueprintTable(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level
                && event.getState().is(ModBlocks.BLUEPRINT_TABLE.get())) {
            // drop the table's recording and let the blueprint service handle the broken table
            Blueprints.get(level).remove(event.getPos());
            BlueprintService.tableBroken(level, event.getPos());
        }
    }

    private JobEvents() {
    }
}
