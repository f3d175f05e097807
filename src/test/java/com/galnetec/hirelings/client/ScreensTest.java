/*
 * Checks that each of the mod's screens opens the way play opens it and that a button on it sends
 * the expected payload to the server. A Row gives a name, the action that opens the screen, the
 * screen class expected, the labels to press in order, and the payload class that must be the last
 * one sent. The test factory turns each row into a dynamic test that resets the client, runs the
 * opener, renders a frame and presses the labels. Rows run in list order in one shared world, so
 * later rows use what earlier ones built, such as the blueprint table, the mailbox and the dog
 * just tamed. The other tests check that buttons stay inactive until their action can run, the
 * trade price steps, and which popups and refreshes keep or close a screen.
 */
package com.galnetec.hirelings.client;

import static com.galnetec.hirelings.client.ClientPlay.button;
import static com.galnetec.hirelings.client.ClientPlay.host;
import static com.galnetec.hirelings.client.ClientPlay.mc;
import static com.galnetec.hirelings.client.ClientPlay.place;
import static com.galnetec.hirelings.client.ClientPlay.press;
import static com.galnetec.hirelings.client.ClientPlay.reset;
import static com.galnetec.hirelings.client.ClientPlay.rival;
import static com.galnetec.hirelings.client.ClientPlay.sent;
import static com.galnetec.hirelings.client.ClientPlay.sneakUse;
import static com.galnetec.hirelings.client.ClientPlay.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.company.CoOwners;
import com.galnetec.hirelings.economy.Marketplace;
import com.galnetec.hirelings.network.AnimalActionPayload;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.BankActionPayload;
import com.galnetec.hirelings.network.BedAssignPayload;
import com.galnetec.hirelings.network.BlueprintChoosePayload;
import com.galnetec.hirelings.network.BuildActionPayload;
import com.galnetec.hirelings.network.CompanyActionPayload;
import com.galnetec.hirelings.network.CompanyNamePayload;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.HirePayload;
import com.galnetec.hirelings.network.MailActionPayload;
import com.galnetec.hirelings.network.MarketBoardPayload;
import com.galnetec.hirelings.network.PoachOfferPayload;
import com.galnetec.hirelings.network.PostAdvertPayload;
import com.galnetec.hirelings.network.TameAssignPayload;
import com.galnetec.hirelings.network.TradeAnswerPayload;
import com.galnetec.hirelings.network.TradeOfferPayload;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Transfers;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestFactory;
import org.lwjgl.glfw.GLFW;

/** Every screen opens as the game opens it, and a button of each sends its payload to the server. */
class ScreensTest {

    /** One screen: how the game opens it, the screen expected, the buttons pressed and the payload that reaches the server. */
    record Row(String name, Runnable open, Class<? extends Screen> screen, List<String> press, Class<?> payload) {
    }

    /**
     * Takes the pressed labels as trailing varargs; a null payload means the row checks only that
     * the screen opens and draws.
     */
    static Row row(String name, Runnable open, Class<? extends Screen> screen, Class<?> payload, String... press) {
        return new Row(name, open, screen, List.of(press), payload);
    }

    /**
     * Press, release and one tick, as in the rendering tests, so the client handles the key before
     * anything is checked.
     */
    static void key(int key) {
        mc.keyboardHandler.keyPress(key, 0);
        mc.keyboardHandler.keyRelease(key);
        host.tick(1);
    }

    /** Opens the crew board with H and clicks one of its tabs (0 crew, 1 animals, 2 market, 3 achievements); -1 the title. */
    static void board(int tab) {
        key(GLFW.GLFW_KEY_H);
        AbstractContainerScreen<?> board = assertInstanceOf(CrewBoardScreen.class, mc.screen);
        int left = board.getGuiLeft();
        int top = board.getGuiTop();
        if (tab >= 0) board.mouseClicked(left - 24, top + 9 + tab * 20, 0);
        else board.mouseClicked(left + 10, top + 8, 0);
        host.tick(1);
    }

    /**
     * Set by the blueprint list row and reused by the build order and blueprint stock rows that
     * follow it.
     */
    static BlockPos table;

    /** The player's company has a worker, hired through the hire screen, for the tests that need one. */
    @BeforeAll
    static void hireOne() {
        // Hires through the real path: sneak-using a new villager opens the hire screen, and its
        // confirm button completes the hire.
        reset();
        sneakUse(host.player, ClientPlay.villager(host.player));
        press("gui.hirelings.hire.confirm");
    }

    /** Opens a crew chest while looking at it and presses the filter button added beside its screen. */
    static void openChestFilter() {
        // Places a crew chest at x 26, z 4 and stands 1.5 blocks north of it, looking down, so the
        // use opens its container screen.
        BlockPos chest = place(26, 4, new ItemStack(ModItems.CREW_CHEST.get()));
        host.player.moveTo(26.5, 64, 2.5, 0, 35);
        host.tick(1);
        use(host.player, chest, false, ItemStack.EMPTY);
        assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        // The filter button is added beside the chest's container screen; pressing it should bring
        // up the container setup screen.
        press("gui.hirelings.chest_filter.button");
    }

    static List<Row> rows() {
        // The rival's worker is hired once, while the rows are built and before any row runs; the
        // trade request, poach and market rows act on it.
        Worker theirs = ClientPlay.rivalHires();
        return List.of(
                row("hire", () -> sneakUse(host.player, ClientPlay.villager(host.player)), HireScreen.class,
                        HirePayload.class, "gui.hirelings.hire.confirm"),
                row("crew board", () -> key(GLFW.GLFW_KEY_H), CrewBoardScreen.class, CrewActionPayload.class,
                        "gui.hirelings.crew_board.action.recall_all"),
                row("market tab", () -> board(2), CrewBoardScreen.class, CrewActionPayload.class, "+"),
                row("achievements tab", () -> board(3), AchievementsScreen.class, CrewActionPayload.class),
                row("company", () -> board(-1), CompanyScreen.class, CompanyActionPayload.class,
                        "gui.hirelings.company.rename"),
                row("company name", () -> {
                    // The board's title opens the company screen, whose rename button leads to the
                    // name screen checked here.
                    board(-1);
                    press("gui.hirelings.company.rename");
                }, CompanyNameScreen.class, CompanyNamePayload.class, "gui.hirelings.company.confirm"),
                row("trade", () -> {
                    key(GLFW.GLFW_KEY_H);
                    press("gui.hirelings.crew_board.action.trade");
                }, TradeScreen.class, TradeOfferPayload.class, "Rivals", "gui.hirelings.trade.offer"),
                row("trade request", () -> Transfers.offerTrade(rival, theirs.id(), host.player.getUUID(), 5),
                        TradeRequestScreen.class, TradeAnswerPayload.class, "gui.hirelings.trade.decline"),
                row("poach", () -> sneakUse(host.player, host.overworld.getEntity(theirs.id())), PoachScreen.class,
                        PoachOfferPayload.class, "gui.hirelings.poach.offer"),
                row("company invite", () -> CoOwners.invite(rival, host.player.getUUID()), CompanyInviteScreen.class,
                        CompanyActionPayload.class, "gui.hirelings.trade.decline"),
                row("bank", () -> {
                    use(host.player, place(6, 4, new ItemStack(ModItems.BANK_ATM.get())), false, ItemStack.EMPTY);
                    // Gold is given after the bank opens, so the deposit button has something to
                    // put in.
                    host.player.getInventory().add(new ItemStack(Items.GOLD_INGOT, 10));
                }, BankScreen.class, BankActionPayload.class, "gui.hirelings.bank.deposit"),
                row("market", () -> Marketplace.open(host.player, theirs), MarketScreen.class, null),
                row("mailbox", () -> use(host.player, place(10, 4, new ItemStack(ModItems.MAILBOX.get())), false,
                        ItemStack.EMPTY), MailboxScreen.class, MailActionPayload.class, "gui.hirelings.mail.write", "Rivals"),
                row("compose", () -> {
                    // Goes back to the mailbox the previous row placed at x 10, z 4, picks write,
                    // then the rival's company as recipient.
                    host.player.moveTo(10.5, 64, 2.5, 0, 0);
                    use(host.player, new BlockPos(10, 64, 4), false, ItemStack.EMPTY);
                    press("gui.hirelings.mail.write");
                    press("Rivals");
                }, ComposeScreen.class, null),
                row("area", () -> {
                    host.player.moveTo(-6.5, 64, 12.5, 0, 0);
                    // Corners from x -10 to -4 and z 10 to 16; sneak-using the wand on a ground
                    // block inside them opens the area screen, where the beds type is pressed.
                    host.command("pos1 -10 64 10");
                    host.command("pos2 -4 64 16");
                    use(host.player, new BlockPos(-7, 63, 13), true, new ItemStack(ModItems.BUILDERS_WAND.get()));
                }, AreaScreen.class, AreaActionPayload.class, AreaType.BEDS.translationKey()),
                row("bed", () -> {
                    // The bed is placed inside the beds area just marked, so using it opens the
                    // screen for assigning it.
                    BlockPos bed = place(-7, 13, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:red_bed"))));
                    use(host.player, bed, false, ItemStack.EMPTY);
                }, BedScreen.class, BedAssignPayload.class, "gui.hirelings.bed.anyone"),
                row("blueprint list", () -> {
                    ClientPlay.writeBlueprint("hut");
                    // The blueprint written just before is what the list offers under the label
                    // hut.
                    table = place(14, 4, new ItemStack(ModItems.BLUEPRINT_TABLE.get()));
                    use(host.player, table, false, ItemStack.EMPTY);
                }, BlueprintListScreen.class, BlueprintChoosePayload.class, "hut"),
                row("build order", () -> {
                    key(GLFW.GLFW_KEY_ENTER); // the placing ghost of the chosen blueprint is set down
                    // With the ghost set down, using the table again opens the build order for it
                    // instead of the list.
                    use(host.player, table, false, ItemStack.EMPTY);
                }, BuildOrderScreen.class, BuildActionPayload.class, "gui.hirelings.build.materials"),
                row("blueprint stock", () -> {
                    // The stock screen opens from the build order's materials button on the same
                    // table.
                    use(host.player, table, false, ItemStack.EMPTY);
                    press("gui.hirelings.build.materials");
                }, BlueprintStockScreen.class, null),
                row("notice board", () -> use(host.player, place(18, 4, new ItemStack(ModItems.NOTICE_BOARD.get())), false,
                        ItemStack.EMPTY), NoticeBoardScreen.class, PostAdvertPayload.class, "gui.hirelings.notice_board.post"),
                row("container setup", ScreensTest::openChestFilter, ContainerSetupScreen.class,
                        com.galnetec.hirelings.network.OpenChestFilterPayload.class),
                row("drying rack", () -> use(host.player, place(22, 4, new ItemStack(ModItems.DRYING_RACK.get())), false,
                        ItemStack.EMPTY), DryingRackScreen.class, null),
                row("tame", () -> {
                    var wolf = EntityType.WOLF.create(host.overworld);
                    wolf.moveTo(host.player.getX() + 2, 64, host.player.getZ(), 0, 0);
                    host.overworld.addFreshEntity(wolf);
                    host.player.getInventory().setItem(8, new ItemStack(Items.BEEF)); // not in the hand, which taming keeps empty
                    sneakUse(host.player, wolf);
                }, TameScreen.class, TameAssignPayload.class, "gui.hirelings.guard_dog.no_guard"),
                // The dog just tamed is listed on the animals tab, and its buttons act on it.
                row("animals tab", () -> board(1), CrewBoardScreen.class, AnimalActionPayload.class,
                        "gui.hirelings.animal_board.recall"));
    }

    @TestFactory
    Stream<DynamicTest> eachScreenOpensAndSendsItsPayload() {
        return rows().stream().map(row -> DynamicTest.dynamicTest(row.name(), () -> {
            reset();
            // The opener runs after reset, so it starts with no screen, no open menu and an empty
            // list of sent payloads.
            row.open().run();
            host.tick(1);
            assertInstanceOf(row.screen(), mc.screen, row.name());
            // Renders one frame and requires some text to be drawn on the screen.
            assertFalse(mc.renderFrame(0, 0).drawnTexts().isEmpty(), "the screen draws its text");
            for (String label : row.press()) press(label);
            // Only the last payload sent is compared; the full list goes into the failure message.
            if (row.payload() != null) assertEquals(row.payload(), sent().getLast(), sent().toString());
        }));
    }

    static EditBox box() {
        // The first edit box among the open screen's children, failing if there is none.
        return mc.screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow();
    }

    @Test
    void buttonsWaitUntilTheirActionCanRun() {
        // The company name needs 3 letters after trimming; Enter does not get past that either.
        reset();
        board(-1);
        press("gui.hirelings.company.rename");
        // Trimmed, this value leaves only two letters, one short of the three needed, so confirm
        // stays inactive.
        box().setValue("  ab ");
        assertFalse(button("gui.hirelings.company.confirm").active);
        PacketDistributor.sentToServer.clear();
        // Enter is pressed with no release or tick, and still nothing reaches the server.
        mc.keyboardHandler.keyPress(GLFW.GLFW_KEY_ENTER, 0);
        assertTrue(sent().isEmpty());
        box().setValue("Acme");
        assertTrue(button("gui.hirelings.company.confirm").active);

        // A trade is offered only once a company is picked.
        reset();
        key(GLFW.GLFW_KEY_H);
        press("gui.hirelings.crew_board.action.trade");
        assertFalse(button("gui.hirelings.trade.offer").active);
        press("Rivals");
        assertTrue(button("gui.hirelings.trade.offer").active);

        // Without the meat a dog costs, no keeper can be chosen.
        reset();
        // Empties the inventory so no meat is at hand when the wolf is sneak-used.
        host.player.getInventory().clearContent();
        var wolf = EntityType.WOLF.create(host.overworld);
        wolf.moveTo(host.player.getX() + 1, 64, host.player.getZ(), 0, 0);
        host.overworld.addFreshEntity(wolf);
        sneakUse(host.player, wolf);
        assertFalse(button("gui.hirelings.guard_dog.no_guard").active);

        // A letter with nothing given or asked is not sent; an empty parcel shelf cannot be taken.
        reset();
        host.player.moveTo(40.5, 64, 40.5, 0, 0);
        // A fresh mailbox has an empty parcel shelf, so its take button starts inactive.
        BlockPos box = place(40, 42, new ItemStack(ModItems.MAILBOX.get()));
        use(host.player, box, false, ItemStack.EMPTY);
        assertFalse(button("gui.hirelings.mail.take").active);
        press("gui.hirelings.mail.write");
        press("Rivals");
        assertInstanceOf(ComposeScreen.class, mc.screen);
        assertFalse(button("gui.hirelings.mail.send").active);
    }

    @Test
    void aTradePriceStepsByOneTenOrAHundredAndStaysAboveZero() {
        reset();
        key(GLFW.GLFW_KEY_H);
        press("gui.hirelings.crew_board.action.trade");
        // Plain, Shift and Control presses of + add 1, 10 and 100, which make up the 111 checked
        // below; so the minus and plain plus presses together leave the price at 1.
        press("-");
        press("+");
        mc.keyboardHandler.keyPress(GLFW.GLFW_KEY_LEFT_SHIFT, 0);
        press("+");
        mc.keyboardHandler.keyRelease(GLFW.GLFW_KEY_LEFT_SHIFT);
        mc.keyboardHandler.keyPress(GLFW.GLFW_KEY_LEFT_CONTROL, 0);
        press("+");
        mc.keyboardHandler.keyRelease(GLFW.GLFW_KEY_LEFT_CONTROL);
        press("Rivals");
        // The company is picked before offering, since the offer button stays inactive until one
        // is chosen.
        press("gui.hirelings.trade.offer");
        assertEquals(111, ((TradeOfferPayload) PacketDistributor.sentToServer.getLast()).price());
        assertEquals(rival.getUUID(), ((TradeOfferPayload) PacketDistributor.sentToServer.getLast()).to());
    }

    @Test
    void popupsCloseTheOpenMenuAndRefreshesKeepTheirScreen() {
        // The company screen opened from the board closes the board's menu on the server too.
        reset();
        board(-1);
        assertInstanceOf(CompanyScreen.class, mc.screen);
        // The server's open menu is back to the player's inventory menu, so the board's menu was
        // closed there as well.
        assertSame(host.player.inventoryMenu, host.player.containerMenu);

        // A new bank state updates the open bank screen instead of building another.
        reset();
        use(host.player, place(-20, 4, new ItemStack(ModItems.BANK_ATM.get())), false, ItemStack.EMPTY);
        Screen bank = mc.screen;
        // Two gold ingots are given so the deposit changes the balance while the screen stays
        // open.
        host.player.getInventory().add(new ItemStack(Items.GOLD_INGOT, 2));
        press("gui.hirelings.bank.deposit");
        assertSame(bank, mc.screen);
        // Reads the balance from the server's bank for the player's company; the text drawn by the
        // same screen object must include it as formatted.
        long balance = com.galnetec.hirelings.economy.CompanyBank.get(host.server)
                .company(com.galnetec.hirelings.company.Companies.get(host.server).of(host.player.getUUID()).id());
        String shown = String.join("|", mc.renderFrame(0, 0).drawnTexts());
        assertTrue(shown.contains(com.galnetec.hirelings.economy.BankService.format(balance)), shown);

        // The market and animal boards only feed an open crew board; alone they open nothing.
        reset();
        // With no crew board open after reset, a market board payload with zero values and an
        // empty list must leave the screen unset.
        PacketDistributor.sendToPlayer(host.player, new MarketBoardPayload(0, 0, 0, List.of()));
        assertNull(mc.screen);
    }
}
