// Stand-in for the engine type net.minecraft.world.item.alchemy.PotionContents (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A potion stack's contents: its potion, a colour and any extra effects. */
public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());

    private static final Codec<Holder<Potion>> POTION_CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> BuiltInRegistries.POTION.getHolder(id)
                    .map(h -> com.mojang.serialization.DataResult.success((Holder<Potion>) h))
                    .orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Unknown potion " + id)),
            holder -> holder.unwrapKey().orElseThrow().location());

    /** {potion, custom_color}; extra effects are not written (nothing in the mod makes them). */
    public static final Codec<PotionContents> CODEC = RecordCodecBuilder.create(i -> i.group(
            POTION_CODEC.optionalFieldOf("potion").forGetter(PotionContents::potion),
            Codec.INT.optionalFieldOf("custom_color").forGetter(PotionContents::customColor)
    ).apply(i, (potion, color) -> new PotionContents(potion, color, List.of())));

    /**
     * Built from CODEC, so custom effects are lost over the network just as on save in this stub,
     * unlike the game, whose potion contents codecs also carry a custom_effects list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PotionContents> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().value() == other.value();
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    /** Hands a fresh copy of each effect to the consumer (to add to an entity). */
    public void forEachEffect(Consumer<MobEffectInstance> action) {
        for (MobEffectInstance effect : getAllEffects()) action.accept(new MobEffectInstance(effect));
    }

    /** As forEachEffect, with each lasting duration scaled by the factor. */
    public void forEachEffect(Consumer<MobEffectInstance> action, float durationScale) {
        for (MobEffectInstance effect : getAllEffects()) {
            int duration = effect.isInfiniteDuration() ? effect.getDuration() : Math.max(1, Math.round(effect.getDuration() * durationScale));
            action.accept(new MobEffectInstance(effect.getEffect(), duration, effect.getAmplifier()));
        }
    }

    public PotionContents withPotion(Holder<Potion> other) {
        return new PotionContents(Optional.of(other), customColor, customEffects);
    }
}
