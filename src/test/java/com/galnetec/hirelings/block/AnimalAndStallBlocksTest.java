/*
 * Places and uses animal and stall blocks with the place and use helpers from CompanyChestTest,
 * then checks block states, block entities and the CompanyAnimals index. level reads a fill amount
 * from the block state through DogBowlBlock, and the same reading works for troughs; bowls and
 * troughs are drained with DogBowlBlock.take. Stall cells are counted by scanning a 7 by 4 by 7
 * box around the base.
 */
package com.galnetec.hirelings.block;

import static com.galnetec.hirelings.block.CompanyChestTest.place;
import static com.galnetec.hirelings.block.CompanyChestTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.blockentity.WoodBlockEntity;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

/** Bowls and troughs, the dog house, market stall blocks. */
class AnimalAndStallBlocksTest {
    /**
     * One host for all tests in this class; each test uses its own coordinates.
     */
    private static final StandInHost HOST = StandInHost.get();

    private static int level(BlockPos pos) {
        return DogBowlBlock.level(HOST.overworld.getBlockState(pos));
    }

    @Test
    void bowlsFillAndAnimalsTakeFromThem() {
        BlockPos water = new BlockPos(-20, 64, -20), meat = new BlockPos(-22, 64, -20);
        place(HOST, new ItemStack(ModItems.WATER_BOWL.get()), water);
        place(HOST, new ItemStack(ModItems.FEED_BOWL.get()), meat);
        // A water bucket fills the bowl to FULL and leaves an empty bucket in the hand.
        use(HOST, new ItemStack(Items.WATER_BUCKET), water);
        assertEquals(DogBowlBlock.FULL, level(water));
        assertTrue(HOST.player.getMainHandItem().is(Items.BUCKET));
        // A feed bowl takes raw meat one piece at a time and refuses anything else.
        use(HOST, new ItemStack(Items.APPLE), meat);
        assertEquals(0, level(meat));
        // Of two beef only one goes in, so the level rises by one and one piece stays in the
        // stack.
        ItemStack beef = new ItemStack(Items.BEEF, 2);
        use(HOST, beef, meat);
        assertEquals(1, level(meat));
        assertEquals(1, beef.getCount());
        // A dog bites and sips (GuardDog, Keeper).
        assertTrue(DogBowlBlock.take(HOST.overworld, meat, HOST.overworld.getBlockState(meat)));
        // The single piece is gone, so a second take finds the bowl empty and returns false.
        assertFalse(DogBowlBlock.take(HOST.overworld, meat, HOST.overworld.getBlockState(meat)));
        assertTrue(DogBowlBlock.take(HOST.overworld, water, HOST.overworld.getBlockState(water)));
        assertEquals(DogBowlBlock.FULL - 1, level(water));
        // The bowl is known to the company's animals.
        assertEquals(water, CompanyAnimals.get(HOST.server).nearestBowl(HOST.overworld, water.offset(2, 0, 0), HOST.player.getUUID(), true, 8));
    }

    @Test
    void troughsJoinAndShareTheirWater() {
        BlockPos a = new BlockPos(-20, 64, -30), b = a.offset(1, 0, 0), c = a.offset(2, 0, 0);
        HOST.player.moveTo(a.getX() + 1.5, 64, a.getZ() - 3, 0, 0); // facing south: troughs run along X
        place(HOST, new ItemStack(ModItems.WATER_TROUGH.get()), a);
        use(HOST, new ItemStack(Items.WATER_BUCKET), a);
        assertEquals(DogBowlBlock.FULL, level(a));
        place(HOST, new ItemStack(ModItems.WATER_TROUGH.get()), b);
        // The new cell joins and the water spreads over both.
        assertTrue(HOST.overworld.getBlockState(a).getValue(WaterTroughBlock.JOINED_POS));
        // The FULL water of a is split evenly, 4 and 4, which makes FULL 8.
        assertEquals(4, level(a));
        assertEquals(4, level(b));
        place(HOST, new ItemStack(ModItems.WATER_TROUGH.get()), c);
        use(HOST, new ItemStack(Items.WATER_BUCKET), c);
        // A second bucket adds another 8: 8 + 8 = 16 over the three cells.
        assertEquals(16, level(a) + level(b) + level(c));
        assertTrue(DogBowlBlock.take(HOST.overworld, c, HOST.overworld.getBlockState(c)));
        assertEquals(15, level(a) + level(b) + level(c));
        // After one is taken from c, the 15 left are shared as 5 per cell.
        assertEquals(5, level(a));
    }

    @Test
    void dogHouseKeepsItsWoodAndIsFoundByDogs() {
        BlockPos house = new BlockPos(-30, 64, 30);
        ItemStack item = new ItemStack(ModItems.DOG_HOUSE.get());
        ResourceLocation spruce = ResourceLocation.withDefaultNamespace("spruce_planks");
        // The WOOD component set on the item is kept by the placed block entity.
        item.set(ModDataComponents.WOOD.get(), spruce);
        place(HOST, item, house);
        assertEquals(spruce, ((WoodBlockEntity) HOST.overworld.getBlockEntity(house)).wood());
        CompanyAnimals animals = CompanyAnimals.get(HOST.server);
        // From three blocks away on both X and Z, within 8, the house is found free for the
        // player's animals.
        assertEquals(house, animals.freeHouse(HOST.overworld, house.offset(3, 0, 3), 8, HOST.player.getUUID()));
        HOST.player.gameMode.destroyBlock(house);
        // Breaking the house removes it from the index.
        assertNull(animals.freeHouse(HOST.overworld, house.offset(3, 0, 3), 8, HOST.player.getUUID()));
    }

    @Test
    void stallFillsItsCellsAndBreakingAnyCellClearsThem() {
        BlockPos base = new BlockPos(30, 64, -30);
        // Yaw 180 faces north, which sets which way the stall is placed.
        HOST.player.moveTo(base.getX() + 0.5, 64, base.getZ() + 4.5, 180, 0); // facing north
        StallBlock stall = ModBlocks.MARKET_STALL_MADDER_CANOPY.get();
        place(HOST, new ItemStack(ModItems.MARKET_STALL_MADDER_CANOPY.get()), base);
        BlockState state = HOST.overworld.getBlockState(base);
        assertTrue(state.is(stall));
        int fillers = 0;
        // Scans -3..3 on X and Z and 0..3 up, that is 7 x 4 x 7 cells around the base.
        for (BlockPos pos : BlockPos.betweenClosed(base.offset(-3, 0, -3), base.offset(3, 3, 3))) {
            if (HOST.overworld.getBlockState(pos).getBlock() instanceof StallFillerBlock) {
                // Each filler found must be one the stall says it covers.
                assertTrue(stall.covers(state, base, pos));
                fillers++;
            }
        }
        // size counts the base as well, so there is one filler fewer.
        assertEquals(stall.size() - 1, fillers);
        // No worker staffs it, so using it opens nothing.
        Minecraft.getInstance().setScreen(null);
        use(HOST, ItemStack.EMPTY, base);
        assertNull(Minecraft.getInstance().screen);
        // Breaking a post takes the whole stall down.
        BlockPos post = base.offset(1, 1, 0);
        assertTrue(HOST.overworld.getBlockState(post).getBlock() instanceof StallFillerBlock);
        HOST.player.gameMode.destroyBlock(post);
        assertTrue(HOST.overworld.getBlockState(base).isAir());
        // No filler survives anywhere in the scanned box.
        for (BlockPos pos : BlockPos.betweenClosed(base.offset(-3, 0, -3), base.offset(3, 3, 3))) {
            assertFalse(HOST.overworld.getBlockState(pos).getBlock() instanceof StallFillerBlock, pos.toString());
        }
    }
}
