/*
 * Drives company founding, renaming, joining, leaving and the protection of owned blocks and
 * hirelings end to end, using the shared host player and extra server players made by Play. The
 * host acts through client payloads sent with PacketDistributor, and answers the name prompt by
 * filling in the open CompanyNameScreen. Extra players have no client, so they call CompanyService
 * directly. founded() founds the host's company only when the host has none, so later tests reuse
 * it while it lasts. Each test checks results through company state and the lang keys each player
 * was told.
 */
package com.galnetec.hirelings.company;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.galnetec.hirelings.company.Play.host;
import static com.galnetec.hirelings.company.Play.told;

import com.galnetec.hirelings.client.CompanyNameScreen;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.CompanyActionPayload;
import com.galnetec.hirelings.network.CompanyActionPayload.Action;
import com.galnetec.hirelings.network.CompanyNamePayload;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModItems;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Founding and naming a company, co-owners, and what a company owns. */
class CompanyTest {

    /**
     * Companies is looked up from the host server on each call rather than cached, so a test
     * always reads the records as they stand after its last action.
     */
    static Companies companies() {
        return Companies.get(host.server);
    }

    /** Types a name into the open company name screen and confirms it, as the player would. */
    static void typeName(String name) {
        // Fails the test unless the client's open screen is a CompanyNameScreen. The first EditBox
        // among its children takes the name and the first Button is pressed as confirm, so the
        // screen's child order decides which button is used.
        CompanyNameScreen screen = assertInstanceOf(CompanyNameScreen.class, Minecraft.getInstance().screen);
        screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst()
                .orElseThrow().setValue(name);
        ((Button) screen.children().stream().filter(Button.class::isInstance).findFirst().orElseThrow()).onPress();
    }

    /** The host player's company, founded through the prompt and its screen the first time. */
    static Company founded() {
        // Only a host with no company goes through the founding flow; otherwise the existing
        // company is returned unchanged.
        if (companies().of(host.player.getUUID()) == null) {
            // requireCompany returns false for a player with no company and, as typeName then
            // expects, leaves the name screen open on the host's client.
            assertFalse(CompanyService.requireCompany(host.player));
            // The padded, double-spaced name tests cleaning: it is stored as Iron Hands, trimmed
            // and with the inner run collapsed to one space.
            typeName("  Iron   Hands ");
        }
        return companies().of(host.player.getUUID());
    }

    /**
     * Goes out as the host's client would send it, so the server handles the action for the host
     * player.
     */
    static void send(Action action, UUID target, String text) {
        PacketDistributor.sendToServer(new CompanyActionPayload(action, target, text));
    }

    @Test
    void foundAndRenameThroughTheNameScreen() {
        Company company = founded();
        assertEquals("Iron Hands", company.name());
        assertTrue(told(host.player, "message.hirelings.company.founded"));

        // The founder renames from the company menu: the prompt opens with the current name.
        send(Action.RENAME, host.player.getUUID(), "");
        // RENAME with empty text reopened the name screen, so typing here answers that prompt
        // instead of founding anew.
        typeName("Iron Fists");
        assertEquals("Iron Fists", company.name());
        assertTrue(told(host.player, "message.hirelings.company.renamed"));
    }

    @Test
    void aRefusedFoundingNameComesBackUnderTheFoundingTitle() {
        // Out of any company: the host joins Erin's and leaves it again.
        ServerPlayer erin = Play.join("Erin", 14, 10);
        // Erin's company gives the host one to join and then leave, so he ends up in no company
        // whatever he had before.
        Company erins = Play.found(erin, "Erin Works");
        // Erin has no client, so her invite is made directly; the host's accept and leave go over
        // the network.
        CoOwners.invite(erin, host.player.getUUID());
        send(Action.ACCEPT, erins.id(), "");
        send(Action.LEAVE, erins.id(), "");
        assertNull(companies().of(host.player.getUUID()));

        // A name that is too short after cleaning is refused and the client reopens the prompt;
        // the title shows it is the founding prompt, not the rename one.
        PacketDistributor.sendToServer(new CompanyNamePayload("  a  "));
        assertEquals("Name Your Company", Minecraft.getInstance().screen.getTitle().getString());
    }

    @Test
    void badNamesComeBackWithTheirError() {
        Company company = founded();
        ServerPlayer rival = Play.join("Namer", 20, 20);
        // Too short after cleaning, then taken in another case: the prompt comes back with the error.
        Play.found(rival, "  a  ");
        // The padded single letter cleans to one character and is refused, so no company is
        // created.
        assertNull(companies().of(rival.getUUID()));
        String name = company.name();
        // Upper-casing the taken name still clashes, which shows the name check ignores case.
        Play.found(rival, name.toUpperCase());
        assertNull(companies().of(rival.getUUID()));

        // A co-owner may not rename: only the founder's message.
        send(Action.INVITE, rival.getUUID(), "");
        // The accept uses the pending invite created by the host's INVITE just above, and targets
        // the company's id rather than a player.
        CompanyService.handleAction(rival, new CompanyActionPayload(Action.ACCEPT, company.id()));
        // RENAME from a member who is not the founder is refused with the founder_only message.
        CompanyService.handleAction(rival, new CompanyActionPayload(Action.RENAME, company.id()));
        assertTrue(told(rival, "message.hirelings.company.founder_only"));
        // Trying to found through setName while already a member leaves the shared company's name
        // untouched.
        Play.found(rival, "Rival Hands");
        assertEquals(name, company.name());
        // Leaving ends the rival's membership, so the host's company is back to its founder alone.
        CompanyService.handleAction(rival, new CompanyActionPayload(Action.LEAVE, company.id()));
        assertFalse(company.isMember(rival.getUUID()));
    }

    @Test
    void inviteAcceptAndSplit() {
        Company company = founded();
        ServerPlayer bob = Play.join("Bob", 10, 10);
        // Bob founds his own company first so the test can check that it is removed when he joins
        // ours.
        Company bobs = Play.found(bob, "Bob Brothers");

        // The founder invites from the company screen; Bob's client answers.
        send(Action.INVITE, bob.getUUID(), "");
        assertTrue(told(host.player, "message.hirelings.company.invited"));
        // ACCEPT carries the inviting company's id as its target.
        CompanyService.handleAction(bob, new CompanyActionPayload(Action.ACCEPT, company.id()));
        assertTrue(company.isMember(bob.getUUID()));
        assertEquals(company, companies().of(bob.getUUID()));
        assertNull(companies().byId(bobs.id()), "joining drops Bob's own company");
        assertTrue(told(host.player, "message.hirelings.company.joined"));

        // Split him off again: he leaves the company; both are told.
        send(Action.SPLIT, bob.getUUID(), "");
        // SPLIT from the founder removes Bob and leaves him in no company; his old one is not
        // brought back.
        assertFalse(company.isMember(bob.getUUID()));
        assertNull(companies().of(bob.getUUID()));
        assertTrue(told(bob, "message.hirelings.company.split_you"));
    }

    @Test
    void declinedAndStaleInvites() {
        Company company = founded();
        ServerPlayer carl = Play.join("Carl", 12, 10);
        send(Action.INVITE, carl.getUUID(), "");
        // DECLINE uses up the pending invite and tells the inviter.
        CompanyService.handleAction(carl, new CompanyActionPayload(Action.DECLINE, company.id()));
        assertTrue(told(host.player, "message.hirelings.company.invite_declined"));
        // The invite is used up: accepting afterwards finds it lapsed.
        CompanyService.handleAction(carl, new CompanyActionPayload(Action.ACCEPT, company.id()));
        assertFalse(company.isMember(carl.getUUID()));
        // The refusal reuses the trade message key for a lapsed offer.
        assertTrue(told(carl, "message.hirelings.trade.lapsed"));
    }

    @Test
    void strangersCannotUseOrBreakOwnedBlocksNorHurtHirelings() {
        founded();
        ServerPlayer dave = Play.join("Dave", 5, 5);
        BlockPos box = new BlockPos(6, 64, 6);
        // Using the stack on the block below puts the mailbox at box, the host's claim on it is
        // checked when it is broken below.
        Play.place(host.player, box, new ItemStack(ModItems.MAILBOX.get()));
        assertTrue(host.overworld.getBlockState(box).is(ModBlocks.MAILBOX.get()));

        // An empty hand tests the use itself rather than any item's effect.
        Play.use(dave, box, ItemStack.EMPTY);
        assertTrue(told(dave, "message.hirelings.container.not_yours"));
        // destroyBlock returns false and the block is still there, so the break is refused
        // outright.
        assertFalse(dave.gameMode.destroyBlock(box));
        assertTrue(host.overworld.getBlockState(box).is(ModBlocks.MAILBOX.get()));

        HirelingEntity worker = Play.hire(host.player);
        float health = worker.getHealth();
        dave.attack(worker);
        // Equal health before and after shows the stranger's attack did no damage at all.
        assertEquals(health, worker.getHealth());
        assertTrue(told(dave, "message.hirelings.under_contract"));

        // The owner breaks his own box, and the claim goes with it.
        assertTrue(host.player.gameMode.destroyBlock(box));
        // Breaking removes the ownership record, so the spot is no longer claimed.
        assertNull(BlockOwners.get(host.overworld).owner(host.overworld, box));
    }
}
