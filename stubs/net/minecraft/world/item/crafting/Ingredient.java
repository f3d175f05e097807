// Stand-in for the engine class net.minecraft.world.item.crafting.Ingredient (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a recipe slot accepts: listed items and item tags (tags are read when asked, so reloads count). */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /** {"item": id}, {"tag": id}, or a list of those; an empty list is EMPTY. */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient ingredient) {
            List<T> out = new ArrayList<>();
            for (Value value : ingredient.values) {
                out.add(ops.createMap(Map.of(value.tag == null ? "item" : "tag", ops.createString(value.tag == null
                        ? BuiltInRegistries.ITEM.getKey(value.item).toString() : value.tag.location().toString()))));
            }
            return DataResult.success(out.size() == 1 ? out.get(0) : ops.createList(out));
        }

        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            if (input == null) return DataResult.error(() -> "Missing ingredient");
            List<Value> values = new ArrayList<>();
            for (T entry : ops.getList(input).result().orElse(List.of(input))) {
                Map<String, T> fields = ops.getMap(entry).result().orElse(Map.of());
                String item = fields.containsKey("item") ? ops.getStringValue(fields.get("item")).result().orElse("") : null;
                String tag = fields.containsKey("tag") ? ops.getStringValue(fields.get("tag")).result().orElse("") : null;
                // An entry with both an item and a tag key is read as its item and the tag is
                // ignored in this stub, unlike the game, which rejects an entry that holds both.
                ResourceLocation id = ResourceLocation.tryParse(item != null ? item : tag != null ? tag : "");
                if (id == null) return DataResult.error(() -> "Ingredient entry needs an item or a tag: " + entry);
                if (item != null && !BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item " + item);
                values.add(item != null ? new Value(BuiltInRegistries.ITEM.get(id), null) : new Value(null, TagKey.create(Registries.ITEM, id)));
            }
            return DataResult.success(new Ingredient(values));
        }
    };

    public static final Codec<Ingredient> CODEC_NONEMPTY = CODEC.validate(ingredient -> ingredient.isEmpty()
            ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined") : DataResult.success(ingredient));
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = List.copyOf(values);
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(ItemStack... stacks) {
        return of(Arrays.stream(stacks));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        return new Ingredient(stacks.filter(stack -> !stack.isEmpty()).map(stack -> new Value(stack.getItem(), null)).toList());
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new Value(null, tag)));
    }

    public ItemStack[] getItems() {
        List<ItemStack> items = new ArrayList<>();
        for (Value value : values) {
            if (value.tag == null) items.add(new ItemStack(value.item));
            else BuiltInRegistries.ITEM.getTag(value.tag).ifPresent(set -> {
                for (Holder<Item> holder : set) items.add(new ItemStack(holder.value()));
            });
        }
        return items.toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (values.isEmpty()) return stack.isEmpty();
        for (Value value : values) {
            if (value.tag == null ? stack.is(value.item) : stack.is(value.tag)) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Ingredient ingredient && ingredient.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Ingredient" + values;
    }

    /** One accepted item, or one accepted tag. */
    private record Value(Item item, TagKey<Item> tag) {
    }
}
