/*
 * Checks market stalls and ranch pens through the player's actions and payloads, with the company
 * founded once in boot paying for purchases. claim wraps the shared claim: it sets the area type
 * with a payload and closes the screen the claim opened, so stall and pen tests start with no
 * screen. merchant hires a worker and ticks until its loaded body stands at a stall, which a sale
 * needs. The selling tests set the day time to 1000 so the merchant is on duty, and each test uses
 * its own corner of the world.
 */
package com.galnetec.hirelings.area;

import static com.galnetec.hirelings.area.AreaPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.client.MarketScreen;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.economy.Marketplace;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.MarketBuyPayload;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Market stalls and ranch pens. */
class MarketTest {

    /**
     * The company founded in boot; the sale tests set and read its bank balance.
     */
    static UUID company;

    @BeforeAll
    static void boot() {
        company = found("Stall Keepers");
    }

    static WorkArea claim(BlockPos a, BlockPos b, String type) {
        WorkArea area = AreaPlay.claim(a, b);
        PacketDistributor.sendToServer(new AreaActionPayload(area.id(), AreaActionPayload.Action.SET_TYPE, type));
        host.tick(1);
        // The claim leaves the area screen open; closing it lets a later stall use show whether it
        // opened a market screen.
        Minecraft.getInstance().setScreen(null);
        return area;
    }

    static String lastOverlay() {
        // key turns the last overlay message into its translation key.
        return key(player.overlayMessages.getLast());
    }

    /** A merchant hired next to the player, staffing the marketplace's stall. */
    static Worker merchant() {
        Worker worker = hire("merchant");
        // The player steps out of the merchant's straight way to the stall.
        player.moveTo(player.getX(), 64, player.getZ() + 4, 0, 0);
        // Up to ten checks, 20 ticks apart; the assertion below fails if the worker has not
        // reached the stall by then.
        for (int i = 0; i < 10 && !atStall(worker); i++) host.tick(20);
        assertTrue(atStall(worker));
        return worker;
    }

    static boolean atStall(Worker worker) {
        // A worker whose body is not loaded as a HirelingEntity is never at its stall.
        return CrewService.loaded(host.server, worker) instanceof HirelingEntity body
                && MarketStalls.atStall(host.overworld, worker, body);
    }

    static Item stallItem() {
        // Looks the stall item up by registry path among the mod's registered items.
        return ModItems.ITEMS.getEntries().stream().filter(e -> e.getId().getPath().equals("market_stall_twin_poles"))
                .findFirst().orElseThrow().get();
    }

    @Test
    void aMerchantStaffsTheStallAndSellsToThePlayer() {
        host.overworld.setDayTime(1000);
        player.moveTo(-20.5, 64, -20.5, 0, 0);
        WorkArea market = claim(new BlockPos(-28, 64, -28), new BlockPos(-18, 64, -18), "MARKETPLACE");
        BlockPos stall = new BlockPos(-24, 64, -24);
        // Placing the stall item on the ground block below consumes the use.
        assertEquals(InteractionResult.CONSUME, use(stall.below(), new ItemStack(stallItem()), false));
        // Nobody staffs it yet: using it opens nothing.
        assertEquals(InteractionResult.PASS, use(stall, ItemStack.EMPTY, false));
        assertNull(Minecraft.getInstance().screen);

        Worker merchant = merchant();
        host.tick(40);
        // Once staffed, one text display tagged with the market's id appears; the box is widened
        // by 2 sideways and 6 up and down to find it.
        assertEquals(1, host.overworld.getEntitiesOfClass(Display.TextDisplay.class, market.box().inflate(2, 6, 2),
                d -> d.getTags().contains("hirelings_stall_area_" + market.id())).size());

        assertEquals(InteractionResult.CONSUME, use(stall, ItemStack.EMPTY, false));
        MarketScreen screen = assertInstanceOf(MarketScreen.class, Minecraft.getInstance().screen);
        // offersFor lists what this merchant sells to this player; the first offer is the row
        // clicked below.
        List<Marketplace.Offer> offers = Marketplace.offersFor(host.server, merchant, player);
        Marketplace.Offer first = offers.getFirst();
        CompanyBank bank = CompanyBank.get(host.server);
        // Funds for two of the first item, so the purchase cannot fail for lack of money.
        bank.addCompany(company, first.price() * 2);
        long before = bank.company(company);
        player.chatMessages.clear();
        // Click the first row, as the buyer does.
        int top = (screen.height - (44 + offers.size() * 24 + 10)) / 2;
        screen.mouseClicked((screen.width - 280) / 2 + 20, top + 44 + 5, 0);
        host.tick(1);
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(first.item()) && s.getCount() == first.count()));
        // The buyer's company pays; the sale books a tenth to the merchant and the rest back to the company.
        long commission = Math.round(first.price() * 0.1);
        // Net, the company loses only the commission, with rewardsPaid added back on top.
        assertEquals(before - commission + rewardsPaid(), bank.company(company));
        assertEquals(commission, bank.hireling(merchant.id()));
        // The stock left for that offer drops by one.
        assertEquals(first.left() - 1, Marketplace.offersFor(host.server, merchant, player).getFirst().left());
    }

    @Test
    void noSaleWithoutFundsOrAfterHours() {
        host.overworld.setDayTime(1000);
        player.moveTo(20.5, 64, -20.5, 0, 0);
        claim(new BlockPos(14, 64, -28), new BlockPos(24, 64, -18), "MARKETPLACE");
        BlockPos stall = new BlockPos(18, 64, -24);
        use(stall.below(), new ItemStack(stallItem()), false);
        Worker merchant = merchant();
        Marketplace.Offer offer = Marketplace.offersFor(host.server, merchant, player).getFirst();
        String id = BuiltInRegistries.ITEM.getKey(offer.item()).toString();
        CompanyBank bank = CompanyBank.get(host.server);
        // Adds the negative of the balance, bringing it to zero.
        bank.addCompany(company, -bank.company(company));

        PacketDistributor.sendToServer(new MarketBuyPayload(merchant.id(), id));
        host.tick(1);
        // short is the refusal for not enough funds, and nothing reaches the inventory.
        assertEquals("message.hirelings.market.short", lastOverlay());
        assertFalse(player.getInventory().items.stream().anyMatch(s -> s.is(offer.item())));

        // At bedtime the merchant leaves the stall and it closes.
        bank.addCompany(company, offer.price());
        // 13600 is evening; the 20 ticks let the merchant leave the stall.
        host.overworld.setDayTime(13600);
        host.tick(20);
        PacketDistributor.sendToServer(new MarketBuyPayload(merchant.id(), id));
        host.tick(1);
        assertEquals("message.hirelings.market.closed", lastOverlay());
        // Nothing was charged: the balance is still exactly the price.
        assertEquals(offer.price(), bank.company(company));
        host.overworld.setDayTime(1000);
    }

    @Test
    void aRanchKeepsItsAnimalsInUnlessLedOut() {
        player.moveTo(-30.5, 64, 30.5, 0, 0);
        // The pen spans X -34..-26 and Z 26..34, and both animals start inside it.
        WorkArea ranch = claim(new BlockPos(-34, 64, 26), new BlockPos(-26, 64, 34), "RANCH");
        Cow cow = EntityType.COW.create(host.overworld);
        cow.moveTo(-30.5, 64, 30.5, 0, 0);
        host.overworld.addFreshEntity(cow);
        Pig pig = EntityType.PIG.create(host.overworld);
        pig.moveTo(-31.5, 64, 30.5, 0, 0);
        host.overworld.addFreshEntity(pig);
        // Ten ticks let the ranch tag the animals with its id and give them a home restriction.
        host.tick(10);
        assertEquals(ranch.id().toString(), cow.getPersistentData().getString("hirelings:ranch"));
        assertTrue(cow.hasRestriction());

        // A stray is put back just inside the fence; a leashed animal is let go.
        player.moveTo(-18.5, 64, 30.5, 0, 0);
        // At x -23.5 the cow stands past the pen's east edge.
        cow.moveTo(-23.5, 64, 30.5, 0, 0);
        pig.moveTo(-22.5, 64, 32.5, 0, 0);
        pig.setLeashedTo(player, true);
        host.tick(10);
        assertTrue(ranch.box().contains(cow.position()));
        // -25.6 lies 0.6 inside x -25, the east face of the easternmost block column, -26.
        assertEquals(-25.6, cow.getX(), 1e-6);
        // The leashed pig stays outside, and both its tag and its restriction are removed.
        assertFalse(ranch.box().contains(pig.position()));
        assertEquals("", pig.getPersistentData().getString("hirelings:ranch"));
        assertFalse(pig.hasRestriction());

        // Once the ranch keeps only sheep, a cow is no longer its concern.
        PacketDistributor.sendToServer(new AreaActionPayload(ranch.id(), AreaActionPayload.Action.TOGGLE_ANIMAL, "minecraft:sheep"));
        host.tick(1);
        cow.moveTo(-22.5, 64, 30.5, 0, 0);
        host.tick(10);
        assertFalse(ranch.box().contains(cow.position()));
        // The leashed pig would follow the player into the other tests' markets.
        pig.discard();
        cow.discard();
    }
}
