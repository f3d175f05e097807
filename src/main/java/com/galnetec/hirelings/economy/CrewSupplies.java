package com.galnetec.hirelings.economy;

import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.area.MarketStalls;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.worker.WorkerEquipment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Lets the crew buy what it is waiting on. A worker that keeps asking for
 * something gets it bought with the company's money, from another company's
 * stall or from the store, within the company's daily budget.
 *
 * The shopping list is live: every fetch loop re-states what would unblock it
 * each time it asks, so "what the crew wants" is exactly "what it is waiting
 * on right now", nothing accumulated.
 */
@EventBusSubscriber(modid = "hirelings")
public class CrewSupplies extends SavedData {
    private static final String ID = "hirelings_supplies";

    /** The store charges a premium on top of every outside price. */
    private static final double STORE_MARKUP = 1.25;

    /**
     * Shopping runs every 400 ticks, which is 20 seconds.
     */
    private static final int SHOP_TICKS = 400;
    /** How many asks before the crew goes shopping for it. */
    private static final int WAITED_SECONDS = 15;
    /** How long an unanswered want stays on the books. */
    private static final long STALE_TICKS = 200L;

    /** What one fetch loop is waiting on, and for how long. */
    private static final class Want {
        Predicate<ItemStack> test;
        int count;
        long since;
        long last;
        int asked;
    }

    /** Runtime-only: forgotten on restart; the next ask re-opens it. */
    private static final Map<UUID, Map<String, Want>> WANTS = new HashMap<>();

    /**
     * Built once and kept for the life of the JVM.
     */
    private static List<Item> storeItems;

    private final Map<UUID, Long> budgets = new HashMap<>();
    /** Spent this day, by company, in hundredths. */
    private final Map<UUID, Long> spent = new HashMap<>();
    /**
     * Starts at -1, so the first roll always resets the daily spend.
     */
    private long day = -1;

    public static CrewSupplies get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CrewSupplies::new, CrewSupplies::load, null), ID);
    }

    public long budget(UUID company) { return budgets.getOrDefault(company, 0L); }

    public void setBudget(UUID company, long budget) {
        if (budget <= 0) budgets.remove(company);
        else budgets.put(company, budget);
        setDirty();
    }

    public long spent(UUID company, long today) {
        roll(today);
        return spent.getOrDefault(company, 0L);
    }

    private void roll(long today) {
        if (today != day) {
            day = today;
            spent.clear();
            setDirty();
        }
    }

    /**
     * A fetch goal reporting what would unblock it. The first ask opens the
     * want, repeats update it, silence drops it.
     */
    public static void want(ServerLevel level, Worker worker, Predicate<ItemStack> item, int count) {
        // Lost and unassigned workers never open wants.
        if (worker.lost() || worker.job().equals("unassigned")) return;
        long now = level.getGameTime();
        // Keyed by the predicate's class, so asks from one call site share one want. The latest
        // predicate and count replace the earlier ones.
        Want want = WANTS.computeIfAbsent(worker.id(), id -> new HashMap<>())
                .computeIfAbsent(item.getClass().getName(), key -> new Want());
        // A gap of more than 200 ticks starts a new streak. A new want has last 0, so it always
        // starts one.
        if (now - want.last > STALE_TICKS) {
            want.since = now;
            want.asked = 0;
        }
        want.test = item;
        // At least 1, even if the count asked for is zero or less.
        want.count = Math.max(1, count);
        want.last = now;
        want.asked++;
    }

    /** Whether any worker of the owner's company currently wants this item. */
    public static boolean wanted(MinecraftServer server, UUID owner, ItemStack item) {
        long now = server.overworld().getGameTime();
        CrewRoster roster = CrewRoster.get(server);
        for (var entry : WANTS.entrySet()) {
            Worker worker = roster.get(entry.getKey());
            if (worker == null || !Companies.same(worker.owner(), owner)) continue;
            for (Want want : entry.getValue().values()) {
                // Stale wants are ignored here even if they have not been pruned yet.
                if (now - want.last <= STALE_TICKS && want.test.test(item)) return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server.overworld().getGameTime() % SHOP_TICKS != 0) return;
        long now = server.overworld().getGameTime();
        CrewRoster roster = CrewRoster.get(server);
        CrewSupplies supplies = get(server);
        Iterator<Map.Entry<UUID, Map<String, Want>>> entries = WANTS.entrySet().iterator();
        while (entries.hasNext()) {
            var entry = entries.next();
            Worker worker = roster.get(entry.getKey());
            // Workers no longer in the roster drop all of their wants.
            if (worker == null) { entries.remove(); continue; }
            entry.getValue().values().removeIf(want -> now - want.last > STALE_TICKS);
            Iterator<Want> wants = entry.getValue().values().iterator();
            while (wants.hasNext()) {
                Want want = wants.next();
                // A want is removed only after a purchase. The next ask then starts a new streak,
                // so another purchase needs 15 more asks.
                if (want.asked >= WAITED_SECONDS && supplies.shop(server, roster, worker, want))
                    wants.remove();
            }
        }
    }

    /** One purchase for this want, if the company's budget allows it. */
    private boolean shop(MinecraftServer server, CrewRoster roster,
            Worker worker, Want want) {
        Company company = Companies.get(server).of(worker.owner());
        // A budget of 0 turns shopping off for the company.
        if (company == null || budget(company.id()) <= 0) return false;
        long today = CrewService.currentDay(server);
        CompanyBank bank = CompanyBank.get(server);
        // Example: a budget of 5000 with 3000 spent today and a balance of 1500 leaves 1500.
        long left = Math.min(budget(company.id()) - spent(company.id(), today),
                bank.company(company.id()));
        ContainerRoles.Found storage = WorkerEquipment.supplyFor(server, worker);
        if (left <= 0 || storage == null) return false;
        // An answer may already have arrived since the last round
        if (storage.holding(want.test) != null) return false;

        // A stall run by another, non-hostile company
        Worker seller = null;
        Marketplace.Offer best = null;
        for (Worker stallkeeper : roster.all()) {
            // Skips lost stallkeepers, the buyer's own company, workers without a stall, and
            // hostile companies.
            if (stallkeeper.lost()
                    || Companies.same(stallkeeper.owner(), worker.owner())
                    || !trades(server, stallkeeper)
                    || Companies.get(server).hostile(server, stallkeeper.owner(),
                            worker.owner())) continue;
            for (Marketplace.Offer offer : Marketplace.offers(server, stallkeeper, false)) {
                // The whole offer price must fit within what is left.
                if (offer.left() <= 0 || offer.price() > left) continue;
                if (!want.test.test(new ItemStack(offer.item()))) continue;
                // Cheapest per unit
                if (best == null || (double) offer.price() / offer.count()
                        < (double) best.price() / best.count()) {
                    best = offer;
                    seller = stallkeeper;
                }
            }
        }
        if (best != null) {
            ItemStack goods = new ItemStack(best.item(), best.count());
            // If the goods won't fit, no money moves and the store is not tried. The want waits
            // for the next round.
            if (!fits(storage, goods)) return false;
            bank.addCompany(company.id(), -best.price());
            // The seller is credited in credits, not ledger units.
            Sales.settle(server, seller, best.price() / (double) CompanyBank.CREDIT);
            MarketStock.get(server).sell(seller.id(), today, best.item());
            pay(company, today, best.price());
            put(storage, goods);
            CrewTrigger.award(server, worker.owner(), "supplies_bought");
            CrewService.tellCrewBoard(server, worker,
                    (Component.translatable("log.hirelings.supplies.bought_stall",
                    worker.name(), best.count(), goods.getHoverName(),
                    BankService.format(best.price()), seller.name())));
            return true;
        }

        // Otherwise the store
        for (Item item : storeItems(server)) {
            ItemStack goods = new ItemStack(item);
            if (!want.test.test(goods)) continue;
            // Price per unit in ledger units, at least 1. Example: 2.0 credits becomes 2.0 × 1.25
            // × 100 = 250.
            long price = Math.max(1, Math.round(
                    Prices.of(server, item) * STORE_MARKUP * CompanyBank.CREDIT));
            // Limited by the want's count, one stack, and what is affordable. Example: 1000 left
            // at 250 each gives 4.
            int take = (int) Math.min(Math.min(want.count, item.getDefaultMaxStackSize()),
                    left / price);
            // Prices may have moved since the list was sorted, so a later match may still be affordable.
            if (take <= 0) continue; // can't afford even one of this item this round
            goods = new ItemStack(item, take);
            if (!fits(storage, goods)) return false;
            long total = price * take;
            bank.addCompany(company.id(), -total);
            pay(company, today, total);
            put(storage, goods);
            CrewTrigger.award(server, worker.owner(), "supplies_bought");
            CrewService.tellCrewBoard(server, worker,
                    (Component.translatable("log.hirelings.supplies.bought_store",
                    worker.name(), take, goods.getHoverName(), BankService.format(total))));
            return true;
        }
        return false;
    }

    /**
     * Rolls first, so spending from a previous day is never added to.
     */
    private void pay(Company company, long today, long amount) {
        roll(today);
        spent.merge(company.id(), amount, Long::sum);
        setDirty();
    }

    /** Whether the worker runs a market stall. */
    private static boolean trades(MinecraftServer server, Worker worker) {
        return MarketStalls.hasStall(server, worker.id());
    }

    /**
     * A simulated insert: the whole stack must fit.
     */
    private static boolean fits(ContainerRoles.Found storage, ItemStack goods) {
        ContainerRoles.Found taker = storage.taking(goods);
        return taker != null && ItemHandlerHelper.insertItemStacked(taker.handler(),
                goods.copy(), true).isEmpty();
    }

    private static void put(ContainerRoles.Found storage, ItemStack goods) {
        ContainerRoles.Found taker = storage.taking(goods);
        if (taker != null) ItemHandlerHelper.insertItemStacked(taker.handler(), goods, false);
    }

    /** Every priced item, cheapest first, built once. */
    private static List<Item> storeItems(MinecraftServer server) {
        // Prices are read once; later price changes do not reach the store list.
        if (storeItems == null) {
            Map<Item, Double> prices = new HashMap<>();
            for (Item item : BuiltInRegistries.ITEM) {
                double price = Prices.of(server, item);
                if (price > 0) prices.put(item, price);
            }
            List<Item> items = new ArrayList<>(prices.keySet());
            items.sort(Comparator.comparingDouble(prices::get));
            storeItems = items;
        }
        return storeItems;
    }

    private static CrewSupplies load(CompoundTag tag, HolderLookup.Provider registries) {
        CrewSupplies supplies = new CrewSupplies();
        CompoundTag budgets = tag.getCompound("budgets");
        for (String key : budgets.getAllKeys())
            supplies.budgets.put(UUID.fromString(key), budgets.getLong(key));
        // Restoring the day keeps today's spend after a restart within the same day.
        supplies.day = tag.getLong("day");
        CompoundTag spent = tag.getCompound("spent");
        for (String key : spent.getAllKeys())
            supplies.spent.put(UUID.fromString(key), spent.getLong(key));
        return supplies;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag budgets = new CompoundTag();
        this.budgets.forEach((id, budget) -> budgets.putLong(id.toString(), budget));
        tag.put("budgets", budgets);
        tag.putLong("day", day);
        CompoundTag spent = new CompoundTag();
        this.spent.forEach((id, amount) -> spent.putLong(id.toString(), amount));
        tag.put("spent", spent);
        return tag;
    }
}
