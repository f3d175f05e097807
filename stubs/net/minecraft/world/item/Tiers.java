// Stand-in for the engine type net.minecraft.world.item.Tiers (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.SimpleTier;

public enum Tiers implements Tier {
    WOOD(BlockTags.INCORRECT_FOR_WOODEN_TOOL, 59, 2.0F, 0.0F, 15, () -> Ingredient.of(ItemTags.PLANKS)),
    STONE(BlockTags.INCORRECT_FOR_STONE_TOOL, 131, 4.0F, 1.0F, 5, () -> Ingredient.of(ItemTags.STONE_TOOL_MATERIALS)),
    IRON(BlockTags.INCORRECT_FOR_IRON_TOOL, 250, 6.0F, 2.0F, 14, () -> Ingredient.of(Items.IRON_INGOT)),
    DIAMOND(BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1561, 8.0F, 3.0F, 10, () -> Ingredient.of(Items.DIAMOND)),
    GOLD(BlockTags.INCORRECT_FOR_GOLD_TOOL, 32, 12.0F, 0.0F, 22, () -> Ingredient.of(Items.GOLD_INGOT)),
    /**
     * Netherite repairs with a diamond here, unlike the game, where netherite tools repair with a
     * netherite ingot.
     */
    NETHERITE(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2031, 9.0F, 4.0F, 15, () -> Ingredient.of(Items.DIAMOND));

    /** The tier's values, held as NeoForge's plain tier holds them. */
    private final Tier values;

    Tiers(TagKey<Block> incorrect, int uses, float speed, float damage, int enchantmentValue, Supplier<Ingredient> repair) {
        this.values = new SimpleTier(incorrect, uses, speed, damage, enchantmentValue, repair);
    }

    @Override
    public int getUses() {
        return values.getUses();
    }

    @Override
    public float getSpeed() {
        return values.getSpeed();
    }

    @Override
    public float getAttackDamageBonus() {
        return values.getAttackDamageBonus();
    }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() {
        return values.getIncorrectBlocksForDrops();
    }

    @Override
    public int getEnchantmentValue() {
        return values.getEnchantmentValue();
    }

    @Override
    public Ingredient getRepairIngredient() {
        return values.getRepairIngredient();
    }
}
