/*
 * Defines a hoe-type sickle that, on a server-side block break, rolls a fixed chance to pop one
 * extra item chosen from that block's own loot. mineBlock computes the drops, findBonusDrop picks
 * a sapling, seed or produce depending on what kind of block it was, and the finders match drops
 * by item tags or by substrings of the item id. The bonus is dropped in addition to the normal
 * loot and never replaces it.
 */
package com.galnetec.hirelings.item;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Harvesting tool: sometimes drops one bonus seed, sapling or produce from the broken block. */
public class SickleItem extends HoeItem {
    /**
     * Compared against nextFloat, which returns a value from 0 up to but not including 1, so 0
     * never gives a bonus and 1 gives one on every break.
     */
    private final float bonusSeedChance;

    public SickleItem(Tier tier, float attackDamageBonus, float attackSpeed, float bonusSeedChance, Properties properties) {
        super(tier, properties.attributes(HoeItem.createAttributes(tier, attackDamageBonus, attackSpeed)));
        this.bonusSeedChance = bonusSeedChance;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Client levels are skipped, so the roll and the extra drop happen only once, on the
        // server.
        if (level instanceof ServerLevel serverLevel && serverLevel.getRandom().nextFloat() < bonusSeedChance) {
            // The bonus is picked from the block's own drops.
            List<ItemStack> drops = Block.getDrops(state, serverLevel, pos, null, miner, stack);
            ItemStack bonusDrop = findBonusDrop(state, drops);
            if (!bonusDrop.isEmpty()) {
                // Only one item is dropped, even when the chosen drop is a larger stack.
                Block.popResource(serverLevel, pos, bonusDrop.copyWithCount(1));
            }
        }
        // The parent's mining handling runs whether or not a bonus was dropped.
        return super.mineBlock(stack, level, state, pos, miner);
    }

    private ItemStack findBonusDrop(BlockState state, List<ItemStack> drops) {
        // Leaves prefer saplings, wild plants a seed (wheat seeds as fallback), ripe crops and hay their produce.
        if (state.is(BlockTags.LEAVES)) {
            ItemStack sapling = findSapling(drops);
            if (!sapling.isEmpty()) return sapling;
        }
        // Wild plants always produce something: if their loot has no seed, wheat seeds are made
        // up, so short grass that dropped nothing still gives a seed.
        if (isWildPlant(state)) {
            ItemStack naturalSeed = findSeed(drops);
            if (!naturalSeed.isEmpty()) return naturalSeed;
            return new ItemStack(Items.WHEAT_SEEDS);
        }
        // Only crops at full age take this branch; young crops fall through to the general order
        // below.
        boolean matureCrop = state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state);
        boolean hayLike = state.is(Blocks.HAY_BLOCK);
        // For ripe wheat dropping wheat and wheat seeds, the first drop whose id matches a produce
        // term is returned, and "wheat_seeds" also contains "wheat", so the result depends on drop
        // order.
        if (matureCrop || hayLike) {
            ItemStack fruit = findFruitOrProduce(drops);
            if (!fruit.isEmpty()) return fruit;
            ItemStack seed = findSeed(drops);
            if (!seed.isEmpty()) return seed;
        }
        // Any other block tries sapling, then produce, then seed, and returns empty if none match,
        // in which case nothing extra drops.
        ItemStack sapling = findSapling(drops);
        if (!sapling.isEmpty()) return sapling;
        ItemStack fruit = findFruitOrProduce(drops);
        if (!fruit.isEmpty()) return fruit;
        ItemStack seed = findSeed(drops);
        if (!seed.isEmpty()) return seed;
        return ItemStack.EMPTY;
    }

    private boolean isWildPlant(BlockState state) {
        return state.is(BlockTags.FLOWERS)
            || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)
            || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN)
            || state.is(Blocks.DEAD_BUSH)
            || state.is(Blocks.SEAGRASS) || state.is(Blocks.TALL_SEAGRASS);
    }

    private ItemStack findSeed(List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            // A drop counts as a seed if it is in the villager-plantable seeds tag or its id
            // contains "seed" anywhere.
            if (drop.is(ItemTags.VILLAGER_PLANTABLE_SEEDS) || pathContains(drop, "seed")) {
                return drop;
            }
        }
        return ItemStack.EMPTY;
    }

    private ItemStack findSapling(List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            if (drop.is(ItemTags.SAPLINGS) || pathContains(drop, "sapling")) {
                return drop;
            }
        }
        return ItemStack.EMPTY;
    }

    private ItemStack findFruitOrProduce(List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            if (isFruitLike(drop)) {
                return drop;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Matching is by substring of the full id, so "minecraft:red_mushroom" matches "mushroom" and
     * "lily_of_the_valley" matches "lily".
     */
    private boolean isFruitLike(ItemStack stack) {
        return pathContains(stack,
            "fruit", "apple", "berry", "cherry", "chestnut", "date", "dates", "lemon", "papaya",
            "plum", "walnut", "mushroom", "wheat", "flax", "lilly", "lily", "orchid", "indigo");
    }

    private boolean pathContains(ItemStack stack, String... terms) {
        // The whole namespaced id is lower-cased and searched, so a term found in the namespace
        // also counts as a match.
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase(Locale.ROOT);
        for (String term : terms) {
            if (path.contains(term)) {
                return true;
            }
        }
        return false;
    }
}
