/*
 * Keeps one ledger per server in the overworld's saved data: company and hireling balances in
 * hundredths, unpaid-day counts per worker, and ATM locations tied to companies. Every method that
 * changes the ledger marks it dirty so that save writes it out, and load rebuilds the same maps
 * from the tags save produces. Entries that are missing read as zero, so callers can add to or
 * read any id without setting it up first.
 */
package com.galnetec.hirelings.economy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The bank ledger: company balances, hireling balances, unpaid days and ATMs.
 *
 * All amounts are hundredths of a credit. Hirelings hold money separately
 * from their company.
 */
public class CompanyBank extends SavedData {
    private static final String ID = "hirelings_bank";

    /** One credit in ledger units. */
    public static final long CREDIT = 100;

    /** An ATM and the company it belongs to. */
    public record Atm(ResourceKey<Level> dimension, BlockPos pos, UUID company) {}

    private final Map<UUID, Long> companies = new HashMap<>();
    private final Map<UUID, Long> hirelings = new HashMap<>();
    private final Map<UUID, Integer> unpaid = new HashMap<>();
    private final List<Atm> atms = new ArrayList<>();

    public static CompanyBank get(MinecraftServer server) {
        // computeIfAbsent returns the cached instance, loads it from disk, or creates an empty
        // ledger, so each caller sees the same object.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CompanyBank::new, CompanyBank::load, null), ID);
    }

    public long company(UUID company) { return companies.getOrDefault(company, 0L); }

    public void addCompany(UUID company, long amount) {
        // amount may be negative; BankService and CrewSupplies pass negative amounts to debit.
        companies.put(company, company(company) + amount);
        setDirty();
    }

    public long hireling(UUID worker) { return hirelings.getOrDefault(worker, 0L); }

    public void addHireling(UUID worker, long amount) {
        hirelings.put(worker, hireling(worker) + amount);
        setDirty();
    }

    /** A company absorbed by another pours its ledger and its ATMs into it. */
    public void mergeCompany(UUID from, UUID into) {
        // The source entry is removed before being added to the target, so its balance is counted
        // once.
        Long ledger = companies.remove(from);
        if (ledger != null) addCompany(into, ledger);
        List<Atm> moved = new ArrayList<>();
        // Atm is a record, so reassigned ATMs are rebuilt with the new owner, collected aside and
        // appended after removeIf has finished.
        atms.removeIf(atm -> {
            if (atm.company().equals(from)) {
                moved.add(new Atm(atm.dimension(), atm.pos(), into));
                return true;
            }
            return false;
        });
        atms.addAll(moved);
        setDirty();
    }

    public int unpaidDays(UUID worker) { return unpaid.getOrDefault(worker, 0); }

    public void setUnpaidDays(UUID worker, int days) {
        // Zero or negative days drop the entry, so the map only holds positive counts and
        // unpaidDays returns 0 afterwards.
        if (days <= 0) unpaid.remove(worker);
        else unpaid.put(worker, days);
        setDirty();
    }

    public void addAtm(ResourceKey<Level> dimension, BlockPos pos, UUID company) {
        // Removing first keeps at most one record per dimension and position, so placing again at
        // the same spot just changes its owner.
        removeAtm(dimension, pos);
        // The position is stored as an immutable copy, so a mutable position passed in cannot
        // change the stored record later.
        atms.add(new Atm(dimension, pos.immutable(), company));
        setDirty();
    }

    public void removeAtm(ResourceKey<Level> dimension, BlockPos pos) {
        // The ledger is marked dirty only when a matching ATM was actually removed.
        if (atms.removeIf(atm -> atm.dimension().equals(dimension) && atm.pos().equals(pos)))
            setDirty();
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<Atm> atms() { return atms; }

    private static void readMap(CompoundTag tag, Map<UUID, Long> into) {
        // Keys are UUID strings in the form writeMap writes them.
        for (String key : tag.getAllKeys()) into.put(UUID.fromString(key), tag.getLong(key));
    }

    private static CompoundTag writeMap(Map<UUID, Long> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((id, amount) -> tag.putLong(id.toString(), amount));
        return tag;
    }

    private static CompanyBank load(CompoundTag tag, HolderLookup.Provider registries) {
        CompanyBank bank = new CompanyBank();
        readMap(tag.getCompound("companies"), bank.companies);
        readMap(tag.getCompound("hirelings"), bank.hirelings);
        CompoundTag unpaid = tag.getCompound("unpaid");
        for (String key : unpaid.getAllKeys()) bank.unpaid.put(UUID.fromString(key), unpaid.getInt(key));
        // Only compound entries are read; each position is unpacked with BlockPos.of from the long
        // that save wrote with asLong.
        for (Tag entry : tag.getList("atms", Tag.TAG_COMPOUND)) {
            CompoundTag atm = (CompoundTag) entry;
            bank.atms.add(new Atm(
                    ResourceKey.create(Registries.DIMENSION,
                            ResourceLocation.parse(atm.getString("dimension"))),
                    BlockPos.of(atm.getLong("pos")),
                    atm.getUUID("company")));
        }
        return bank;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("companies", writeMap(companies));
        tag.put("hirelings", writeMap(hirelings));
        CompoundTag unpaidTag = new CompoundTag();
        // Unpaid days are stored as ints, keyed by worker UUID string.
        unpaid.forEach((id, days) -> unpaidTag.putInt(id.toString(), days));
        tag.put("unpaid", unpaidTag);
        ListTag list = new ListTag();
        for (Atm atm : atms) {
            CompoundTag entry = new CompoundTag();
            entry.putString("dimension", atm.dimension().location().toString());
            entry.putLong("pos", atm.pos().asLong());
            entry.putUUID("company", atm.company());
            list.add(entry);
        }
        tag.put("atms", list);
        return tag;
    }
}
