/*
 * Places company containers and checks how ContainerRoles records, finds and forgets them, then
 * drives the chest filter from the container screen into its setup menu. The static place and use
 * helpers, also imported by AnimalAndStallBlocksTest, put the stack in the main hand and call
 * useItemOn with a hit on a block's top face, so placing and right-clicking go through the same
 * path as a player's click.
 */
package com.galnetec.hirelings.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.client.ContainerSetupScreen;
import com.galnetec.hirelings.menu.ContainerSetupMenu;
import com.galnetec.hirelings.network.OpenChestFilterPayload;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.storage.AssignedContainer;
import com.galnetec.hirelings.storage.ContainerRole;
import com.galnetec.hirelings.storage.ContainerRoles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Company chests and the chest filter. */
class CompanyChestTest {
    private static final StandInHost HOST = StandInHost.get();

    /** The player right-clicks the top of the ground at pos.below() holding stack, as placing a block does. */
    static void place(StandInHost host, ItemStack stack, BlockPos pos) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit point is the top face centre of the block below, so a placed block lands at pos
        // itself.
        host.player.gameMode.useItemOn(host.player, host.overworld, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()).add(0, 0.5, 0), Direction.UP, pos.below(), false));
    }

    /** The player right-clicks the block at pos with the stack in hand (empty for a bare hand). */
    static void use(StandInHost host, ItemStack stack, BlockPos pos) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Hits pos at its centre with face UP, so the click reaches the block at pos instead of
        // placing on top of it.
        host.player.gameMode.useItemOn(host.player, host.overworld, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void placedChestsRecordRoleAndOwnerAndTakeItems() {
        // Two crew chests at x 10 and 11 so they join; the lunchbox at 13 and the crate at 15
        // stand apart.
        BlockPos chest = new BlockPos(10, 64, 10), lunchbox = new BlockPos(13, 64, 10), crate = new BlockPos(15, 64, 10);
        HOST.player.moveTo(12, 64, 5, 0, 0);
        place(HOST, new ItemStack(ModItems.CREW_CHEST.get()), chest);
        place(HOST, new ItemStack(ModItems.CREW_CHEST.get()), chest.offset(1, 0, 0));
        place(HOST, new ItemStack(ModItems.LUNCHBOX.get()), lunchbox);
        place(HOST, new ItemStack(ModItems.SUPPLY_CRATE.get()), crate);
        ContainerRoles roles = ContainerRoles.get(HOST.overworld);
        assertEquals(ContainerRole.LUNCHBOX, roles.find(HOST.overworld, lunchbox).role());
        AssignedContainer supply = roles.find(HOST.overworld, crate);
        assertEquals(ContainerRole.STORAGE, supply.role());
        assertEquals(HOST.player.getUUID(), supply.owner());
        assertNotNull(roles.find(HOST.overworld, chest));

        // Workers reach the crate through the item capability.
        ContainerRoles.Found found = roles.nearest(HOST.overworld, HOST.player.getUUID(), ContainerRole.STORAGE, crate.offset(1, 0, 0), 8, h -> true);
        assertEquals(crate, found.pos());
        IItemHandler handler = ContainerRoles.itemHandler(HOST.overworld, crate);
        // insertItem with simulate false returns what did not fit; an empty result means all five
        // went in.
        assertTrue(handler.insertItem(0, new ItemStack(Items.APPLE, 5), false).isEmpty());
        assertEquals(5, ((net.minecraft.world.Container) HOST.overworld.getBlockEntity(crate)).getItem(0).getCount());

        // The two crew chests joined into one record; breaking the recorded half moves it to the other.
        assertEquals(1, roles.forOwner(HOST.player.getUUID()).stream().filter(c -> c.pos().getX() < 12).count());
        HOST.player.gameMode.destroyBlock(chest);
        assertEquals(chest.offset(1, 0, 0), roles.find(HOST.overworld, chest.offset(1, 0, 0)).pos());
        HOST.player.gameMode.destroyBlock(chest.offset(1, 0, 0));
        // With both halves gone, no record is left.
        assertNull(roles.find(HOST.overworld, chest.offset(1, 0, 0)));
    }

    @Test
    void filterButtonOpensTheGhostFilterAndAddsItems() {
        BlockPos chest = new BlockPos(-10, 64, 20);
        place(HOST, new ItemStack(ModItems.CREW_CHEST.get()), chest);
        // Stand north of the chest, looking down at it, so the client's crosshair is on it.
        HOST.player.moveTo(chest.getX() + 0.5, 64, chest.getZ() - 1.5, 0, 45);
        // Slot 9 is the first main inventory slot after the hotbar's 0 to 8.
        HOST.player.getInventory().setItem(9, new ItemStack(Items.CARROT, 3));
        // One tick so the client has the new position and item before the click.
        HOST.tick(1);
        use(HOST, ItemStack.EMPTY, chest);
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, Minecraft.getInstance().screen);
        // The filter button is taken as the last Button among the screen's children.
        Button filter = (Button) screen.children().stream().filter(w -> w instanceof Button).reduce((a, b) -> b).orElseThrow();
        filter.onPress();
        HOST.tick(1);
        ContainerSetupScreen setup = assertInstanceOf(ContainerSetupScreen.class, Minecraft.getInstance().screen);
        ContainerSetupMenu menu = setup.getMenu();
        // Slot FILTER_SLOTS + 0 is the first of the player's main inventory (index 9).
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, ContainerSetupMenu.ADD_GHOST);
        AssignedContainer saved = ContainerRoles.get(HOST.overworld).find(HOST.overworld, chest);
        // The filter keeps a copy with a count of 1.
        assertEquals(Items.CARROT, saved.filter().get(0).getItem());
        assertEquals(1, saved.filter().get(0).getCount());
        // Adding a ghost entry takes nothing from the player, who still has 3 carrots.
        assertEquals(3, HOST.player.getInventory().getItem(9).getCount());
        assertTrue(saved.accepts(new ItemStack(Items.CARROT)));
        // A filter-only menu refuses role changes.
        assertTrue(!menu.clickMenuButton(HOST.player, ContainerSetupMenu.BUTTON_CLEAR));
        HOST.player.closeContainer();
        Minecraft.getInstance().setScreen(null);
        // Out of reach (over 8 blocks), the payload opens nothing.
        HOST.player.moveTo(chest.getX() + 0.5, 64, chest.getZ() - 12, 0, 0);
        PacketDistributor.sendToServer(new OpenChestFilterPayload(chest));
        HOST.tick(1);
        assertNull(Minecraft.getInstance().screen);
    }
}
