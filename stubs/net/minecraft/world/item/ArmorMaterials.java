// Stand-in for the engine class net.minecraft.world.item.ArmorMaterials (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

/** The vanilla armor materials the mod names, registered as holders under their vanilla ids. */
public final class ArmorMaterials {
    public static final Holder<ArmorMaterial> LEATHER = register("leather", new int[] {1, 2, 3, 1, 3}, 15,
            SoundEvents.ARMOR_EQUIP_LEATHER, 0.0F, 0.0F, () -> Ingredient.of(Items.LEATHER));
    public static final Holder<ArmorMaterial> CHAIN = register("chainmail", new int[] {1, 4, 5, 2, 4}, 12,
            SoundEvents.ARMOR_EQUIP_CHAIN, 0.0F, 0.0F, () -> Ingredient.of(Items.IRON_INGOT));
    public static final Holder<ArmorMaterial> IRON = register("iron", new int[] {2, 5, 6, 2, 5}, 9,
            SoundEvents.ARMOR_EQUIP_IRON, 0.0F, 0.0F, () -> Ingredient.of(Items.IRON_INGOT));
    public static final Holder<ArmorMaterial> DIAMOND = register("diamond", new int[] {3, 6, 8, 3, 11}, 10,
            SoundEvents.ARMOR_EQUIP_DIAMOND, 2.0F, 0.0F, () -> Ingredient.of(Items.DIAMOND));
    /**
     * Turtle and netherite get an empty repair ingredient in this stub, whereas the game repairs
     * them with turtle scute and netherite ingot.
     */
    public static final Holder<ArmorMaterial> TURTLE = register("turtle", new int[] {2, 5, 6, 2, 5}, 9,
            SoundEvents.ARMOR_EQUIP_TURTLE, 0.0F, 0.0F, () -> Ingredient.EMPTY);
    public static final Holder<ArmorMaterial> NETHERITE = register("netherite", new int[] {3, 6, 8, 3, 19}, 15,
            SoundEvents.ARMOR_EQUIP_NETHERITE, 3.0F, 0.1F, () -> Ingredient.EMPTY);

    private ArmorMaterials() {
    }

    /** defense: boots, leggings, chestplate, helmet, body. */
    private static Holder<ArmorMaterial> register(String id, int[] defense, int enchantmentValue, Holder<SoundEvent> sound,
            float toughness, float knockbackResistance, Supplier<Ingredient> repair) {
        Map<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.BOOTS, defense[0]);
        map.put(ArmorItem.Type.LEGGINGS, defense[1]);
        map.put(ArmorItem.Type.CHESTPLATE, defense[2]);
        map.put(ArmorItem.Type.HELMET, defense[3]);
        map.put(ArmorItem.Type.BODY, defense[4]);
        ResourceLocation location = ResourceLocation.withDefaultNamespace(id);
        // Every material gets one plain, non-dyeable layer here; the game gives leather a dyeable
        // base layer plus an overlay layer.
        return BuiltInRegistries.ARMOR_MATERIAL.register(location, new ArmorMaterial(map, enchantmentValue, sound, repair,
                List.of(new ArmorMaterial.Layer(location)), toughness, knockbackResistance));
    }
}
