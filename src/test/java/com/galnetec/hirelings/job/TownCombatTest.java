package com.galnetec.hirelings.job;

import static com.galnetec.hirelings.job.BuildKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J14 hunter, J15 town guard. */
class TownCombatTest {
    static { boot(); }

    @Test
    void guardFightsAZombieAtHisBell() {
        host.overworld.setBlock(new BlockPos(30, 64, 30), Blocks.BELL.defaultBlockState(), 3);
        Worker guard = hire(31, 32, "town_guard");
        Zombie zombie = EntityType.ZOMBIE.create(host.overworld);
        zombie.moveTo(36.5, 64, 36.5, 0, 0);
        host.overworld.addFreshEntity(zombie);
        morning();
        for (int i = 0; i < 40; i++) { host.tick(20); log("G " + activity(guard) + " " + body(guard).blockPosition() + " z " + zombie.blockPosition() + zombie.isAlive() + " " + zombie.getHealth() + " " + body(guard).getHealth() + " " + body(guard).getMainHandItem()); }
    }

    @Test
    void hunterTakesOneCowFromABigHerd() {
        host.overworld.setBlock(new BlockPos(-30, 64, -30), Blocks.CAMPFIRE.defaultBlockState(), 3);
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
        for (int i = 0; i < 40; i++) { host.tick(20); log("U " + activity(hunter) + " " + body(hunter).blockPosition() + " " + cows.stream().filter(c -> !c.isAlive()).count() + " " + hunter.carried()); }
    }

    @Test
    void hunterSetsOutOnAnExpeditionAndComesBack() {
        host.overworld.setBlock(new BlockPos(30, 64, -30), Blocks.CAMPFIRE.defaultBlockState(), 3);
        crate(new BlockPos(33, 64, -30), new ItemStack(com.galnetec.hirelings.registry.ModItems.MEAL_PACK.get(), 2));
        Worker hunter = hire(31, -32, "hunter");
        act(hunter, com.galnetec.hirelings.network.CrewActionPayload.Action.SET_TRIP, "1");
        morning();
        for (int i = 0; i < 90; i++) { host.tick(20); log("X " + activity(hunter) + " " + (body(hunter) == null ? "away" : body(hunter).blockPosition()) + " " + hunter.carried() + " " + Expeditions.away(host.server, hunter)); }
    }
}
