/*
 * Checks the mod's creative tab contents and the exact text of its item tooltips as the client
 * shows them. tooltip asks a stack for its lines with the client level and player and the normal
 * flag, then flattens each Component to a plain string. Assertions can therefore compare exact
 * English lines in order, with the item name first. The tab test builds the tab's contents with
 * the client's registry access before reading the shown stacks.
 */
package com.galnetec.hirelings.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.registry.ModCreativeTabs;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

/** The creative tab and tooltips. */
class TabAndTooltipTest {
    private static final StandInHost HOST = StandInHost.get();

    /** The tooltip the client shows for the stack, line by line. */
    private static List<String> tooltip(ItemStack stack) {
        // The context is built from the client level, not the server, because the client displays
        // these lines.
        return stack.getTooltipLines(Item.TooltipContext.of(Minecraft.getInstance().level), Minecraft.getInstance().player,
                TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void creativeTabListsEveryItemAndItsVariants() {
        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        // Contents are built here with the client level's registry access so that getDisplayItems
        // on the next line has stacks to return.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, Minecraft.getInstance().level.registryAccess()));
        Collection<ItemStack> shown = tab.getDisplayItems();
        assertEquals("Hirelings", tab.getDisplayName().getString());
        // Every item but the four berry items appears plain; those appear once per berry instead.
        List<Item> berryItems = List.of(ModItems.BERRY.get(), ModItems.BERRY_SEEDS.get(), ModItems.BERRY_MUFFIN.get(), ModItems.BERRY_CANDY.get());
        // Each registered mod item outside the four berry items must appear as a stack with an
        // empty component patch, that is, the plain default stack. The item's id is the failure
        // message.
        ModItems.ITEMS.getEntries().forEach(item -> assertTrue(berryItems.contains(item.get())
                || shown.stream().anyMatch(s -> s.is(item.get()) && s.getComponentsPatch().isEmpty()), item.getId().toString()));
        for (Item berryItem : berryItems) {
            // The comparison is between sets, so order and repeats do not matter. A missing berry
            // fails, and so does an extra one, including whatever berryOf returns for a stack with
            // no stamp.
            assertEquals(Berries.WITH_BUSHES.stream().map(Hirelings::id).collect(Collectors.toSet()),
                    shown.stream().filter(s -> s.is(berryItem)).map(Berries::berryOf).collect(Collectors.toSet()));
        }
        // Wood and metal variants: the supply crate per plank (oak is the plain one), the bowls per metal too.
        ResourceLocation spruce = ResourceLocation.withDefaultNamespace("spruce_planks");
        // Stacks without a WOOD component are dropped, so the plain crate is not counted. The
        // equality with a one-element list then requires exactly one stamped crate, and it must be
        // spruce.
        assertEquals(List.of(spruce), shown.stream().filter(s -> s.is(ModItems.SUPPLY_CRATE.get()))
                .map(s -> s.get(ModDataComponents.WOOD.get())).filter(w -> w != null).toList());
        // The troughs are checked by block id stored in WOOD, here and on the next check for iron
        // and copper blocks.
        assertTrue(shown.stream().anyMatch(s -> s.is(ModItems.WATER_TROUGH.get())
                && ResourceLocation.withDefaultNamespace("iron_block").equals(s.get(ModDataComponents.WOOD.get()))));
        assertTrue(shown.stream().anyMatch(s -> s.is(ModItems.WATER_TROUGH.get())
                && ResourceLocation.withDefaultNamespace("copper_block").equals(s.get(ModDataComponents.WOOD.get()))));
    }

    @Test
    void tooltipsTellJobsMaterialsSlotsAndBerries() {
        ItemStack bench = new ItemStack(ModItems.CARPENTERS_BENCH.get());
        bench.set(ModDataComponents.WOOD.get(), ResourceLocation.withDefaultNamespace("spruce_planks"));
        // The third line names the stamped planks and then the carpet.
        assertEquals(List.of("Carpenter's Bench", "Workstation for: Carpenter", "Made of Spruce Planks and Red Carpet"), tooltip(bench));
        assertEquals(List.of("Stage", "Workstation for: Bard"), tooltip(new ItemStack(ModItems.STAGE.get())));
        assertEquals(List.of("Hard Hat", "Slot: Head", "Used by: Builder, Mason, Lumberjack, Foreman"),
                tooltip(new ItemStack(ModItems.HARD_HAT.get())));
        // The name joins band then gem, and a ruby gem gives the +1 Strength line ahead of the
        // slot line.
        assertEquals(List.of("Gold Ruby Ring", "Worn by a hireling: +1 Strength", "Slot: Accessory"),
                tooltip(RingItem.make(net.minecraft.world.item.Items.GOLD_INGOT, ModItems.CUT_RUBY.get())));
        ItemStack berry = new ItemStack(ModItems.BERRY.get());
        berry.set(ModDataComponents.BERRY.get(), Hirelings.id("frostberry"));
        // The lines are name, then rarity, then a usage hint.
        assertEquals(List.of("Frostberry", "Rare", "Bake it into muffins or candy."), tooltip(berry));
        ItemStack muffin = new ItemStack(ModItems.BERRY_MUFFIN.get());
        muffin.set(ModDataComponents.BERRY.get(), Hirelings.id("frostberry"));
        // A muffin adds its crew effect and duration after the rarity, then a special line.
        assertEquals(List.of("Frostberry Muffin", "Rare", "For the crew: Constitution +3, Wisdom +1 for a full shift", "Wards off the cold"),
                tooltip(muffin));
        ItemStack candy = new ItemStack(ModItems.BERRY_CANDY.get());
        candy.set(ModDataComponents.BERRY.get(), Hirelings.id("bounceberry"));
        assertEquals(List.of("Bounceberry Candy", "Common", "For the crew: Dexterity +1 for half a shift", "Jump Boost"), tooltip(candy));
        // Unstamped or unknown berries: no rarity line, and seeds say they grow no bush.
        assertEquals(List.of("Unknown Berry Seeds", "This berry grows no bush."), tooltip(new ItemStack(ModItems.BERRY_SEEDS.get())));
        ItemStack unknown = new ItemStack(ModItems.BERRY_MUFFIN.get());
        unknown.set(ModDataComponents.BERRY.get(), Hirelings.id("nothing"));
        // A stamped id that matches no berry leaves only the name line.
        assertEquals(1, tooltip(unknown).size());
    }
}
