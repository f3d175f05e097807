// Stand-in for the engine type net.minecraft.world.item.Tier (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/** A tool material: durability, mining speed, damage bonus and the blocks it may not harvest. */
public interface Tier {
    int getUses();

    float getSpeed();

    float getAttackDamageBonus();

    TagKey<Block> getIncorrectBlocksForDrops();

    int getEnchantmentValue();

    Ingredient getRepairIngredient();

    /** Denies drops for the incorrect blocks, then mines the given blocks at this tier's speed. */
    default Tool createToolProperties(TagKey<Block> mineable) {
        return new Tool(List.of(Tool.Rule.deniesDrops(getIncorrectBlocksForDrops()),
                Tool.Rule.minesAndDrops(mineable, getSpeed())), 1.0F, 1);
    }
}
