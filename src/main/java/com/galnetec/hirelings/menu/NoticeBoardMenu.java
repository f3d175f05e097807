/*
 * Holds the notice board's pending adverts, a limit on pending adverts, a newcomer flag and a
 * credit balance for the screen, without item slots. writeOpenData writes the adverts, limit, flag
 * and credits in that order, and fromNetwork reads them back in the same order on the client. Only
 * the server-side instance gets a real level access and board position, while the client copy gets
 * placeholders. The adverts and credits can be replaced later through their setters, but the limit
 * and the flag stay fixed for the menu's life.
 */
package com.galnetec.hirelings.menu;

import com.galnetec.hirelings.advert.AdvertView;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModMenus;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * The board's menu. It carries no slots; the pending adverts and the credits are synced state
 * rendered by the screen.
 */
public class NoticeBoardMenu extends AbstractContainerMenu {
    /**
     * cast() narrows the list codec's buffer type to RegistryFriendlyByteBuf so it fits the
     * open-data buffer used below.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<AdvertView>> ADVERTS_CODEC =
            AdvertView.STREAM_CODEC.apply(ByteBufCodecs.list()).cast();

    /**
     * Read only by stillValid, which checks that the notice board block still stands there and the
     * player is within reach of it.
     */
    private final ContainerLevelAccess access;
    private final BlockPos boardPos;
    private final int maxPending;
    private final boolean newToHiring;
    private List<AdvertView> pending;
    private long credits;

    public NoticeBoardMenu(int containerId, ContainerLevelAccess access, BlockPos boardPos,
            List<AdvertView> pending, int maxPending, boolean newToHiring, long credits) {
        super(ModMenus.NOTICE_BOARD.get(), containerId);
        this.access = access;
        this.boardPos = boardPos;
        this.pending = pending;
        this.maxPending = maxPending;
        this.newToHiring = newToHiring;
        this.credits = credits;
    }

    public static NoticeBoardMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        List<AdvertView> pending = ADVERTS_CODEC.decode(buf);
        int maxPending = buf.readVarInt();
        boolean newToHiring = buf.readBoolean();
        long credits = buf.readVarLong();
        // The position is not part of the open data, so on the client boardPos() returns
        // BlockPos.ZERO and the NULL access makes stillValid report true.
        return new NoticeBoardMenu(containerId, ContainerLevelAccess.NULL, BlockPos.ZERO,
                pending, maxPending, newToHiring, credits);
    }

    public static void writeOpenData(RegistryFriendlyByteBuf buf, List<AdvertView> pending,
            int maxPending, boolean newToHiring, long credits) {
        ADVERTS_CODEC.encode(buf, pending);
        buf.writeVarInt(maxPending);
        buf.writeBoolean(newToHiring);
        buf.writeVarLong(credits);
    }

    public BlockPos boardPos() {
        return boardPos;
    }

    public List<AdvertView> pending() {
        return pending;
    }

    public long credits() {
        return credits;
    }

    /**
     * Pending and credits are the only fields that can change after construction.
     */
    public void setCredits(long credits) {
        this.credits = credits;
    }

    public void setPending(List<AdvertView> pending) {
        this.pending = pending;
    }

    public int maxPending() {
        return maxPending;
    }

    public boolean newToHiring() {
        return newToHiring;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.NOTICE_BOARD.get());
    }
}
