/*
 * Sorts held item stacks into tool categories, each constant carrying its own predicate that tests
 * either the item's class or identity with particular vanilla items. matches runs one constant's
 * test, and of scans the constants in declaration order to classify a stack.
 */
package com.galnetec.hirelings.equipment;

import java.util.function.Predicate;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CompassItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.LeadItem;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.SaddleItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SpyglassItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * A category of held tool, matched either by item class or by specific
 * vanilla items.
 */
public enum ToolKind {
    HOE(stack -> stack.getItem() instanceof HoeItem),
    PICKAXE(stack -> stack.getItem() instanceof PickaxeItem),
    AXE(stack -> stack.getItem() instanceof AxeItem),
    SHOVEL(stack -> stack.getItem() instanceof ShovelItem),
    /**
     * SWORD works as a melee-weapon category, so a kit that asks for SWORD is satisfied by a mace
     * or trident as well.
     */
    SWORD(stack -> stack.getItem() instanceof SwordItem || stack.getItem() instanceof MaceItem
            || stack.getItem() instanceof TridentItem),
    BOW(stack -> stack.getItem() instanceof BowItem || stack.getItem() instanceof CrossbowItem),
    SHIELD(stack -> stack.getItem() instanceof ShieldItem),
    SHEARS(stack -> stack.getItem() instanceof ShearsItem),
    FISHING_ROD(stack -> stack.getItem() instanceof FishingRodItem),
    BUCKET(stack -> stack.getItem() instanceof BucketItem),
    SPYGLASS(stack -> stack.getItem() instanceof SpyglassItem),
    /**
     * COMPASS also accepts blank and filled maps, matched by item identity because they are not
     * CompassItem instances.
     */
    COMPASS(stack -> stack.getItem() instanceof CompassItem || stack.is(Items.MAP) || stack.is(Items.FILLED_MAP)),
    BRUSH(stack -> stack.getItem() instanceof BrushItem),
    LEAD(stack -> stack.getItem() instanceof LeadItem),
    SADDLE(stack -> stack.getItem() instanceof SaddleItem),
    /**
     * BOOK, GLASS_BOTTLE and FLINT_AND_STEEL match only the exact listed items through stack.is,
     * not other items that share their class.
     */
    BOOK(stack -> stack.is(Items.BOOK) || stack.is(Items.WRITABLE_BOOK) || stack.is(Items.ENCHANTED_BOOK)),
    GLASS_BOTTLE(stack -> stack.is(Items.GLASS_BOTTLE)),
    FLINT_AND_STEEL(stack -> stack.is(Items.FLINT_AND_STEEL));

    private final Predicate<ItemStack> test;

    ToolKind(Predicate<ItemStack> test) {
        this.test = test;
    }

    /**
     * stack must not be null, because every predicate calls a method on it.
     */
    public boolean matches(ItemStack stack) {
        return test.test(stack);
    }

    /** The first kind {@code stack} matches, or {@code null} if it matches none. */
    public static ToolKind of(ItemStack stack) {
        // When a stack passes more than one test, declaration order decides the result, so moving
        // a constant can change what of returns. An empty stack holds air, which no test accepts,
        // so it yields null.
        for (ToolKind kind : values()) {
            if (kind.matches(stack)) {
                return kind;
            }
        }
        return null;
    }
}
