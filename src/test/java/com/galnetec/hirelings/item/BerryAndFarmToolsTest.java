/*
 * Drives berry seeds, thorny bushes, berry foods, fertilizer and the sickle through the player's
 * game-mode calls on one shared overworld, so each item is checked as a player would use it. The
 * helpers put a stack in the main hand before each use, count and then remove nearby drops, and
 * set hunger through save data. Each test builds at its own coordinates. Day time, health, hunger
 * and the held item are shared, so each test sets the values it checks.
 */
package com.galnetec.hirelings.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.block.BerryBushBlock;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.registry.ModMobEffects;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

/** Berries, fertilizer, sickle. */
class BerryAndFarmToolsTest {
    /**
     * One host serves every test, so its player and overworld keep their state from one test to
     * the next.
     */
    private static final StandInHost HOST = StandInHost.get();

    /**
     * Puts the stack in the main hand before the use, so the count the test later reads is the
     * count the interaction changed; an empty stack means a bare-hand click.
     */
    private static void useOn(ItemStack stack, BlockPos pos, Direction face) {
        HOST.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        HOST.player.gameMode.useItemOn(HOST.player, HOST.overworld, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** Picks up (and removes) the item entities of the given item near pos; returns their count. */
    private static int pickUp(BlockPos pos, net.minecraft.world.item.Item item) {
        // The box reaches 1.5 blocks past the block, so scattered drops are still found; only
        // entities holding the given item are counted.
        List<ItemEntity> drops = HOST.overworld.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.5),
                e -> e.getItem().is(item));
        // Discarding the drops before summing means a later pickUp near the same spot will not
        // count them again; the list still holds the entities for the sum.
        drops.forEach(ItemEntity::discard);
        return drops.stream().mapToInt(e -> e.getItem().getCount()).sum();
    }

    private static void hunger(int food) {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        // Only foodLevel is written, through the load path, since the test sets the level from a
        // tag rather than through a setter.
        tag.putInt("foodLevel", food);
        HOST.player.getFoodData().readAdditionalSaveData(tag);
    }

    /** The player eats the stack in hand (right click in the air, then the eating time passes). */
    private static void eat(ItemStack food) {
        HOST.player.setItemInHand(InteractionHand.MAIN_HAND, food);
        HOST.player.gameMode.useItem(HOST.player, HOST.overworld, food, InteractionHand.MAIN_HAND);
        // If the food is refused, no use starts and the test fails here instead of after the wait.
        assertTrue(HOST.player.isUsingItem());
        // Waits 40 ticks so the eating finishes; this holds only if eating takes 40 ticks or less.
        HOST.tick(40);
    }

    @Test
    void seedsPlantABushThatGrowsAndIsHarvested() {
        BlockPos ground = new BlockPos(-40, 63, -40), bush = ground.above();
        ItemStack seeds = new ItemStack(ModItems.BERRY_SEEDS.get(), 2);
        // The berry component sets the kind, and the planted bush must carry the same id.
        seeds.set(ModDataComponents.BERRY.get(), Hirelings.id("frostberry"));
        useOn(seeds, ground, Direction.UP);
        BlockState state = HOST.overworld.getBlockState(bush);
        assertTrue(state.getBlock() instanceof BerryBushBlock b && b.berry().equals(Hirelings.id("frostberry")));
        // Planting used one of the two seeds.
        assertEquals(1, seeds.getCount());
        // Frostberries grow only at night: random ticks by day do nothing.
        HOST.overworld.setDayTime(1000);
        // A fixed seed makes the random ticks repeatable.
        RandomSource random = RandomSource.create(7);
        // The state is read again on every pass because a growth tick replaces it with a higher
        // age.
        for (int i = 0; i < 50; i++) HOST.overworld.getBlockState(bush).randomTick(HOST.overworld, bush, random);
        assertEquals(0, HOST.overworld.getBlockState(bush).getValue(BerryBushBlock.AGE));
        // Day time 18000 is midnight.
        HOST.overworld.setDayTime(18000);
        for (int i = 0; i < 200; i++) HOST.overworld.getBlockState(bush).randomTick(HOST.overworld, bush, random);
        assertEquals(3, HOST.overworld.getBlockState(bush).getValue(BerryBushBlock.AGE));
        // Picking by hand gives 2-3 stamped berries and sets the bush back to age 1.
        useOn(ItemStack.EMPTY, bush, Direction.UP);
        // Picking lowers a ripe bush from age 3 to age 1 instead of removing it.
        assertEquals(1, HOST.overworld.getBlockState(bush).getValue(BerryBushBlock.AGE));
        List<ItemEntity> berries = HOST.overworld.getEntitiesOfClass(ItemEntity.class, new AABB(bush).inflate(1.5),
                e -> e.getItem().is(ModItems.BERRY.get()));
        int picked = berries.stream().mapToInt(e -> e.getItem().getCount()).sum();
        assertTrue(picked >= 2 && picked <= 3, "picked " + picked);
        assertEquals(Hirelings.id("frostberry"), Berries.berryOf(berries.get(0).getItem()));
        // Clears the picked berries so the next check starts from zero.
        pickUp(bush, ModItems.BERRY.get());
        // A young bush bears nothing.
        useOn(ItemStack.EMPTY, bush, Direction.UP);
        assertEquals(0, pickUp(bush, ModItems.BERRY.get()));
        // Sets day time back to 1000 so later tests run in daylight.
        HOST.overworld.setDayTime(1000);
    }

    @Test
    void thornyBushesPrickWhoeverWalksThrough() {
        BlockPos thorns = new BlockPos(-44, 64, -40), smooth = new BlockPos(-44, 64, -44);
        HOST.overworld.setBlockAndUpdate(thorns, Berries.bushFor(Hirelings.id("thornberry")).defaultBlockState().setValue(BerryBushBlock.AGE, 1));
        HOST.overworld.setBlockAndUpdate(smooth, Berries.bushFor(Hirelings.id("frostberry")).defaultBlockState().setValue(BerryBushBlock.AGE, 1));
        HOST.player.setHealth(20);
        // The player starts 0.2 into the bush and the move of 0.3 ends at 0.5, so the player stays
        // inside the same block.
        HOST.player.moveTo(smooth.getX() + 0.2, 64, smooth.getZ() + 0.5);
        HOST.tick(1);
        HOST.player.move(MoverType.SELF, new Vec3(0.3, 0, 0));
        assertEquals(20, HOST.player.getHealth());
        HOST.player.moveTo(thorns.getX() + 0.2, 64, thorns.getZ() + 0.5);
        HOST.tick(1);
        HOST.player.move(MoverType.SELF, new Vec3(0.3, 0, 0));
        // Walking through the thorny bush costs exactly 1 health, 20 down to 19.
        assertEquals(19, HOST.player.getHealth());
    }

    @Test
    void berryFoodsGiveTheirEffectsAndFrostWardStopsFreezing() {
        // At food level 10 the muffin can be eaten.
        hunger(10);
        ItemStack muffin = new ItemStack(ModItems.BERRY_MUFFIN.get(), 2);
        muffin.set(ModDataComponents.BERRY.get(), Hirelings.id("frostberry"));
        eat(muffin);
        assertEquals(1, HOST.player.getMainHandItem().getCount());
        assertTrue(HOST.player.hasEffect(ModMobEffects.FROST_WARD));
        // The muffin restores 6: 10 plus 6 gives 16.
        assertEquals(16, HOST.player.getFoodData().getFoodLevel());
        // With Frost Ward active, 100 frozen ticks are cleared within one tick.
        HOST.player.setTicksFrozen(100);
        HOST.tick(1);
        assertEquals(0, HOST.player.getTicksFrozen());

        // A berry with a data effect gives it; candy is always edible, even when full.
        hunger(20);
        ItemStack candy = new ItemStack(ModItems.BERRY_CANDY.get());
        candy.set(ModDataComponents.BERRY.get(), Hirelings.id("bounceberry"));
        eat(candy);
        assertTrue(HOST.player.hasEffect(MobEffects.JUMP));
        // A muffin is not eaten on a full stomach.
        HOST.player.setItemInHand(InteractionHand.MAIN_HAND, muffin);
        HOST.player.gameMode.useItem(HOST.player, HOST.overworld, muffin, InteractionHand.MAIN_HAND);
        // At food level 20 the muffin use does not start.
        assertFalse(HOST.player.isUsingItem());
    }

    @Test
    void fertilizerGrowsCropsToMaturity() {
        // The cast gives access to getStateForAge and isMaxAge.
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        BlockPos centre = new BlockPos(-50, 64, -50);
        // Builds a 3x3 of farmland with age-0 wheat on top, centred on centre.
        for (BlockPos at : BlockPos.betweenClosed(centre.offset(-1, 0, -1), centre.offset(1, 0, 1))) {
            HOST.overworld.setBlockAndUpdate(at.below(), Blocks.FARMLAND.defaultBlockState());
            HOST.overworld.setBlockAndUpdate(at, wheat.getStateForAge(0));
        }
        ItemStack fertilizer = new ItemStack(ModItems.FERTILIZER.get(), 2);
        useOn(fertilizer, centre, Direction.UP);
        assertTrue(wheat.isMaxAge(HOST.overworld.getBlockState(centre)));
        // Regular fertilizer grows only the crop it is used on, so its east neighbour stays young.
        assertFalse(wheat.isMaxAge(HOST.overworld.getBlockState(centre.offset(1, 0, 0))));
        assertEquals(1, fertilizer.getCount());
        // On a grown crop it does nothing and is kept.
        useOn(fertilizer, centre, Direction.UP);
        assertEquals(1, fertilizer.getCount());
        // The high-grade kind, used on the farmland, covers the 3x3.
        ItemStack highgrade = new ItemStack(ModItems.HIGHGRADE_FERTILIZER.get());
        // Used on the farmland below centre, it ripens all nine crops, including the centre one
        // that is already grown.
        useOn(highgrade, centre.below(), Direction.UP);
        for (BlockPos at : BlockPos.betweenClosed(centre.offset(-1, 0, -1), centre.offset(1, 0, 1))) {
            assertTrue(wheat.isMaxAge(HOST.overworld.getBlockState(at)), at.toString());
        }
        // The single high-grade item is used up.
        assertTrue(highgrade.isEmpty());
    }

    @Test
    void sickleGivesBonusDropsFromWildPlants() {
        int seeds = 0;
        for (int i = 0; i < 30; i++) {
            BlockPos grass = new BlockPos(-60 + i, 64, -60);
            HOST.overworld.setBlockAndUpdate(grass, Blocks.SHORT_GRASS.defaultBlockState());
            // Each cut uses a new sickle, so the tool is the same for every cut.
            HOST.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SICKLE_ROSE_GOLD.get()));
            // Breaks the grass through the player's game mode, so the sickle's drops apply.
            HOST.player.gameMode.destroyBlock(grass);
            assertTrue(HOST.overworld.getBlockState(grass).isAir());
            // Each cut's drops are removed once counted, so the 1.5-block search around the next
            // grass, one block away, does not count them again.
            seeds += pickUp(grass, Items.WHEAT_SEEDS);
        }
        // Each cut has a 60% chance of a bonus seed, so 30 cuts give well over five.
        assertTrue(seeds >= 5, "seeds " + seeds);
    }
}
