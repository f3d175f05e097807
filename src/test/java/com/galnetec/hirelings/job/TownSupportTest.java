/*
 * Each test runs town jobs on the shared host that boot() starts. It moves the player near a free
 * corner of the world, places the job's blocks and crates, hires the workers and jumps the clock.
 * It then ticks until an activity key, a health value or a container count shows the result. The
 * healer, bard and foreman tests each use their own quadrant of coordinates.
 */
package com.galnetec.hirelings.job;

import static com.galnetec.hirelings.job.BuildKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.Worker;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Healer, bard and the gathering, foreman, courier. */
class TownSupportTest {
    static { boot(); }

    @Test
    void healerBandagesAHurtCrewmate() {
        // The player stands three blocks from the table, since place() puts the block in the world
        // through the player.
        host.player.moveTo(30.5, 64, 27.5, 0, 0);
        place(new ItemStack(ModItems.HEALING_TABLE.get()), new BlockPos(30, 64, 30));
        crate(new BlockPos(33, 64, 30), new ItemStack(ModItems.BANDAGE_ROLL.get(), 4));
        // The patient is a cook with no kitchen, so he keeps still near his post.
        Worker patient = hire(27, 33, "cook"), healer = hire(31, 32, "healer");
        body(patient).setHealth(4);
        morning();
        until(40, () -> body(patient).getHealth() > 4);
        // The wait ends at the first rise above 4, and that rise lands on 10 exactly, so one
        // bandaging adds six health.
        assertEquals(10, body(patient).getHealth(), 0.01);
        assertEquals("activity.hirelings.healer.healing", activity(healer));
    }

    @Test
    void bardPlaysOnTheStageAndTheCrewGathers() {
        host.player.moveTo(-30.5, 64, 27.5, 0, 0);
        BlockPos stage = new BlockPos(-30, 64, 30);
        place(new ItemStack(ModItems.STAGE.get()), stage);
        Worker bard = hire(-32, 33, "bard"), listener = hire(-26, 35, "farmer");
        // Evening: the farmer is off shift, the bard still plays.
        host.overworld.setDayTime(host.overworld.getDayTime() / 24000L * 24000L + 10500);
        until(20, () -> activity(listener).equals("activity.hirelings.gathering.listening"));
        assertEquals("activity.hirelings.bard.playing", activity(bard));
        assertEquals("activity.hirelings.gathering.listening", activity(listener));
        // distSqr is squared, so comparing it with 8 * 8 keeps the listener within eight blocks of
        // the stage.
        assertTrue(body(listener).blockPosition().distSqr(stage) <= 8 * 8);
        // After dusk the music stops and the gathering ends.
        host.overworld.setDayTime(host.overworld.getDayTime() / 24000L * 24000L + 14000);
        host.tick(40);
        assertNotEquals("activity.hirelings.gathering.listening", activity(listener));
    }

    @Test
    void foremanPicksUpLitterAndCourierStocksTheLunchbox() {
        host.player.moveTo(30.5, 64, -27.5, 0, 0);
        place(new ItemStack(ModItems.NOTICE_BOARD.get()), new BlockPos(30, 64, -30));
        crate(new BlockPos(33, 64, -30), new ItemStack(Items.APPLE, 64), new ItemStack(Items.APPLE, 64));
        ItemEntity litter = new ItemEntity(host.overworld, 26.5, 64, -34.5, new ItemStack(Items.STICK, 3));
        host.overworld.addFreshEntity(litter);
        Worker foreman = hire(31, -32, "foreman");
        BlockPos lunchbox = new BlockPos(38, 64, -36);
        place(new ItemStack(ModItems.MAILBOX.get()), new BlockPos(36, 64, -36));
        place(new ItemStack(ModItems.LUNCHBOX.get()), lunchbox);
        Worker courier = hire(37, -33, "courier");
        morning();
        // Both jobs are awaited in one loop because they run side by side. The foreman clears the
        // sticks while the courier fills the lunchbox from the two stacks of apples.
        until(40, () -> !litter.isAlive() && count(ContainerRoles.itemHandler(host.overworld, lunchbox), Items.APPLE) >= 12);
        // Litter only counts once it has lain ten seconds; the foreman takes it and stores it.
        assertFalse(litter.isAlive());
        assertTrue(count(ContainerRoles.itemHandler(host.overworld, lunchbox), Items.APPLE) >= 12, activity(courier));
    }
}
