// Stand-in for the engine type net.minecraft.world.item.component.ItemLore (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Extra tooltip lines of a stack. */
public record ItemLore(List<Component> lines, List<Component> styledLines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());
    public static final Codec<ItemLore> CODEC = ComponentSerialization.FLAT_CODEC.listOf().xmap(ItemLore::new, ItemLore::lines);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemLore> STREAM_CODEC = ComponentSerialization.STREAM_CODEC
            .apply(ByteBufCodecs.list()).map(ItemLore::new, ItemLore::lines);

    public ItemLore(List<Component> lines) {
        this(List.copyOf(lines), List.copyOf(lines));
    }
}
