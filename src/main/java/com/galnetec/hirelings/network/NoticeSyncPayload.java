/*
 * Sends the client a notice board's pending adverts and the player's credit balance. Both are
 * tagged with the container id of the board menu they belong to, so the receiver can ignore them
 * once that menu is no longer open.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.advert.AdvertView;
import com.galnetec.hirelings.menu.NoticeBoardMenu;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the notice board's pending adverts and the player's credit balance. */
public record NoticeSyncPayload(int containerId, List<AdvertView> pending, long credits)
        implements CustomPacketPayload {

    public static final Type<NoticeSyncPayload> TYPE = new Type<>(Hirelings.id("notice_sync"));

    /**
     * Writes the container id as a VarInt, then the advert list through
     * NoticeBoardMenu.ADVERTS_CODEC, then credits as a VarLong. The adverts' wire layout therefore
     * follows that menu's codec, and a change there changes this payload's format too.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NoticeSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, NoticeSyncPayload::containerId,
                    NoticeBoardMenu.ADVERTS_CODEC, NoticeSyncPayload::pending,
                    ByteBufCodecs.VAR_LONG, NoticeSyncPayload::credits,
                    NoticeSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
