/*
 * Drives the builder job and the blueprint table through player actions and network payloads, then
 * checks blocks in the world and entries in BlueprintBuilds and Blueprints. The static block runs
 * BuildKit.boot before any test so that the company exists. The tests share one world, so each
 * uses its own coordinates to stay clear of the others' tables, crates and workers. order is the
 * common opening: it places a table, opens it with an empty hand, and sends the choose and place
 * payloads for the bundled school.
 */
package com.galnetec.hirelings.job;

import static com.galnetec.hirelings.job.BuildKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.hirelings.blueprint.BlueprintBuilds;
import com.galnetec.hirelings.client.BlueprintListScreen;
import com.galnetec.hirelings.client.BuildOrderScreen;
import com.galnetec.hirelings.network.BlueprintChoosePayload;
import com.galnetec.hirelings.network.BlueprintPlacePayload;
import com.galnetec.hirelings.network.BuildActionPayload;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Worker;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The builder and the blueprint table. */
class BuildTest {
    static { boot(); }

    /** Opens the table as a player does, picks the bundled school and sets it down. */
    private static void order(BlockPos table, BlockPos origin, int turns) {
        place(new ItemStack(ModItems.BLUEPRINT_TABLE.get()), table);
        host.player.moveTo(table.getX() + 0.5, 64, table.getZ() + 2.5, 0, 0);
        // Right-clicking the table with an empty hand, without sneaking, opens the blueprint list.
        // Sneaking instead saves a snapshot, as in the third test.
        use(ItemStack.EMPTY, table);
        host.tick(1);
        assertInstanceOf(BlueprintListScreen.class, Minecraft.getInstance().screen);
        // Both payloads go out before one tick, so the choose is handled first and the place
        // follows it. turns is a count of quarter turns.
        PacketDistributor.sendToServer(new BlueprintChoosePayload(table, "hirelings_school"));
        PacketDistributor.sendToServer(new BlueprintPlacePayload(table, "hirelings_school", origin, turns));
        host.tick(1);
    }

    @Test
    void builderBuildsTheBundledSchoolFromStorage() {
        BlockPos table = new BlockPos(-20, 64, -20), origin = new BlockPos(-22, 64, -28);
        // The crate holds everything the school needs, and the builder draws from it.
        crate(new BlockPos(-17, 64, -20), new ItemStack(Items.COBBLESTONE, 64), new ItemStack(Items.GLASS, 2),
                new ItemStack(ModItems.TRAINER_DESK.get()), new ItemStack(ModItems.SCHOOL_DESK.get()), new ItemStack(ModItems.SCHOOL_CHAIR.get()));
        Worker builder = hire(-18, -18, "builder");
        order(table, origin, 0);
        assertTrue(said("message.hirelings.blueprint.ordered"));
        assertInstanceOf(BuildOrderScreen.class, Minecraft.getInstance().screen);
        // The argument is the worker's UUID as a string; sending it adds the builder to the
        // table's build.
        PacketDistributor.sendToServer(new BuildActionPayload(table, BuildActionPayload.Action.TOGGLE_BUILDER, builder.id().toString()));
        host.tick(1);
        assertTrue(BlueprintBuilds.get(host.overworld).at(table).builders().contains(builder.id()));
        // The clock is moved into work hours so the builder starts working.
        morning();
        // The loop ticks up to 300 seconds of 20 ticks each and stops once the build entry is
        // gone. If time runs out, the block checks below fail instead.
        until(300, () -> BlueprintBuilds.get(host.overworld).at(table) == null);
        // The school stands: floor, walls with a window and a doorway, and its furniture; the table is used up.
        assertTrue(host.overworld.getBlockState(origin).is(Blocks.COBBLESTONE));
        assertTrue(host.overworld.getBlockState(origin.offset(0, 2, 2)).is(Blocks.GLASS));
        assertTrue(host.overworld.getBlockState(origin.offset(2, 1, 0)).isAir());
        assertTrue(host.overworld.getBlockState(origin.offset(2, 1, 3)).is(ModBlocks.TRAINER_DESK.get()));
        assertTrue(host.overworld.getBlockState(origin.offset(1, 1, 2)).is(ModBlocks.SCHOOL_DESK.get()));
        assertTrue(host.overworld.getBlockState(table).isAir());
        assertTrue(said("message.hirelings.blueprint.finished"));
    }

    @Test
    void placingChecksRangeAndTheTableAndATurnedPlanKeepsItsFootprint() {
        BlockPos table = new BlockPos(20, 64, 20);
        // The origin lies 80 blocks from the table, beyond the allowed range.
        order(table, new BlockPos(20, 64, 100), 0);
        assertTrue(said("message.hirelings.blueprint.too_far"));
        // A 5 by 5 plan at (18,64,18) spans x and z from 18 to 22, which covers the table at
        // (20,64,20).
        PacketDistributor.sendToServer(new BlueprintPlacePayload(table, "hirelings_school", new BlockPos(18, 64, 18), 0));
        host.tick(1);
        assertTrue(said("message.hirelings.blueprint.on_table"));
        PacketDistributor.sendToServer(new BlueprintChoosePayload(table, "no_such_plan"));
        host.tick(1);
        assertTrue(said("message.hirelings.blueprint.unreadable"));
        // None of the three refused requests left a build on the table.
        assertNull(BlueprintBuilds.get(host.overworld).at(table));

        // A quarter turn: the 5 wide, 5 long plan still covers exactly 25 floor cells from the origin.
        PacketDistributor.sendToServer(new BlueprintPlacePayload(table, "hirelings_school", new BlockPos(24, 64, 14), 1));
        host.tick(1);
        var build = BlueprintBuilds.get(host.overworld).at(table);
        // Steps at y 64 are the plan's floor layer.
        var floor = build.steps(host.overworld).stream().filter(s -> s.pos().getY() == 64).toList();
        assertEquals(25, floor.size());
        // With x from 24 up to but not including 29, and z from 14 up to but not including 19, the
        // box holds 5 times 5, or 25, cells. It is the same box an unturned plan would cover.
        assertTrue(floor.stream().allMatch(s -> s.pos().getX() >= 24 && s.pos().getX() < 29 && s.pos().getZ() >= 14 && s.pos().getZ() < 19));
        // A worker who is no builder is not taken on; cancelling takes the order and the table away.
        Worker farmer = hire(26, 24, "farmer");
        // The player moves back near the table before sending the build actions.
        host.player.moveTo(20.5, 64, 22.5, 0, 0);
        PacketDistributor.sendToServer(new BuildActionPayload(table, BuildActionPayload.Action.TOGGLE_BUILDER, farmer.id().toString()));
        // An argument that is not a UUID is ignored rather than failing the tick.
        PacketDistributor.sendToServer(new BuildActionPayload(table, BuildActionPayload.Action.TOGGLE_BUILDER, "not-a-uuid"));
        host.tick(1);
        // build is the same object read before the actions, so its builders reflect the server's
        // handling.
        assertTrue(build.builders().isEmpty());
        PacketDistributor.sendToServer(new BuildActionPayload(table, BuildActionPayload.Action.CANCEL, ""));
        host.tick(1);
        assertNull(BlueprintBuilds.get(host.overworld).at(table));
        // Cancelling clears the build and also removes the table block.
        assertTrue(host.overworld.getBlockState(table).isAir());
    }

    @Test
    void tableSnapshotIsRestoredByABuilderAndBreakingTheTableDropsIt() {
        BlockPos table = new BlockPos(25, 64, -25), wall = new BlockPos(28, 64, -25);
        place(new ItemStack(ModItems.BLUEPRINT_TABLE.get()), table);
        // The wall is set directly, so it is in place before the table's snapshot is taken.
        host.overworld.setBlock(wall, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        host.player.moveTo(25.5, 64, -22.5, 0, 0);
        // Sneaking with an empty hand on the table saves a snapshot of the blocks around it.
        host.player.setShiftKeyDown(true);
        use(ItemStack.EMPTY, table);
        host.player.setShiftKeyDown(false);
        assertTrue(said("message.hirelings.blueprint.saved"));
        assertEquals(Blocks.COBBLESTONE, Blueprints.get(host.overworld).at(table).get(wall).getBlock());
        // Breaking the wall leaves a gap that the snapshot still records as cobblestone.
        host.player.gameMode.destroyBlock(wall);
        crate(new BlockPos(25, 64, -28), new ItemStack(Items.COBBLESTONE, 4));
        // This builder has no ordered plan, so the only work available is restoring the snapshot
        // from the crate's four cobblestone.
        Worker builder = hire(23, -23, "builder");
        morning();
        until(40, () -> host.overworld.getBlockState(wall).is(Blocks.COBBLESTONE));
        // The builder's activity is the failure message, showing what it was doing when time ran
        // out.
        assertTrue(host.overworld.getBlockState(wall).is(Blocks.COBBLESTONE), activity(builder));

        // With a plan ordered on it, breaking the table removes both the snapshot and the build.
        PacketDistributor.sendToServer(new BlueprintPlacePayload(table, "hirelings_school", new BlockPos(30, 64, -35), 0));
        host.tick(1);
        assertNotNull(BlueprintBuilds.get(host.overworld).at(table));
        host.player.gameMode.destroyBlock(table);
        // Breaking the table clears its snapshot and drops its build together.
        assertTrue(Blueprints.get(host.overworld).at(table).isEmpty());
        assertNull(BlueprintBuilds.get(host.overworld).at(table));
    }

    @Test
    void builderLaddersAStripMineWithNoWayDown() {
        // A twelve deep shaft with stone walls: too deep to climb out of or drop into.
        BlockPos min = new BlockPos(-38, 52, 30);
        // The stone box runs from one block outside the shaft up to y plus 7 and gives the shaft
        // its walls and floor.
        for (BlockPos pos : BlockPos.betweenClosed(min.offset(-1, -1, -1), min.offset(3, 7, 3))) host.overworld.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The shaft is 3 by 3 and twelve deep, from y 52 to y 63, which rises above the stone box.
        for (BlockPos pos : BlockPos.betweenClosed(min, min.offset(2, 11, 2))) host.overworld.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // The claim runs from the shaft's top corner to its bottom corner and is made a mining
        // area.
        var mine = claim(min.offset(0, 11, 0), min.offset(2, 0, 2), "mining");
        areaAct(mine, com.galnetec.hirelings.network.AreaActionPayload.Action.SET_MINING, "strip");
        // The 21 sticks are three batches of seven, and each batch makes three ladders, for nine
        // in all.
        crate(new BlockPos(-34, 64, 36), new ItemStack(Items.STICK, 21));
        Worker builder = hire(-34, 34, "builder");
        morning();
        // Seven sticks make three ladders, hung from the top of the shaft's corner column down; for
        // each batch after the first he climbs down the ladders hung so far, holding on while he works.
        // Once the floor is a drop of three below the last one, the shaft needs no more.
        until(90, () -> host.overworld.getBlockState(min.offset(0, 3, 0)).is(Blocks.LADDER));
        // The nine ladders fill y 11 down to y 3 in the corner column.
        for (int y = 11; y >= 3; y--) assertTrue(host.overworld.getBlockState(min.offset(0, y, 0)).is(Blocks.LADDER), "ladder at " + y);
        // Below the lowest ladder, cells 2, 1 and 0 stay air above the floor, which is the
        // three-block drop that ends the work.
        assertTrue(host.overworld.getBlockState(min.offset(0, 2, 0)).isAir());
        // The builder keeps no ladders, so all nine were hung.
        assertEquals(0, builder.carried().stream().filter(s -> s.is(Items.LADDER)).count());
    }
}
