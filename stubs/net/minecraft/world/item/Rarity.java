// Stand-in for the engine type net.minecraft.world.item.Rarity (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum Rarity implements net.minecraft.util.StringRepresentable {
    COMMON(ChatFormatting.WHITE),
    UNCOMMON(ChatFormatting.YELLOW),
    RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE);

    public static final Codec<Rarity> CODEC = Codec.STRING.comapFlatMap(name -> {
        for (Rarity rarity : values()) {
            if (rarity.getSerializedName().equals(name)) return DataResult.success(rarity);
        }
        return DataResult.error(() -> "Unknown rarity " + name);
    }, Rarity::getSerializedName);
    /**
     * A varint outside 0 to 3 throws here, while the game's stream codec falls back to COMMON for
     * an unknown id.
     */
    public static final StreamCodec<ByteBuf, Rarity> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(i -> values()[i], Rarity::ordinal);

    private final ChatFormatting color;

    Rarity(ChatFormatting color) {
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public ChatFormatting color() {
        return color;
    }
}
