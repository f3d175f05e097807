/*
 * Two server-side listeners keep ContainerRoles in step with the world. A right-click hands the
 * block position and clicker to CrewChestBlock.ensureRecorded. Breaking a registered block removes
 * its entry and, if the block was half of a double chest, registers the same assignment again at
 * the other half.
 */
package com.galnetec.hirelings.storage;

import com.galnetec.hirelings.block.CrewChestBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Keeps the registry honest: ownership claim on open, removal on break, partner shift. */
@EventBusSubscriber(modid = "hirelings")
public final class ContainerEvents {
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        // Client-side events are skipped because the registry lives only on the server.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CrewChestBlock.ensureRecorded(level, event.getPos(), player.getUUID());
    }

    @SubscribeEvent
    static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        ContainerRoles roles = ContainerRoles.get(level);
        AssignedContainer removed = roles.remove(pos);
        if (removed == null) return;
        // The broken chest's state still reads as double here, so partner can find the other half.
        BlockPos other = ContainerRoles.partner(level, pos);
        if (other != null) roles.put(removed.movedTo(other));
    }

    private ContainerEvents() {}
}
