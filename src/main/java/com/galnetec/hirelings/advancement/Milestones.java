package com.galnetec.hirelings.advancement;

import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved counters behind the company achievements.
 * Awards go through the company's {@code founder}, so every online member of the company
 * receives them.
 */
public class Milestones extends SavedData {

    /**
     * The save name; changing it starts every company's counters and claims from empty.
     */
    private static final String ID = "hirelings_milestones";

    private final Map<UUID, Long> marketTotal = new HashMap<>();
    private final Map<UUID, Integer> paidStreak = new HashMap<>();
    /** Topped up since their last payday — a bailed-out company starts its streak over. */
    private final Set<UUID> topped = new HashSet<>();
    /** Claimed rewards, keyed "company|path" and "player|path". */
    private final Set<String> rewarded = new HashSet<>();

    /** Claims {@code path} for this company and this player, so neither pays it twice. */
    public boolean claimReward(UUID company, UUID player, String path) {
        // The key is a UUID string, "|", then the path.
        String companyKey = company + "|" + path;
        String playerKey = player + "|" + path;
        // If either key is present, neither is added again and nothing is paid.
        if (rewarded.contains(companyKey) || rewarded.contains(playerKey)) return false;
        rewarded.add(companyKey);
        rewarded.add(playerKey);
        // Marked for saving only when a new claim is recorded.
        this.setDirty();
        return true;
    }

    public static Milestones get(MinecraftServer server) {
        // Stored with the overworld, so there is one record per server.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Milestones::new, Milestones::load, null), ID);
    }

    /** To be reported as a criterion, in 100s of coins so the thresholds stay readable. */
    public void earned(MinecraftServer server, UUID company, long coins) {
        // A company's first sale starts its total at that sale's coins.
        long total = marketTotal.merge(company, coins, Long::sum);
        this.setDirty();
        // A total of 12,345 reports 123. The cap comes before the cast, so the int never wraps.
        long hundreds = Math.min(Integer.MAX_VALUE, total / 100);
        // Marks every market_total threshold the company has now crossed at once.
        award(server, company, CrewTrigger.MARKET_TOTAL, (int) hundreds);
    }

    /** The treasury was topped up, so the next payday does not count for the streak. */
    public void toppedUp(UUID company) {
        topped.add(company);
        this.setDirty();
    }

    /**
     * Counts consecutive paydays paid in full without a top-up; any other payday resets
     * the streak to zero.
     */
    public void payDay(MinecraftServer server, UUID company, boolean paid) {
        // A streak of 3 becomes 4 after a full payday with no top-up. A top-up or an unpaid payday
        // resets it to 0.
        int streak = paid && !topped.contains(company) ? paidStreak.getOrDefault(company, 0) + 1 : 0;
        // A top-up affects only the next payday.
        topped.remove(company);
        paidStreak.put(company, streak);
        this.setDirty();
        // Reported even when the streak is 0, which meets no criterion whose min is 1 or more.
        award(server, company, CrewTrigger.SELF_SUFFICIENT, streak);
    }

    private static void award(MinecraftServer server, UUID companyId, String event, int value) {
        Company company = Companies.get(server).byId(companyId);
        // Routed through the founder so CrewTrigger.award reaches that company's online members.
        // An unknown company id awards nothing.
        if (company != null) CrewTrigger.award(server, company.founder(), event, value);
    }

    private static Milestones load(CompoundTag tag, HolderLookup.Provider registries) {
        Milestones data = new Milestones();
        // A missing tag reads as empty, so a save without one of these sections loads with empty
        // data.
        CompoundTag market = tag.getCompound("market_total");
        for (String key : market.getAllKeys()) data.marketTotal.put(UUID.fromString(key), market.getLong(key));
        CompoundTag streak = tag.getCompound("paid_streak");
        for (String key : streak.getAllKeys()) data.paidStreak.put(UUID.fromString(key), streak.getInt(key));
        CompoundTag topped = tag.getCompound("topped");
        for (String key : topped.getAllKeys()) data.topped.add(UUID.fromString(key));
        ListTag rewarded = tag.getList("rewarded", Tag.TAG_STRING);
        for (int i = 0; i < rewarded.size(); i++) data.rewarded.add(rewarded.getString(i));
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag market = new CompoundTag();
        marketTotal.forEach((id, coins) -> market.putLong(id.toString(), coins));
        tag.put("market_total", market);
        CompoundTag streak = new CompoundTag();
        paidStreak.forEach((id, days) -> streak.putInt(id.toString(), days));
        tag.put("paid_streak", streak);
        CompoundTag toppedUp = new CompoundTag();
        // Only the keys matter. load() ignores the stored true.
        topped.forEach(id -> toppedUp.putBoolean(id.toString(), true));
        tag.put("topped", toppedUp);
        ListTag list = new ListTag();
        rewarded.forEach(key -> list.add(StringTag.valueOf(key)));
        tag.put("rewarded", list);
        return tag;
    }
}
