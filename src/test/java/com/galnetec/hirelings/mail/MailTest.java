/*
 * These tests drive player mail through the same packets and handlers that players use. At class
 * load the host founds a company and gets a mailbox at BOX. rival() adds another player with his
 * own company and box. Letters go out with send(), which always acts on the host's box. The other
 * player answers through MailService.handle. Offering goods puts a letter in GATHERING until a
 * courier collects them. A letter that only asks goes straight to SENT. Both tests read the same
 * Mail store through only(). This works because each test removes every letter it sends: they are
 * accepted, declined or cancelled.
 */
package com.galnetec.hirelings.mail;

import static com.galnetec.hirelings.company.Play.host;
import static com.galnetec.hirelings.company.Play.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.blockentity.MailboxBlockEntity;
import com.galnetec.hirelings.client.ComposeScreen;
import com.galnetec.hirelings.client.MailboxScreen;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.company.Play;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.MailActionPayload;
import com.galnetec.hirelings.network.MailActionPayload.Action;
import com.galnetec.hirelings.network.OpenCrewBoardPayload;
import com.galnetec.hirelings.network.StockEntry;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Mailboxes, letters between companies, the courier's trip and the parcels. */
class MailTest {

    /**
     * Static fields and blocks run in the order they are written, so the company exists before the
     * static block places its mailbox.
     */
    static final Company ours = Play.found(host.player, "Iron Hands");
    static final BlockPos BOX = new BlockPos(3, 64, 3);

    static {
        Play.place(host.player, BOX, new ItemStack(ModItems.MAILBOX.get()));
    }

    /**
     * Looked up again on each call, so callers always read the server's current store.
     */
    static Mail mail() {
        return Mail.get(host.server);
    }

    /** A rival company with its own mailbox beside its founder. */
    static ServerPlayer rival(String name, BlockPos box) {
        // The rival joins one block east of his box, so the box is within his reach when he places
        // it.
        ServerPlayer rival = Play.join(name, box.getX() + 1, box.getZ());
        Play.found(rival, name + " Co");
        Play.place(rival, box, new ItemStack(ModItems.MAILBOX.get()));
        Play.use(rival, box, ItemStack.EMPTY);
        return rival;
    }

    /**
     * Every packet names BOX, so the server treats it as coming from the host player's own
     * mailbox.
     */
    static void send(Action action, UUID id, List<StockEntry> offered, List<StockEntry> wanted) {
        PacketDistributor.sendToServer(new MailActionPayload(action, BOX, id, offered, wanted));
    }

    /**
     * Returns the first letter from this sender, or null if there is none. This only picks the
     * right letter because earlier letters from the same sender have already been removed.
     */
    static Letter only(UUID from) {
        return mail().letters().stream().filter(l -> l.from().equals(from)).findFirst().orElse(null);
    }

    @Test
    void aCourierCarriesTheOfferAndTheAddresseeTakesTheParcels() {
        ServerPlayer bob = rival("Bob", new BlockPos(-12, 64, 12));
        BlockPos crate = new BlockPos(5, 64, 3);
        Play.place(host.player, crate, new ItemStack(ModItems.SUPPLY_CRATE.get()));
        ContainerRoles.itemHandler(host.overworld, crate).insertItem(0, new ItemStack(Items.COAL, 8), false);
        // The host stands between his box and the crate before hiring, so the courier starts near
        // both.
        host.player.moveTo(3.5, 64, 1.5, 0, 0);
        Worker courier = Play.worker(Play.hire(host.player));
        PacketDistributor.sendToServer(new OpenCrewBoardPayload());
        PacketDistributor.sendToServer(new CrewActionPayload(courier.id(), CrewActionPayload.Action.ASSIGN_JOB, "courier"));
        assertEquals("courier", courier.job());

        // Open the box, write to Bob, offer five coal.
        Play.use(host.player, BOX, ItemStack.EMPTY);
        // Asserts on the client screen, so the test sees what the player would see after each
        // packet.
        assertInstanceOf(MailboxScreen.class, Minecraft.getInstance().screen);
        send(Action.COMPOSE, bob.getUUID(), List.of(), List.of());
        assertInstanceOf(ComposeScreen.class, Minecraft.getInstance().screen);
        send(Action.SEND, bob.getUUID(), List.of(new StockEntry(new ItemStack(Items.COAL), 5)), List.of());
        Letter letter = only(host.player.getUUID());
        assertEquals(Letter.State.GATHERING, letter.state());
        assertTrue(told(host.player, "message.hirelings.mail.gathering"));

        // The courier gathers the coal, posts it and the letter arrives.
        for (int i = 0; i < 4000 && letter.state() == Letter.State.GATHERING; i++) host.tick();
        assertEquals(Letter.State.SENT, letter.state());
        // The crate held eight coal and five were offered, so 8 − 5 = 3 stay behind.
        assertEquals(3, ContainerRoles.itemHandler(host.overworld, crate).getStackInSlot(0).getCount());
        assertTrue(told(bob, "message.hirelings.mail.arrived"));
        BlockPos bobsBox = new BlockPos(-12, 64, 12);
        assertTrue(((MailboxBlockEntity) host.overworld.getBlockEntity(bobsBox)).hasMail(), "his box's flag is up");

        // Bob accepts at his box: nothing was asked, so the trade completes and the coal waits for him.
        MailService.handle(bob, MailActionPayload.simple(Action.ACCEPT, bobsBox, letter.id()));
        // Accepting settles the trade and removes the letter.
        assertNull(mail().letter(letter.id()));
        assertTrue(told(host.player, "message.hirelings.mail.traded"));
        // For TAKE_PARCELS the id field carries the player whose parcels are taken, not a letter
        // id.
        MailService.handle(bob, MailActionPayload.simple(Action.TAKE_PARCELS, bobsBox, bob.getUUID()));
        assertEquals(5, bob.getInventory().items.stream().filter(s -> s.is(Items.COAL)).mapToInt(ItemStack::getCount).sum());
        assertTrue(mail().parcelsFor(bob.getUUID()).isEmpty());
    }

    @Test
    void declineCancelAndRefusals() {
        ServerPlayer carl = rival("Carl", new BlockPos(12, 64, -12));
        BlockPos carlsBox = new BlockPos(12, 64, -12);
        List<StockEntry> ask = List.of(new StockEntry(new ItemStack(Items.COAL), 2));

        // Asking only: the letter goes straight to Carl, who declines it.
        Play.use(host.player, BOX, ItemStack.EMPTY);
        send(Action.SEND, carl.getUUID(), List.of(), ask);
        Letter asked = only(host.player.getUUID());
        assertEquals(Letter.State.SENT, asked.state());
        // Carl's answers go straight to the handler as him, not through the host's client packets.
        MailService.handle(carl, MailActionPayload.simple(Action.DECLINE, carlsBox, asked.id()));
        assertNull(mail().letter(asked.id()));
        assertTrue(told(host.player, "message.hirelings.mail.declined"));

        // The sender cancels his own; Carl cannot cancel it for him.
        send(Action.SEND, carl.getUUID(), List.of(), ask);
        Letter again = only(host.player.getUUID());
        MailService.handle(carl, MailActionPayload.simple(Action.CANCEL, carlsBox, again.id()));
        // Carl's cancel changes nothing, and the letter is still SENT.
        assertEquals(Letter.State.SENT, again.state());
        // A cancel carries the letter id where a send carries the addressee.
        send(Action.CANCEL, again.id(), List.of(), List.of());
        assertNull(mail().letter(again.id()));

        // Ten stacks are too many.
        send(Action.SEND, carl.getUUID(), List.of(), List.of(new StockEntry(new ItemStack(Items.COAL), 600)));
        // A refused send creates no letter at all.
        assertNull(only(host.player.getUUID()));
        assertTrue(told(host.player, "message.hirelings.mail.too_much"));

        // Carl may not open our box; once broken it belongs to no one.
        Play.use(carl, BOX, ItemStack.EMPTY);
        assertTrue(told(carl, "message.hirelings.container.not_yours"));
        host.player.gameMode.destroyBlock(BOX);
        // Breaking the block clears its owner record.
        assertNull(mail().mailboxOwner(GlobalPos.of(host.overworld.dimension(), BOX)));
        // The box is put back, because the static block places it only once and the other test
        // needs it.
        Play.place(host.player, BOX, new ItemStack(ModItems.MAILBOX.get()));
    }
}
