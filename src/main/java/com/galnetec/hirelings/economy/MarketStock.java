/*
 * Keeps two per-day tallies as world saved data stored with the overworld: lots sold per worker
 * and item, and credits taken per company. Every counter accessor except takingsOn first hands the
 * caller's day to roll, which empties both maps when that day differs from the stored one, so the
 * tallies only ever describe a single day. Each change marks the data dirty so that save writes
 * the day, item counts keyed by item registry id, and takings keyed by UUID string, and load reads
 * that layout back.
 */
package com.galnetec.hirelings.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Two daily counters, freshly rolled each Minecraft day: how much of
 * each of a worker's lots has been sold, and what a company's stalls
 * have taken.
 */
public class MarketStock extends SavedData {

    private static final String ID = "hirelings_market_stock";

    /**
     * -1 matches no real day, so the first counted call on day 0 or later rolls and marks the data
     * dirty.
     */
    private long day = -1;
    private final Map<UUID, Map<Item, Integer>> sold = new HashMap<>();
    private final Map<UUID, Long> takings = new HashMap<>();

    public static MarketStock get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(MarketStock::new, MarketStock::load, null), ID);
    }

    private void roll(long today) {
        // Any mismatch clears the tallies, not just a later day: stored day 5, then a call for day
        // 4, wipes both maps too.
        if (today != day) {
            day = today;
            sold.clear();
            takings.clear();
            setDirty();
        }
    }

    public int sold(UUID worker, long today, Item item) {
        roll(today);
        return sold.getOrDefault(worker, Map.of()).getOrDefault(item, 0);
    }

    public void sell(UUID worker, long today, Item item) {
        roll(today);
        // A worker's first sale creates his item map; each call adds exactly one lot, so day 3
        // with two prior sales of an item leaves 3.
        sold.computeIfAbsent(worker, k -> new HashMap<>()).merge(item, 1, Integer::sum);
        setDirty();
    }

    public long takingsOn(UUID company, long day) {
        // Reads without rolling, so asking about yesterday returns 0 and leaves today's tallies
        // untouched.
        return day == this.day ? takings.getOrDefault(company, 0L) : 0L;
    }

    public long takings(UUID company, long today) {
        roll(today);
        return takings.getOrDefault(company, 0L);
    }

    public void took(UUID company, long today, long price) {
        roll(today);
        takings.merge(company, price, Long::sum);
        setDirty();
    }

    private static MarketStock load(CompoundTag tag, HolderLookup.Provider registries) {
        MarketStock stock = new MarketStock();
        stock.day = tag.getLong("day");
        CompoundTag workers = tag.getCompound("sold");
        for (String id : workers.getAllKeys()) {
            CompoundTag items = workers.getCompound(id);
            Map<Item, Integer> counts = new HashMap<>();
            for (String item : items.getAllKeys()) {
                // Saved keys are registry ids, so they are turned back into items through the same
                // registry.
                counts.put(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), items.getInt(item));
            }
            stock.sold.put(UUID.fromString(id), counts);
        }
        CompoundTag took = tag.getCompound("takings");
        for (String id : took.getAllKeys()) stock.takings.put(UUID.fromString(id), took.getLong(id));
        return stock;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong("day", day);
        CompoundTag workers = new CompoundTag();
        sold.forEach((id, counts) -> {
            CompoundTag items = new CompoundTag();
            counts.forEach((item, count) ->
                    items.putInt(BuiltInRegistries.ITEM.getKey(item).toString(), count));
            workers.put(id.toString(), items);
        });
        tag.put("sold", workers);
        CompoundTag took = new CompoundTag();
        takings.forEach((id, price) -> took.putLong(id.toString(), price));
        tag.put("takings", took);
        return tag;
    }
}
