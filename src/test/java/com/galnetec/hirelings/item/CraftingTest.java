/*
 * Checks that the mod's crafting-table recipes give the expected items with the expected data
 * components, and that a ring raises a worker's boosted stats. Every grid goes through craft,
 * which turns loose cells into stacks and pads them to a 3x3 input. It then asks the server's
 * recipe manager for a matching crafting recipe and assembles it, giving an empty stack when
 * nothing matches. berry supplies stamped berry stacks, and all tests share the one static HOST
 * for the server, overworld, player and registry access.
 */
package com.galnetec.hirelings.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.registry.ModRegistries;
import com.galnetec.hirelings.worker.Stats;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.worker.WorkerGenerator;
import com.galnetec.hirelings.worker.WorkerOrigin;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

/** Crafting with each of the mod's recipe types, and rings. */
class CraftingTest {
    private static final StandInHost HOST = StandInHost.get();

    /** Crafts a 3x3 grid (nulls are empty cells) as the crafting table does: the first matching recipe assembles. */
    private static ItemStack craft(Object... cells) {
        List<ItemStack> items = new ArrayList<>();
        for (Object cell : cells) {
            // Null becomes an empty cell, and a given ItemStack is kept as it is, so a berry stamp
            // or other component reaches the recipe. Any other object is cast to ItemLike and
            // becomes a one-count stack, so passing something else throws ClassCastException.
            items.add(cell == null ? ItemStack.EMPTY : cell instanceof ItemStack s ? s : new ItemStack((ItemLike) cell));
        }
        while (items.size() < 9) items.add(ItemStack.EMPTY);
        // Cells fill rows left to right, so four arguments fill the top row and the first cell of
        // the middle row. The padding above makes the input a full nine cells.
        CraftingInput input = CraftingInput.of(3, 3, items);
        Optional<RecipeHolder<CraftingRecipe>> recipe =
                HOST.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, HOST.overworld);
        // assemble is called rather than reading a fixed result, so recipes that copy data from
        // their inputs can stamp it on the output, such as the wood and berry components checked
        // below. No match maps to ItemStack.EMPTY, which wrongGridsCraftNothing tests with
        // isEmpty.
        return recipe.map(r -> r.value().assemble(input, HOST.overworld.registryAccess())).orElse(ItemStack.EMPTY);
    }

    private static ItemStack berry(String name) {
        ItemStack stack = new ItemStack(ModItems.BERRY.get());
        // Without this component the stack is the unstamped berry that wrongGridsCraftNothing
        // expects to craft nothing.
        stack.set(ModDataComponents.BERRY.get(), Hirelings.id(name));
        return stack;
    }

    @Test
    void eachRecipeTypeCrafts() {
        Item oak = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("oak_planks"));
        Item spruce = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("spruce_planks"));
        // The grid reads _ S _ / O _ S / S O S, with spruce in four cells and oak in two. The
        // result carries spruce_planks in WOOD.
        ItemStack house = craft(null, spruce, null, oak, null, spruce, spruce, oak, spruce);
        assertEquals(ModItems.DOG_HOUSE.get(), house.getItem());
        assertEquals(ResourceLocation.withDefaultNamespace("spruce_planks"), house.get(ModDataComponents.WOOD.get()));

        // Six cells fill the top two rows as G _ G / G I G. WOOD records gold_block, the block of
        // the side ingots, not iron from the middle cell.
        ItemStack trough = craft(Items.GOLD_INGOT, null, Items.GOLD_INGOT, Items.GOLD_INGOT, Items.IRON_INGOT, Items.GOLD_INGOT);
        assertEquals(ModItems.WATER_TROUGH.get(), trough.getItem());
        assertEquals(ResourceLocation.withDefaultNamespace("gold_block"), trough.get(ModDataComponents.WOOD.get()));
        // A brick is in c:ingots too; its trough takes the bricks block that its name points to.
        ItemStack brickTrough = craft(Items.BRICK, null, Items.BRICK, Items.BRICK, Items.BRICK, Items.BRICK);
        assertEquals(ResourceLocation.withDefaultNamespace("bricks"), brickTrough.get(ModDataComponents.WOOD.get()));

        ItemStack muffin = craft(berry("moonberry"), berry("moonberry"), Items.WHEAT, Items.EGG);
        assertEquals(ModItems.BERRY_MUFFIN.get(), muffin.getItem());
        assertEquals(Hirelings.id("moonberry"), muffin.get(ModDataComponents.BERRY.get()));
        ItemStack candy = craft(null, berry("frostberry"), null, Items.SUGAR);
        assertEquals(ModItems.BERRY_CANDY.get(), candy.getItem());
        // The berry sits alone in index 4, the centre cell, and yields two seeds that keep the
        // same berry id.
        ItemStack seeds = craft(null, null, null, null, berry("frostberry"));
        assertEquals(ModItems.BERRY_SEEDS.get(), seeds.getItem());
        assertEquals(2, seeds.getCount());
        assertEquals(Hirelings.id("frostberry"), Berries.berryOf(seeds));

        // Three gold ingots fill the top row and the ruby takes the first middle cell; band and
        // gem read those two choices back from the ring.
        ItemStack ring = craft(Items.GOLD_INGOT, Items.GOLD_INGOT, Items.GOLD_INGOT, ModItems.CUT_RUBY.get());
        assertEquals(ModItems.RING.get(), ring.getItem());
        assertEquals(Items.GOLD_INGOT, RingItem.band(ring));
        assertEquals(ModItems.CUT_RUBY.get(), RingItem.gem(ring));

        List<Object> cluster = new ArrayList<>(Gems.cuts().values());
        // Inserting at index 4 puts the pearl in the centre cell and shifts the later cuts one
        // cell on, so the cuts surround it.
        cluster.add(4, Items.ENDER_PEARL);
        assertEquals(ModItems.GEM_CLUSTER.get(), craft(cluster.toArray()).getItem());
    }

    @Test
    void ringRaisesTheStatOfItsGemOnTheWorker() {
        ItemStack ring = craft(Items.IRON_INGOT, ModItems.CUT_TOPAZ.get(), Items.IRON_INGOT, Items.IRON_INGOT);
        // A fixed seed of 1 makes the generated worker the same on every run.
        Worker worker = WorkerGenerator.generate(UUID.randomUUID(), HOST.player.getUUID(), RandomSource.create(1),
                HOST.server.registryAccess().registryOrThrow(ModRegistries.TRAIT), new int[] {100}, "farmer",
                WorkerOrigin.LOCAL, HOST.overworld.dimension(), BlockPos.ZERO, 10);
        // Zeroing the stats first means boostedStats shows only what the ring adds, so topaz
        // should give exactly 1 in the second stat.
        worker.setStats(Stats.ZERO);
        worker.setEquipment(GearSlot.ACCESSORY, ring);
        assertEquals(new Stats(0, 1, 0, 0, 0, 0), worker.boostedStats(HOST.server.registryAccess()));
        // A ring whose gem component names no cut gem reads as a cut diamond (CON).
        ring.set(ModDataComponents.RING_GEM.get(), ResourceLocation.withDefaultNamespace("dirt"));
        // After the gem id is replaced by one that is no cut gem, the boost moves to the third
        // stat.
        assertEquals(new Stats(0, 0, 1, 0, 0, 0), worker.boostedStats(HOST.server.registryAccess()));
    }

    @Test
    void wrongGridsCraftNothing() {
        // Mixed berries, a second gem, four ingots, an unstamped berry, a repeated cut in the cluster.
        assertTrue(craft(berry("moonberry"), berry("frostberry"), Items.WHEAT, Items.EGG).isEmpty());
        // The second gem lands in index 4, the centre cell, giving one gem too many.
        assertTrue(craft(Items.GOLD_INGOT, Items.GOLD_INGOT, Items.GOLD_INGOT, ModItems.CUT_RUBY.get(), ModItems.CUT_ONYX.get()).isEmpty());
        // Iron at index 3 pushes the ruby to index 4, so the band has four ingots.
        assertTrue(craft(Items.GOLD_INGOT, Items.GOLD_INGOT, Items.GOLD_INGOT, Items.IRON_INGOT, ModItems.CUT_RUBY.get()).isEmpty());
        assertTrue(craft(new ItemStack(ModItems.BERRY.get())).isEmpty());
        List<Object> cluster = new ArrayList<>(Gems.cuts().values());
        // Copying the second cut over the first leaves that cut twice and another cut missing
        // before the pearl is inserted.
        cluster.set(0, cluster.get(1));
        cluster.add(4, Items.ENDER_PEARL);
        assertTrue(craft(cluster.toArray()).isEmpty());
    }
}
