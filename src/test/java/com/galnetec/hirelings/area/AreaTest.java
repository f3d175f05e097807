/*
 * Drives the work-area features through the player, commands and network payloads, then checks
 * both the server's WorkAreas state and the client's ClientAreas copy and open screen. The company
 * founded once in boot and every claimed area stay for the whole class, so each test stands the
 * player at its own coordinates and its areas never overlap another test's. fresh clears the
 * corner selection, the open screen and both message lists before every test, so checks on the
 * last or only message see just the current test's output. The act and press helpers send one
 * action and then tick the host once, so the server has handled it before the next assertion.
 */
package com.galnetec.hirelings.area;

import static com.galnetec.hirelings.area.AreaPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.client.AreaScreen;
import com.galnetec.hirelings.client.BedScreen;
import com.galnetec.hirelings.client.ClientAreas;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.AreaSyncPayload;
import com.galnetec.hirelings.network.BedAssignPayload;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Corners, claiming, the area screen's actions, bedrooms and the synced outlines. */
class AreaTest {

    /**
     * Builds a new wand stack on each call, so the stack put in the hand and the one passed to use
     * are separate objects.
     */
    static ItemStack wand() {
        return new ItemStack(ModItems.BUILDERS_WAND.get());
    }

    /**
     * Runs once for the class; fresh does not remove areas, so areas claimed by earlier tests are
     * still there in later ones.
     */
    @BeforeAll
    static void boot() {
        found("Area Works");
    }

    @BeforeEach
    void fresh() {
        // A leftover selection would change the next wand use: with a selection the wand tries to
        // claim it, and without one it opens the owned area the player stands in.
        WorkAreas.clearSelection(player);
        Minecraft.getInstance().setScreen(null);
        // Tests compare whole message lists, or the first, second or last key, so both lists must
        // start empty.
        player.chatMessages.clear();
        player.overlayMessages.clear();
    }

    static void stand(int x, int z) {
        // Adds 0.5 to centre the player on block (x, z); the feet are at y 64, one above the
        // ground the use calls aim at (y 63).
        player.moveTo(x + 0.5, 64, z + 0.5, 0, 0);
    }

    /**
     * Sends the action the way the area screen does and ticks once so the server applies it before
     * the caller asserts; used for crafted or invalid arguments that have no button.
     */
    static void act(WorkArea area, AreaActionPayload.Action action, String argument) {
        PacketDistributor.sendToServer(new AreaActionPayload(area.id(), action, argument));
        host.tick(1);
    }

    /** Presses the open screen's button whose label shows {@code label}. */
    static void press(Component label) {
        // Compares resolved strings by containment, so a label with extra text around it still
        // matches; hidden buttons are skipped and the first visible match in children order is
        // pressed, then one tick lets the resulting payload reach the server.
        String shown = label.getString();
        for (var child : Minecraft.getInstance().screen.children()) {
            if (child instanceof Button button && button.visible && button.getMessage().getString().contains(shown)) {
                button.onPress();
                host.tick(1);
                return;
            }
        }
        // Failing here keeps a missing or hidden button from passing as an action that simply
        // changed nothing.
        throw new AssertionError("no button " + shown);
    }

    // ---- corners ------------------------------------------------------------------------

    @Test
    void wandClicksAndCommandsMarkTheCorners() {
        stand(0, -40);
        player.setItemInHand(InteractionHand.MAIN_HAND, wand());
        // The corners are 4 apart on X and Z, well under the size limit that the oversized test
        // runs into.
        BlockPos one = new BlockPos(2, 63, -40), two = new BlockPos(5, 63, -37);
        // A left-click packet on block one; 320 is the build-height limit and 0 the sequence
        // number that the break handler takes.
        player.gameMode.handleBlockBreakAction(one, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
        assertEquals(one, WorkAreas.selection(player).pos1());
        // The wand's left click is cancelled: the block stays.
        assertTrue(host.overworld.getBlockState(one).is(Blocks.GRASS_BLOCK));
        // A right click without the true flag that the claiming calls pass only sets corner two.
        use(two, wand(), false);
        assertEquals(two, WorkAreas.selection(player).pos2());
        // The first corner gives the corner key; the second, which completes the pair, gives
        // corner_ready instead.
        assertEquals(List.of("message.hirelings.area.corner", "message.hirelings.area.corner_ready"), keys(player.overlayMessages));
        // The client draws the selection it was sent.
        assertEquals(one, ClientAreas.pos1());
        assertEquals(two, ClientAreas.pos2());

        // The command's result is 1 when it runs; its three numbers are the x, y and z of the
        // corner.
        assertEquals(1, host.command("pos1 0 70 -40"));
        assertEquals(new BlockPos(0, 70, -40), WorkAreas.selection(player).pos1());
        // Without a position, /pos2 marks the player's own block.
        host.command("pos2");
        assertEquals(player.blockPosition(), WorkAreas.selection(player).pos2());
    }

    @Test
    void anOversizedSelectionIsNotClaimed() {
        // The corners below span X 0 to 200, that is 201 blocks, which is more than an area may
        // cover.
        stand(0, -30);
        host.command("pos1 0 64 -30");
        host.command("pos2 200 64 -30");
        // Index 1 because the first corner's message comes first; the size is checked when the
        // second corner completes the pair.
        assertEquals("message.hirelings.area.too_big", keys(player.overlayMessages).get(1));
        // A claiming use from inside the span creates nothing: at finds no area at a point within
        // it.
        use(new BlockPos(1, 63, -30), wand(), true);
        assertNull(WorkAreas.get(host.overworld).at(new BlockPos(1, 64, -30), null, null));
        // The selection is kept so a corner can be moved and the claim tried again.
        assertTrue(WorkAreas.selection(player).complete());
    }

    // ---- claiming and opening -------------------------------------------------------------

    @Test
    void aSneakingWandClaimsTheSelectionAndReopensIt() {
        stand(10, -40);
        WorkArea area = claim(new BlockPos(10, 64, -40), new BlockPos(14, 65, -36));
        assertEquals(AreaType.GENERAL, area.type());
        assertEquals(player.getUUID(), area.owner());
        // size counts both end blocks: X 10..14 gives 5, Y 64..65 gives 2 and Z -40..-36 gives 5,
        // so the result is 5x2x5.
        assertEquals("5x2x5", WorkArea.size(area.corner1(), area.corner2()));
        // A successful claim uses up the selection.
        assertFalse(WorkAreas.selection(player).complete());
        // The claim opens the new area's screen at once.
        assertEquals(area.id(), assertInstanceOf(AreaScreen.class, Minecraft.getInstance().screen).area());

        // Without a selection the wand opens the owned area the player stands in.
        Minecraft.getInstance().setScreen(null);
        stand(12, -38);
        use(new BlockPos(12, 63, -38), wand(), true);
        assertEquals(area.id(), assertInstanceOf(AreaScreen.class, Minecraft.getInstance().screen).area());
        // Reopening must not create a second area: exactly one area contains the point.
        assertEquals(1, WorkAreas.get(host.overworld).all().stream().filter(a -> a.contains(new BlockPos(12, 64, -38))).count());
    }

    @Test
    void aSelectionIsClaimedOnlyFromInsideIt() {
        // The player at (20, -20) stands outside the selection, which covers X 30..33 and Z
        // -30..-27.
        stand(20, -20);
        host.command("pos1 30 64 -30");
        host.command("pos2 33 64 -27");
        // Drops the two corner messages so the list holds only the answer to the claim attempt.
        player.overlayMessages.clear();
        use(new BlockPos(20, 63, -20), wand(), true);
        assertNull(WorkAreas.get(host.overworld).at(new BlockPos(31, 64, -28), null, null));
        // The only results are a single none overlay, no area and no screen.
        assertEquals(List.of("message.hirelings.area.none"), keys(player.overlayMessages));
        assertNull(Minecraft.getInstance().screen);
    }

    // ---- the area screen --------------------------------------------------------------------

    @Test
    void theScreenButtonsSetTypeAndOptions() {
        stand(20, -40);
        WorkArea area = claim(new BlockPos(20, 64, -40), new BlockPos(24, 64, -36));
        // Type buttons are labelled with the type's translated name.
        press(Component.translatable(AreaType.MINING.translationKey()));
        assertEquals(AreaType.MINING, area.type());
        // The mining button's label shows the current mode; pressing the one that shows STRIP
        // leaves the area at TUNNEL.
        press(Component.translatable("gui.hirelings.area.mining", Component.translatable(MiningMode.STRIP.translationKey())));
        assertEquals(MiningMode.TUNNEL, area.mining());
        // Toggle labels show the current state, so pressing the _off label switches the option on.
        press(Component.translatable("gui.hirelings.area.discard_off"));
        assertTrue(area.discardCommon());

        press(Component.translatable(AreaType.FORESTRY.translationKey()));
        press(Component.translatable("gui.hirelings.area.clear_trees_off"));
        assertTrue(area.clearing());

        press(Component.translatable(AreaType.FARMLAND.translationKey()));
        // Seed buttons are labelled with the item's description, and pressing one adds its
        // registry id.
        press(item("minecraft:beetroot_seeds").getDescription());
        assertEquals(List.of("minecraft:beetroot_seeds"), area.seeds());

        press(Component.translatable(AreaType.RANCH.translationKey()));
        // Changing the type drops the seed choices.
        assertTrue(area.seeds().isEmpty());
        // With the cow chosen, press takes the first visible + it finds, which here belongs to the
        // only chosen animal.
        press(EntityType.COW.getDescription());
        press(Component.literal("+"));
        assertEquals(11, area.herds().get("minecraft:cow"));
        // The change reaches the client's synced list as well, where the entry is found by the
        // area's first corner.
        assertEquals(AreaType.RANCH, ClientAreas.areas().stream().filter(e -> e.corner1().equals(area.corner1())).findFirst().orElseThrow().type());
    }

    @Test
    void workersArePostedFromTheScreenAndDroppedWhenTheTypeForbidsThem() {
        stand(30, -40);
        // hire makes a worker with the given job; a miner is allowed in a MINING area.
        Worker miner = hire("miner");
        WorkArea area = claim(new BlockPos(30, 64, -40), new BlockPos(34, 64, -36));
        press(Component.translatable(AreaType.MINING.translationKey()));
        // Worker buttons are labelled with the worker's name.
        press(Component.literal(miner.name()));
        assertEquals(List.of(miner.id()), area.workers());
        // A farm is no place for a miner.
        act(area, AreaActionPayload.Action.SET_TYPE, "farmland");
        assertTrue(area.workers().isEmpty());
        // Toggling a worker whose job the type does not allow does nothing.
        act(area, AreaActionPayload.Action.TOGGLE_WORKER, miner.id().toString());
        assertTrue(area.workers().isEmpty());
    }

    @Test
    void editMovesACornerAndDeleteRemovesTheArea() {
        stand(40, -40);
        WorkArea area = claim(new BlockPos(40, 64, -40), new BlockPos(43, 64, -37));
        // Edit closes the screen and marks the area as editing in the client's synced entries.
        press(Component.translatable("gui.hirelings.area.edit"));
        assertNull(Minecraft.getInstance().screen);
        assertTrue(ClientAreas.areas().stream().anyMatch(AreaSyncPayload.Entry::editing));
        // While editing, corner one moves the area instead of the selection.
        host.command("pos1 39 64 -41");
        assertEquals(new BlockPos(39, 64, -41), area.corner1());
        // The corner went to the area, so the player's own selection stays incomplete.
        assertFalse(WorkAreas.selection(player).complete());
        // A move that makes the area too big is refused and told in chat.
        host.command("pos2 300 64 -37");
        assertEquals(new BlockPos(43, 64, -37), area.corner2());
        // Refusals while editing go to chat, not to the overlay used while selecting.
        assertEquals("message.hirelings.area.too_big", keys(player.chatMessages).getLast());
        // The wand ends editing and opens the menu again.
        use(new BlockPos(0, 63, 0), wand(), true);
        assertInstanceOf(AreaScreen.class, Minecraft.getInstance().screen);

        press(Component.translatable("gui.hirelings.area.delete"));
        // Delete asks first; only the confirm button removes the area, both on the server and from
        // the client's list.
        press(Component.translatable("gui.hirelings.area.delete_confirm"));
        assertNull(WorkAreas.get(host.overworld).byId(area.id()));
        assertTrue(ClientAreas.areas().stream().noneMatch(e -> e.corner2().equals(area.corner2())));
    }

    @Test
    void malformedActionsChangeNothing() {
        stand(0, -20);
        WorkArea area = claim(new BlockPos(0, 64, -20), new BlockPos(3, 64, -17));
        // Each argument is invalid in its own way: an unknown type, a string that is not a UUID, a
        // block instead of seeds, a hostile mob, and a herd with no count.
        act(area, AreaActionPayload.Action.SET_TYPE, "castle");
        act(area, AreaActionPayload.Action.TOGGLE_WORKER, "not-a-uuid");
        act(area, AreaActionPayload.Action.TOGGLE_SEED, "minecraft:dirt");
        act(area, AreaActionPayload.Action.TOGGLE_ANIMAL, "minecraft:zombie");
        act(area, AreaActionPayload.Action.SET_HERD, "minecraft:cow");
        assertEquals(AreaType.GENERAL, area.type());
        assertTrue(area.workers().isEmpty() && area.seeds().isEmpty() && area.herds().isEmpty());
        // Herds stay within 2 to 64.
        act(area, AreaActionPayload.Action.TOGGLE_ANIMAL, "minecraft:sheep");
        act(area, AreaActionPayload.Action.SET_HERD, "minecraft:sheep:500");
        assertEquals(WorkArea.MAX_HERD, area.herds().get("minecraft:sheep"));
        act(area, AreaActionPayload.Action.SET_HERD, "minecraft:sheep:-500");
        assertEquals(WorkArea.MIN_HERD, area.herds().get("minecraft:sheep"));
        // An unknown area id is ignored.
        Minecraft.getInstance().setScreen(null);
        // The screen was cleared first, so any screen opened by this request would show.
        PacketDistributor.sendToServer(new AreaActionPayload(UUID.randomUUID(), AreaActionPayload.Action.DELETE, ""));
        host.tick(1);
        assertNull(Minecraft.getInstance().screen);
    }

    // ---- bedrooms ------------------------------------------------------------------------

    @Test
    void aBedInABedroomGoesToAWorkerAndNotToPlayers() {
        stand(0, 20);
        Worker worker = hire("farmer");
        // The bedroom covers X -2..4 and Z 18..24, around where the bed goes.
        WorkArea area = claim(new BlockPos(-2, 64, 18), new BlockPos(4, 64, 24));
        act(area, AreaActionPayload.Action.SET_TYPE, "BEDS");
        // The player faces south (yaw 0), so the bed placed on (1, 63, 21) has its foot at (1, 64,
        // 21) and its head one block south at z 22.
        use(new BlockPos(1, 63, 21), new ItemStack(item("minecraft:red_bed")), false);
        BlockPos head = new BlockPos(1, 64, 22);
        // The area records the bed by its head block, not its foot.
        assertEquals(List.of(head), area.beds());

        // A bare-hand use of the foot opens a picker whose buttons carry worker names.
        use(new BlockPos(1, 64, 21), ItemStack.EMPTY, false);
        press(Component.literal(worker.name()));
        assertEquals(GlobalPos.of(host.overworld.dimension(), head), worker.homeBed());
        // Choosing a worker closes the picker.
        assertNull(Minecraft.getInstance().screen);

        // Day time 14000 is night, when sleeping is allowed, so the refusal comes from the bed
        // belonging to a worker and not from the time.
        host.overworld.setDayTime(14000);
        assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, player.startSleepInBed(head).left().orElseThrow());
        assertEquals("message.hirelings.bed.hirelings_only", keys(player.overlayMessages).getLast());
        // Back to day so later tests do not run at night.
        host.overworld.setDayTime(1000);

        // Breaking the bed frees the worker once the bedroom is counted again.
        player.gameMode.destroyBlock(head);
        // One tick lets the bedroom be counted again and the worker be freed.
        host.tick(1);
        assertNull(worker.homeBed());
        assertTrue(area.beds().isEmpty());
        // The loss is reported in chat.
        assertEquals("message.hirelings.bed.lost", keys(player.chatMessages).getLast());
    }

    @Test
    void bedsOutsideBedroomsOrOutOfReachAreNotAssigned() {
        stand(20, 20);
        Worker worker = hire("farmer");
        // Facing south from (20, 20), the bed's foot lands at (20, 64, 22) and its head at z 23.
        use(new BlockPos(20, 63, 22), new ItemStack(item("minecraft:red_bed")), false);
        BlockPos head = new BlockPos(20, 64, 23);
        use(head, ItemStack.EMPTY, false);
        // Outside any bedroom the bed is an ordinary bed: no picker.
        assertFalse(Minecraft.getInstance().screen instanceof BedScreen);
        // Sending the assign request directly, without the screen, is refused as well.
        PacketDistributor.sendToServer(new BedAssignPayload(head, Optional.of(worker.id())));
        host.tick(1);
        assertNull(worker.homeBed());

        // Now the bed lies inside a bedroom, so distance is the only thing left to refuse the next
        // request.
        WorkArea area = claim(new BlockPos(18, 64, 20), new BlockPos(22, 64, 25));
        act(area, AreaActionPayload.Action.SET_TYPE, "BEDS");
        // Too far away: more than 8 blocks from the bed.
        stand(20, 40);
        PacketDistributor.sendToServer(new BedAssignPayload(head, Optional.of(worker.id())));
        host.tick(1);
        assertNull(worker.homeBed());
    }

    // ---- outlines on the client ----------------------------------------------------------

    @Test
    void theOutlinesAreSentAgainOnLoginAndRespawn() {
        stand(-30, -40);
        WorkArea area = claim(new BlockPos(-30, 64, -40), new BlockPos(-27, 64, -37));
        // A newly claimed area is synced as not editing.
        assertTrue(ClientAreas.areas().stream().anyMatch(e -> e.corner1().equals(area.corner1()) && !e.editing()));

        // A reconnect: the client forgets the areas on logout and gets them back on login.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        // leave clears the client's copy, which is checked before the login sends it back.
        Minecraft.getInstance().leave();
        assertTrue(ClientAreas.areas().isEmpty());
        Minecraft.getInstance().join(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertTrue(ClientAreas.areas().stream().anyMatch(e -> e.corner1().equals(area.corner1())));

        // Empties the client's list by hand so only the respawn can fill it again.
        ClientAreas.update(new AreaSyncPayload(List.of(), Optional.empty(), Optional.empty()));
        // false means the player is not coming back from the End.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        assertTrue(ClientAreas.areas().stream().anyMatch(e -> e.corner1().equals(area.corner1())));
    }
}
