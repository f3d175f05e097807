/*
 * Makes a workstation into a mailbox. Each placed box carries a MailboxBlockEntity. A use on the
 * server passes the player and the box's position to MailService.open. Removal on the server drops
 * the box from the server-wide Mail registry, keyed by dimension and position.
 */
package com.galnetec.hirelings.block;

import com.galnetec.hirelings.blockentity.MailboxBlockEntity;
import com.galnetec.hirelings.mail.Mail;
import com.galnetec.hirelings.mail.MailService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A company's mailbox: using it opens the mail screen; the courier works at it. */
public class MailboxBlock extends WorkstationBlock implements EntityBlock {

    public MailboxBlock(BlockBehaviour.Properties properties, VoxelShape northShape, List<String> jobs) {
        super(properties, northShape, jobs);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MailboxBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The ServerPlayer check keeps MailService on the server; on the client the use only
        // reports success.
        if (player instanceof ServerPlayer server) MailService.open(server, pos);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /** A box that is gone no longer belongs to anyone. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a real block change unregisters the box, not a state change of the same block. The
        // GlobalPos key includes the dimension, so a box at the same coordinates in another
        // dimension stays registered.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server) {
            Mail.get(server.getServer()).unregisterMailbox(GlobalPos.of(level.dimension(), pos));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
