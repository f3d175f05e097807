package com.galnetec.hirelings.economy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.area.MarketStalls;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.MarketBoardPayload;
import com.galnetec.hirelings.network.MarketStatePayload;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.JobLevel;
import com.galnetec.hirelings.worker.JobProgress;
import com.galnetec.hirelings.worker.Jobs;
import com.galnetec.hirelings.worker.Stat;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.worker.WorkerEquipment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Worker market stalls. The lots come from each occupation's trade
 * list, and an occupation that goes unworked fades: it sells at a
 * lower level, and in the end not at all.
 */
public final class Marketplace {

    /** In-game days an occupation stays fresh. */
    private static final int FRESH_DAYS = 15;

    /** In-game days until a fading occupation fades further. */
    private static final int FADING_DAYS = 35;

    /** In-game days until it is gone. */
    private static final int GONE_DAYS = 60;

    /** How far a buyer may stand from the worker. */
    private static final double REACH = 8.0;

    /** Occupation -> trade entries, loaded once from economy/trades.json. */
    private static Map<String, List<Entry>> trades;

    /** The server the trade list was read for. */
    private static MinecraftServer tradesFor;

    /** Storage lots offered at most. */
    private static final int STORAGE_SLOTS = 3;

    /** Random lots offered at most. */
    private static final int RANDOM_SLOTS = 3;

    /** Lots per random item a day, each a quarter of a stack. */
    private static final int RANDOM_LOTS = 4;

    private static List<Item> randomItems;

    /** The server the random-item list was built for. */
    private static MinecraftServer randomItemsFor;

    private record Entry(Item item, int count, int level) {}

    /** A lot for sale at a stall. */
    public record Offer(Item item, int count, long price, int left, boolean fromStorage) {}

    /**
     * Read once and kept for the server's life. The map is set before reading, so a missing or
     * unreadable file leaves it empty, or holding the jobs read before the error, and the file is
     * not read again for that server.
     */
    private static Map<String, List<Entry>> trades(MinecraftServer server) {
        if (trades != null && tradesFor == server) return trades;
        tradesFor = server;
        trades = new HashMap<>();
        Optional<Resource> file = server.getResourceManager()
                .getResource(ResourceLocation.fromNamespaceAndPath("hirelings", "economy/trades.json"));
        if (file.isEmpty()) {
            Hirelings.LOGGER.error("The trade list economy/trades.json is missing");
            return trades;
        }
        try (var reader = file.get().openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (var job : root.entrySet()) {
                List<Entry> rows = new ArrayList<>();
                for (JsonElement row : job.getValue().getAsJsonArray()) {
                    JsonObject object = row.getAsJsonObject();
                    // Entry levels are compared with JobLevel ordinals, so the file's levels use
                    // that scale, with 0 for novice.
                    rows.add(new Entry(BuiltInRegistries.ITEM.get(
                            ResourceLocation.parse(object.get("item").getAsString())),
                            object.get("count").getAsInt(), object.get("level").getAsInt()));
                }
                trades.put(job.getKey(), rows);
            }
        } catch (IOException | RuntimeException ex) {
            Hirelings.LOGGER.error("Could not read the trade list: {}", ex.toString());
        }
        return trades;
    }

    /**
     * How far an occupation has faded since it was last worked, from
     * 0 (fresh) to 3 (gone). A master keeps it twice as long.
     */
    public static int fade(JobProgress progress, long today) {
        // A negative day means never worked, which counts as gone.
        if (progress.lastWorkedDay() < 0) return 3;
        long ago = today - progress.lastWorkedDay();
        int scale = progress.level() == JobLevel.MASTER ? 2 : 1;
        // Example: last worked 20 days ago gives 1, but 0 for a master, whose limits double to 30,
        // 70 and 120 days.
        return ago <= FRESH_DAYS * scale ? 0
                : ago <= FADING_DAYS * scale ? 1
                : ago <= GONE_DAYS * scale ? 2 : 3;
    }

    /**
     * How many trade lots the stall holds, by the worker's best level;
     * a master with some CHA gets one more.
     */
    private static int slots(Worker worker, JobLevel best) {
        // As a switch expression this must cover every JobLevel, so a new level needs a slot count
        // here.
        return switch (best) {
            case NOVICE -> 2;
            case APPRENTICE -> 3;
            case JOURNEYMAN -> 4;
            case MASTER -> 5 + (worker.stats().get(Stat.CHA) > 0 ? 1 : 0);
        };
    }

    /** What this worker sells, storage lots included. */
    public static List<Offer> offers(MinecraftServer server, Worker worker) {
        return offers(server, worker, true);
    }

    /** What this worker sells to the player in front of him. */
    public static List<Offer> offersFor(MinecraftServer server, Worker worker,
                                        net.minecraft.server.level.ServerPlayer player) {
        // Outsiders see the full list with storage lots. The worker's own company sees trade lots
        // and random lots.
        if (!Companies.same(player.getUUID(), worker.owner())) {
            return offers(server, worker);
        }
        // The worker's own company gets random lots in place of storage lots.
        List<Offer> offers = offers(server, worker, false);
        long today = CrewService.currentDay(server);
        // Charm is 1 minus 2% per CHA point, so CHA 5 gives 0.9. Passing the trade lots keeps
        // random lots from repeating their items.
        offers.addAll(randomOffers(server, worker, today,
                1 - 0.02 * worker.stats().get(Stat.CHA), offers));
        return offers;
    }

    /** Vanilla items with a price that may turn up as random lots,
     *  minus creative-only, technical and one-of-a-kind items. Built
     *  once and sorted by id. */
    private static List<Item> randomItems(MinecraftServer server) {
        // Cached for the server's life. Entries in never match anywhere in the id path; those in
        // exactly match only the whole path.
        if (randomItems != null && randomItemsFor == server) return randomItems;
        List<String> never = List.of("spawn_egg", "command_block", "structure_", "jigsaw",
                "barrier", "bedrock", "debug_stick", "knowledge_book", "end_portal_frame",
                "spawner", "vault", "petrified", "reinforced_deepslate", "farmland",
                "dirt_path", "budding_amethyst", "chorus_plant", "frogspawn", "player_head",
                "infested_", "suspicious_", "written_book", "filled_map", "enchanted_book",
                "potion", "tipped_arrow", "firework_star");
        List<String> exactly = List.of("air", "light", "cave_air", "void_air");
        List<Item> items = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            if (!key.getNamespace().equals("minecraft")) continue;
            if (never.stream().anyMatch(key.getPath()::contains)
                    || exactly.contains(key.getPath())) continue;
            if (!Prices.priced(server, item)) continue;
            items.add(item);
        }
        // Sorting by id fixes the order the seeded shuffle works on.
        items.sort(java.util.Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
        randomItems = items;
        randomItemsFor = server;
        return items;
    }

    /** Random lots from the vanilla item list, picked anew each day. */
    private static List<Offer> randomOffers(MinecraftServer server, Worker worker, long today,
                                            double charm, List<Offer> own) {
        List<Item> items = new ArrayList<>(randomItems(server));
        items.removeIf(item -> own.stream().anyMatch(o -> o.item() == item));
        // Seeded by worker and day both: the same stall all day long,
        // and a different one every morning.
        Collections.shuffle(items, new java.util.Random(worker.id().hashCode() * 13L + today));
        MarketStock stock = MarketStock.get(server);
        List<Offer> offers = new ArrayList<>();
        for (Item item : items.subList(0, Math.min(items.size(), RANDOM_SLOTS))) {
            // A quarter stack, at least one: 16 of a 64-stack, 4 of a 16-stack, 1 of an
            // unstackable item.
            int lot = Math.max(1, new ItemStack(item).getMaxStackSize() / RANDOM_LOTS);
            double list = Prices.of(server, item) * lot * charm;
            // Prices are kept in hundredths of a credit, rounded, and never below 1.
            long price = Math.max(1, Math.round(Sales.priceNow(server, worker.owner(), list) * CompanyBank.CREDIT));
            // Counted in MarketStock under the same worker and item keys as trade lots, four lots
            // a day.
            offers.add(new Offer(item, lot, price, Math.max(0, RANDOM_LOTS - stock.sold(worker.id(), today, item)), false));
        }
        return offers;
    }

    /** @param withStorage false for the worker's own company, which
     *  gets random lots instead. */
    public static List<Offer> offers(MinecraftServer server, Worker worker, boolean withStorage) {
        long today = CrewService.currentDay(server);

        List<Entry> pool = new ArrayList<>();
        Map<Item, String> jobOf = new HashMap<>();
        JobLevel best = JobLevel.NOVICE;
        Map<String, List<Entry>> table = trades(server);
        for (var job : worker.jobProgress().entrySet()) {
            JobProgress progress = job.getValue();
            int fade = fade(progress, today);
            // A gone occupation adds no lots and does not count towards best, so it raises neither
            // the slot count nor the lots made.
            if (fade >= 3) continue;
            if (progress.level().ordinal() > best.ordinal()) best = progress.level();
            // A trade he has let slip is sold at a level lower than he
            // could. One he has let go of entirely will not do at all.
            int level = progress.level().ordinal() - fade;
            for (Entry entry : table.getOrDefault(job.getKey(), List.of())) {
                if (entry.level() > level) continue;
                // The first job to list an item keeps it, and jobOf names that job for the
                // key-stat lookup.
                if (pool.stream().anyMatch(e -> e.item() == entry.item())) continue;
                pool.add(entry);
                jobOf.put(entry.item(), job.getKey());
            }
        }

        // Seeded by worker and day, so the list holds all day and is a
        // different one tomorrow.
        Collections.shuffle(pool, new java.util.Random(worker.id().hashCode() * 31L + today));
        pool = pool.subList(0, Math.min(pool.size(), slots(worker, best)));

        MarketStock stock = MarketStock.get(server);
        double charm = 1 - 0.02 * worker.stats().get(Stat.CHA);

        List<Offer> offers = new ArrayList<>();
        for (Entry entry : pool) {
            List<Stat> stats = Jobs.keyStats(jobOf.get(entry.item()));
            // Only the job's first key stat counts, and a negative value counts as 0.
            int skill = stats.isEmpty() ? 0 : Math.max(0, worker.stats().get(stats.get(0)));
            // Lots made a day: three, plus the best level, plus the job's key stat.
            int made = 3 + best.ordinal() + skill;
            int left = Math.max(0, made - stock.sold(worker.id(), today, entry.item()));
            double list = Prices.of(server, entry.item()) * entry.count() * charm;
            long price = Math.max(1, Math.round(Sales.priceNow(server, worker.owner(), list) * CompanyBank.CREDIT));
            offers.add(new Offer(entry.item(), entry.count(), price, left, false));
        }
        // Storage lots skip any item already offered as a trade lot.
        if (withStorage) offers.addAll(storageOffers(server, worker, today, charm, offers));
        return offers;
    }

    /** Lots from the worker's supply storage: plain stackable items
     *  with a price that the crew does not want for itself, each lot
     *  at most a quarter stack. */
    private static List<Offer> storageOffers(MinecraftServer server, Worker worker, long today,
                                             double charm, List<Offer> own) {
        ContainerRoles.Found storage = WorkerEquipment.supplyFor(server, worker);
        if (storage == null) return List.of();
        Map<Item, Integer> totals = new LinkedHashMap<>();
        for (int slot = 0; slot < storage.handler().getSlots(); slot++) {
            ItemStack stack = storage.handler().getStackInSlot(slot);
            // Unstackable items and stacks whose components differ from the item's defaults are
            // never sold from storage.
            if (stack.isEmpty() || stack.getMaxStackSize() <= 1 || !stack.getComponentsPatch().isEmpty()) continue;
            totals.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
        List<Item> items = new ArrayList<>();
        for (Item item : totals.keySet()) {
            // Written as a negation so a NaN price is skipped as well.
            if (!(Prices.of(server, item) > 0)) continue;
            if (own.stream().anyMatch(o -> o.item() == item)) continue;
            if (CrewSupplies.wanted(server, worker.owner(), new ItemStack(item))) continue;
            items.add(item);
        }
        // Sorted first so the shuffle does not depend on which slots the items sit in.
        items.sort(Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
        Collections.shuffle(items, new Random(worker.id().hashCode() * 17L + today));
        List<Offer> offers = new ArrayList<>();
        for (Item item : items.subList(0, Math.min(items.size(), STORAGE_SLOTS))) {
            int total = totals.get(item);
            // Example: 10 of a 64-stack item make one lot of 10. Fifty make lots of 16, with 3
            // left. The lots left come from what storage holds now, not from MarketStock.
            int lot = Math.max(1, Math.min(total, new ItemStack(item).getMaxStackSize() / 4));
            double list = Prices.of(server, item) * lot * charm;
            long price = Math.max(1, Math.round(Sales.priceNow(server, worker.owner(), list) * CompanyBank.CREDIT));
            offers.add(new Offer(item, lot, price, total / lot, true));
        }
        return offers;
    }

    /** Takes a sold storage lot out of the supply storage, only if all of it is there. */
    private static boolean takeFromStorage(MinecraftServer server, Worker worker, Item item, int count) {
        ContainerRoles.Found storage = WorkerEquipment.supplyFor(server, worker);
        if (storage == null) return false;
        IItemHandler items = storage.handler();
        // Counts everything first, so nothing is taken unless the whole lot is there.
        int have = 0;
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.is(item) && stack.getComponentsPatch().isEmpty()) have += stack.getCount();
        }
        if (have < count) return false;
        int left = count;
        for (int slot = 0; slot < items.getSlots() && left > 0; slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.is(item) && stack.getComponentsPatch().isEmpty()) {
                left -= items.extractItem(slot, Math.min(left, stack.getCount()), false).getCount();
            }
        }
        // False if the handler hands back less than was asked for.
        return left == 0;
    }

    /** Sends the owner's market board: each trader's lots and
     *  occupations, today's takings and the supply budget. */
    public static void sendBoard(ServerPlayer player) {
        MinecraftServer server = player.server;
        Company company = Companies.get(server).of(player.getUUID());
        if (company == null) return;
        long today = CrewService.currentDay(server);
        List<MarketBoardPayload.Trader> traders = new ArrayList<>();
        for (Worker worker : CrewRoster.get(server).forOwner(player.getUUID())) {
            ServerLevel level = server.getLevel(worker.dimension());
            if (worker.lost() || level == null) continue;
            List<MarketStatePayload.Row> rows = new ArrayList<>();
            // The board lists lots as an outsider sees them, storage lots included.
            for (Offer offer : offers(server, worker)) {
                rows.add(new MarketStatePayload.Row(BuiltInRegistries.ITEM.getKey(offer.item()).toString(),
                        offer.count(), offer.price(), offer.left()));
            }
            List<MarketBoardPayload.Fade> fades = new ArrayList<>();
            for (var job : worker.jobProgress().entrySet()) {
                int fade = fade(job.getValue(), today);
                // Gone occupations and "unassigned" are left off the board.
                if (fade < 3 && !job.getKey().equals("unassigned")) {
                    fades.add(new MarketBoardPayload.Fade(job.getKey(), fade));
                }
            }
            // Freshest first, then by name.
            fades.sort(Comparator.comparingInt(MarketBoardPayload.Fade::fade)
                    .thenComparing(MarketBoardPayload.Fade::job));
            // Open only when the worker's body is loaded and standing at his stall.
            boolean open = CrewService.loaded(server, worker) instanceof HirelingEntity hireling
                    && MarketStalls.atStall((ServerLevel) hireling.level(), worker, hireling);
            traders.add(new MarketBoardPayload.Trader(worker.id(), worker.name(), worker.job(), open, rows, fades));
        }
        traders.sort(Comparator.comparing(MarketBoardPayload.Trader::name));
        CrewSupplies supplies = CrewSupplies.get(server);
        PacketDistributor.sendToPlayer(player,
                new MarketBoardPayload(MarketStock.get(server).takings(company.id(), today),
                        supplies.budget(company.id()), supplies.spent(company.id(), today), traders));
    }

    /** Sets the company's supply budget, given in whole credits. */
    public static void setBudget(ServerPlayer player, String credits) {
        Company company = Companies.get(player.server).of(player.getUUID());
        long amount;
        try {
            amount = Long.parseLong(credits);
        } catch (NumberFormatException e) {
            return;
        }
        // Unparsable text, no company, a negative amount or one over 100000 is ignored without a
        // message. The budget is stored in hundredths, so 250 credits become 25000.
        if (company == null || amount < 0 || amount > 100000) return;
        CrewSupplies.get(player.server).setBudget(company.id(), amount * CompanyBank.CREDIT);
        sendBoard(player);
    }

    /** Opens the stall screen, unless the two companies are feuding. */
    public static void open(net.minecraft.server.level.ServerPlayer player, Worker worker) {
        if (!CompanyService.requireCompany(player)) return;
        MinecraftServer server = player.server;
        // The feud notice goes to chat here, and to the action bar in buy.
        if (Companies.get(server).hostile(server, player.getUUID(), worker.owner())) {
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable(
                            "message.hirelings.feud.no_trade", worker.name()), false);
            return;
        }
        send(player, worker);
    }

    private static void send(net.minecraft.server.level.ServerPlayer player, Worker worker) {
        MinecraftServer server = player.server;
        Company company = Companies.get(server).of(player.getUUID());
        if (company == null) return;
        List<MarketStatePayload.Row> rows = new ArrayList<>();
        for (Offer offer : offersFor(server, worker, player)) {
            rows.add(new MarketStatePayload.Row(BuiltInRegistries.ITEM.getKey(offer.item()).toString(),
                    offer.count(), offer.price(), offer.left()));
        }
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                new MarketStatePayload(worker.id(), worker.name(),
                        CompanyService.displayName(server, worker.owner()).getString(), rows,
                        CompanyBank.get(server).company(company.id())));
    }

    public static void buy(net.minecraft.server.level.ServerPlayer player,
                           com.galnetec.hirelings.network.MarketBuyPayload payload) {
        MinecraftServer server = player.server;
        Worker worker = CrewRoster.get(server).get(payload.worker());
        Company company = Companies.get(server).of(player.getUUID());
        if (worker == null || worker.lost() || company == null) return;
        if (Companies.get(server).hostile(server, player.getUUID(), worker.owner())) {
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable(
                            "message.hirelings.feud.no_trade", worker.name()), true);
            return;
        }
        // A buyer gets nothing for his credits without someone to hand
        // them over: the worker has to be at his stall, and none too far away.
        var body = com.galnetec.hirelings.worker.CrewService.loaded(server, worker);
        // The body must be in the same level and within REACH blocks of the buyer.
        if (!(body instanceof HirelingEntity hireling) || body.level() != player.level()
                || body.distanceTo(player) > REACH
                || !MarketStalls.atStall((net.minecraft.server.level.ServerLevel) hireling.level(), worker, hireling)) {
            player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                    "message.hirelings.market.closed", worker.name()), true);
            return;
        }

        // Lots, prices and stock are worked out again here from server state, and only the worker
        // and the item are read from the payload. An unreadable id gives a null item, which
        // matches no offer.
        ResourceLocation id = ResourceLocation.tryParse(payload.item());
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        for (Offer offer : offersFor(server, worker, player)) {
            if (offer.item() != item) continue;
            CompanyBank bank = CompanyBank.get(server);
            // Checks run in order: stock, funds, then the storage take. The take happens before
            // any credits move, so a failed take costs the buyer nothing.
            if (offer.left() <= 0) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                        "message.hirelings.market.sold_out"), true);
            } else if (bank.company(company.id()) < offer.price()) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                        "message.hirelings.market.short",
                        BankService.format(offer.price())), true);
            } else if (offer.fromStorage()
                    && !takeFromStorage(server, worker, item, offer.count())) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                        "message.hirelings.market.sold_out"), true);
            } else {
                // The bank holds hundredths, while Sales.settle is given whole credits.
                bank.addCompany(company.id(), -offer.price());
                Sales.settle(server, worker, offer.price() / (double) CompanyBank.CREDIT);
                com.galnetec.hirelings.advancement.CrewTrigger.award(server, worker.owner(), "stall_sale");
                // Storage lots are not counted in MarketStock, because their stock is whatever the
                // supply storage still holds.
                if (!offer.fromStorage()) {
                    MarketStock.get(server).sell(worker.id(), CrewService.currentDay(server), item);
                }
                ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(item, offer.count()));
                CrewService.tellCrewBoard(server, worker, Component.translatable(
                        "log.hirelings.market.sold_lot", worker.name(), offer.count(),
                        new ItemStack(item).getHoverName(), BankService
                        .format(offer.price())));
                CrewService.logOnly(server, player.getUUID(), Component.translatable(
                        "log.hirelings.market.bought", offer.count(),
                        new ItemStack(item).getHoverName(), worker.name(),
                        CompanyService.displayName(server, worker.owner()),
                        BankService.format(offer.price())));
            }
            // Only the first offer for the item is handled.
            break;
        }
        // Resent whatever happened, so the screen shows fresh stock, prices and balance.
        send(player, worker);
    }

    private Marketplace() {}
}
