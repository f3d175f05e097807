// Stand-in for the engine class net.minecraft.world.item.enchantment.ItemEnchantments (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/** Enchantments on a stack (or stored in a book), each with its level. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntOpenHashMap<>(), true);

    /**
     * Ids resolve only against the stub's static registry, whatever registries the decoder
     * carries, while the engine resolves enchantment holders through the registry context.
     */
    private static final Codec<Holder<Enchantment>> ENCHANTMENT_CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> Enchantments.REGISTRY.getHolder(id).map(h -> DataResult.success((Holder<Enchantment>) h))
                    .orElseGet(() -> DataResult.error(() -> "Unknown enchantment " + id)),
            holder -> holder.unwrapKey().orElseThrow().location());

    /** {"minecraft:sharpness": 3, ...} */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(ENCHANTMENT_CODEC, Codec.intRange(1, 255)).xmap(map -> {
        Object2IntOpenHashMap<Holder<Enchantment>> levels = new Object2IntOpenHashMap<>();
        map.forEach(levels::put);
        // Decoded values always show in tooltips and encoding drops the flag, while the engine's
        // codec also reads and writes a form with levels and show_in_tooltip.
        return new ItemEnchantments(levels, true);
    }, enchantments -> {
        Map<Holder<Enchantment>, Integer> map = new LinkedHashMap<>();
        enchantments.enchantments.forEach(map::put);
        return map;
    });

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    final Object2IntOpenHashMap<Holder<Enchantment>> enchantments;
    final boolean showInTooltip;

    ItemEnchantments(Object2IntOpenHashMap<Holder<Enchantment>> enchantments, boolean showInTooltip) {
        this.enchantments = enchantments;
        this.showInTooltip = showInTooltip;
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantments.getInt(enchantment);
    }

    public Set<Holder<Enchantment>> keySet() {
        return java.util.Collections.unmodifiableSet(enchantments.keySet());
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return java.util.Collections.unmodifiableSet(enchantments.object2IntEntrySet());
    }

    public int size() {
        return enchantments.size();
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments that && that.showInTooltip == showInTooltip && that.enchantments.equals(enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode() * 31 + (showInTooltip ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ItemEnchantments{" + enchantments + "}";
    }

    public static class Mutable {
        private final Object2IntOpenHashMap<Holder<Enchantment>> enchantments = new Object2IntOpenHashMap<>();
        private final boolean showInTooltip;

        public Mutable(ItemEnchantments from) {
            this.enchantments.putAll(from.enchantments);
            this.showInTooltip = from.showInTooltip;
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) enchantments.merge(enchantment, Math.min(level, 255), Integer::max);
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new Object2IntOpenHashMap<>(enchantments), showInTooltip);
        }
    }
}
