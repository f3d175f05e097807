package com.galnetec.hirelings.advancement;

import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.worker.CrewService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * <p><b>How much each achievement pays.</b></p>
 *
 * <p>Only hirelings advancements with a display count, and a branch's root (or a path with
 * no branch) pays nothing. An achievement's ancestors are its parents up to, but not
 * including, the branch root.</p>
 *
 * <p>A task, or any achievement without ancestors, is worth 100 doubled once per ancestor.
 * A goal or challenge with ancestors is worth the total of its ancestors, doubled.
 * The two company bonuses are twice the sum of the job achievements and of the other
 * company achievements respectively.</p>
 */
@EventBusSubscriber(modid = "hirelings")
public final class AchievementRewards {

    /**
     * Base price of a task with no ancestors, doubled per ancestor: a task two below the branch
     * root has one counted ancestor and pays 100 << 1 = 200.
     */
    private static final long BASE = 100L;

    /** The bonuses roll up every achievement that counts, so they are computed last. */
    private static final String EVERY_TRADE = "company/every_trade_mastered";
    private static final String SELF_SUFFICIENT = "company/self_sufficient";

    /**
     * Shared by every caller and cleared only by the two handlers below, so it must never hold
     * prices from an older advancement tree.
     */
    private static Map<String, Long> cached;

    private AchievementRewards() {}

    /**
     * The tree only changes with a datapack reload, so the prices are computed once and
     * held until a reload for all players (no single player on the event) or a server stop.
     */
    @SubscribeEvent
    static void onReload(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null) cached = null;
    }

    @SubscribeEvent
    static void onServerStopped(ServerStoppedEvent event) {
        cached = null;
    }

    /** Path → credits. Branch roots and paths outside a branch pay nothing. */
    public static Map<String, Long> rewards(MinecraftServer server) {
        // An unmodifiable copy, so no caller can alter the shared prices.
        if (cached == null) cached = Map.copyOf(work(server));
        return cached;
    }

    private static Map<String, Long> work(MinecraftServer server) {
        Map<String, AdvancementHolder> all = new HashMap<>();
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            if (!holder.id().getNamespace().equals("hirelings")) continue;
            // Only advancements with a display are entered, so a parent without one ends the
            // ancestor walk in reward().
            if (holder.value().display().isPresent()) all.put(holder.id().getPath(), holder);
        }

        Map<String, Long> rewards = new HashMap<>();
        // reward() memoizes and fills in ancestors on demand, so the key order of the map does not
        // change the result.
        for (String path : all.keySet()) reward(path, all, rewards);

        // The bonuses roll up the entire tree: EVERY is twice every trade's worth, SELF twice the
        // other company achievements. Worked out after all the other tiers, however the datapack orders them.
        long trades = 0;
        long branches = 0;
        for (Map.Entry<String, Long> tier : rewards.entrySet()) {
            // The two bonus paths also start with "company/" and were priced by reward() in the
            // first pass. They are left out here and replaced below.
            if (tier.getKey().startsWith("jobs/")) trades += tier.getValue();
            else if (tier.getKey().startsWith("company/")
                    && !tier.getKey().equals(EVERY_TRADE) && !tier.getKey().equals(SELF_SUFFICIENT)) {
                branches += tier.getValue();
            }
        }
        // Set only when the advancement exists, so no price appears for a path the tree does not
        // have.
        if (all.containsKey(EVERY_TRADE)) rewards.put(EVERY_TRADE, trades * 2);
        if (all.containsKey(SELF_SUFFICIENT)) rewards.put(SELF_SUFFICIENT, branches * 2);
        return rewards;
    }

    /**
     * What the tree counts: a branch, but not the root sitting at the top of one —
     * a root is how a branch begins, and pays nothing for it.
     */
    private static boolean counts(String path) {
        // "jobs/miner" counts. "jobs/root" and a bare "root" do not, and neither does
        // "jobs/miner/root".
        return path.contains("/") && !path.endsWith("/root");
    }

    /**
     * Computes and memoizes the reward for {@code path}. The doubling shift is capped at 30
     * so a deep chain cannot overflow it.
     */
    private static long reward(String path, Map<String, AdvancementHolder> all, Map<String, Long> rewards) {
        // Goals reach this method again through their ancestors, so a price computed once is
        // reused.
        Long known = rewards.get(path);
        if (known != null) return known;

        if (!counts(path)) {
            rewards.put(path, 0L);
            return 0L;
        }

        // Ancestors up to, but not including, the branch root.
        List<String> before = new ArrayList<>();
        AdvancementHolder holder = all.get(path);
        // The walk stops at the first parent that is missing, outside hirelings, without a
        // display, or a root. For jobs/root → a → b → c, c gets [b, a].
        for (String parent = parentOf(holder); parent != null && counts(parent) && all.containsKey(parent); parent = parentOf(all.get(parent))) {
            before.add(parent);
        }

        // Safe: every path reaching here is a key of all, and all only holds displayed
        // advancements.
        AdvancementType type = holder.value().display().get().getType();
        long amount;
        // && binds tighter than ||, so this reads (neither goal nor challenge) or no ancestors.
        if (type != AdvancementType.GOAL && type != AdvancementType.CHALLENGE || before.isEmpty()) {
            // With three ancestors this is 100 << 3 = 800. The cap keeps the result at most 100 <<
            // 30, well inside a long.
            amount = BASE << Math.min(30, before.size());
        } else {
            // Goals and challenges pay double the sum of their ancestors.
            long sum = 0;
            // With task a (100) and task b under a (200), a goal under b pays (200 + 100) * 2 =
            // 600, where a task at its depth would pay 400.
            for (String parent : before) sum += reward(parent, all, rewards);

            amount = sum * 2;
        }
        rewards.put(path, amount);
        return amount;
    }

    private static String parentOf(AdvancementHolder holder) {
        // A parent in another namespace reads as no parent, which ends the ancestor walk.
        return holder.value().parent()
                .filter(id -> id.getNamespace().equals("hirelings"))
                .map(ResourceLocation::getPath).orElse(null);
    }

    @SubscribeEvent
    static void onEarn(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.getAdvancement().id().getNamespace().equals("hirelings")) return;

        // Only the path is passed. Its price comes from the cached table.
        pay(player, event.getAdvancement().id().getPath(), rewards(player.server));
    }

    /**
     * Pays, on login, every completed hirelings advancement that has not been paid yet;
     * the claim record keeps each payout to once.
     */
    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Map<String, Long> rewards = rewards(player.server);
        for (AdvancementHolder holder : player.server.getAdvancements().getAllAdvancements()) {
            if (!holder.id().getNamespace().equals("hirelings")) continue;
            // Only completed advancements are paid. pay() skips those with no price or an existing
            // claim, so logging in again pays nothing twice.
            if (!player.getAdvancements().getOrStartProgress(holder).isDone()) continue;

            // Retries anything missed while the player had no company.
            pay(player, holder.id().getPath(), rewards);
        }
    }

    private static void pay(ServerPlayer player, String path, Map<String, Long> rewards) {
        // Paths without a price, such as roots or undisplayed advancements, pay 0.
        long credits = rewards.getOrDefault(path, 0L);
        MinecraftServer server = player.server;
        // Paid into the player's current company.
        Company company = Companies.get(server).of(player.getUUID());
        // Returns before claiming, so an advancement earned without a company is still paid at a
        // later login once the player has one.
        if (credits <= 0 || company == null) return;

        // Claimed per company and per player, so neither is paid twice for the same path.
        Milestones milestones = Milestones.get(server);
        // The claim is recorded before the deposit. A claim on either key blocks payment, even
        // after the player moves to another company.
        if (!milestones.claimReward(company.id(), player.getUUID(), path)) return;

        // A price of 400 deposits 40,000.
        long amount = credits * CompanyBank.CREDIT;
        CompanyBank.get(server).addCompany(company.id(), amount);

        AdvancementHolder holder = server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("hirelings", path));
        // Falls back to the path as the title when the advancement is absent or has no display.
        Component title = holder != null && holder.value().display().isPresent()
                ? holder.value().display().get().getTitle()
                : Component.literal(path);
        CrewService.tell(server, player.getUUID(), Component.translatable(
                "message.hirelings.achievement.reward", BankService.format(amount), company.name(), title));
    }
}
