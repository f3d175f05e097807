package com.galnetec.hirelings.job;

import static com.galnetec.hirelings.job.BuildKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.entity.GuardDog;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.item.GearSlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The hunter and the town guard. */
class TownCombatTest {
    static { boot(); }

    @Test
    void guardShootsAZombieFromHisBell() {
        host.overworld.setBlock(new BlockPos(30, 64, 30), Blocks.BELL.defaultBlockState(), Block.UPDATE_ALL);
        Worker guard = hire(31, 32, "town_guard");
        guard.setEquipment(GearSlot.MAIN_TOOL, new ItemStack(Items.BOW));
        Zombie zombie = EntityType.ZOMBIE.create(host.overworld);
        zombie.moveTo(38.5, 64, 36.5, 0, 0);
        host.overworld.addFreshEntity(zombie);
        morning();
        until(30, () -> !zombie.isAlive());
        assertFalse(zombie.isAlive());
        // Guard strength: a posted guard gets more health than a plain hireling.
        assertTrue(body(guard).getMaxHealth() > 20, "" + body(guard).getMaxHealth());
    }

    @Test
    void guardWithNothingToFightWalksHisBeatAndHasWorked() {
        host.overworld.setBlock(new BlockPos(-30, 64, 30), Blocks.BELL.defaultBlockState(), Block.UPDATE_ALL);
        Worker guard = hire(-31, 32, "town_guard");
        morning();
        // A quiet morning: reaching a point of his beat counts as the day's work.
        until(90, guard::workedToday);
        assertTrue(guard.workedToday(), activity(guard));
    }

    @Test
    void guardStandsAndFightsAZombieWithHisKitSword() {
        // Out of the other guards' reach, so no arrow of theirs does it for him.
        host.overworld.setBlock(new BlockPos(0, 64, -25), Blocks.BELL.defaultBlockState(), Block.UPDATE_ALL);
        Worker guard = hire(1, -27, "town_guard");
        morning();
        // Posted a while (a posted guard grows stronger), then a zombie comes near the bell.
        host.tick(500);
        Zombie zombie = EntityType.ZOMBIE.create(host.overworld);
        zombie.moveTo(4.5, 64, -19.5, 0, 0);
        host.overworld.addFreshEntity(zombie);
        until(30, () -> !zombie.isAlive());
        // He picks the zombie and fights it with his wooden sword rather than run from it.
        assertFalse(zombie.isAlive(), activity(guard));
    }

    @Test
    void hunterTakesOneCowFromABigHerd() {
        host.overworld.setBlock(new BlockPos(-30, 64, -30), Blocks.CAMPFIRE.defaultBlockState(), Block.UPDATE_ALL);
        List<Cow> cows = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            Cow cow = EntityType.COW.create(host.overworld);
            cow.moveTo(-36.5 + i % 6, 64, -38.5 + i / 6, 0, 0);
            host.overworld.addFreshEntity(cow);
            cows.add(cow);
        }
        Worker hunter = hire(-31, -32, "hunter");
        act(hunter, com.galnetec.hirelings.network.CrewActionPayload.Action.SET_TRIP, "0");
        morning();
        until(30, () -> cows.stream().anyMatch(c -> !c.isAlive()));
        assertEquals(1, cows.stream().filter(c -> !c.isAlive()).count());
        until(10, () -> hunter.carried().stream().anyMatch(s -> s.is(Items.BONE)));
        assertTrue(hunter.carried().stream().anyMatch(s -> s.is(Items.BONE)));
        // The kill's own drops are taken up with the bones: raw beef for the store.
        assertTrue(hunter.carried().stream().anyMatch(s -> s.is(Items.BEEF)), () -> hunter.carried().toString());
        // Sixteen adults are a breeding herd and are left alone.
        cows.stream().filter(Cow::isAlive).skip(16).forEach(c -> c.discard());
        host.tick(400);
        assertEquals(16, cows.stream().filter(Cow::isAlive).count());
    }

    @Test
    void hunterSetsOutOnAnExpeditionAndComesBack() {
        host.overworld.setBlock(new BlockPos(30, 64, -30), Blocks.CAMPFIRE.defaultBlockState(), Block.UPDATE_ALL);
        crate(new BlockPos(33, 64, -30), new ItemStack(com.galnetec.hirelings.registry.ModItems.MEAL_PACK.get(), 2));
        Worker hunter = hire(31, -32, "hunter");
        act(hunter, com.galnetec.hirelings.network.CrewActionPayload.Action.SET_TRIP, "1");
        // His guard dog goes along and comes back with him.
        Wolf wolf = EntityType.WOLF.create(host.overworld);
        wolf.moveTo(32.5, 64, -33.5, 0, 0);
        host.overworld.addFreshEntity(wolf);
        CompanyAnimals animals = CompanyAnimals.get(host.server);
        java.util.UUID dog = animals.make(host.overworld, wolf, host.player.getUUID(), hunter).getUUID();
        morning();
        until(20, () -> Expeditions.away(host.server, hunter));
        assertTrue(Expeditions.away(host.server, hunter));
        assertTrue(animals.away(dog));
        assertTrue(activity(hunter).startsWith("activity.hirelings.expedition.away"));
        // One trip hour is a thousand ticks; then he is back with what he found.
        until(60, () -> !Expeditions.away(host.server, hunter));
        assertFalse(Expeditions.away(host.server, hunter));
        assertFalse(hunter.carried().isEmpty());
        assertInstanceOf(GuardDog.class, host.overworld.getEntity(dog));
    }
}
