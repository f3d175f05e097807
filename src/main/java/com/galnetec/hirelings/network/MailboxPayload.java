/*
 * Packet carrying a full mailbox listing: its position, the receiver's company name, incoming and
 * outgoing letters, waiting parcel stacks, the companies that can be written to, and the
 * hasCourier flag. LetterView and Choice each have a composed codec, wrapped once into the list
 * codecs LETTERS and CHOICES, which the hand-written STREAM_CODEC reuses. Item stacks need
 * registry access, so every codec here is declared over RegistryFriendlyByteBuf.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * The whole mailbox as the menu lists it: your company, the letters each way, the parcels waiting,
 * and the companies that can be written to.
 */
public record MailboxPayload(
        BlockPos pos,
        String company,
        List<LetterView> incoming,
        List<LetterView> outgoing,
        List<ItemStack> parcels,
        List<Choice> companies,
        boolean hasCourier) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MailboxPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("mailbox"));

    /** A letter as listed: the other side, the items each way, and its status. */
    public record LetterView(
            UUID id,
            String other,
            List<ItemStack> offered,
            List<ItemStack> wanted,
            String status) {

        /**
         * OPTIONAL_LIST_STREAM_CODEC accepts empty stacks in the list, so an empty offer or want
         * entry still encodes.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, LetterView> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, LetterView::id,
                ByteBufCodecs.STRING_UTF8, LetterView::other,
                ItemStack.OPTIONAL_LIST_STREAM_CODEC, LetterView::offered,
                ItemStack.OPTIONAL_LIST_STREAM_CODEC, LetterView::wanted,
                ByteBufCodecs.STRING_UTF8, LetterView::status,
                LetterView::new);
    }

    /** A company by its owner: what to send a letter to. */
    public record Choice(UUID owner, String company) {
        /**
         * Package-private like the LetterView codec, so only code in this package can use it
         * directly.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, Choice> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Choice::owner,
                ByteBufCodecs.STRING_UTF8, Choice::company,
                Choice::new);
    }

    /**
     * Built once and shared by the incoming and outgoing lists, which the receiver tells apart
     * only by their order.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<LetterView>> LETTERS =
            LetterView.STREAM_CODEC.apply(ByteBufCodecs.list());

    private static final StreamCodec<RegistryFriendlyByteBuf, List<Choice>> CHOICES =
            Choice.STREAM_CODEC.apply(ByteBufCodecs.list());

    /**
     * Encoder and decoder are written by hand, so each field must be written and read in the same
     * order; the constructor arguments are evaluated left to right, matching the writes above.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MailboxPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                BlockPos.STREAM_CODEC.encode(buf, p.pos);
                // writeUtf and readUtf use the buffer's default maximum string length.
                buf.writeUtf(p.company);
                LETTERS.encode(buf, p.incoming);
                LETTERS.encode(buf, p.outgoing);
                ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, p.parcels);
                CHOICES.encode(buf, p.companies);
                buf.writeBoolean(p.hasCourier);
            },
            buf -> new MailboxPayload(
                    BlockPos.STREAM_CODEC.decode(buf),
                    buf.readUtf(),
                    LETTERS.decode(buf),
                    LETTERS.decode(buf),
                    ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf),
                    CHOICES.decode(buf),
                    buf.readBoolean()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
