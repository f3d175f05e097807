package com.galnetec.hirelings.company;

import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Declared feuds between crews, stored with the overworld. Feuds lapse after
 * {@value #QUIET_DAYS} quiet game-days (morale drains along the way), and either side can
 * offer peace, optionally with a tribute.
 *
 * <p>Per-side activity is tallied as hireling deeds ({@link Tally} — theft, knockout,
 * driven off), logged as they happen, and a feud's winner is decided by the score.
 * Ending a feud sets a {@value #COOLDOWN_DAYS}-day declaration cooldown per crew.</p>
 */
public class Feuds extends SavedData {
    private static final String ID = "hirelings_feuds";

    public static final int QUIET_DAYS = 3;
    public static final int COOLDOWN_DAYS = 3;

    // morale economics
    public static final int FEUD_MORALE = 1;        // all your hirelings, each day of the feud
    public static final int PEACE_MORALE = 3;       // each of your hirelings, either party
    public static final int WON_MORALE = 5;         // the winner's bonus, on top of peace
    public static final int DROVE_OFF_MORALE = 2;

    /** The three activities a hireling's deeds can tally in a feud. */
    public enum Tally { THEFTS, KNOCKOUTS, DRIVEN_OFF }
    public static final int FINE = 50;
    /**
     * 24000 ticks is one full Minecraft day.
     */
    public static final long KNOCKOUT_TICKS = 24000L;

    public static final class Feud {
        UUID declarer;
        UUID other;
        String reason = "";
        long declaredDay;
        boolean started;
        /**
         * After start, a feud lapses once QUIET_DAYS pass with no deed recorded.
         */
        long lastActDay;      // last recorded deed — the quiet clock
        UUID offerFrom;       // who is currently offering peace, if anyone
        long tribute;         // crowns the offeror pays the other side on acceptance
        /**
         * Keys are company ids, and each array has one slot per Tally ordinal.
         */
        final Map<UUID, int[]> tally = new HashMap<>(); // company → counts indexed by Tally

        public UUID declarer() { return declarer; }
        public String reason() { return reason; }
        public boolean started() { return started; }
        public UUID offerFrom() { return offerFrom; }
        public long tribute() { return tribute; }
        public boolean involves(UUID company) { return declarer.equals(company) || other.equals(company); }
        public UUID otherSide(UUID company) { return declarer.equals(company) ? other : declarer; }
        /** Live, mutable tally for a company — callers increment in place. */
        public int[] tally(UUID company) {
            // Reading creates and stores a zeroed array. Calling points() on a company adds an
            // entry that is later saved.
            return tally.computeIfAbsent(company, id -> new int[Tally.values().length]);
        }
        public int points(UUID company) {
            int sum = 0;
            for (int count : tally(company)) sum += count;
            return sum;
        }
    }

    public static Feuds get(MinecraftServer server) {
        // Stored on the overworld, so every dimension shares one set of feuds.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Feuds::new, Feuds::load, null), ID);
    }

    private final List<Feud> feuds = new ArrayList<>();
    private final Map<UUID, Long> cooldowns = new HashMap<>();    // crew → cooldown end day
    private final Map<UUID, Long> knockedOut = new HashMap<>();   // hireling → game time woken

    public Feud between(UUID a, UUID b) {
        for (Feud feud : feuds) {
            // A crew never feuds with itself. declare refuses a second feud between the same pair
            // in either direction, so the first match is the only one.
            if (feud.involves(a) && feud.involves(b) && !a.equals(b)) return feud;
        }
        return null;
    }

    public List<Feud> of(UUID company) {
        // The returned list is unmodifiable and detached from later changes.
        return feuds.stream().filter(f -> f.involves(company)).toList();
    }

    /**
     * Returns a snapshot, so feuds ending during iteration do not disturb callers.
     */
    public List<Feud> all() { return List.copyOf(feuds); }

    /** A declared feud that exists and is started or was declared on an earlier day. */
    public boolean active(UUID a, UUID b, long today) {
        Feud feud = between(a, b);
        // A feud declared today is not yet active. It takes effect once newDay marks it started,
        // or from the next day onward.
        return feud != null && (feud.started || today != feud.declaredDay);
    }

    // ---- live-enemy helpers ----

    /** Whether any member of the crew is online. */
    public static boolean online(MinecraftServer server, Company company) {
        for (UUID member : company.members()) {
            if (server.getPlayerList().getPlayer(member) != null) return true;
        }
        return false;
    }

    /**
     * Two owners are enemies in force when an active feud stands between their crews and
     * both crews have someone online.
     */
    public static boolean liveEnemies(MinecraftServer server, UUID a, UUID b) {
        Companies crews = Companies.get(server);
        Company ca = crews.of(a);
        Company cb = crews.of(b);
        // Members of the same crew are never enemies, nor is anyone outside a crew.
        if (ca == null || cb == null || ca == cb) return false;
        return get(server).active(ca.id(), cb.id(), CrewService.currentDay(server))
                && online(server, ca) && online(server, cb);
    }

    /**
     * The owner behind an entity: a player themselves, or the owner of a hireling.
     * Null for lost hirelings and for any other entity.
     */
    public static UUID ownerOf(MinecraftServer server, Entity entity) {
        if (entity instanceof ServerPlayer player) return player.getUUID();
        if (entity instanceof HirelingEntity) {
            Worker worker = CrewRoster.get(server).get(entity.getUUID());
            // Lost hirelings have no owner for feud purposes.
            return worker == null || worker.lost() ? null : worker.owner();
        }
        return null;
    }

    /** Whether {@code entity} is a live enemy of {@code owner}. */
    public static boolean enemyOf(MinecraftServer server, UUID owner, Entity entity) {
        UUID theirs = ownerOf(server, entity);
        return theirs != null && liveEnemies(server, owner, theirs);
    }

    public long cooldownUntil(UUID company, long today) {
        long until = cooldowns.getOrDefault(company, 0L);
        // Cooldowns more than COOLDOWN_DAYS ahead count as none. With today 10, an end day of 13
        // is kept (13 - 10 = 3) but 14 returns 0. end() stores exactly today + COOLDOWN_DAYS, so a
        // fresh cooldown always sits on the limit.
        return until - today > COOLDOWN_DAYS ? 0 : until; // ignore cooldowns too far in the future
    }

    // ---- declaration ----

    public boolean declare(MinecraftServer server, Company from, Company to, String reason) {
        long today = CrewService.currentDay(server);
        if (between(from.id(), to.id()) != null) return false;
        // A crew is blocked only while the end day is still ahead. After a feud ends on day 10
        // (until 13), it can declare again from day 13.
        if (cooldownUntil(from.id(), today) > today) return false;
        Feud feud = new Feud();
        feud.declarer = from.id();
        feud.other = to.id();
        feud.reason = reason;
        feud.declaredDay = today;
        feud.lastActDay = today;
        feuds.add(feud);
        setDirty();
        var text = Component.translatable("message.hirelings.feud.declared", from.name(), to.name(), reason);
        CrewService.tell(server, from.founder(), text);
        CrewService.tell(server, to.founder(), text);
        // Only the declaring crew's founder receives the declaration advancement.
        CrewTrigger.award(server, from.founder(), "feud_declared");
        return true;
    }

    // ---- peace: either side can offer, the other accepts ----

    public void offerPeace(MinecraftServer server, Company from, Company to, long tribute) {
        Feud feud = between(from.id(), to.id());
        if (feud == null) return;
        // If the other side already has an offer standing, offering back accepts it. If that
        // acceptance fails, for example on a short tribute, this offer replaces theirs below.
        if (to.id().equals(feud.offerFrom) && acceptPeace(server, from, to)) return; // offer answered, not echoed
        feud.offerFrom = from.id();
        // A negative tribute becomes 0. A new offer overwrites any earlier offeror and tribute.
        feud.tribute = Math.max(0, tribute);
        setDirty();
        var text = feud.tribute > 0
                ? Component.translatable("message.hirelings.feud.peace_offered_tribute",
                from.name(), to.name(), BankService.format(feud.tribute))
                : Component.translatable("message.hirelings.feud.peace_offered", from.name(), to.name());
        CrewService.tell(server, from.founder(), text);
        CrewService.tell(server, to.founder(), text);
    }

    /** Accept an outstanding peace offer: the offeror pays the tribute, then the feud ends and is scored. */
    public boolean acceptPeace(MinecraftServer server, Company accepting, Company offering) {
        Feud feud = between(accepting.id(), offering.id());
        // Only the side that made the standing offer can be accepted. Accepting your own offer
        // returns false.
        if (feud == null || !offering.id().equals(feud.offerFrom)) return false;
        CompanyBank bank = CompanyBank.get(server);
        if (feud.tribute > 0) {
            // On a short balance the feud and the offer both stay as they are, so acceptance can
            // be retried.
            if (bank.company(offering.id()) < feud.tribute) {
                CrewService.tell(server, accepting.founder(),
                        Component.translatable("message.hirelings.feud.tribute_short", offering.name()));
                return false;
            }
            // The tribute moves before end() runs. A failed payment check above therefore never
            // ends the feud.
            bank.addCompany(offering.id(), -feud.tribute);
            bank.addCompany(accepting.id(), feud.tribute);
        }
        end(server, feud, Component.translatable("message.hirelings.feud.peace_made",
                offering.name(), accepting.name()));
        return true;
    }

    private void end(MinecraftServer server, Feud feud, Component reason) {
        // The feud is removed first, so the loop below and any lookup during messaging no longer
        // see it.
        feuds.remove(feud);
        long today = CrewService.currentDay(server);
        Companies crews = Companies.get(server);
        Company declarer = crews.byId(feud.declarer);
        Company other = crews.byId(feud.other);
        int declarerPoints = feud.points(feud.declarer);
        int otherPoints = feud.points(feud.other);
        // A crew that no longer exists gets no cooldown, morale or messages.
        for (Company crew : new Company[]{declarer, other}) {
            if (crew == null) continue;
            cooldowns.put(crew.id(), today + COOLDOWN_DAYS);
            // Winning needs strictly more points. A tie, including 0 to 0, means neither side
            // wins. A winner gains PEACE_MORALE + WON_MORALE = 8. Lapsed feuds also end here, so
            // they pay the same peace morale.
            boolean won = crew == declarer ? declarerPoints > otherPoints : otherPoints > declarerPoints;
            morale(server, crew, PEACE_MORALE + (won ? WON_MORALE : 0));
            CrewTrigger.award(server, crew.founder(), "feud_peace");
            if (won) CrewTrigger.award(server, crew.founder(), "feud_won");
            CrewService.tell(server, crew.founder(), reason);
            CrewService.logOnly(server, crew.founder(), Component.translatable(won
                    ? "log.hirelings.feud.peace_morale_won" : "log.hirelings.feud.peace_morale",
                    PEACE_MORALE, WON_MORALE));
            CrewService.logOnly(server, crew.founder(),
                    Component.translatable("log.hirelings.feud.cooldown", COOLDOWN_DAYS, today + COOLDOWN_DAYS + 1));
            if (won) {
                CrewService.tell(server, crew.founder(), Component.translatable(
                        "message.hirelings.feud.won", crew.name(),
                        Integer.valueOf(crew == declarer ? declarerPoints : otherPoints),
                        Integer.valueOf(crew == declarer ? otherPoints : declarerPoints)));
            }
        }
        // prisoners held by the feud's crews are released
        prisoners.entrySet().removeIf(e -> e.getValue().equals(feud.declarer) || e.getValue().equals(feud.other));
        setDirty();
    }

    // ---- the daily tick: the feud drains both crews' morale, and runs the quiet clock ----

    public void newDay(MinecraftServer server, long today) {
        Companies crews = Companies.get(server);
        // Drop cooldowns that have expired or lie implausibly far in the future.
        for (var entry : new ArrayList<>(cooldowns.entrySet())) {
            Company crew = crews.byId(entry.getKey());
            // A cooldown is kept only while 0 < until - today <= COOLDOWN_DAYS. With today 12, an
            // end day of 13 stays, while 12 (expired) or 16 (too far ahead) is dropped. This
            // matches cooldownUntil.
            if (entry.getValue() > today && entry.getValue() - today <= COOLDOWN_DAYS) continue;
            cooldowns.remove(entry.getKey());
            if (crew != null) CrewService.logOnly(server, crew.founder(),
                    Component.translatable("log.hirelings.feud.cooldown_over"));
        }
        // Iterate a copy because end() and the vanished-crew case both remove from feuds.
        for (Feud feud : new ArrayList<>(feuds)) {
            Company declarer = crews.byId(feud.declarer);
            Company other = crews.byId(feud.other);
            // A feud whose crew is gone is dropped silently, with no cooldown, scoring or morale.
            if (declarer == null || other == null) { feuds.remove(feud); continue; } // crew vanished
            if (!feud.started) {
                // The start waits for the first new day after declaration. The starting day itself
                // costs no morale.
                if (today == feud.declaredDay) continue;
                feud.started = true;
                feud.lastActDay = today; // the quiet clock begins now, not at declaration
                Component text = Component.translatable("message.hirelings.feud.started", declarer.name(), other.name());
                CrewService.tell(server, declarer.founder(), text);
                CrewService.tell(server, other.founder(), text);
                continue;
            }
            if (today < feud.lastActDay) feud.lastActDay = today; // clock ran backwards — call it now
            // With lastActDay 5, day 8 gives 3 >= QUIET_DAYS and the feud lapses. The lapsing day
            // drains no morale.
            if (today - feud.lastActDay >= QUIET_DAYS) {
                end(server, feud, Component.translatable("message.hirelings.feud.lapsed",
                        declarer.name(), other.name(), QUIET_DAYS));
                continue;
            }
            morale(server, declarer, -FEUD_MORALE);
            morale(server, other, -FEUD_MORALE);
            // Here quiet is always between 0 and QUIET_DAYS - 1.
            int quiet = (int) (today - feud.lastActDay);
            CrewService.logOnly(server, declarer.founder(), Component.translatable(
                    "log.hirelings.feud.daily", other.name(), FEUD_MORALE, quiet, QUIET_DAYS));
            CrewService.logOnly(server, other.founder(), Component.translatable(
                    "log.hirelings.feud.daily", declarer.name(), FEUD_MORALE, quiet, QUIET_DAYS));
        }
        setDirty();
    }

    private static void morale(MinecraftServer server, Company company, int change) {
        CrewRoster roster = CrewRoster.get(server);
        for (Worker worker : roster.all()) {
            // Every non-lost worker owned by any member of the crew is affected, not just the
            // founder's.
            if (!worker.lost() && company.isMember(worker.owner())) {
                worker.setMorale(worker.morale() + change);
            }
        }
        roster.setDirty();
    }

    /** Credit one of a crew's deeds against the feud and tell both sides in the logs. */
    public void act(MinecraftServer server, UUID byOwner, UUID againstOwner, Tally what, Component detail) {
        Companies crews = Companies.get(server);
        Company by = crews.of(byOwner);
        Company against = crews.of(againstOwner);
        if (by == null || against == null) return;
        Feud feud = between(by.id(), against.id());
        if (feud == null) return;
        // Only the acting crew's count rises. Points are the plain sum of all Tally counts, so
        // every deed weighs the same.
        feud.tally(by.id())[what.ordinal()]++;
        // Any deed resets the quiet clock, even before the feud has started. Starting later sets
        // it to the start day anyway.
        feud.lastActDay = CrewService.currentDay(server);
        setDirty();
        if (detail != null) {
            CrewService.logOnly(server, by.founder(), detail);
            CrewService.logOnly(server, against.founder(), detail);
        }
    }

    // ---- knockouts ----

    public void knockOut(UUID hireling, long until) {
        knockedOut.put(hireling, until);
        setDirty();
    }

    public boolean knockedOut(UUID hireling, long now) {
        Long until = knockedOut.get(hireling);
        if (until == null) return false;
        // Expired entries are removed lazily on query. At now == until the hireling counts as
        // awake.
        if (now >= until) { knockedOut.remove(hireling); setDirty(); return false; }
        return true;
    }

    // ---- safe passage (not persisted) ----

    private final Map<UUID, Long> safePassage = new HashMap<>(); // hireling → game-time expiry

    public void grantPassage(UUID hireling, long until) { safePassage.put(hireling, until); }

    public boolean safe(UUID hireling, long now) {
        Long until = safePassage.get(hireling);
        // An expired passage is removed on query. At now == until it no longer protects.
        if (until != null && now >= until) { safePassage.remove(hireling); return false; }
        return until != null;
    }

    // ---- prisoners ----

    private final Map<UUID, UUID> prisoners = new HashMap<>(); // hireling → captor company

    public static final long SAFE_PASSAGE_TICKS = 2400L; // two minutes

    public void imprison(UUID thief, UUID captorCompany) {
        prisoners.put(thief, captorCompany);
        setDirty();
    }

    public UUID heldBy(UUID thief) { return prisoners.get(thief); }

    /**
     * Callers get an immutable snapshot. Release through release(), not through this map.
     */
    public java.util.Map<UUID, UUID> prisoners() { return java.util.Map.copyOf(prisoners); }

    public void release(UUID thief) {
        if (prisoners.remove(thief) != null) setDirty();
    }

    private static Feuds load(CompoundTag tag, HolderLookup.Provider registries) {
        Feuds data = new Feuds();
        for (Tag entry : tag.getList("feuds", Tag.TAG_COMPOUND)) {
            CompoundTag f = (CompoundTag) entry;
            Feud feud = new Feud();
            feud.declarer = f.getUUID("declarer");
            feud.other = f.getUUID("other");
            feud.reason = f.getString("reason");
            feud.declaredDay = f.getLong("declared_day");
            feud.started = f.getBoolean("started");
            feud.lastActDay = f.getLong("last_act_day");
            // The tribute is only meaningful alongside an offer, so it is read only when one was
            // saved.
            if (f.hasUUID("offer_from")) {
                feud.offerFrom = f.getUUID("offer_from");
                feud.tribute = f.getLong("tribute");
            }
            // saved tallies may be shorter than the current Tally set; pad with zeros
            CompoundTag tally = f.getCompound("tally");
            for (String key : tally.getAllKeys()) {
                int[] counts = tally.getIntArray(key);
                int[] full = new int[Tally.values().length];
                // Longer saved arrays are cut to the current Tally length.
                System.arraycopy(counts, 0, full, 0, Math.min(counts.length, full.length));
                feud.tally.put(UUID.fromString(key), full);
            }
            data.feuds.add(feud);
        }
        CompoundTag cooldowns = tag.getCompound("cooldowns");
        cooldowns.getAllKeys().forEach(key -> data.cooldowns.put(UUID.fromString(key), cooldowns.getLong(key)));
        CompoundTag knocked = tag.getCompound("knocked_out");
        knocked.getAllKeys().forEach(key -> data.knockedOut.put(UUID.fromString(key), knocked.getLong(key)));
        CompoundTag held = tag.getCompound("prisoners");
        held.getAllKeys().forEach(k -> data.prisoners.put(UUID.fromString(k), held.getUUID(k)));
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Feud feud : feuds) {
            CompoundTag f = new CompoundTag();
            f.putUUID("declarer", feud.declarer);
            f.putUUID("other", feud.other);
            f.putString("reason", feud.reason);
            f.putLong("declared_day", feud.declaredDay);
            f.putBoolean("started", feud.started);
            f.putLong("last_act_day", feud.lastActDay);
            // Without an offer the tribute is not saved, so it loads as 0.
            if (feud.offerFrom != null) {
                f.putUUID("offer_from", feud.offerFrom);
                f.putLong("tribute", feud.tribute);
            }
            CompoundTag tally = new CompoundTag();
            feud.tally.forEach((id, counts) -> tally.putIntArray(id.toString(), counts));
            f.put("tally", tally);
            list.add(f);
        }
        tag.put("feuds", list);
        CompoundTag cd = new CompoundTag();
        cooldowns.forEach((id, day) -> cd.putLong(id.toString(), day));
        tag.put("cooldowns", cd);
        CompoundTag ko = new CompoundTag();
        knockedOut.forEach((id, until) -> ko.putLong(id.toString(), until));
        tag.put("knocked_out", ko);
        CompoundTag held = new CompoundTag();
        prisoners.forEach((h, c) -> held.putUUID(h.toString(), c));
        tag.put("prisoners", held);
        return tag;
    }
}
