/*
 * Holds every company in the overworld's saved data, plus an in-memory index from each member to
 * their company. found, join, leave and rename update the entries, keep the index in step and mark
 * the data dirty. load rebuilds the index from the member lists. A static reference to the last
 * fetched instance lets same answer without a server; it is cleared when the server stops.
 */
package com.galnetec.hirelings.company;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.worker.CrewService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved list of player companies, with an index from member to company.
 */
public class Companies extends SavedData {

    private static final String ID = "hirelings_companies";
    /** Last loaded instance, for static lookups without a server at hand. */
    private static Companies current;

    /**
     * A LinkedHashMap keeps insertion order, so all and save list companies in the order they were
     * added or loaded.
     */
    private final Map<UUID, Company> companies = new LinkedHashMap<>();
    /** Member to company, rebuilt on load. */
    private final Map<UUID, Company> byMember = new HashMap<>();

    public static Companies get(MinecraftServer server) {
        // Always stored on the overworld, so every dimension shares one set of companies.
        Companies data = server.overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(Companies::new, Companies::load, null), ID);
        current = data;
        return data;
    }

    static void forget() {
        current = null;
    }

    /**
     * Whether two players are the same or share a company, using the last loaded data.
     */
    public static boolean same(java.util.UUID a, java.util.UUID b) {
        if (a.equals(b)) return true;
        Companies data = current;
        return data != null && data.sameCompany(a, b);
    }

    public Company of(UUID player) {
        return byMember.get(player);
    }

    public List<Company> all() {
        // Returns an unmodifiable copy, so callers can't change the saved collection.
        return List.copyOf(companies.values());
    }

    public boolean sameCompany(UUID a, UUID b) {
        if (a.equals(b)) return true;
        Company company = byMember.get(a);
        // Only a's company is looked up. A player in no company shares one only with themselves.
        return company != null && company.isMember(b);
    }

    /** True when both are in different companies with an active feud. */
    public boolean hostile(MinecraftServer server, UUID a, UUID b) {
        Company ca = byMember.get(a);
        Company cb = byMember.get(b);
        // Players in the same company, or one without a company, are never hostile. Feuds are
        // looked up by company id against the current day.
        if (ca == null || cb == null || ca == cb) return false;
        return Feuds.get(server).active(ca.id(), cb.id(), com.galnetec.hirelings.worker.CrewService.currentDay(server));
    }

    /** Hires belong to the company founder, or to the player when not in one. */
    public UUID hireOwner(UUID player) {
        Company company = byMember.get(player);
        return company == null ? player : company.founder();
    }

    /** Lowercased comparison, because "Bandits" and "bandits" are the same name. */
    public boolean nameTaken(String name, Company except) {
        String wanted = name.toLowerCase(java.util.Locale.ROOT);
        // The except argument lets a rename keep its own name, for example changing "bandits" to
        // "Bandits".
        return companies.values().stream().anyMatch(company ->
            company != except && company.name().toLowerCase(java.util.Locale.ROOT).equals(wanted));
    }

    public Company found(UUID founder, String name, long day) {
        // A fresh random id and a founder-only member list with no join times, so the founder's
        // joinedAt reads 0.
        Company company = new Company(UUID.randomUUID(), name, List.of(founder), day, Map.of());
        companies.put(company.id(), company);
        byMember.put(founder, company);
        setDirty();
        return company;
    }

    public Company byId(UUID id) {
        return companies.get(id);
    }

    public void rename(Company company, String name) {
        company.setName(name);
        setDirty();
    }

    public void join(Company company, UUID newMember, long gameTime) {
        // Joining drops the company they were in.
        Company previous = byMember.get(newMember);
        // The previous company is removed from the saved list as a whole. The invite flow only
        // lets through a player whose old company has no co-owners.
        if (previous != null) companies.remove(previous.id());
        company.addMember(newMember, gameTime);
        byMember.put(newMember, company);
        setDirty();
    }

    /** The company keeps going with the rest of them. */
    public void leave(Company company, UUID member) {
        // Removing the member also erases their join time.
        company.removeMember(member);
        byMember.remove(member);
        setDirty();
    }

    private void index() {
        byMember.clear();
        for (Company company : companies.values()) {
            company.members().forEach(member -> byMember.put(member, company));
        }
    }

    private static Companies load(CompoundTag tag, HolderLookup.Provider provider) {
        Companies data = new Companies();
        if (tag.get("companies") instanceof ListTag list) {
            for (Tag entry : list) {
                // An entry that fails to parse is logged and skipped, so one bad company doesn't
                // stop the rest from loading.
                Company.CODEC.parse(NbtOps.INSTANCE, entry)
                    .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to load a Hirelings company: {}", error))
                    .ifPresent(company -> data.companies.put(company.id(), company));
            }
        }
        // byMember is never saved, so it must be rebuilt here from each company's member list.
        data.index();
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (Company company : companies.values()) {
            Company.CODEC.encodeStart(NbtOps.INSTANCE, company)
                .resultOrPartial(error -> Hirelings.LOGGER.error("Failed to save a Hirelings company: {}", error))
                .ifPresent(list::add);
        }
        tag.put("companies", list);
        return tag;
    }
}
