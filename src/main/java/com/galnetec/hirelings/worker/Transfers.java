/*
 * Moves a worker from one company to another along two paths, both ending in transfer(). For
 * poaching, openPoach checks the worker and sends the player a prompt. The player's later poach
 * call repeats those checks, adds distance, price and same-day refusal tests, and lets the
 * worker's loyalty decide. For trading, openTrade lists eligible online buyers, and offerTrade
 * stores a TradeOffer under a random id with an expiry in overworld game time. answerTrade then
 * settles the offer, moving money between company banks. State is shared through two static maps:
 * OFFERS, which tick() prunes, and REFUSED, which poach reads and writes.
 */
package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.PoachPromptPayload;
import com.galnetec.hirelings.network.TradeMenuPayload;
import com.galnetec.hirelings.network.TradeRequestPayload;
import com.galnetec.hirelings.school.Schooling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Moving workers between companies: a rival can poach a hireling in person, and two companies
 * can trade one at a stated price. Both change owner through {@link #transfer}.
 */
public final class Transfers {

    /** How close the poacher has to stand to the worker. */
    private static final double POACH_DISTANCE = 8.0;

    /** How long a trade offer waits on the other party's answer: five minutes. */
    private static final long TRADE_OFFER_TICKS = 20L * 60L * 5L;

    /** The most a trade can be put down for. */
    public static final int MAX_TRADE_PRICE = 100_000;

    /**
     * from is the offering player and to is the buyer player, not company ids. The price is in
     * whole credits, and expiresAt is an overworld game time.
     */
    private record TradeOffer(UUID worker, UUID from, UUID to, int price, long expiresAt) {}

    /** Open trade offers, by offer id. */
    private static final Map<UUID, TradeOffer> OFFERS = new HashMap<>();

    /** For each worker, the players whose poach they refused and the day they refused it. */
    private static final Map<UUID, Map<UUID, Long>> REFUSED = new HashMap<>();

    /** The least raise any worker holds out for, and the extra a fully loyal one wants on top. */
    private static final double LEAST_RAISE = 0.1, RAISE_FOR_LOYALTY = 0.4;

    /** The pay that will tempt a worker away: their wage plus a raise that grows with loyalty. */
    public static long wageNeeded(long wage, int loyalty) {
        // The raise runs from 10% at loyalty 0 to 50% at loyalty 100. For a wage of 100, that is a
        // factor of 1.1 (about 110) up to 1.5 (about 150), and Math.ceil rounds any fraction up.
        return (long) Math.ceil(wage * (1 + LEAST_RAISE + RAISE_FOR_LOYALTY * loyalty / 100.0));
    }

    // --- poaching ------------------------------------------------------------------------

    /** Check a poaching and, when it stands, send the player the prompt for it. */
    public static void openPoach(ServerPlayer player, Worker worker) {
        // Runs only the checks that need no offer amount. Distance, own-company and price tests
        // happen in poach once the player names a sum.
        MinecraftServer server = player.server;
        Component why = cannotPoach(server, worker);
        if (why == null && Companies.get(server).hostile(server, player.getUUID(), worker.owner())) {
            why = Component.translatable("message.hirelings.feud.no_poach", worker.name());
        }
        // A check failure is shown on the action bar and ends the call before the company
        // requirement is tested.
        if (why != null) {
            player.displayClientMessage(why, true);
            return;
        }
        if (!CompanyService.requireCompany(player)) {
            return;
        }
        int loyalty = worker.loyalty(CrewService.currentDay(server));
        // The prompt carries the owner's company name, the current daily wage and a loyalty word
        // key, not the loyalty number itself.
        PacketDistributor.sendToPlayer(player, new PoachPromptPayload(worker.id(), worker.name(),
                CompanyService.displayName(server, worker.owner()).getString(),
                Wages.dailyWage(server, CrewRoster.get(server), worker),
                loyaltyKey(loyalty)), new CustomPacketPayload[0]);
    }

    /** Make a poaching offer; the worker weighs it against their wage and loyalty. */
    public static void poach(ServerPlayer player, UUID workerId, int credits) {
        // Each check below runs only while why is still null, so the first failure is the one
        // reported.
        MinecraftServer server = player.server;
        CrewRoster roster = CrewRoster.get(server);
        Worker worker = roster.get(workerId);
        // A missing worker, an offer under one credit or a player without a company ends the call
        // with no message.
        if (worker == null || credits < 1 || !CompanyService.requireCompany(player)) {
            return;
        }
        Component why = cannotPoach(server, worker);
        if (why == null && Companies.get(server).hostile(server, player.getUUID(), worker.owner())) {
            why = Component.translatable("message.hirelings.feud.no_poach", worker.name());
        }
        if (why == null && Companies.get(server).sameCompany(worker.owner(), player.getUUID())) {
            why = Component.translatable("message.hirelings.poach.own", worker.name());
        }
        // An unloaded worker has no body, which counts as too far.
        Entity body = CrewService.findLoaded(server, worker);
        if (why == null && (body == null || body.level() != player.level() || body.distanceTo(player) > POACH_DISTANCE)) {
            why = Component.translatable("message.hirelings.poach.too_far", worker.name());
        }
        // Converts whole credits into the unit in which wages are measured, so the two can be
        // compared.
        long quoted = credits * CompanyBank.CREDIT;
        long wage = Wages.dailyWage(server, roster, worker);
        // A floor every worker keeps: the offer has to beat the raise asked at loyalty 0, about
        // 110% of the wage.
        if (why == null && quoted < wageNeeded(wage, 0)) {
            why = Component.translatable("message.hirelings.poach.not_more", BankService.format(wage));
        }
        long day = CrewService.currentDay(server);
        // A refusal recorded on an earlier day does not block; only one dated today does.
        Long turned = REFUSED.getOrDefault(worker.id(), Map.of()).get(player.getUUID());
        if (why == null && turned != null && turned == day) {
            why = Component.translatable("message.hirelings.poach.already_refused", worker.name());
        }
        if (why != null) {
            player.displayClientMessage(why, true);
            return;
        }
        Component ours = CompanyService.displayName(server, player.getUUID());
        Component theirs = CompanyService.displayName(server, worker.owner());
        // The real test, with the worker's loyalty. At a wage of 100 and loyalty 50, the offer has
        // to reach about 130 (factor 1.3).
        if (quoted < wageNeeded(wage, worker.loyalty(day))) {
            // Refused: this player gets no other try at this worker today.
            REFUSED.computeIfAbsent(worker.id(), id -> new HashMap<>()).put(player.getUUID(), day);
            player.displayClientMessage(Component.translatable("message.hirelings.poach.refused",
                    worker.name(), theirs), false);
            CrewService.tell(server, worker.owner(), Component.translatable(
                    "message.hirelings.poach.refused_owner", worker.name(), ours));
            return;
        }
        // The old owner is read before transfer(), which gives the worker its new owner.
        UUID from = worker.owner();
        // The poached worker's new wage is the quoted offer.
        Worker won = transfer(server, roster, worker, player.getUUID(), quoted);
        CrewService.tell(server, from, Component.translatable("message.hirelings.poach.lost", won.name(), ours));
        CrewService.tell(server, player.getUUID(), Component.translatable("message.hirelings.poach.joined",
                won.name(), theirs, credits));
    }

    /** Why this worker can't be poached at all, or null. */
    private static Component cannotPoach(MinecraftServer server, Worker worker) {
        // The order sets which reason is shown: lost first, then custody, then any school
        // contract.
        if (worker.lost()) {
            return Component.translatable("message.hirelings.hire.already_hired", worker.name());
        }
        if (worker.custody() != Jail.Custody.NONE) {
            return Component.translatable("message.hirelings.poach.in_jail", worker.name());
        }
        return Schooling.underContract(server, worker);
    }

    private static String loyaltyKey(int loyalty) {
        // Thresholds are inclusive: 75 gives devoted, 74 loyal, 25 wavering, and 24 restless.
        String word = loyalty >= 75 ? "devoted" : loyalty >= 50 ? "loyal" : loyalty >= 25 ? "wavering" : "restless";
        return "hirelings.loyalty." + word;
    }

    // --- trading -------------------------------------------------------------------------

    /** The list of people this worker could go to. */
    public static void openTrade(ServerPlayer player, Worker worker) {
        MinecraftServer server = player.server;
        // The menu opens only for a free worker. offerTrade and answerTrade check custody and
        // trips again because they can be reached later.
        Component busy = Schooling.underContract(server, worker);
        if (busy != null) {
            player.displayClientMessage(busy, true);
            return;
        }
        if (worker.custody() != Jail.Custody.NONE || worker.trip().away()) {
            player.displayClientMessage(Component.translatable("message.hirelings.trade.busy", worker.name()), true);
            return;
        }
        Companies companies = Companies.get(server);
        List<TradeMenuPayload.Choice> choices = new ArrayList<>();
        // Only online players with a company show up. Players in the caller's own company or a
        // hostile one are left out, and several players of one company each get their own entry.
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            Company their = companies.of(other.getUUID());
            if (their != null && !companies.sameCompany(player.getUUID(), other.getUUID())
                    && !companies.hostile(server, player.getUUID(), other.getUUID())) {
                choices.add(new TradeMenuPayload.Choice(other.getUUID(), their.name(),
                        other.getGameProfile().getName()));
            }
        }
        PacketDistributor.sendToPlayer(player, new TradeMenuPayload(worker.id(), worker.name(), choices),
                new CustomPacketPayload[0]);
    }

    /** Send the offer to an online player of another, non-hostile company. It lapses after
     * {@link #TRADE_OFFER_TICKS}. */
    public static void offerTrade(ServerPlayer player, UUID workerId, UUID to, int price) {
        // Bad input returns without a message. A price of 0 is allowed, and the sender only needs
        // to share the owner's company, not be the owner.
        MinecraftServer server = player.server;
        Worker worker = CrewRoster.get(server).get(workerId);
        ServerPlayer buyer = server.getPlayerList().getPlayer(to);
        Companies companies = Companies.get(server);
        if (worker == null || worker.lost() || price < 0 || price > MAX_TRADE_PRICE
                || !companies.sameCompany(worker.owner(), player.getUUID())
                || buyer == null || companies.of(to) == null
                || companies.sameCompany(player.getUUID(), to)
                || companies.hostile(server, player.getUUID(), to)) {
            return;
        }
        if (worker.custody() != Jail.Custody.NONE || worker.trip().away()) {
            player.displayClientMessage(Component.translatable("message.hirelings.trade.busy", worker.name()), true);
            return;
        }
        // The random id is what the buyer's answer has to name. The expiry is counted from
        // overworld game time, as tick() and answerTrade are.
        UUID id = UUID.randomUUID();
        OFFERS.put(id, new TradeOffer(worker.id(), player.getUUID(), to, price,
                server.overworld().getGameTime() + TRADE_OFFER_TICKS));
        Component ours = CompanyService.displayName(server, player.getUUID());
        // The buyer gets the worker's job, rarity, stats and price, enough to judge the offer
        // without seeing the worker.
        PacketDistributor.sendToPlayer(buyer, new TradeRequestPayload(id, worker.name(), ours.getString(),
                Component.translatable(Jobs.translationKey(worker.job())), worker.rarity(), worker.stats(),
                price), new CustomPacketPayload[0]);
        player.displayClientMessage(Component.translatable("message.hirelings.trade.offered", worker.name(),
                CompanyService.displayName(server, to)), false);
    }

    /** The buyer's answer. Paying is from the buyer's company's bank, which they need to have. */
    public static void answerTrade(ServerPlayer player, UUID offerId, boolean accept) {
        // Only the addressed buyer can answer. Other players' calls leave the offer in place.
        MinecraftServer server = player.server;
        TradeOffer offer = OFFERS.get(offerId);
        if (offer == null || !offer.to().equals(player.getUUID())) {
            return;
        }
        // Removed before any check, so every answer from the buyer uses up the offer, including a
        // declined, lapsed or unaffordable one.
        OFFERS.remove(offerId);
        CrewRoster roster = CrewRoster.get(server);
        Worker worker = roster.get(offer.worker());
        Component buyerName = CompanyService.displayName(server, player.getUUID());
        // Rechecks what may have changed since the offer: the worker may have left the seller's
        // company, the offer may have expired between tick() sweeps, or the companies may have
        // become hostile.
        if (worker == null || worker.lost()
                || !Companies.get(server).sameCompany(worker.owner(), offer.from())
                || server.overworld().getGameTime() > offer.expiresAt()
                || Companies.get(server).hostile(server, player.getUUID(), offer.from())) {
            player.displayClientMessage(Component.translatable("message.hirelings.trade.lapsed"), true);
            return;
        }
        // The busy and school checks below apply only to an acceptance.
        if (!accept) {
            CrewService.tell(server, offer.from(),
                    Component.translatable("message.hirelings.trade.declined", worker.name(), buyerName));
            return;
        }
        if (worker.custody() != Jail.Custody.NONE || worker.trip().away()) {
            player.displayClientMessage(Component.translatable("message.hirelings.trade.busy", worker.name()), true);
            return;
        }
        Component busy = Schooling.underContract(server, worker);
        if (busy != null) {
            player.displayClientMessage(busy, true);
            return;
        }
        // Companies are looked up now, since either player may have left theirs since the offer.
        Company buyerCompany = Companies.get(server).of(player.getUUID());
        Company sellerCompany = Companies.get(server).of(offer.from());
        CompanyBank bank = CompanyBank.get(server);
        // price is an int and CREDIT is used as a long here, so the product is computed as a long.
        long cents = offer.price() * CompanyBank.CREDIT;
        if (buyerCompany == null || sellerCompany == null) {
            player.displayClientMessage(Component.translatable("message.hirelings.trade.lapsed"), true);
            return;
        }
        // The buyer's company balance is compared with the full price before any money moves.
        if (bank.company(buyerCompany.id()) < cents) {
            // The buyer can't afford it: the seller hears it as a decline.
            player.displayClientMessage(Component.translatable("message.hirelings.trade.cannot_afford",
                    BankService.format(bank.company(buyerCompany.id())), offer.price()), false);
            CrewService.tell(server, offer.from(),
                    Component.translatable("message.hirelings.trade.declined", worker.name(), buyerName));
            return;
        }
        // Money moves before the worker does, with the seller's company receiving exactly what the
        // buyer's pays.
        bank.addCompany(buyerCompany.id(), -cents);
        bank.addCompany(sellerCompany.id(), cents);
        // The seller's name is read while the worker still belongs to them.
        Component sellerName = CompanyService.displayName(server, worker.owner());
        // Unlike poaching, a traded worker keeps their agreed wage.
        Worker held = transfer(server, roster, worker, player.getUUID(), worker.agreedWage());
        CrewService.tell(server, offer.from(), Component.translatable("message.hirelings.trade.sold",
                held.name(), buyerName, offer.price()));
        CrewService.tell(server, player.getUUID(), Component.translatable("message.hirelings.trade.bought",
                held.name(), sellerName));
    }

    // --- the change of hands itself ------------------------------------------------------

    /**
     * Hand a worker to {@code newOwner}: they leave school, give back their equipment, their
     * carried items go to the old owner's unclaimed items, and foreign work areas, company animals
     * and any errand are dropped. Morale carries over; the wage is the one given.
     */
    private static Worker transfer(MinecraftServer server, CrewRoster roster, Worker worker, UUID newOwner, long wage) {
        // The old owner is read first because the rehire below replaces it.
        UUID from = worker.owner();
        Schooling.left(server, worker);
        WorkerEquipment.returnAll(server, worker);
        // Carried items go to the old owner's unclaimed items, and the list is then emptied so
        // they are not also left on the worker.
        worker.carried().forEach(item -> roster.addUnclaimed(from, item));
        worker.carried().clear();
        long day = CrewService.currentDay(server);
        // Contract end day, dimension and last position carry over, and the current day is passed
        // for the rehire.
        Worker held = worker.rehiredBy(newOwner, worker.contractEndDay(), worker.dimension(),
                worker.lastPos(), day);
        // Wage and morale are set on the rehired worker after rehiredBy, which is given neither.
        held.setAgreedWage(wage);
        held.setMorale(worker.morale());
        roster.add(held);
        WorkerEquipment.autoEquip(held);
        // Every level is swept, because work areas are kept per level and the worker may hold
        // areas in more than one.
        for (ServerLevel level : server.getAllLevels()) {
            WorkAreas.get(level).dropForeign(held.id(), newOwner);
        }
        CompanyAnimals.get(server).hirelingLeft(held.id());
        // Only a loaded HirelingEntity is reset. It loses its errand and remembered place, and is
        // anchored where it stands.
        if (CrewService.findLoaded(server, held) instanceof HirelingEntity body) {
            body.clearErrand();
            body.workState().forgetPlace();
            body.setAnchor(body.blockPosition());
            WorkerEquipment.dress(held, body);
        }
        // Marks the roster as changed after every edit above.
        roster.setDirty();
        return held;
    }

    /**
     * Drops offers whose expiry has passed. answerTrade makes the same test, so an offer that
     * expires between sweeps still lapses.
     */
    static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        Iterator<TradeOffer> open = OFFERS.values().iterator();
        while (open.hasNext()) {
            if (now > open.next().expiresAt()) {
                open.remove();
            }
        }
    }

    /**
     * The class holds only static members and is never instantiated.
     */
    private Transfers() {}
}
