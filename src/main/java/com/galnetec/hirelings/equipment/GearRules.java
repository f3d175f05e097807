package com.galnetec.hirelings.equipment;

import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.item.JobToolItem;
import com.galnetec.hirelings.item.RingItem;
import com.galnetec.hirelings.item.WearableItem;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Jobs;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * The whole equipment model in one place: which slots an item can use, which
 * jobs accept it, where it goes when given to someone, and what it is
 * worth — in tiers and in power.
 */
public final class GearRules {
    private GearRules() {}

    // Tiers run 0 to 3: wood, stone and gold at 0, iron at 1, diamond at 2,
    // netherite at 3; an enchantment adds one.
    public static final int MAX_TIER = 3;
    /**
     * Example: a diamond sword (grade 3) with Sharpness II has power 0.75 × 3 + 0.25 × 2 = 2.75.
     */
    private static final double PER_GRADE = 0.75;
    private static final double PER_ENCHANT_LEVEL = 0.25;

    // --- Building the "basic issue" start kit --------------------------------

    public static boolean isBasic(ItemStack stack) {
        // Basic issue is marked only by this component, whatever the item is.
        return stack.has(ModDataComponents.BASIC_ISSUE.get());
    }

    public static ItemStack basic(Item item) {
        ItemStack stack = new ItemStack(item);
        // This marker is what makes power() return 0 and lets targetSlot() treat the hand as free.
        stack.set(ModDataComponents.BASIC_ISSUE.get(), Unit.INSTANCE);
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.translatable("gear.hirelings.basic_issue")
                        .withStyle(style -> style.withItalic(false).withColor(ChatFormatting.GRAY)))));
        return stack;
    }

    // --- Slots ---------------------------------------------------------------

    public static Set<GearSlot> slotsFor(ItemStack stack) {
        // Checks run in order and the first matching type decides the slots.
        if (stack.isEmpty()) {
            return Set.of();
        }
        Item item = stack.getItem();
        if (item instanceof WearableItem wearable) {
            return Set.of(wearable.slot());
        }
        if (item instanceof RingItem) {
            return Set.of(GearSlot.ACCESSORY);
        }
        if (item instanceof ArmorItem armor) {
            return switch (armor.getType()) {
                case HELMET -> Set.of(GearSlot.HEAD);
                case CHESTPLATE -> Set.of(GearSlot.BODY);
                case LEGGINGS -> Set.of(GearSlot.LEGS);
                case BOOTS -> Set.of(GearSlot.FEET);
                // Armor types other than the four worn pieces get no slot.
                default -> Set.of();
            };
        }
        if (item instanceof ShieldItem) {
            return Set.of(GearSlot.HANDS);
        }
        if (item instanceof JobToolItem) {
            // Stackable job items are not equipment.
            if (stack.getMaxStackSize() > 1) {
                return Set.of();
            }
            // Job tools go in either hand; the carriable ones may also be
            // worn as an accessory.
            return carriable(item)
                    ? EnumSet.of(GearSlot.MAIN_TOOL, GearSlot.SECONDARY_TOOL, GearSlot.ACCESSORY)
                    : EnumSet.of(GearSlot.MAIN_TOOL, GearSlot.SECONDARY_TOOL);
        }
        if (ToolKind.of(stack) != null || item instanceof TieredItem) {
            return EnumSet.of(GearSlot.MAIN_TOOL, GearSlot.SECONDARY_TOOL);
        }
        return Set.of();
    }

    private static boolean carriable(Item item) {
        return item == ModItems.LEDGER.get() || item == ModItems.WHISTLE.get()
                || item == ModItems.CLIPBOARD.get() || item == ModItems.BACKPACK.get();
    }

    public static boolean isEquipment(ItemStack stack) {
        return !slotsFor(stack).isEmpty();
    }

    // --- Jobs ----------------------------------------------------------------

    /** Does this job want to hold or wear this item? Unassigned wants anything; armor and rings suit every job. */
    public static boolean suits(String job, ItemStack stack) {
        // Armor and rings suit every job before any tool or kit check runs.
        if (job.equals("unassigned") || stack.getItem() instanceof ArmorItem
                || stack.getItem() instanceof RingItem) {
            return true;
        }
        if (stack.getItem() instanceof JobToolItem tool) {
            return tool.jobs().contains(job);
        }
        JobKit kit = JobKits.forJob(job);
        return kit.mainAccepts(stack) || kit.secondaryAccepts(stack);
    }

    /**
     * The slot an item goes to when given to someone of this job: its one
     * slot when it has one; else the hand the job's kit wants it in (main
     * first); else the accessory slot when it allows one; else the first hand
     * that is empty or holds basic issue; else the main hand.
     */
    public static GearSlot targetSlot(String job, ItemStack stack, Map<GearSlot, ItemStack> equipment) {
        Set<GearSlot> slots = slotsFor(stack);
        if (slots.isEmpty()) {
            return null;
        }
        // Single-slot items, such as armor, shields and rings, ignore the job kit.
        if (slots.size() == 1) {
            return slots.iterator().next();
        }
        JobKit kit = JobKits.forJob(job);
        if (kit.mainAccepts(stack)) {
            return GearSlot.MAIN_TOOL;
        }
        if (kit.secondaryAccepts(stack)) {
            return GearSlot.SECONDARY_TOOL;
        }
        if (slots.contains(GearSlot.ACCESSORY)) {
            return GearSlot.ACCESSORY;
        }
        // Main hand is tried before secondary, and a hand holding basic issue counts as free.
        for (GearSlot hand : List.of(GearSlot.MAIN_TOOL, GearSlot.SECONDARY_TOOL)) {
            ItemStack current = equipment.getOrDefault(hand, ItemStack.EMPTY);
            if (current.isEmpty() || isBasic(current)) {
                return hand;
            }
        }
        // Both hands hold real gear, so the main hand's item gets replaced.
        return GearSlot.MAIN_TOOL;
    }

    // --- Value ---------------------------------------------------------------

    /** Equipment tier: the material tier, plus one when enchanted, capped at MAX_TIER. */
    public static int tier(ItemStack stack) {
        // Example: enchanted diamond is 2 + 1 = 3, and enchanted netherite stays capped at 3.
        return Math.min(materialTier(stack) + (stack.isEnchanted() ? 1 : 0), MAX_TIER);
    }

    /**
     * A piece of equipment's material tier: tools by their tier, armor by its
     * material (netherite 3, diamond 2, iron, chain and turtle 1), other armor
     * by its toughness. Enchantment is not part of it.
     */
    private static int materialTier(ItemStack stack) {
        Item item = stack.getItem();
        if (item instanceof TieredItem tiered) {
            return toolTier(tiered.getTier());
        }
        if (item instanceof ArmorItem armor) {
            if (armor.getMaterial().equals(ArmorMaterials.NETHERITE)) {
                return 3;
            }
            if (armor.getMaterial().equals(ArmorMaterials.DIAMOND)) {
                return 2;
            }
            if (armor.getMaterial().equals(ArmorMaterials.IRON)
                    || armor.getMaterial().equals(ArmorMaterials.CHAIN)
                    || armor.getMaterial().equals(ArmorMaterials.TURTLE)) {
                return 1;
            }
            // Other armor is judged by its toughness.
            return armor.getToughness() >= 3.0F ? 3 : armor.getToughness() >= 2.0F ? 2 : 0;
        }
        return 0;
    }

    private static int toolTier(Tier tier) {
        if (tier == Tiers.NETHERITE) return 3;
        if (tier == Tiers.DIAMOND) return 2;
        if (tier == Tiers.IRON) return 1;
        if (tier == Tiers.WOOD || tier == Tiers.STONE || tier == Tiers.GOLD) return 0;
        int uses = tier.getUses();
        // Tiers not listed above are graded by durability: 2500 uses gives 3, 1500 gives 2, 300
        // gives 1, and 100 gives 0.
        return uses >= 2000 ? 3 : uses >= 1000 ? 2 : uses >= 250 ? 1 : 0;
    }

    /** What the gear is worth: its grade plus its enchantment levels; basic issue is worth nothing. */
    public static double power(ItemStack stack) {
        // Basic issue is worth 0 even when enchanted.
        if (isBasic(stack)) {
            return 0.0;
        }
        return PER_GRADE * grade(stack) + PER_ENCHANT_LEVEL * enchantmentLevels(stack);
    }

    /**
     * Armor's worth: its defense plus the same enchantment bump hands get.
     * -1 means the item is not armor.
     */
    public static double armorPower(ItemStack stack) {
        // -1 lets callers tell a non-armor item from armor with 0 defense.
        if (!(stack.getItem() instanceof ArmorItem armor)) {
            return -1.0;
        }
        return armor.getDefense() + PER_ENCHANT_LEVEL * enchantmentLevels(stack);
    }

    private static int enchantmentLevels(ItemStack stack) {
        ItemEnchantments enchantments = stack.getEnchantments();
        int sum = 0;
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            sum += enchantments.getLevel(enchantment);
        }
        return sum;
    }

    /**
     * Grades run one step finer than tiers: wood 0, stone and gold 1, iron 2, diamond 3, netherite
     * 4. Other tiers score their material tier plus 1, or 1 when they have at least 100 uses.
     */
    private static int grade(ItemStack stack) {
        if (stack.getItem() instanceof TieredItem tiered) {
            Tier tier = tiered.getTier();
            if (tier == Tiers.WOOD) return 0;
            if (tier == Tiers.STONE || tier == Tiers.GOLD) return 1;
            int material = toolTier(tier);
            if (material > 0) return material + 1;
            return tier.getUses() >= 100 ? 1 : 0;
        }
        return 0;
    }

    // --- Previews ------------------------------------------------------------

    /** What an item does for this worker, and a warning when it doesn't suit the job. */
    public static List<Component> describe(ItemStack stack, String job) {
        List<Component> lines = new ArrayList<>();
        if (isBasic(stack)) {
            lines.add(Component.translatable("gear.hirelings.effect.basic"));
            return lines;
        }
        Item item = stack.getItem();
        // The preview uses the material tier without enchantment, and enchantment gets its own
        // appended line.
        int tier = materialTier(stack);
        if (item instanceof JobToolItem) {
            // Job tools may name their own effect, falling back to the tier line.
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // The fallback is passed as plain text, so it is resolved when this line is built.
            Component effect = Component.translatableWithFallback(
                    "item." + id.getNamespace() + "." + id.getPath() + ".effect",
                    Component.translatable("gear.hirelings.effect.tier." + tier).getString());
            lines.add(stack.isEnchanted()
                    ? effect.copy().append(Component.translatable("gear.hirelings.effect.enchanted"))
                    : effect);
        } else if (item instanceof ArmorItem armor) {
            lines.add(Component.translatable("gear.hirelings.effect.armor", armor.getDefense()));
        } else if (item instanceof ShieldItem) {
            lines.add(Component.translatable("gear.hirelings.effect.shield"));
        } else {
            Component effect = Component.translatable("gear.hirelings.effect.tier." + tier);
            lines.add(stack.isEnchanted()
                    ? effect.copy().append(Component.translatable("gear.hirelings.effect.enchanted"))
                    : effect);
        }
        // The red job warning always comes last, after the effect line.
        if (!suits(job, stack)) {
            lines.add(Component.translatable("gear.hirelings.not_for_job",
                    Component.translatable(Jobs.translationKey(job)))
                    .withStyle(ChatFormatting.RED));
        }
        return lines;
    }
}
