/*
 * Tests recruiting through a notice board advert, poaching a rival's worker with a better wage,
 * and buying a worker the rival offers in trade. A second server player, the rival, joins in boot
 * with a company of their own. With no client of their own, the rival's hire and trade offer are
 * called straight on CrewService and Transfers, while the host player works through screens,
 * buttons and payloads as in the other crew tests. Tests that rely on the company's balance set it
 * by adding the difference to the current one, and the advert test zeroes both advert delays so
 * applicants come within 20 ticks.
 */
package com.galnetec.hirelings.crew;

import static com.galnetec.hirelings.crew.Crew.act;
import static com.galnetec.hirelings.crew.Crew.chatHas;
import static com.galnetec.hirelings.crew.Crew.openBoard;
import static com.galnetec.hirelings.crew.Crew.overlayHas;
import static com.galnetec.hirelings.crew.Crew.press;
import static com.galnetec.hirelings.crew.Crew.roster;
import static com.galnetec.hirelings.crew.Crew.sneakClick;
import static com.galnetec.hirelings.crew.Crew.use;
import static com.galnetec.hirelings.crew.Crew.villager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.advert.AdvertTier;
import com.galnetec.hirelings.client.NoticeBoardScreen;
import com.galnetec.hirelings.client.PoachScreen;
import com.galnetec.hirelings.client.TradeRequestScreen;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.CrewActionPayload.Action;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Applicant;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Transfers;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.worker.WorkerOrigin;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Hiring adverts, poaching and trading workers between companies. */
class RecruitTest {
    static StandInHost host;
    static UUID company;
    /** A second player, with no client of their own: what their client would send is called on the server. */
    static ServerPlayer rival;

    @BeforeAll
    static void boot() {
        host = Crew.boot();
        company = Companies.get(host.server).of(host.player.getUUID()).id();
        // A random UUID each run; the player is placed on the server through its player list.
        rival = new ServerPlayer(host.server, host.overworld, new GameProfile(UUID.randomUUID(), "Rival"));
        host.server.getPlayerList().placeNewPlayer(rival);
        // Founds the rival's company server side.
        CompanyService.setName(rival, "Rivals");
    }

    /** Places a notice board on the ground and opens it. */
    static BlockPos board(int x, int z) {
        // Stands the player 1.5 blocks off the board spot in z.
        host.player.moveTo(x + 0.5, 64, z - 1.5, 0, 0);
        // Using the item on the top of the ground block at y 63 puts the board at y 64.
        use(new BlockPos(x, 63, z), new ItemStack(ModItems.NOTICE_BOARD.get()));
        BlockPos board = new BlockPos(x, 64, z);
        assertEquals(ModBlocks.NOTICE_BOARD.get(), host.overworld.getBlockState(board).getBlock());
        // An empty-handed use on the board opens its screen.
        use(board, ItemStack.EMPTY);
        assertInstanceOf(NoticeBoardScreen.class, Minecraft.getInstance().screen);
        return board;
    }

    @Test
    void anAdvertIsPaidForAndBringsAnApplicantToHire() {
        // Zero delays let the applicant arrive within the 20 ticks below.
        HirelingsConfig.ADVERT_MIN_DELAY_TICKS.set(0);
        HirelingsConfig.ADVERT_MAX_DELAY_TICKS.set(0);
        CompanyBank bank = CompanyBank.get(host.server);
        // The fee in bank units: the tier's fee times CompanyBank.CREDIT.
        long fee = AdvertTier.STANDARD.fee() * CompanyBank.CREDIT;
        long before = bank.company(company);
        // Exactly one fee is added, so a balance back at before after posting shows the fee was
        // charged.
        bank.addCompany(company, fee);
        BlockPos board = board(5, -10);
        press("gui.hirelings.notice_board.post");
        assertEquals(before, bank.company(company));
        assertEquals(1, roster().advertsFor(host.player.getUUID()).size());
        assertTrue(chatHas("message.hirelings.advert.posted"));

        // A second of ticks, after which the advert has become an applicant.
        host.tick(20);
        assertTrue(roster().advertsFor(host.player.getUUID()).isEmpty());
        Applicant applicant = roster().applicantsFor(host.player.getUUID()).get(0);
        HirelingEntity arrival = assertInstanceOf(HirelingEntity.class, host.overworld.getEntity(applicant.worker().id()));
        // Squared distances, so the arrival is within 30 blocks of the board's centre.
        assertTrue(arrival.distanceToSqr(board.getCenter()) < 30 * 30);
        assertEquals(7, applicant.contractDays());
        assertTrue(chatHas("message.hirelings.advert.applied"));

        openBoard();
        // HIRE with the applicant's worker; the hired roster entry is then found by the arriving
        // entity's UUID.
        act(applicant.worker(), Action.HIRE, "");
        assertEquals(WorkerOrigin.ADVERT, roster().get(arrival.getUUID()).origin());
        assertTrue(roster().applicants().isEmpty());

        // The next applicant is turned away and leaves.
        bank.addCompany(company, fee);
        host.player.moveTo(5.5, 64, -11.5, 0, 0);
        use(board, ItemStack.EMPTY);
        press("gui.hirelings.notice_board.post");
        host.tick(20);
        Applicant next = roster().applicantsFor(host.player.getUUID()).get(0);
        openBoard();
        // Declining removes the applicant, leaves no worker in the roster and removes the entity.
        act(next.worker(), Action.DECLINE, "");
        assertTrue(roster().applicants().isEmpty());
        assertNull(roster().get(next.worker().id()));
        assertNull(host.overworld.getEntity(next.worker().id()));
    }

    @Test
    void anAdvertTheCompanyCannotAffordIsRefused() {
        // Adding the negative of the balance leaves the company at zero before the post.
        CompanyBank.get(host.server).addCompany(company, -CompanyBank.get(host.server).company(company));
        board(-5, -10);
        press("gui.hirelings.notice_board.post");
        assertTrue(roster().advertsFor(host.player.getUUID()).isEmpty());
        assertTrue(overlayHas("message.hirelings.advert.cannot_afford"));
    }

    /** The rival hires a villager, as their hire prompt's confirm would. */
    static Worker rivalHire(double x, double z) {
        Villager villager = villager(x, z);
        // Stands the rival two blocks west of the villager, as hire does for the player, before
        // calling the two steps the rival's prompt would send.
        rival.moveTo(x - 2, 64, z, 0, 0);
        CrewService.hireLocal(rival, villager);
        CrewService.confirmHire(rival, villager.getUUID());
        return roster().get(villager.getUUID());
    }

    @Test
    void aRivalsWorkerTakesABetterWageAndJoins() {
        Worker theirs = rivalHire(5.5, 20.5);
        host.player.moveTo(3.5, 64, 18.5, 0, 0);
        // Sneak-clicking another company's worker opens the poach screen.
        sneakClick(host.overworld.getEntity(theirs.id()));
        assertInstanceOf(PoachScreen.class, Minecraft.getInstance().screen);

        // Under the wage floor the worker will not even listen.
        for (int i = 0; i < 5; i++) press("-");
        // After five minus presses the offer is under the worker's wage floor and is refused.
        press("gui.hirelings.poach.offer");
        assertTrue(overlayHas("message.hirelings.poach.not_more"));
        // Still owned by the rival's company after the refused offer.
        assertTrue(Companies.same(roster().get(theirs.id()).owner(), rival.getUUID()));

        // Opens the poach screen again before raising the offer.
        sneakClick(host.overworld.getEntity(theirs.id()));
        // Loyalty asks up to half the wage on top: ten more units cover it.
        for (int i = 0; i < 10; i++) press("+");
        press("gui.hirelings.poach.offer");
        Worker ours = roster().get(theirs.id());
        assertTrue(Companies.same(ours.owner(), host.player.getUUID()));
        assertTrue(ours.agreedWage() > 0);
        assertTrue(chatHas("message.hirelings.poach.joined"));
    }

    @Test
    void aWorkerOfferedByTheRivalIsBoughtThroughTheRequestScreen() {
        Worker theirs = rivalHire(-5.5, 20.5);
        UUID rivalCompany = Companies.get(host.server).of(rival.getUUID()).id();
        CompanyBank bank = CompanyBank.get(host.server);
        bank.addCompany(company, 5000 - bank.company(company));
        long rivalFunds = bank.company(rivalCompany);

        // Too dear: our bank cannot cover it, and the worker stays.
        Transfers.offerTrade(rival, theirs.id(), host.player.getUUID(), 1000);
        // The offer opens the request screen on the player's client, where accepting is pressed.
        press("gui.hirelings.trade.accept");
        assertTrue(Companies.same(roster().get(theirs.id()).owner(), rival.getUUID()));
        assertTrue(chatHas("message.hirelings.trade.cannot_afford"));

        // A price of 30 moves 3000 below, so at that rate 1000 would take 100000, far over the
        // 5000 held.
        Transfers.offerTrade(rival, theirs.id(), host.player.getUUID(), 30);
        assertInstanceOf(TradeRequestScreen.class, Minecraft.getInstance().screen);
        press("gui.hirelings.trade.accept");
        assertTrue(Companies.same(roster().get(theirs.id()).owner(), host.player.getUUID()));
        // 5000 - 3000 = 2000 left, and the rival's company gains the same 3000.
        assertEquals(2000, bank.company(company));
        assertEquals(rivalFunds + 3000, bank.company(rivalCompany));
        assertTrue(chatHas("message.hirelings.trade.bought"));
    }
}
