/*
 * Keeps a single flag for a mailbox block saying whether its owner has mail, and carries it to
 * clients. On the server the flag is recomputed on load from the Mail record for whoever owns this
 * position. setMail changes it later, marks the entity dirty and sends a block update. The flag is
 * saved and restored under the "mail" key, and included in the update tag sent to clients.
 */
package com.galnetec.hirelings.blockentity;

import com.galnetec.hirelings.mail.Mail;
import com.galnetec.hirelings.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Mirrors whether the mailbox's owner has mail waiting, and syncs it to clients. */
public class MailboxBlockEntity extends BlockEntity {

    private boolean mail;

    public MailboxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAILBOX.get(), pos, state);
    }

    public boolean hasMail() {
        return mail;
    }

    public void setMail(boolean mail) {
        // An unchanged value returns early, so no dirty mark or client update is sent for nothing.
        if (this.mail == mail) return;
        this.mail = mail;
        setChanged();
        // level is null before the entity is placed in a world; then only the field changes.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the server consults Mail; a client keeps the value it received.
        if (level instanceof ServerLevel server) {
            Mail record = Mail.get(server.getServer());
            // Overwrites the loaded flag, so a stale saved value is corrected from the current
            // Mail record.
            mail = record.hasMailFor(record.mailboxOwner(GlobalPos.of(server.dimension(), worldPosition)));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        saveTag(tag, registries);
    }

    private void saveTag(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("mail", mail);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as false.
        mail = tag.getBoolean("mail");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putBoolean("mail", mail);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
