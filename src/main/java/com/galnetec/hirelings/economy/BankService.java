/*
 * Runs the server side of a bank terminal. open checks that the player is in a company and pushes
 * a state payload. act checks the clicked block and the player's distance, runs either a full
 * deposit or one withdrawal, and then resends the state. send builds the payload from the company
 * balance and the matching workers' balances, sorted by name. Currency values are whole credits
 * while CompanyBank stores hundredths, so amounts crossing between them are multiplied by
 * CompanyBank.CREDIT, and format turns hundredths back into text.
 */
package com.galnetec.hirelings.economy;

import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.advancement.Milestones;
import com.galnetec.hirelings.block.BankAtmBlock;
import com.galnetec.hirelings.block.StallFillerBlock;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.network.BankActionPayload;
import com.galnetec.hirelings.network.BankStatePayload;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server side of the bank ATM: sends the account state to the player and
 * handles deposits and withdrawals. State is sent fresh after every action.
 */
public final class BankService {
    /**
     * Compared as REACH * REACH against distanceToSqr, so the player must be within 8 blocks of
     * the block's center.
     */
    private static final double REACH = 8.0;

    /** Sends the bank state if the player belongs to a company. */
    public static void open(ServerPlayer player, BlockPos deposit) {
        if (CompanyService.requireCompany(player)) send(player, deposit);
    }

    private static void send(ServerPlayer player, BlockPos deposit) {
        Company company = Companies.get(player.server).of(player.getUUID());
        // A player with no company gets no payload at all, even right after an action.
        if (company == null) return;
        CompanyBank bank = CompanyBank.get(player.server);
        List<BankStatePayload.Account> hirelings = new ArrayList<>();
        for (Worker worker : CrewRoster.get(player.server).all()) {
            // Only workers not marked lost, and whose owner sameCompany pairs with this player,
            // are listed, so they need not be the player's own hirelings.
            if (!worker.lost()
                    && Companies.get(player.server).sameCompany(worker.owner(), player.getUUID())) {
                hirelings.add(new BankStatePayload.Account(
                        worker.name(), bank.hireling(worker.id()), bank.unpaidDays(worker.id())));
            }
        }
        // The name sort ignores case, so "bob" sorts before "Carl".
        hirelings.sort(Comparator.comparing(
                account -> account.name().toLowerCase()));
        PacketDistributor.sendToPlayer(player, new BankStatePayload(deposit,
                company.name(), bank.company(company.id()), hirelings));
    }

    public static void act(ServerPlayer player, BankActionPayload payload) {
        BlockPos pos = payload.pos();
        ServerLevel level = player.serverLevel();
        // The position comes from the payload, so the world block there must be an ATM or a stall
        // filler before any money moves.
        boolean terminal = level.getBlockState(pos).getBlock()
                instanceof BankAtmBlock
                || level.getBlockState(pos).getBlock()
                instanceof StallFillerBlock;
        Company company = Companies.get(player.server).of(player.getUUID());
        // Any failed check returns quietly, without resending state.
        if (!terminal || company == null
                || player.distanceToSqr(pos.getCenter()) > REACH * REACH) return;
        CompanyBank bank = CompanyBank.get(player.server);
        // The withdraw flag picks the path; a deposit ignores the payload's item and count. State
        // is resent afterwards even when the action did nothing.
        if (payload.withdraw()) withdraw(player, bank, company, payload.item(), payload.count());
        else depositAll(player, bank, company);
        send(player, pos);
    }

    /** Moves every currency item from the main inventory into the company account. */
    private static void depositAll(ServerPlayer player, CompanyBank bank, Company company) {
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        long value = 0;
        boolean chipped = false;
        // Only the main item list is scanned; armor and offhand slots are left as they are.
        for (int slot = 0; slot < inventory.items.size(); slot++) {
            ItemStack stack = inventory.items.get(slot);
            int each = stack.isEmpty() ? 0 : Currency.value(stack.getItem());
            if (each > 0) {
                // Remembers whether any deposited item's registry path ends in "_chip", which
                // decides the extra award below.
                chipped |= net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .getKey(stack.getItem()).getPath().endsWith("_chip");
                // The cast to long comes before the multiply; 64 gold ingots at 54 credits each
                // give 3456 credits.
                value += (long) each * stack.getCount();
                // The whole stack is taken, so no slot is left partly deposited.
                inventory.items.set(slot, ItemStack.EMPTY);
            }
        }
        // value is still 0 only when no slot held currency, so nothing was cleared.
        if (value == 0) {
            player.displayClientMessage(Component.translatable(
                    "message.hirelings.bank.nothing"), true);
            return;
        }
        // Credits become ledger units here: 3456 credits is stored as 345600.
        bank.addCompany(company.id(), value * CompanyBank.CREDIT);
        inventory.setChanged();
        // Milestones and triggers fire only after a deposit worth more than zero.
        Milestones.get(player.server).toppedUp(company.id());
        if (chipped) CrewTrigger.award(player.server, player.getUUID(), "chips_deposited");
        player.displayClientMessage(Component.translatable(
                "message.hirelings.bank.deposited", value), true);
    }

    private static void withdraw(ServerPlayer player, CompanyBank bank, Company company,
            String itemId, int count) {
        ResourceLocation id = ResourceLocation.tryParse(itemId);
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        int each = item == null ? 0 : Currency.value(item);
        // Rejects unparsable ids, non-currency items and counts outside 1 to the item's max stack
        // size. Because each is positive only when item is non-null, item is known to be set by
        // the time it is used.
        if (each <= 0 || count < 1 || count > item.getDefaultMaxStackSize()) return;
        // Five diamonds at 15 credits each cost 15 * 5 * 100 = 7500 hundredths.
        long cost = (long) each * count * CompanyBank.CREDIT;
        // The shortfall message shows the price in whole credits, not hundredths.
        if (bank.company(company.id()) < cost) {
            player.displayClientMessage(Component.translatable(
                    "message.hirelings.bank.short", each * count), true);
            return;
        }
        // The account is debited before the stack is handed over.
        bank.addCompany(company.id(), -cost);
        ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(item, count));
    }

    /** Hundredths → "12.50" (or "12" on the nose). */
    public static String format(long hundredths) {
        // 1250 gives "12.50" and 1200 gives "12".
        return hundredths % CompanyBank.CREDIT == 0
                ? Long.toString(hundredths / CompanyBank.CREDIT)
                : String.format("%.2f", hundredths / (double) CompanyBank.CREDIT);
    }

    private BankService() {}
}
