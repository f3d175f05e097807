/*
 * Runs the theft mission end to end: a rival at feud with the host's company keeps a crate of
 * coal, the host hires a hireling given the thief trait, and the crew service's periodic theft
 * check sends it out. Each test sets up the feud, crate and clock with enemyWithCoal, times the
 * hire with thief so the check fires a moment later, and steps the server with tickUntil until the
 * result shows. The second test adds a jail area and a guard so the thief is caught, then pays the
 * fine from the company bank through crew payloads.
 */
package com.galnetec.hirelings.company;

import static com.galnetec.hirelings.company.Play.host;
import static com.galnetec.hirelings.company.Play.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.advancement.AchievementRewards;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.network.CompanyActionPayload;
import com.galnetec.hirelings.network.CompanyActionPayload.Action;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.OpenCrewBoardPayload;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.TraitInstance;
import com.galnetec.hirelings.worker.Worker;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** A thief sent against an enemy company, and the fine that frees a caught one. */
class ThiefTest {

    /**
     * Founded once at class load; every rival declares its feud on this company.
     */
    static final Company ours = Play.found(host.player, "Iron Hands");

    static {
        // Every theft check picks the thief, so the mission starts at the next full minute.
        HirelingsConfig.THEFTS_PER_DAY.set(20.0);
    }

    /** A rival at feud with us, started, with a storage crate of coal at the given spot. */
    static ServerPlayer enemyWithCoal(String name, BlockPos crate) {
        // The rival stands two blocks south of his crate, at its x and at z + 2.
        ServerPlayer rival = Play.join(name, crate.getX(), crate.getZ() + 2);
        Play.found(rival, name + " Co");
        // The rival declares on us with a reason, so the thief's target company is at feud with
        // ours.
        CompanyService.handleAction(rival, new CompanyActionPayload(Action.DECLARE_FEUD, ours.id(), "coal"));
        Play.place(rival, crate, new ItemStack(ModItems.SUPPLY_CRATE.get()));
        // Ten coal go into the crate's first slot; the tests compare later counts against this
        // ten.
        ContainerRoles.itemHandler(host.overworld, crate).insertItem(0, new ItemStack(Items.COAL, 10), false);
        // Jumping to the next day's first tick lets the feud become active once the server ticks;
        // during day 2 the time becomes 72000.
        host.overworld.setDayTime((CrewService.currentDay(host.server) + 1) * 24000L);
        return rival;
    }

    /**
     * Our hireling at x, z with the thief trait, hired a second before the minute's theft check so
     * that it has not strolled away when the check picks its target.
     */
    static Worker thief(double x, double z) {
        // Ticks until the server tick count sits 1180 past a multiple of the theft interval,
        // giving up after 1300 ticks, so the hire happens just before the check.
        tickUntil(() -> host.server.getTickCount() % CrewService.THEFT_CHECK_INTERVAL == 1180, 1300);
        // Moving the host places the hired villager one block east of x, z.
        host.player.moveTo(x, 64, z, 0, 0);
        Worker worker = Play.worker(Play.hire(host.player));
        // The thief trait is added straight to the roster record of the new worker.
        worker.traits().add(new TraitInstance(CrewService.THIEF, 1.0, true));
        return worker;
    }

    static void tickUntil(BooleanSupplier done, int most) {
        // Stops early once done holds, but otherwise just runs out the ticks, so callers assert
        // the condition again afterwards.
        for (int i = 0; i < most && !done.getAsBoolean(); i++) host.tick();
    }

    static int coal(BlockPos crate) {
        // Reads slot 0 only, where the coal was inserted.
        return ContainerRoles.itemHandler(host.overworld, crate).getStackInSlot(0).getCount();
    }

    @Test
    void aThiefStealsFromAnEnemyChestAndBringsItHome() {
        BlockPos crate = new BlockPos(30, 64, -30);
        enemyWithCoal("Bob", crate);
        // The thief starts ten blocks west of the crate.
        Worker worker = thief(20, -30);

        // The check is given up to 40 ticks to send him out.
        tickUntil(() -> Thieving.busy(worker.id()), 40);
        assertTrue(Thieving.busy(worker.id()), "the minute's theft check sends the thief out");
        // The round trip to the crate and home is given up to 2000 ticks.
        tickUntil(() -> !Thieving.busy(worker.id()), 2000);
        assertFalse(Thieving.busy(worker.id()));
        // Between one and four of the ten lumps are taken.
        assertTrue(coal(crate) < 10 && coal(crate) >= 6, "up to four lumps go");
        // All coal missing from the crate is in the worker's carried stacks, so none was lost on
        // the way.
        assertEquals(10 - coal(crate), worker.carried().stream().filter(s -> s.is(Items.COAL)).mapToInt(ItemStack::getCount).sum());
    }

    @Test
    void aCaughtThiefIsJailedUntilTheFineIsPaid() {
        BlockPos crate = new BlockPos(-30, 64, 30);
        ServerPlayer carl = enemyWithCoal("Carl", crate);
        Company carls = Companies.get(host.server).of(carl.getUUID());
        // The jail box spans x -34 to -30 and z 20 to 24, and belongs to Carl's player id.
        WorkArea jail = WorkArea.create(carl.getUUID(), new BlockPos(-34, 63, 20), new BlockPos(-30, 66, 24));
        jail.setType(AreaType.JAIL);
        WorkAreas.get(host.overworld).put(jail);
        // The thief starts ten blocks east of Carl's crate, with Carl standing at -30, 32.
        Worker worker = thief(-20, 30);
        // Carl's own hireling becomes a town guard, who catches the thief.
        Play.worker(Play.hire(carl)).setJob("town_guard");

        // heldBy gives the captor company's id while the worker is held, and null otherwise.
        tickUntil(() -> Feuds.get(host.server).heldBy(worker.id()) != null, 400);
        assertEquals(carls.id(), Feuds.get(host.server).heldBy(worker.id()), "the guard saw him");
        assertTrue(worker.carried().stream().noneMatch(s -> s.is(Items.COAL)), "nothing is taken when seen");

        // The fine is paid from the crew board: refused while the bank is short, then paid.
        PacketDistributor.sendToServer(new OpenCrewBoardPayload());
        CompanyBank bank = CompanyBank.get(host.server);
        // Subtracting the current balance leaves our bank at zero, so the first payment falls
        // short.
        bank.addCompany(ours.id(), -bank.company(ours.id()));
        PacketDistributor.sendToServer(new CrewActionPayload(worker.id(), CrewActionPayload.Action.PAY_FINE, ""));
        assertTrue(told(host.player, "message.hirelings.feud.fine_short"));
        // With 6000 in the bank the payment goes through.
        bank.addCompany(ours.id(), 6000);
        long captor = bank.company(carls.id());
        PacketDistributor.sendToServer(new CrewActionPayload(worker.id(), CrewActionPayload.Action.PAY_FINE, ""));
        assertNull(Feuds.get(host.server).heldBy(worker.id()));
        // Paying also earns the fine_paid achievement's reward.
        assertEquals(1000 + AchievementRewards.rewards(host.server).get("company/fine_paid") * CompanyBank.CREDIT, bank.company(ours.id()));
        assertEquals(captor + 5000, bank.company(carls.id()));
        assertTrue(told(host.player, "message.hirelings.feud.fine_paid"));
    }
}
