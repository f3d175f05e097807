/*
 * Walks feuds between the host's company and rival companies through declaration, the day a feud
 * becomes active, the daily morale cost, non-lethal knock-outs, peace offers with tribute and the
 * cooldown afterwards. The host's company is founded once in a static field and shared by every
 * test. Rivals join at their own spots and act through CompanyService directly, while the host
 * acts through payloads. nextDay moves the overworld clock and ticks so the crew service sees each
 * new day, which a feud's start and daily costs depend on.
 */
package com.galnetec.hirelings.company;

import static com.galnetec.hirelings.company.Play.host;
import static com.galnetec.hirelings.company.Play.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.advancement.AchievementRewards;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.CompanyActionPayload;
import com.galnetec.hirelings.network.CompanyActionPayload.Action;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Feuds between companies: declaring, the days of a feud, knock-outs and peace with tribute. */
class FeudTest {

    /**
     * Class initialisation founds the host's company once; every test here feuds against this same
     * company.
     */
    static final Company ours = Play.found(host.player, "Iron Hands");

    static void send(Action action, UUID target, String text) {
        PacketDistributor.sendToServer(new CompanyActionPayload(action, target, text));
    }

    /** Moves the clock to the start of the next day and lets the once-a-second crew tick see it. */
    static void nextDay() {
        // A day is 24000 ticks, so (current day + 1) * 24000 lands on the first tick of the next
        // day; during day 3 it sets 96000.
        host.overworld.setDayTime((CrewService.currentDay(host.server) + 1) * 24000L);
        // Twenty ticks make sure the once-a-second crew pass runs at least once after the jump.
        host.tick(20);
    }

    static Feuds feuds() {
        return Feuds.get(host.server);
    }

    @Test
    void declareLiveThroughADayAndMakePeaceWithTribute() {
        ServerPlayer bob = Play.join("Bob", 8, 0);
        Company bobs = Play.found(bob, "Bob Brothers");
        // Bob's hireling's starting morale is kept so the daily feud cost can be measured.
        Worker bobsMan = Play.worker(Play.hire(bob));
        int morale = bobsMan.morale();

        // The reason is trimmed: the outer spaces are dropped and the inner one is kept.
        send(Action.DECLARE_FEUD, bobs.id(), "  stolen sheep ");
        Feuds.Feud feud = feuds().between(ours.id(), bobs.id());
        assertNotNull(feud);
        assertEquals("stolen sheep", feud.reason());
        assertTrue(told(bob, "message.hirelings.feud.declared"));
        // A feud is recorded at once but is active only from the next day on.
        assertFalse(feuds().active(ours.id(), bobs.id(), CrewService.currentDay(host.server)), "not on the day declared");

        nextDay();
        assertTrue(feud.started());
        assertTrue(told(host.player, "message.hirelings.feud.started"));
        // liveEnemies works from the two players' ids, not company ids.
        assertTrue(Feuds.liveEnemies(host.server, host.player.getUUID(), bob.getUUID()));
        nextDay();
        // Only one charge applies over two day turns: the first starts the feud and the second
        // charges a day of it.
        assertEquals(morale - Feuds.FEUD_MORALE, bobsMan.morale(), "a day of feud costs morale");

        // Bob offers peace with 5 credits of tribute; the founder accepts and the tribute moves.
        CompanyBank.get(host.server).addCompany(bobs.id(), 500);
        // The text is the tribute in credits, and the offer is stored under the offering company's
        // id.
        CompanyService.handleAction(bob, new CompanyActionPayload(Action.OFFER_PEACE, ours.id(), "5"));
        assertEquals(bobs.id(), feud.offerFrom());
        long before = CompanyBank.get(host.server).company(ours.id());
        long bobBefore = CompanyBank.get(host.server).company(bobs.id());
        // Our founder is the other side, so his accept ends the feud.
        send(Action.ACCEPT_PEACE, bobs.id(), "");
        assertNull(feuds().between(ours.id(), bobs.id()));
        // Making peace also earns each side its achievement reward.
        long peace = AchievementRewards.rewards(host.server).get("company/feud_peace") * CompanyBank.CREDIT;
        // Our company gains the tribute plus the reward; Bob's loses the tribute and gains the
        // same reward.
        assertEquals(before + 500 + peace, CompanyBank.get(host.server).company(ours.id()));
        assertEquals(bobBefore - 500 + peace, CompanyBank.get(host.server).company(bobs.id()));
        assertTrue(told(host.player, "message.hirelings.feud.peace_made"));

        // The cooldown blocks a new declaration.
        send(Action.DECLARE_FEUD, bobs.id(), "again");
        // The refused declaration leaves no feud on record between the two companies.
        assertNull(feuds().between(ours.id(), bobs.id()));
        assertTrue(told(host.player, "message.hirelings.feud.cooldown"));
    }

    @Test
    void anEnemyKnocksOutInsteadOfKilling() {
        ServerPlayer carl = Play.join("Carl", -8, 0);
        Company carls = Play.found(carl, "Carl Co");
        HirelingEntity ourMan = Play.hire(host.player);
        assertNotNull(ourMan);

        // Before any feud a stranger cannot hurt him at all.
        carl.attack(ourMan);
        // Full health shows the hit did nothing at all, not merely little.
        assertEquals(ourMan.getMaxHealth(), ourMan.getHealth());

        // Carl declares on us, so here the rival company is the declarer.
        CompanyService.handleAction(carl, new CompanyActionPayload(Action.DECLARE_FEUD, ours.id(), ""));
        assertFalse(feuds().between(ours.id(), carls.id()).reason().isEmpty(), "an empty reason takes the default grudge");
        nextDay();
        // 1000 damage would kill outright; during a live feud it leaves him at exactly half his
        // max health instead.
        ourMan.hurt(host.overworld.damageSources().playerAttack(carl), 1000);
        assertTrue(ourMan.isAlive());
        assertEquals(ourMan.getMaxHealth() / 2, ourMan.getHealth());
        // The knock-out is recorded against the current game time.
        assertTrue(feuds().knockedOut(ourMan.getUUID(), host.overworld.getGameTime()));
        // The tally is kept per company and indexed by Tally ordinal; the knock-out counts for the
        // attacker's company.
        assertEquals(1, feuds().between(ours.id(), carls.id()).tally(carls.id())[Feuds.Tally.KNOCKOUTS.ordinal()]);
        // The knocked-out hireling is not marked lost.
        assertFalse(Play.worker(ourMan).lost());
    }

    @Test
    void badOffersAreRefused() {
        ServerPlayer dan = Play.join("Dan", 0, 8);
        Company dans = Play.found(dan, "Dan Co");
        // Declaring on our own company's id is refused.
        send(Action.DECLARE_FEUD, ours.id(), "self");
        assertNull(feuds().between(ours.id(), ours.id()), "no feud with oneself");
        // Dan declares on us, giving a feud in which either side can offer peace.
        CompanyService.handleAction(dan, new CompanyActionPayload(Action.DECLARE_FEUD, ours.id(), ""));
        Feuds.Feud feud = feuds().between(ours.id(), dans.id());

        // A non-numeric tribute and one that is too large are each refused with their own key.
        send(Action.OFFER_PEACE, dans.id(), "lots");
        assertTrue(told(host.player, "message.hirelings.feud.tribute_number"));
        send(Action.OFFER_PEACE, dans.id(), "999999");
        assertTrue(told(host.player, "message.hirelings.feud.tribute_too_much"));
        assertNull(feud.offerFrom());

        // An offer can only be accepted by the other side.
        send(Action.OFFER_PEACE, dans.id(), "");
        // We sent the offer, so our own accept of it must fail.
        send(Action.ACCEPT_PEACE, dans.id(), "");
        // The feud still exists, so the sender could not accept its own offer.
        assertNotNull(feuds().between(ours.id(), dans.id()));
    }
}
