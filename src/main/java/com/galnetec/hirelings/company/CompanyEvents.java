/*
 * Applies company ownership to game events on the NeoForge bus. Right-clicks and breaks by a
 * player go through blocked, which checks container records first, then placed-block claims, then
 * work areas. It cancels the action when the owner isn't in the player's company. Placing an
 * ownable block claims it and a completed break releases the claim. Damage to a worker from a
 * player outside the owner's company is cancelled unless the two are at feud. Server start and
 * stop set and clear the static companies reference.
 */
package com.galnetec.hirelings.company;

import com.galnetec.hirelings.block.BankAtmBlock;
import com.galnetec.hirelings.block.CrewChestBlock;
import com.galnetec.hirelings.block.StallBlock;
import com.galnetec.hirelings.block.StallFillerBlock;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.storage.ContainerRoles;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Where a company's ownership reaches out and touches the world. */
@EventBusSubscriber(modid = "hirelings")
public final class CompanyEvents {

    private CompanyEvents() {}

    /** Stop a stranger opening what they did not build. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onUse(PlayerInteractEvent.RightClickBlock event) {
        // Only the server side is checked; the client's half of the interaction is not touched.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Bank ATMs and stalls stay usable by anyone.
        var block = level.getBlockState(event.getPos()).getBlock();
        // The ATM's filler block and stall fillers are included too, so every part of these pieces
        // stays open.
        if (block instanceof BankAtmBlock || block == ModBlocks.BANK_ATM_FILLER.get()
            || block instanceof StallBlock || block instanceof StallFillerBlock) {
            return;
        }

        if (blocked(level, event.getPos(), player)) {
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
        }
    }

    /** Stop a stranger breaking what they did not build. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onBreak(net.neoforged.neoforge.event.level.BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // A stall filler's position is replaced by its stall's, so the stall's owner decides.
        if (blocked(level, wholeBlock(level, event.getPos()), player)) event.setCanceled(true);
    }

    /** A stall filler is checked as the stall it belongs to. */
    private static net.minecraft.core.BlockPos wholeBlock(ServerLevel level, net.minecraft.core.BlockPos pos) {
        if (level.getBlockState(pos).getBlock() instanceof com.galnetec.hirelings.block.StallFillerBlock) {
            net.minecraft.core.BlockPos stall = com.galnetec.hirelings.block.StallFillerBlock.findStall(level, pos);
            // If no stall is found, the filler itself is checked.
            return stall != null ? stall : pos;
        }
        return pos;
    }

    /** Record who placed an ownable block. */
    @SubscribeEvent
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only ownable blocks are claimed, so other blocks a player places get no record.
        if (!BlockOwners.ownable(event.getPlacedBlock())) return;
        BlockOwners.get(level).claim(event.getPos(), player.getUUID());
        CrewChestBlock.ensureRecorded(level, event.getPos(), player.getUUID());
    }

    /**
     * Lowest priority, so it runs after the guard above. NeoForge skips cancelled events for
     * handlers that don't ask to receive them, so a blocked break keeps its claim.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (BlockOwners.ownable(event.getState())) BlockOwners.get(level).release(event.getPos());
    }

    /**
     * Players outside the owner's company can't hurt a hired worker, unless the
     * two are at feud.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onHirelingHurt(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof com.galnetec.hirelings.entity.HirelingEntity hireling)) return;
        if (!(hireling.level() instanceof ServerLevel level)) return;
        // Damage not caused by a player, such as from mobs or falls, passes through unchanged.
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;

        com.galnetec.hirelings.worker.Worker worker = com.galnetec.hirelings.worker.CrewRoster
            .get(level.getServer()).get(hireling.getUUID());
        // Unknown or lost workers get no protection.
        if (worker == null || worker.lost()) return;

        Companies companies = Companies.get(level.getServer());
        if (companies.sameCompany(worker.owner(), attacker.getUUID())) return;
        if (Feuds.liveEnemies(level.getServer(), worker.owner(), attacker.getUUID())) return;

        event.setCanceled(true);
        attacker.displayClientMessage(Component.translatable(
            "message.hirelings.under_contract", worker.name(),
            CompanyService.displayName(level.getServer(), worker.owner())), true);
    }

    private static boolean blocked(ServerLevel level, BlockPos pos, ServerPlayer player) {
        Companies companies = Companies.get(level.getServer());

        // A container record decides on its own, even for blocks that aren't ownable, and takes
        // precedence over block claims.
        var assigned = ContainerRoles.get(level).find(level, pos);
        if (assigned != null) {
            if (companies.sameCompany(assigned.owner(), player.getUUID())) return false;
            player.displayClientMessage(Component.translatable(
                "message.hirelings.container.not_yours",
                Component.translatable(assigned.role().translationKey()),
                CompanyService.displayName(level.getServer(), assigned.owner())), true);
            return true;
        }

        // Other blocks are only guarded when they can be owned at all.
        BlockState state = level.getBlockState(pos);
        if (!BlockOwners.ownable(state)) return false;

        // A block with no claim, no claimed same-kind neighbour and no covering work area is open
        // to anyone.
        UUID owner = owner(level, pos);
        if (owner != null && !companies.sameCompany(owner, player.getUUID())) {
            player.displayClientMessage(Component.translatable(
                "message.hirelings.container.not_yours",
                state.getBlock().getName(),
                CompanyService.displayName(level.getServer(), owner)), true);
            return true;
        }

        return false;
    }

    /** The block's recorded owner, or else the owner of a work area containing it. */
    private static UUID owner(ServerLevel level, BlockPos pos) {
        // Work areas are consulted only when neither the block nor a same-kind neighbour has a
        // claim.
        UUID owner = BlockOwners.get(level).owner(level, pos);
        if (owner != null) return owner;

        for (com.galnetec.hirelings.area.WorkArea area
                : com.galnetec.hirelings.area.WorkAreas.get(level).all()) {
            // When areas overlap, the first one in list order that contains the position decides.
            if (area.contains(pos)) return area.owner();
        }
        return null;
    }

    @SubscribeEvent
    static void onServerStarted(net.neoforged.neoforge.event.server.ServerStartedEvent event) {
        // Fetching the data once at startup sets the static reference before any lookup through
        // same.
        Companies.get(event.getServer());
    }

    @SubscribeEvent
    static void onServerStopped(net.neoforged.neoforge.event.server.ServerStoppedEvent event) {
        // Clearing the reference stops same from answering with a stopped server's data.
        Companies.forget();
    }
}
