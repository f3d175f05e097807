package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * The achievements screen's tree, flattened: one node per achievement, carrying its progress,
 * icon, title and description.
 */
public record AchievementsPayload(List<Node> nodes) implements CustomPacketPayload {
    public static final Type<AchievementsPayload> TYPE = new Type<>(Hirelings.id("achievements"));

    /**
     * @param id          the achievement's id, as a string
     * @param parent      the parent's id
     * @param icon        the card's icon
     * @param title       the card's title
     * @param description the card's description
     * @param frame       the frame ordinal
     * @param done        whether the player has earned it
     * @param percent     the progress towards it
     * @param reward      the reward it pays
     */
    public record Node(String id, String parent, ItemStack icon, Component title, Component description,
            int frame, boolean done, float percent, long reward) {
        /**
         * The encoder and decoder must list fields in the same order. Java evaluates constructor
         * arguments left to right, so the reads follow record order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Node> STREAM_CODEC = StreamCodec.of(
                (buf, node) -> {
                    ByteBufCodecs.STRING_UTF8.encode(buf, node.id);
                    // Written as a plain string with no absent marker, so parent must not be null.
                    ByteBufCodecs.STRING_UTF8.encode(buf, node.parent);
                    // The optional codec lets a node carry an empty icon.
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, node.icon);
                    ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, node.title);
                    ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, node.description);
                    ByteBufCodecs.VAR_INT.encode(buf, node.frame);
                    ByteBufCodecs.BOOL.encode(buf, node.done);
                    // Sent as a raw float with no range check.
                    ByteBufCodecs.FLOAT.encode(buf, node.percent);
                    ByteBufCodecs.VAR_LONG.encode(buf, node.reward);
                },
                buf -> new Node(
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                        ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf),
                        ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf),
                        ByteBufCodecs.BOOL.decode(buf),
                        ByteBufCodecs.FLOAT.decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf)));
    }

    /**
     * The list codec prefixes the node count, so an empty tree is valid.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AchievementsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    Node.STREAM_CODEC.apply(ByteBufCodecs.list()),
                    AchievementsPayload::nodes,
                    AchievementsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
