package com.galnetec.hirelings.equipment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class ItemFacts {
    /** Humanoid armor: worn in an armor slot and granting some defense, not just equippable. */
    public static boolean isArmor(ItemStack stack) {
        EquipmentSlot slot = armorSlot(stack);
        // An item that goes in a head, chest, legs or feet slot but whose armor modifiers sum to
        // zero or less is not counted as armor.
        return slot != null
                && slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR
                && defense(stack) > 0;
    }

    /** Gear that sits in the body slot, such as horse and llama armor. */
    public static boolean isAnimalArmor(ItemStack stack) {
        return armorSlot(stack) == EquipmentSlot.BODY;
    }

    /** Body-slot gear that an entity of {@code type} can wear. */
    public static boolean isArmorFor(ItemStack stack, EntityType<?> type) {
        // Horses wear EQUESTRIAN armor and wolves CANINE armor; no other type wears body armor.
        AnimalArmorItem.BodyType body = type == EntityType.HORSE ? AnimalArmorItem.BodyType.EQUESTRIAN
                : type == EntityType.WOLF ? AnimalArmorItem.BodyType.CANINE : null;
        return stack.getItem() instanceof AnimalArmorItem armor && armor.getBodyType() == body;
    }

    /** The slot the item wears in, or null when it is no armor item. */
    public static EquipmentSlot armorSlot(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem armor ? armor.getType().getSlot() : null;
    }

    /** Total defense the item's modifiers grant. */
    public static double defense(ItemStack stack) {
        return attribute(stack, Attributes.ARMOR);
    }

    /** Total toughness the item's modifiers grant. */
    public static double toughness(ItemStack stack) {
        return attribute(stack, Attributes.ARMOR_TOUGHNESS);
    }

    /** The sum of one attribute's modifiers, whatever slot they apply in. */
    private static double attribute(ItemStack stack, Holder<Attribute> attribute) {
        ItemAttributeModifiers modifiers =
                stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        double total = 0;
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            // Amounts are added as they stand, whatever their operation or slot group, so a
            // multiplier counts as its raw amount. An item with no modifier component sums to 0.
            if (entry.attribute().equals(attribute)) {
                total += entry.modifier().amount();
            }
        }
        return total;
    }

    /** A tool or weapon: anything with a tool rule or the sword tag. */
    public static boolean isTiered(ItemStack stack) {
        return stack.has(DataComponents.TOOL) || stack.is(ItemTags.SWORDS);
    }

    public static boolean isSword(ItemStack stack) {
        return stack.is(ItemTags.SWORDS);
    }

    public static boolean isPickaxe(ItemStack stack) {
        return stack.is(ItemTags.PICKAXES);
    }

    /** The item's id path — {@code iron_pickaxe} for {@code minecraft:iron_pickaxe}. */
    private static String path(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    /**
     * Material tier 0-3 from the material prefix of the item's id, else from durability.
     */
    public static int toolTier(ItemStack stack) {
        String path = path(stack);
        if (path.startsWith("netherite_")) {
            return 3;
        }
        if (path.startsWith("diamond_")) {
            return 2;
        }
        if (path.startsWith("iron_")) {
            return 1;
        }
        // These four materials are pinned to tier 0 by name. Only items with none of the known
        // prefixes fall back to durability.
        if (path.startsWith("wooden_") || path.startsWith("stone_") || path.startsWith("golden_") || path.startsWith("copper_")) {
            return 0;
        }
        int uses = stack.getMaxDamage();
        // For example, 1561 uses gives 2, 2031 gives 3, 250 gives 1, and an item without
        // durability (0) gives 0.
        return uses >= 2000 ? 3 : uses >= 1000 ? 2 : uses >= 250 ? 1 : 0;
    }

    /**
     * Tool grade 0-4: wood is 0, stone, gold and copper are 1, anything else is one above its
     * material tier, or 1 or 0 by durability when it has no tier.
     */
    public static int grade(ItemStack stack) {
        String path = path(stack);
        // Wood has to be split from stone, gold and copper here, because toolTier puts all four at
        // 0.
        if (path.startsWith("wooden_")) {
            return 0;
        }
        if (path.startsWith("stone_") || path.startsWith("golden_") || path.startsWith("copper_")) {
            return 1;
        }
        int material = toolTier(stack);
        // Iron becomes 2, diamond 3 and netherite 4. An unprefixed item at tier 0 gets 1 with 131
        // uses and 0 with 59.
        return material > 0 ? material + 1 : stack.getMaxDamage() >= 100 ? 1 : 0;
    }

    /** Armor tier 0-3 from the material prefix, chainmail and turtle counting as iron, else from toughness. */
    public static int armorTier(ItemStack stack) {
        String path = path(stack);
        if (path.startsWith("netherite_")) {
            return 3;
        }
        if (path.startsWith("diamond_")) {
            return 2;
        }
        if (path.startsWith("iron_") || path.startsWith("chainmail_") || path.startsWith("turtle_")) {
            return 1;
        }
        double toughness = toughness(stack);
        // Toughness skips tier 1, so 2.5 gives 2 and 1 gives 0. Leather and golden armor land on 0
        // this way.
        return toughness >= 3 ? 3 : toughness >= 2 ? 2 : 0;
    }

    /**
     * The stack left behind when {@code stack} is spent as a recipe ingredient — a bucket for a
     * bucket — or empty when there is none.
     */
    public static ItemStack remainder(ItemStack stack) {
        ItemStack left = stack.getItem().getCraftingRemainingItem(stack);
        // A fresh stack is built on each call.
        return left != null ? left : ItemStack.EMPTY;
    }

    private ItemFacts() {
    }
}
