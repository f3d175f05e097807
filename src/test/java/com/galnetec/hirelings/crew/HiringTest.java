/*
 * Checks hiring and the crew board from the player's side: villagers are sneak-clicked and the
 * hire screen's confirm pressed, the board is opened with the H key, and crew actions are sent as
 * payloads. After each step the server's roster, entities, menus and inventory and the player's
 * chat and overlay messages are checked. The tests run on the host, player and company set up once
 * by Crew.boot and shared with the other crew test classes, and they place their villagers at
 * different coordinates. The prospect test also reads the trait registry to check each rolled
 * trait against its data.
 */
package com.galnetec.hirelings.crew;

import static com.galnetec.hirelings.crew.Crew.act;
import static com.galnetec.hirelings.crew.Crew.chatHas;
import static com.galnetec.hirelings.crew.Crew.hire;
import static com.galnetec.hirelings.crew.Crew.openBoard;
import static com.galnetec.hirelings.crew.Crew.overlayHas;
import static com.galnetec.hirelings.crew.Crew.press;
import static com.galnetec.hirelings.crew.Crew.roster;
import static com.galnetec.hirelings.crew.Crew.sneakClick;
import static com.galnetec.hirelings.crew.Crew.villager;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.client.CrewBoardScreen;
import com.galnetec.hirelings.client.HireScreen;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.menu.CrewBoardMenu;
import com.galnetec.hirelings.network.CrewActionPayload.Action;
import com.galnetec.hirelings.registry.ModRegistries;
import com.galnetec.hirelings.trait.Trait;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.JobLength;
import com.galnetec.hirelings.worker.Stats;
import com.galnetec.hirelings.worker.TraitInstance;
import com.galnetec.hirelings.worker.Worker;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Hiring a villager, generating prospects, the crew board, its actions and recall. */
class HiringTest {
    static StandInHost host;

    @BeforeAll
    static void boot() {
        host = Crew.boot();
    }

    @Test
    void sneakClickingAVillagerHiresIt() {
        Worker worker = hire(2.5, 0.5);
        // The worker's id is the villager's UUID, and the entity under it is now a hireling
        // carrying the worker's name.
        Entity body = host.overworld.getEntity(worker.id());
        assertInstanceOf(HirelingEntity.class, body);
        assertEquals(worker.name(), body.getCustomName().getString());
        // The owner is whatever Companies reports as the hire owner for this player.
        assertEquals(Companies.get(host.server).hireOwner(host.player.getUUID()), worker.owner());
        // A local hire starts on a temp contract.
        assertTrue(worker.isTemp());
        assertTrue(chatHas("message.hirelings.hire.success"));
    }

    @Test
    void aHireConfirmedFromAfarOrOfferedToABabyDoesNothing() {
        Villager villager = villager(30.5, 30.5);
        // Sneak-clicks from two blocks off, then goes back to the origin, about 42 blocks away
        // (the square root of 30 squared plus 30 squared), before confirming.
        host.player.moveTo(30.5, 64, 28.5, 0, 0);
        sneakClick(villager);
        host.player.moveTo(0.5, 64, 0.5, 0, 0);
        press("gui.hirelings.hire.confirm");
        // The confirm is dropped: no worker under the villager's UUID, and the entity is still a
        // villager.
        assertNull(roster().get(villager.getUUID()));
        assertInstanceOf(Villager.class, host.overworld.getEntity(villager.getUUID()));

        // A baby is not offered at all.
        Villager baby = villager(3.5, 3.5);
        // A negative age makes a vanilla villager a baby.
        baby.setAge(-24000);
        // Clears the screen so the null check below shows that no hire screen opened.
        Minecraft.getInstance().setScreen(null);
        sneakClick(baby);
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void keyHOpensTheCrewBoardWithTheCrew() {
        Worker worker = hire(-2.5, 0.5);
        openBoard();
        // The server player's open menu, then the client player's copy, which must list the worker
        // by id and name.
        assertInstanceOf(CrewBoardMenu.class, host.player.containerMenu);
        CrewBoardMenu client = assertInstanceOf(CrewBoardMenu.class, Minecraft.getInstance().player.containerMenu);
        assertTrue(client.workers().stream().anyMatch(s -> s.id().equals(worker.id()) && s.name().equals(worker.name())));
        assertInstanceOf(CrewBoardScreen.class, Minecraft.getInstance().screen);

        // An action resyncs the open board through CrewSyncPayload.
        act(worker, Action.RENAME, "Bob Board");
        // The same client menu object now holds the renamed summary, with no reopen in between.
        assertTrue(client.workers().stream().anyMatch(s -> s.name().equals("Bob Board")));
    }

    @Test
    void crewBoardActionsChangeTheWorker() {
        Worker worker = hire(0.5, 3.5);
        openBoard();
        // The name is stored trimmed, and the body's custom name follows it.
        act(worker, Action.RENAME, "  Anna Axe ");
        assertEquals("Anna Axe", worker.name());
        assertEquals("Anna Axe", host.overworld.getEntity(worker.id()).getCustomName().getString());
        act(worker, Action.ASSIGN_JOB, "farmer");
        assertEquals("farmer", worker.job());
        act(worker, Action.SET_LENGTH, "week");
        assertEquals(JobLength.WEEK, worker.jobLength());
        boolean auto = worker.autoRenew();
        act(worker, Action.TOGGLE_AUTO_RENEW, "");
        assertEquals(!auto, worker.autoRenew());
        // The trip argument is parsed from text into hours.
        act(worker, Action.SET_TRIP, "12");
        assertEquals(12, worker.trip().hours());
        act(worker, Action.RENEW, "");
        // A week-long job renewed today ends seven days on.
        assertEquals(CrewService.currentDay(host.server) + 7, worker.jobEndDay());
        // Another farmer takes the same contract.
        Worker other = hire(0.5, 7.5);
        openBoard();
        act(other, Action.ASSIGN_JOB, "farmer");
        // The other worker is also a farmer; the length-for-all action copies this worker's length
        // and auto-renew to them.
        act(worker, Action.LENGTH_FOR_ALL, "");
        assertEquals(JobLength.WEEK, other.jobLength());
        assertEquals(worker.autoRenew(), other.autoRenew());
        // What the worker carries can be taken.
        worker.carried().add(new ItemStack(Items.APPLE, 3));
        // The argument is the index of the carried stack; taking it moves the stack into the
        // player's inventory.
        act(worker, Action.TAKE_CARRIED, "0");
        assertTrue(worker.carried().isEmpty());
        assertTrue(host.player.getInventory().contains(new ItemStack(Items.APPLE)));
        // A permanent place needs a free bed in a bedroom.
        act(worker, Action.CONVERT, "");
        assertTrue(worker.isTemp());
        assertTrue(chatHas("message.hirelings.convert.no_bed"));

        // Release drops the worker from the roster, keeps a former record, and turns the body back
        // into a villager with the same UUID.
        act(worker, Action.RELEASE, "");
        assertNull(roster().get(worker.id()));
        assertNotNull(roster().getFormer(worker.id()));
        assertInstanceOf(Villager.class, host.overworld.getEntity(worker.id()));
    }

    @Test
    void badCrewBoardActionsAreIgnored() {
        Worker worker = hire(-2.5, 3.5);
        openBoard();
        String name = worker.name();
        // Blank name, unknown job, non-numeric trip and unknown length: each is ignored and leaves
        // the worker as it was.
        act(worker, Action.RENAME, "   ");
        act(worker, Action.ASSIGN_JOB, "emperor");
        act(worker, Action.SET_TRIP, "many");
        act(worker, Action.SET_LENGTH, "fortnight");
        assertEquals(name, worker.name());
        assertEquals(Worker.UNASSIGNED, worker.job());
        // A trainer needs a master in the crew.
        act(worker, Action.ASSIGN_JOB, "trainer");
        assertEquals(Worker.UNASSIGNED, worker.job());
        assertTrue(chatHas("message.hirelings.job.trainer_needs_master"));

        // With no board open, actions are dropped.
        host.player.closeContainer();
        // Only the server container was closed; this rename is dropped all the same.
        act(worker, Action.RENAME, "Closed Board");
        assertEquals(name, worker.name());
    }

    @Test
    void prospectsAreGeneratedOnceWithTraitsFromTheData() {
        var traits = host.server.registryAccess().registryOrThrow(ModRegistries.TRAIT);
        int rolled = 0;
        // Sixteen villagers two blocks apart along x, with the player moved two blocks off each in
        // z before the click.
        for (int i = 0; i < 16; i++) {
            Villager villager = villager(-20.5 + 2 * i, -20.5);
            host.player.moveTo(-20.5 + 2 * i, 64, -22.5, 0, 0);
            sneakClick(villager);
            // The first sneak click rolls the prospect and opens the hire screen.
            Worker prospect = roster().getProspect(villager.getUUID());
            assertInstanceOf(HireScreen.class, Minecraft.getInstance().screen);
            // A second look shows the same person.
            sneakClick(villager);
            // The same object, not a fresh roll.
            assertSame(prospect, roster().getProspect(villager.getUUID()));

            // Counts of visible traits, good at index 0 and bad at index 1; hidden traits are left
            // out of both.
            int[] goodBad = new int[2];
            for (TraitInstance instance : prospect.traits()) {
                Trait trait = traits.get(instance.trait());
                assertEquals(trait.magnitude(), instance.magnitude());
                if (!trait.hidden()) goodBad[trait.good() ? 0 : 1]++;
                // No trait in a prospect may appear in any trait's excludes list, its own
                // included.
                prospect.traits().forEach(other -> assertFalse(trait.excludes().contains(other.trait())));
            }
            // Common: at most one good trait; uncommon one of each; rare two good; unlucky two bad.
            int[] expected = switch (prospect.rarity()) {
                // For common, the expected good count is 1 if any was rolled and 0 otherwise, so
                // two good traits or any bad one fails.
                case COMMON -> new int[] {goodBad[0] > 0 ? 1 : 0, 0};
                case UNCOMMON -> new int[] {1, 1};
                case RARE -> new int[] {2, 0};
                case UNLUCKY -> new int[] {0, 2};
            };
            assertArrayEquals(expected, goodBad);
            // Stats are exactly what the prospect's traits derive.
            assertEquals(Stats.fromTraits(prospect.traits(), traits), prospect.stats());
            rolled += prospect.traits().size();
        }
        // At least one trait over the sixteen rolls, so the loop checked something.
        assertTrue(rolled > 0);
    }

    @Test
    void recallBringsAWorkerOverThenCoolsDown() {
        Worker worker = hire(10.5, -10.5);
        Worker other = hire(14.5, -10.5);
        // The player ends up about 21.4 blocks from the first worker: 21 along x and 4 along z.
        host.player.moveTo(-10.5, 64, -14.5, 0, 0);
        openBoard();
        act(worker, Action.RECALL, "");
        // Recall puts the worker within three blocks of the player.
        assertTrue(host.overworld.getEntity(worker.id()).distanceTo(host.player) < 3);
        assertTrue(overlayHas("message.hirelings.recall.done"));

        // Straight after, the same worker must wait; recalling all brings the rest.
        act(worker, Action.RECALL, "");
        assertTrue(overlayHas("message.hirelings.recall.cooldown"));
        // With the argument "all", the recall still brings the other worker while this one cools
        // down.
        act(worker, Action.RECALL, "all");
        assertTrue(host.overworld.getEntity(other.id()).distanceTo(host.player) < 3);
        assertTrue(overlayHas("message.hirelings.recall.all"));
    }
}
