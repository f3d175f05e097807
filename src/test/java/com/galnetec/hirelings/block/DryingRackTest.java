/*
 * Drives drying racks through the shared test host, with the place and use helpers of
 * CompanyChestTest. The first test places a rack, opens its screen and shift-clicks raw beef onto
 * it. It then ticks the world and reads the progress on the client's menu until the beef becomes
 * jerky and progress falls back to -1. The second test checks which stacks the fish rack's item
 * handler takes and that breaking the block drops what it held. Both tests act in the one shared
 * world, each at its own block position.
 */
package com.galnetec.hirelings.block;

import static com.galnetec.hirelings.block.CompanyChestTest.place;
import static com.galnetec.hirelings.block.CompanyChestTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.blockentity.DryingRackBlockEntity;
import com.galnetec.hirelings.client.DryingRackScreen;
import com.galnetec.hirelings.menu.DryingRackMenu;
import com.galnetec.hirelings.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

/** Drying racks: hang food, it dries over DRY_TICKS, the rack's menu shows progress. */
class DryingRackTest {
    private static final StandInHost HOST = StandInHost.get();

    @Test
    void hungMeatDriesAndTheMenuShowsProgress() {
        // With 20 ticks to dry, the 10-tick wait below lands halfway, so progress(0) is checked
        // against a range of 45 to 50 rather than one exact value.
        HirelingsConfig.DRY_TICKS.set(20);
        BlockPos pos = new BlockPos(40, 64, 40);
        // Yaw 0 faces south (+z), so standing 2.5 blocks north of the rack puts it in front of the
        // player for the place and use calls.
        HOST.player.moveTo(pos.getX() + 0.5, 64, pos.getZ() - 2.5, 0, 0);
        place(HOST, new ItemStack(ModItems.DRYING_RACK.get()), pos);
        use(HOST, ItemStack.EMPTY, pos);
        DryingRackScreen screen = assertInstanceOf(DryingRackScreen.class, Minecraft.getInstance().screen);
        // Shift-clicks go through the server's menu; the screen's own menu is the client copy that
        // later shows the synced progress.
        DryingRackMenu server = (DryingRackMenu) HOST.player.containerMenu;
        // Shift-click raw beef from the hotbar (menu slot 6 + 27) onto the hooks; an apple stays put.
        HOST.player.getInventory().setItem(0, new ItemStack(Items.BEEF, 2));
        HOST.player.getInventory().setItem(1, new ItemStack(Items.APPLE));
        server.quickMoveStack(HOST.player, DryingRackBlockEntity.SLOTS + 27);
        // The apple in hotbar slot 1 is offered the same way, and its count staying 1 shows the
        // rack refused it.
        server.quickMoveStack(HOST.player, DryingRackBlockEntity.SLOTS + 28);
        assertEquals(1, HOST.player.getInventory().getItem(1).getCount());
        DryingRackBlockEntity rack = (DryingRackBlockEntity) HOST.overworld.getBlockEntity(pos);
        // Both beef stack on the first hook instead of spreading, which leaves hook 1 empty.
        assertEquals(2, rack.items().getStackInSlot(0).getCount());
        assertTrue(rack.items().getStackInSlot(1).isEmpty());

        HOST.tick(10);
        int shown = screen.getMenu().progress(0);
        assertTrue(shown >= 45 && shown <= 50, "half dried: " + shown);
        // An empty hook reports -1 rather than 0.
        assertEquals(-1, screen.getMenu().progress(1));
        // Eleven more ticks make 21 in all, one past DRY_TICKS, so the whole stack of two dries
        // together into slot 3.
        HOST.tick(11);
        assertEquals(2, rack.items().getStackInSlot(3).getCount());
        assertTrue(rack.items().getStackInSlot(3).is(ModItems.JERKY.get()));
        HOST.tick(1); // the client hears of it on the next sync
        assertEquals(-1, screen.getMenu().progress(0));
        // Closes the menu so later tests on the shared host don't start with the rack open.
        HOST.player.closeContainer();
    }

    @Test
    void wrongFoodIsRefusedAndBreakingSpillsTheHooks() {
        // Four blocks east of the first test's rack, so the two racks and their drops stay apart.
        BlockPos pos = new BlockPos(44, 64, 40);
        place(HOST, new ItemStack(ModItems.FISH_DRYING_RACK.get()), pos);
        DryingRackBlockEntity rack = (DryingRackBlockEntity) HOST.overworld.getBlockEntity(pos);
        // The fish rack takes raw fish only, and only on its hooks.
        assertEquals(1, rack.items().insertItem(0, new ItemStack(Items.BEEF), false).getCount());
        // Slot 3 is where dried food lands, and it refuses even raw cod.
        assertEquals(1, rack.items().insertItem(3, new ItemStack(Items.COD), false).getCount());
        // Hook 2 takes all three cod, leaving an empty remainder.
        assertTrue(rack.items().insertItem(2, new ItemStack(Items.COD, 3), false).isEmpty());
        HOST.player.gameMode.destroyBlock(pos);
        // Sums the counts of every dropped cod within two blocks of the broken rack; 3 means the
        // hook's whole stack spilled.
        int cod = HOST.overworld.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)).stream()
                .filter(e -> e.getItem().is(Items.COD)).mapToInt(e -> e.getItem().getCount()).sum();
        assertEquals(3, cod);
    }
}
