package com.galnetec.hirelings.job;

import static com.galnetec.hirelings.job.BuildKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.JobLevel;
import com.galnetec.hirelings.worker.JobProgress;
import com.galnetec.hirelings.worker.Worker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/**
 * The workshop trades: brewing, enchanting and gem cutting (their own plans), the smiths (blasting and
 * crafting by tier), and crafting under a stock cap, the crew's wants and the block reserve. All crates within
 * reach form one store, so each test's inputs are ones no other test's trade takes.
 */
@org.junit.jupiter.api.TestMethodOrder(org.junit.jupiter.api.MethodOrderer.OrderAnnotation.class)
class TownWorkshopTest {
    static { boot(); }

    @Test
    void alchemistBottlesWaterThenBrewsItAwkwardButNothingTheCrewCannotUse() {
        host.overworld.setBlock(new BlockPos(30, 64, 30), Blocks.BREWING_STAND.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler crate = crate(new BlockPos(30, 64, 33), new ItemStack(Items.GLASS_BOTTLE), new ItemStack(Items.NETHER_WART),
                new ItemStack(Items.PHANTOM_MEMBRANE));
        plain(32, 32, "alchemist");
        morning();
        until(60, () -> count(crate, Items.NETHER_WART) == 0 && count(crate, Items.POTION) == 1);
        host.tick(300);
        // The bottle is filled with water, and the water brewed with the wart into an awkward potion.
        assertEquals(0, count(crate, Items.GLASS_BOTTLE));
        assertEquals(0, count(crate, Items.NETHER_WART));
        assertEquals(1, count(crate, Items.POTION));
        for (int i = 0; i < crate.getSlots(); i++)
            if (crate.getStackInSlot(i).is(Items.POTION))
                assertTrue(crate.getStackInSlot(i).get(DataComponents.POTION_CONTENTS).is(Potions.AWKWARD));
        // The membrane would make it slow falling (or the water mundane), which only a builder wants: none is hired.
        assertEquals(1, count(crate, Items.PHANTOM_MEMBRANE));
    }

    @Test
    void enchanterRollsABookWithLapis() {
        host.overworld.setBlock(new BlockPos(-30, 64, 30), Blocks.ENCHANTING_TABLE.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler crate = crate(new BlockPos(-30, 64, 33), new ItemStack(Items.BOOK), new ItemStack(Items.LAPIS_LAZULI, 3));
        plain(-32, 32, "enchanter");
        morning();
        until(60, () -> count(crate, Items.ENCHANTED_BOOK) > 0);
        // One book and two lapis make a book enchanted for gear the crew wears (all wear armour).
        assertEquals(1, count(crate, Items.ENCHANTED_BOOK));
        assertEquals(1, count(crate, Items.LAPIS_LAZULI));
        assertEquals(0, count(crate, Items.BOOK));
    }

    @Test
    void jewelerCutsARoughGem() {
        host.overworld.setBlock(new BlockPos(30, 64, -30), ModBlocks.GEM_CUTTING_TABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler crate = crate(new BlockPos(30, 64, -33), new ItemStack(Items.DIAMOND));
        plain(32, -32, "jeweler");
        morning();
        until(40, () -> count(crate, ModItems.CUT_DIAMOND.get()) > 0);
        assertEquals(1, count(crate, ModItems.CUT_DIAMOND.get()));
        assertEquals(0, count(crate, Items.DIAMOND));
    }

    @Test
    @org.junit.jupiter.api.Order(1) // the crates are one store: before the toolsmith wants iron too
    void weaponsmithBlastsIronButForgesASwordOnlyOnceSkilledEnough() {
        host.overworld.setBlock(new BlockPos(-30, 64, -30), Blocks.BLAST_FURNACE.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler crate = crate(new BlockPos(-30, 64, -33), new ItemStack(Items.RAW_IRON, 2), new ItemStack(Items.STICK),
                new ItemStack(Items.COAL));
        Worker smith = plain(-32, -32, "weaponsmith");
        plain(-34, -32, "hunter"); // the crewmate who wants a sword
        morning();
        // A novice blasts the raw iron with the coal (ingots are tier 0 and feed the sword the hunter wants) ...
        until(60, () -> count(crate, Items.IRON_INGOT) == 2);
        assertEquals(2, count(crate, Items.IRON_INGOT));
        assertEquals(0, count(crate, Items.COAL));
        // ... but forges nothing above tier 0: the iron sword is beyond him.
        host.tick(300);
        assertEquals(2, count(crate, Items.IRON_INGOT));
        // As a journeyman he forges it.
        smith.setProgress("weaponsmith", new JobProgress(JobLevel.JOURNEYMAN, 0, -1));
        // (The hunter may already have taken it up.)
        java.util.function.IntSupplier swords = () -> count(crate, Items.IRON_SWORD) + worn(Items.IRON_SWORD);
        until(60, () -> swords.getAsInt() > 0);
        assertEquals(1, swords.getAsInt());
        assertEquals(0, count(crate, Items.RAW_IRON) + count(crate, Items.IRON_INGOT) + count(crate, Items.STICK));
    }

    @Test
    void engineerMakesPressurePlatesUpToHisStockOfFour() {
        host.overworld.setBlock(new BlockPos(0, 64, 36), Blocks.CRAFTING_TABLE.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler crate = crate(new BlockPos(0, 64, 39), new ItemStack(Items.STONE, 26));
        plain(2, 38, "engineer");
        morning();
        until(90, () -> count(crate, Items.STONE_PRESSURE_PLATE) >= 4);
        host.tick(300);
        // Four plates are stock enough: the rest of the stone (ten above the sixteen kept back) stays.
        assertEquals(4, count(crate, Items.STONE_PRESSURE_PLATE));
        assertEquals(18, count(crate, Items.STONE));
    }

    @Test
    void cartographerMakesPaperForTheScoutsMap() {
        host.overworld.setBlock(new BlockPos(0, 64, -36), Blocks.CARTOGRAPHY_TABLE.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler crate = crate(new BlockPos(0, 64, -39), new ItemStack(Items.SUGAR_CANE, 19));
        plain(2, -38, "cartographer");
        plain(-2, -38, "scout"); // the crewmate whose map the paper goes into
        morning();
        until(60, () -> count(crate, Items.PAPER) > 0);
        host.tick(200);
        // Sugar cane is a block, so sixteen are kept back: only the three above them become paper.
        assertEquals(3, count(crate, Items.PAPER));
        assertEquals(16, count(crate, Items.SUGAR_CANE));
    }

    @Test
    void armorsmithAndToolsmithMakeGearForTheCrew() {
        host.overworld.setBlock(new BlockPos(40, 64, 0), Blocks.ANVIL.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler armour = crate(new BlockPos(40, 64, 3), new ItemStack(Items.LEATHER, 5));
        plain(42, 2, "armorsmith");
        host.overworld.setBlock(new BlockPos(-40, 64, 0), Blocks.SMITHING_TABLE.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler tools = crate(new BlockPos(-40, 64, 3), new ItemStack(Items.IRON_INGOT, 2));
        plain(-42, 2, "toolsmith");
        plain(-38, 2, "gardener"); // the crewmate who shears
        morning();
        until(90, () -> count(armour, Items.LEATHER_HELMET) + worn(Items.LEATHER_HELMET) > 0
                && count(tools, Items.SHEARS) + worn(Items.SHEARS) > 0);
        // (A crewmate may already wear or hold what was made.)
        assertEquals(1, count(armour, Items.LEATHER_HELMET) + worn(Items.LEATHER_HELMET));
        assertEquals(1, count(tools, Items.SHEARS) + worn(Items.SHEARS));
    }

    /** Hires a worker without traits, so no laziness, luck, clumsiness or theft changes what the test counts. */
    private static Worker plain(int x, int z, String job) {
        Worker worker = hire(x, z, job);
        worker.traits().clear();
        return worker;
    }

    /** How many of the item the crew wears, holds or carries. */
    private static int worn(net.minecraft.world.item.Item item) {
        return com.galnetec.hirelings.worker.CrewRoster.get(host.server).forOwner(host.player.getUUID()).stream()
                .flatMap(w -> java.util.stream.Stream.concat(w.equipment().values().stream(), w.carried().stream()))
                .mapToInt(st -> st.is(item) ? st.getCount() : 0).sum();
    }
}
