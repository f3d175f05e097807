/*
 * Drives crew actions through network payloads, events and day changes, then checks advancements,
 * the company's bank balance, the achievements screen and the paid-day streak. Every test shares
 * one company, founded by the host player when the class loads, and reads progress and balances
 * through the static helpers below. nextDay and streak are used in pairs: the first moves time to
 * the next day's start and ticks, the second reads the saved streak.
 */
package com.galnetec.hirelings.advancement;

import static com.galnetec.hirelings.company.Play.host;
import static com.galnetec.hirelings.company.Play.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.client.AchievementsScreen;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.company.Play;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.network.AchievementsPayload;
import com.galnetec.hirelings.network.CompanyActionPayload;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.OpenCrewBoardPayload;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Crew events complete the hirelings advancements, which pay, show and count. */
class AchievementTest {

    /**
     * Static, so the company is founded once for the whole class and every test adds to the same
     * bank balance and advancements.
     */
    static final Company ours = Play.found(host.player, "Iron Hands");

    static boolean done(ServerPlayer player, String path) {
        // Looks the advancement up by its namespaced id; getOrStartProgress creates empty progress
        // if the player has none yet.
        AdvancementHolder holder = host.server.getAdvancements().get(Hirelings.id(path));
        return player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    static long bank() {
        // Balance in bank units; rewards counted in credits are multiplied by CompanyBank.CREDIT
        // before they are compared with it.
        return CompanyBank.get(host.server).company(ours.id());
    }

    @Test
    void crewEventsCompleteAdvancementsThatPayAndShow() {
        assertTrue(done(host.player, "company/root"), "founding fires company_named");
        long before = bank();

        // Inviting a co-owner completes a task one below the root: 100 credits, paid once.
        ServerPlayer bob = Play.join("Bob", 4, 4);
        PacketDistributor.sendToServer(new CompanyActionPayload(CompanyActionPayload.Action.INVITE, bob.getUUID()));
        assertTrue(done(host.player, "company/coowner_invited"));
        // The balance was captured just before the invite, since the class's other tests may
        // already have changed it; a 100-credit reward adds exactly 100 * CREDIT.
        assertEquals(before + 100 * CompanyBank.CREDIT, bank());
        assertTrue(told(host.player, "message.hirelings.achievement.reward"));
        // Replays a login, giving anything that pays on login a second chance; the balance must
        // stay where it was.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        assertEquals(before + 100 * CompanyBank.CREDIT, bank(), "logging in again pays nothing twice");

        // The achievements tab of the crew board shows the tree with prices and progress.
        PacketDistributor.sendToServer(new OpenCrewBoardPayload());
        // The crew board is opened first, then the ACHIEVEMENTS action leaves the achievements
        // screen as the client's current screen.
        PacketDistributor.sendToServer(new CrewActionPayload(host.player.getUUID(), CrewActionPayload.Action.ACHIEVEMENTS, ""));
        AchievementsScreen screen = assertInstanceOf(AchievementsScreen.class, Minecraft.getInstance().screen);
        List<AchievementsPayload.Node> nodes = nodes(screen);
        AchievementsPayload.Node invited = nodes.stream().filter(n -> n.id().equals("company/coowner_invited")).findFirst().orElseThrow();
        assertEquals("company/root", invited.parent());
        assertTrue(invited.done());
        assertEquals(100, invited.reward());
        // An undone node shows the tree carries goals not yet reached as well as completed ones.
        assertTrue(nodes.stream().anyMatch(n -> n.id().equals("jobs/first_miner") && !n.done()));
    }

    @Test
    void pricesFollowTheTree() {
        Map<String, Long> rewards = AchievementRewards.rewards(host.server);
        assertEquals(0, rewards.get("jobs/root"));
        // first_miner, one below the root, is worth 100, so miner_master under it gets 2 * 100 =
        // 200.
        assertEquals(100, rewards.get("jobs/first_miner"));
        // A goal is worth twice its ancestors below the root; the bonus is twice every trade.
        assertEquals(200, rewards.get("jobs/miner_master"));
        // The sum includes jobs/root, which adds 0.
        long trades = rewards.entrySet().stream().filter(e -> e.getKey().startsWith("jobs/")).mapToLong(Map.Entry::getValue).sum();
        assertEquals(trades * 2, rewards.get("company/every_trade_mastered"));
    }

    @Test
    void milestonesCountPaidDaysAndAShortDayResets() {
        Worker worker = Play.worker(Play.hire(host.player));
        worker.setJob("farmer");
        // Tops up the company so the first day's pay is covered, whatever earlier tests left in
        // the bank.
        CompanyBank.get(host.server).addCompany(ours.id(), 1_000_000);
        worker.setWorkedToday(true);
        nextDay();
        // One covered day makes a streak of 1 and completes first_payday.
        assertEquals(1, streak());
        assertTrue(done(host.player, "company/first_payday"));

        // A day the bank cannot cover breaks the streak.
        CompanyBank.get(host.server).addCompany(ours.id(), -bank());
        // The balance was just set to exactly zero by subtracting itself, so this day's pay cannot
        // be covered.
        worker.setWorkedToday(true);
        nextDay();
        assertEquals(0, streak());
        assertFalse(done(host.player, "company/self_sufficient"));
    }

    static void nextDay() {
        // Jumps to the first tick of the next day: if the current day is 3, the time becomes 4 *
        // 24000 = 96000.
        host.overworld.setDayTime((CrewService.currentDay(host.server) + 1) * 24000L);
        // Ticks 20 times so the day change is processed before the caller checks the results.
        host.tick(20);
    }

    static int streak() {
        // The streak is read back from the saved NBT, under paid_streak, keyed by the company id
        // as a string.
        CompoundTag saved = Milestones.get(host.server).save(new CompoundTag(), host.server.registryAccess());
        // getInt gives 0 for a missing key, so a company with no entry also reads as a streak of
        // 0.
        return saved.getCompound("paid_streak").getInt(ours.id().toString());
    }

    @SuppressWarnings("unchecked")
    static List<AchievementsPayload.Node> nodes(AchievementsScreen screen) {
        try {
            // The screen keeps its nodes in a private field, so the test reads it by reflection.
            var field = AchievementsScreen.class.getDeclaredField("nodes");
            field.setAccessible(true);
            return (List<AchievementsPayload.Node>) field.get(screen);
        } catch (ReflectiveOperationException e) {
            // Turns a missing or renamed field into a test failure instead of an uncaught checked
            // exception.
            throw new AssertionError(e);
        }
    }
}
