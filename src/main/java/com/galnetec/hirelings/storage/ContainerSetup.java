package com.galnetec.hirelings.storage;

import com.galnetec.hirelings.block.CrewChestBlock;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.menu.ContainerSetupMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ContainerLevelAccess;

/** Shared plumbing for selecting a container as a company's and editing its ghost filter. */
public final class ContainerSetup {
    /**
     * Opens the setup menu for the container at {@code pos}. False if there's no container there,
     * or another company has the box assigned.
     */
    public static boolean open(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        // Only blocks that expose an item handler can be set up as containers.
        if (ContainerRoles.itemHandler(level, pos) == null) {
            player.displayClientMessage(Component.translatable("message.hirelings.container.not_container"), true);
            return false;
        }

        ContainerRoles roles = ContainerRoles.get(level);
        // find also resolves the partner half, so opening either side of a double chest reaches
        // the same record.
        AssignedContainer existing = roles.find(level, pos);
        // Crew chests only get their filter edited.
        boolean crewChest = level.getBlockState(pos).getBlock() instanceof CrewChestBlock;

        // Ownership is compared by company, so any member of the owning company may edit the
        // container.
        if (existing != null && !Companies.get(player.getServer()).sameCompany(existing.owner(), player.getUUID())) {
            player.displayClientMessage(Component.translatable(
                    "message.hirelings.container.not_yours",
                    Component.translatable(existing.role().translationKey()),
                    CompanyService.displayName(player.getServer(), existing.owner())), true);
            return false;
        }

        if (existing == null && crewChest) {
            // An unregistered crew chest is registered on open: its block fixes the role and the
            // opener owns it.
            CrewChestBlock block = (CrewChestBlock) level.getBlockState(pos).getBlock();
            existing = new AssignedContainer(pos.immutable(), player.getUUID(), block.role(),
                    AssignedContainer.emptyFilter(), player.getServer().overworld().getGameTime());
            roles.put(existing);
        }

        // The anchor is the registered position, which can be the other half of a double chest
        // rather than the clicked block.
        BlockPos anchor = existing != null ? existing.pos() : pos.immutable();
        // This effectively-final copy is needed because the menu lambda captures it.
        AssignedContainer fixed = existing;
        Component title = level.getBlockState(anchor).getBlock().getName();
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new ContainerSetupMenu(id, inv,
                        ContainerLevelAccess.create(level, anchor), anchor, fixed, crewChest),
                title),
                buf -> { buf.writeBlockPos(anchor); buf.writeBoolean(crewChest); });
        return true;
    }

    /** Opens a crew chest's filter for a player within reach of it. */
    public static void openChestFilter(ServerPlayer player, BlockPos pos) {
        // 64.0 is 8 blocks squared, measured from the block's centre.
        if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
        if (!(player.serverLevel().getBlockState(pos).getBlock() instanceof CrewChestBlock)) return;
        open(player, pos);
    }

    private ContainerSetup() {}
}
