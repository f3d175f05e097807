/*
 * Tests the company's money flow: pricing a held stack, depositing and withdrawing currency at the
 * bank ATM, setting the crew's supply budget on the market tab, and crews spending that budget on
 * food from the store or from another company's market stall. The tests share one company, founded
 * once, and rely on AreaPlay's static helpers for the player, the host, placing blocks and reading
 * chat. Balances are set with bank before a test reads them. Amounts are in hundredths, so one
 * credit is CompanyBank.CREDIT. Achievement rewards are paid into the same account, so expected
 * balances add rewardsPaid().
 */
package com.galnetec.hirelings.economy;

import static com.galnetec.hirelings.area.AreaPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.area.MarketStalls;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.client.BankScreen;
import com.galnetec.hirelings.company.Play;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.BankActionPayload;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.worker.WorkerEquipment;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /price, the bank ATM, the market board's budget, crews buying what they lack. */
class EconomyTest {

    /**
     * The company that every test here charges and pays. Another company's id appears only in the
     * stall test.
     */
    static UUID company;

    @BeforeAll
    static void boot() {
        // Founded once before all tests, so balances and budgets carry over between tests unless a
        // test sets them.
        company = found("Coin Counters");
    }

    /**
     * Puts the stack in the player's main hand, which is where /price looks.
     */
    static void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /**
     * Sums an item's counts over the main inventory list only.
     */
    static int count(Item item) {
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Sets the balance to an exact value by adding the difference. At 300 with a target of 1000 it
     * adds 700, and bank(0) adds the negative of whatever is there.
     */
    static void bank(long balance) {
        CompanyBank bank = CompanyBank.get(host.server);
        bank.addCompany(company, balance - bank.company(company));
    }

    // ---- /price --------------------------------------------------------------------------

    @Test
    void priceNamesTheWorthOfTheHeldStack() {
        hold(new ItemStack(Items.WHEAT, 5));
        // The command returns 1 when it prices something; with an empty hand, at the end, it
        // returns 0.
        assertEquals(1, host.command("price"));
        Component said = player.chatMessages.getLast();
        assertEquals("message.hirelings.price", key(said));
        // The message's second argument is the price, which for five wheat is 1.
        assertEquals("1", args(said)[1]);

        // Fractions print with three places; a name's ending prices it (wheat_seeds ends in _seeds).
        hold(new ItemStack(Items.WHEAT_SEEDS));
        host.command("price");
        // One seed is half a credit, printed as 0.500.
        assertEquals("0.500", args(player.chatMessages.getLast())[1]);

        // Each enchantment level adds to the item's own price.
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        ItemEnchantments.Mutable enchants = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchants.upgrade(Enchantments.REGISTRY.getHolder(Enchantments.UNBREAKING).orElseThrow(), 2);
        sword.set(DataComponents.ENCHANTMENTS, enchants.toImmutable());
        // An iron sword with Unbreaking II: 40 for the sword plus 30 for each of the two levels,
        // 100 in all.
        assertEquals(40 + 2 * 30, Prices.of(host.server, sword));
        // Currency prices itself; an item nothing prices gets the guess and is not counted as priced.
        assertEquals(54, Prices.of(host.server, Items.GOLD_INGOT));
        assertEquals(5, Prices.of(host.server, Items.DIRT));
        // Dirt still gets a price of 5, but priced() says false, so callers can tell a guess from
        // a real price.
        assertFalse(Prices.priced(host.server, Items.DIRT));

        // An empty hand makes the command fail with its own message key.
        hold(ItemStack.EMPTY);
        assertEquals(0, host.command("price"));
        assertEquals("message.hirelings.price.empty", key(player.chatMessages.getLast()));
    }

    // ---- the bank ATM --------------------------------------------------------------------

    @Test
    void theAtmTakesCurrencyAndPaysItOut() {
        // The player stands about three blocks from where the ATM goes, well inside the 8-block
        // reach that the next test checks.
        player.moveTo(10.5, 64, 10.5, 0, 0);
        // Placed on the block at y 63 so the ATM stands at y 64. Using it with an empty hand then
        // opens the bank screen.
        use(new BlockPos(10, 63, 13), new ItemStack(ModItems.BANK_ATM.get()), false);
        BlockPos atm = new BlockPos(10, 64, 13);
        use(atm, ItemStack.EMPTY, false);
        Screen screen = assertInstanceOf(BankScreen.class, Minecraft.getInstance().screen);

        // The balance starts at zero, so the final balance is only what this test adds plus
        // rewards.
        bank(0);
        player.getInventory().add(new ItemStack(Items.GOLD_INGOT, 3));
        player.getInventory().add(new ItemStack(ModItems.RUBY_CHIP.get(), 2));
        // Dirt is not currency, so it must stay behind after the deposit.
        player.getInventory().add(new ItemStack(Items.DIRT, 5));
        player.chatMessages.clear();
        ((Button) screen.children().getFirst()).onPress(); // deposit
        // One tick lets the deposit sent from the screen reach the server.
        host.tick(1);
        // 3 gold ingots at 54 and 2 ruby chips at 8 credits, in hundredths, and the achievement it earned.
        long reward = rewardsPaid();
        assertEquals((3 * 54 + 2 * 8) * CompanyBank.CREDIT + reward, CompanyBank.get(host.server).company(company));
        assertEquals(0, count(Items.GOLD_INGOT));
        assertEquals(5, count(Items.DIRT));

        // true means withdraw: four iron ingots of the given id and count.
        PacketDistributor.sendToServer(new BankActionPayload(atm, true, "minecraft:iron_ingot", 4));
        host.tick(1);
        assertEquals(4, count(Items.IRON_INGOT));
        // 178 credits were deposited (162 for the gold and 16 for the chips). Taking out 4 iron
        // ingots at 18 each leaves 106 credits.
        assertEquals((178 - 4 * 18) * CompanyBank.CREDIT + reward, CompanyBank.get(host.server).company(company));
    }

    @Test
    void theAtmRefusesEmptyDepositsOverdraftsAndFarUse() {
        player.moveTo(-10.5, 64, 10.5, 0, 0);
        use(new BlockPos(-10, 63, 13), new ItemStack(ModItems.BANK_ATM.get()), false);
        BlockPos atm = new BlockPos(-10, 64, 13);
        player.getInventory().clearContent();
        // 1000 hundredths, that is 10 credits. None of the refused requests below may change it.
        bank(1000);

        // A deposit with an empty inventory has nothing to take and says so on the overlay.
        PacketDistributor.sendToServer(new BankActionPayload(atm, false, "", 0));
        host.tick(1);
        assertEquals("message.hirelings.bank.nothing", key(player.overlayMessages.getLast()));
        // The diamond withdrawal is refused as short of funds.
        PacketDistributor.sendToServer(new BankActionPayload(atm, true, "minecraft:diamond", 1));
        host.tick(1);
        assertEquals("message.hirelings.bank.short", key(player.overlayMessages.getLast()));
        // Non-currency is never paid out.
        PacketDistributor.sendToServer(new BankActionPayload(atm, true, "minecraft:dirt", 1));
        host.tick(1);
        assertEquals(0, count(Items.DIRT));

        // More than 8 blocks away nothing happens.
        player.moveTo(-10.5, 64, 30.5, 0, 0);
        PacketDistributor.sendToServer(new BankActionPayload(atm, true, "minecraft:iron_nugget", 1));
        host.tick(1);
        assertEquals(0, count(Items.IRON_NUGGET));
        // Still 1000, so none of the requests moved any money.
        assertEquals(1000, CompanyBank.get(host.server).company(company));
    }

    // ---- the market board ----------------------------------------------------------------

    @Test
    void theMarketTabSetsTheSupplyBudget() {
        // Opens the crew board on the client; the screen read next is that board.
        crewBoard();
        Screen board = Minecraft.getInstance().screen;
        // The Log button sits 256 pixels right of the board's left edge, 4 below its top; the
        // market tab is the third tab on the left.
        Button log = (Button) board.children().getFirst();
        // Clicks 24 pixels left of the board's left edge and 49 pixels below the top of the Log
        // button, which is inside the tab column.
        board.mouseClicked(log.getX() - 256 - 24, log.getY() + 44 + 5, 0);
        host.tick(1);
        // visible finds the shown "+" button on the market tab.
        Button more = visible(board, "+");
        // The button is live once the server's board has arrived.
        assertTrue(more.active);
        // After one press the budget stands at 10 credits, stored as 10 times CREDIT.
        more.onPress();
        host.tick(1);
        assertEquals(10 * CompanyBank.CREDIT, CrewSupplies.get(host.server).budget(company));
        host.tick(1);
        visible(board, "-").onPress();
        host.tick(1);
        // The "-" press takes the 10 credits back off, down to 0.
        assertEquals(0, CrewSupplies.get(host.server).budget(company));

        // Budgets that are not a whole number of credits between 0 and 100000 are ignored.
        for (String wrong : new String[] {"-5", "ten", "100001"}) {
            // Each bad value is sent straight as a payload, bypassing the buttons, and gets one
            // tick to be handled.
            PacketDistributor.sendToServer(new CrewActionPayload(new UUID(0, 0), CrewActionPayload.Action.SUPPLY_BUDGET, wrong));
            host.tick(1);
        }
        assertEquals(0, CrewSupplies.get(host.server).budget(company));
        // The board is closed so the next test starts with no screen.
        Minecraft.getInstance().setScreen(null);
    }

    /**
     * Returns the first visible Button whose shown text equals the label exactly. Hidden buttons
     * of other tabs are skipped, and a missing button throws.
     */
    static Button visible(Screen screen, String label) {
        return screen.children().stream().filter(c -> c instanceof Button b && b.visible && b.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
    }

    // ---- crew supplies -------------------------------------------------------------------

    @Test
    void aHungryCrewBuysFoodFromTheStoreWithinTheBudget() {
        player.moveTo(30.5, 64, -30.5, 0, 0);
        // The farmer is the worker whose hunger drives the shopping.
        Worker worker = hire("farmer");
        crewBoard();
        // The budget is set to 0 first, so the hungry phase below shows that nothing is bought
        // without a budget.
        PacketDistributor.sendToServer(new CrewActionPayload(new UUID(0, 0), CrewActionPayload.Action.SUPPLY_BUDGET, "0"));
        host.tick(1);
        Minecraft.getInstance().setScreen(null);
        // The supply crate ends up at y 64, about four blocks east of the player, and receives
        // what is bought.
        use(new BlockPos(34, 63, -30), new ItemStack(ModItems.SUPPLY_CRATE.get()), false);
        bank(10000);
        // The day is fixed here because spending is recorded per company and day.
        long today = CrewService.currentDay(host.server);

        // Hungry with no food in reach, the worker keeps asking; without a budget nothing is bought.
        worker.setHunger(1);
        // 820 ticks of asking for food at zero budget leave the balance of 10000 untouched.
        host.tick(820);
        assertEquals(10000, CompanyBank.get(host.server).company(company));

        crewBoard();
        // A 10-credit budget; the loop below waits for the first purchase.
        PacketDistributor.sendToServer(new CrewActionPayload(new UUID(0, 0), CrewActionPayload.Action.SUPPLY_BUDGET, "10"));
        Minecraft.getInstance().setScreen(null);
        player.chatMessages.clear();
        // The next shopping round, at most 400 ticks on.
        for (int i = 0; i < 400 && CrewSupplies.get(host.server).spent(company, today) == 0; i++) host.tick(1);
        // The cheapest food (1 credit, so 1.25 at the store's markup): eight for the 10 credits.
        assertEquals(1000, CrewSupplies.get(host.server).spent(company, today));
        // 100 credits minus the 10 spent, plus any achievement reward the purchase earned.
        assertEquals(9000 + rewardsPaid(), CompanyBank.get(host.server).company(company));
        // Every non-empty slot of the worker's crate must hold food priced at 1, and the counts
        // must add up to eight.
        var crate = WorkerEquipment.supplyFor(host.server, worker).handler();
        int food = 0;
        for (int slot = 0; slot < crate.getSlots(); slot++) {
            ItemStack stack = crate.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                assertEquals(1, Prices.of(host.server, stack.getItem()));
                assertTrue(stack.has(DataComponents.FOOD));
                food += stack.getCount();
            }
        }
        assertEquals(8, food);
    }

    @Test
    void aCrewBuysFromAnotherCompanysStaffedStall() {
        // The seller: this company's gatherer picks a ripe bush today, so tomorrow he has lots to sell.
        host.overworld.setDayTime(1000);
        player.moveTo(-30.5, 64, 30.5, 0, 0);
        host.overworld.setBlockAndUpdate(new BlockPos(-30, 64, 33), Blocks.BARREL.defaultBlockState());
        // A fully grown sweet berry bush at x -26 gives the gatherer something ripe to pick today.
        host.overworld.setBlockAndUpdate(new BlockPos(-26, 64, 33), Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, SweetBerryBushBlock.MAX_AGE));
        use(new BlockPos(-31, 63, 33), new ItemStack(ModItems.SUPPLY_CRATE.get()), false);
        Worker seller = hire("gatherer");
        crewBoard();
        PacketDistributor.sendToServer(new CrewActionPayload(seller.id(), CrewActionPayload.Action.SET_TRIP, "0"));
        host.tick(1);
        Minecraft.getInstance().setScreen(null);
        // Checks once a second, for up to 60 seconds, until the gatherer has done a day's work.
        for (int i = 0; i < 60 && !seller.workedToday(); i++) host.tick(20);
        // A 5 by 5 claim from x -38 to -34 and z 26 to 30 becomes a marketplace, and the stall is
        // placed in its middle at x -36, z 28.
        WorkArea market = claim(new BlockPos(-38, 64, 26), new BlockPos(-34, 64, 30));
        PacketDistributor.sendToServer(new AreaActionPayload(market.id(), AreaActionPayload.Action.SET_TYPE, "MARKETPLACE"));
        use(new BlockPos(-36, 63, 28), new ItemStack(ModItems.MARKET_STALL_WOAD_CANOPY.get()), false);

        // The buyer: another company's hungry farmer with a supply crate and a budget.
        ServerPlayer rival = Play.join("Rival", 30.5, 30.5);
        UUID buyer = Play.found(rival, "Rival Goods").id();
        Worker farmer = Play.worker(Play.hire(rival));
        // The rival's actions go straight to CrewService rather than over the network, after the
        // board is opened for him.
        CrewService.openCrewBoard(rival, null);
        CrewService.handleAction(rival, new CrewActionPayload(farmer.id(), CrewActionPayload.Action.ASSIGN_JOB, "farmer"));
        Play.place(rival, new BlockPos(33, 64, 33), new ItemStack(ModItems.SUPPLY_CRATE.get()));
        // 100000 hundredths is 1000 credits, so money does not hold back the rival's purchase.
        CompanyBank.get(host.server).addCompany(buyer, 100_000);

        // That evening, the next day, the gatherer staffs the stall with the lots yesterday's work earned.
        host.overworld.setDayTime(24000 + 10500);
        // Checks once a second, for up to 20 seconds, for the stall to be staffed.
        for (int i = 0; i < 20 && !MarketStalls.hasStall(host.server, seller.id()); i++) host.tick(20);
        assertTrue(MarketStalls.hasStall(host.server, seller.id()));
        // Read after the day change, so the purchases below count on the new day.
        long today = CrewService.currentDay(host.server);
        // The buyer is expected to take the lot with the lowest price per item. For example, a lot
        // of 4 for 10 beats a lot of 3 for 9, since 2.5 is less than 3.
        Marketplace.Offer lot = Marketplace.offers(host.server, seller, false).stream()
                .min(Comparator.comparingDouble(o -> (double) o.price() / o.count())).orElseThrow();
        CrewService.openCrewBoard(rival, null);
        // A 100-credit budget, and the farmer is made hungry so that he shops.
        CrewService.handleAction(rival, new CrewActionPayload(farmer.id(), CrewActionPayload.Action.SUPPLY_BUDGET, "100"));
        farmer.setHunger(1);
        // Ticks for up to 1400 ticks until the rival company has spent anything today.
        for (int i = 0; i < 1400 && CrewSupplies.get(host.server).spent(buyer, today) == 0; i++) host.tick(1);
        // The buyer pays exactly that lot's price, and the seller's stock records one sale of its
        // item. The last assertion checks that the farmer's crate holds a stack of the same item
        // and count.
        assertEquals(lot.price(), CrewSupplies.get(host.server).spent(buyer, today));
        assertEquals(1, MarketStock.get(host.server).sold(seller.id(), today, lot.item()));
        assertTrue(WorkerEquipment.supplyFor(host.server, farmer).holding(s -> s.is(lot.item()) && s.getCount() == lot.count()) != null);
        // No more shopping into the other tests.
        CrewService.handleAction(rival, new CrewActionPayload(farmer.id(), CrewActionPayload.Action.SUPPLY_BUDGET, "0"));
    }
}
