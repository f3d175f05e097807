package com.galnetec.hirelings.area;

import com.galnetec.hirelings.block.BankAtmBlock;
import com.galnetec.hirelings.block.StallBlock;
import com.galnetec.hirelings.economy.Marketplace;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.job.JobWorks;
import com.galnetec.hirelings.job.TownWork;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Jobs;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.worker.WorkerEquipment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/// Stall blocks inside marketplace areas: which worker holds which stall, walking them there to
/// trade, and the floating text labels above staffed stalls.
@EventBusSubscriber(modid = "hirelings")
public final class MarketStalls {

   /// Time of day when regular work ends, and when trading stops.
    public static final long SHIFT_END = 10_000L;
    public static final long BEDTIME = 13_500L;

   /// How often, in ticks, the stall labels are synced.
    private static final int SYNC_TICKS = 40;

    private static final String MERCHANT = "merchant";

   /// How many trade passes a merchant waits between selling surplus.
    private static final int SELL_SECONDS = 30;
    private static final Map<UUID, Integer> SELL_WAIT = new HashMap<>();

   /// How far, in blocks, a worker looks for a stall.
    private static final int REACH = 128;

   /// How long a claim stays valid without being renewed.
    private static final long CLAIM_TICKS = 100L;

    private static final String TAG = "hirelings_stall";
    private static final String AREA_TAG = "hirelings_stall_area_";
    private static final String KEY_TAG = "hirelings_stall_key_";

   /// How long a scan of an area's stall blocks is reused before scanning again.
    private static final long RESCAN_TICKS = 200L;

   /// A staffed stall: its worker, label, where the vendor stands, whether it is a merchant's, and the stall block.
    public record Stall(
        UUID worker,
        Component label,
        BlockPos pos,
        boolean merchant,
        BlockPos block) {}

   /// Cached stall blocks of an area and when they were scanned.
    private record Blocks(long scannedAt, List<BlockPos> stalls) {}

   /// A worker's hold on a stall block, last renewed at `seenAt`.
    private record Claim(UUID worker, String key, BlockPos block, long seenAt) {}

    private static final Map<String, Blocks> BLOCKS = new HashMap<>();

   /// Claims by stall key and by worker.
    private static final Map<String, Claim> CLAIMS = new HashMap<>();
    private static final Map<UUID, Claim> BY_WORKER = new HashMap<>();

   /// The stall blocks in an area, largest first, then nearest the centre.
    private static List<BlockPos> stallBlocks(ServerLevel level, WorkArea area) {
        // The key includes the dimension, so areas with the same id in different dimensions never
        // share a cached scan.
        var key = level.dimension().location() + "|" + area.id();
        var found = BLOCKS.get(key);
        var now = level.getGameTime();
        // For up to 200 ticks the cached list is returned even if a stall was broken since, so
        // callers re-check the block state before using a position.
        if (found != null && now >= found.scannedAt() && now - found.scannedAt() < RESCAN_TICKS) return found.stalls();

        var stalls = new ArrayList<BlockPos>();
        // Bank ATMs are also stall blocks and are left out. Positions are made immutable because
        // the scan may hand out one reused position.
        BlockScan.each(level, area.min(), area.max(),
            state -> state.getBlock() instanceof StallBlock && !(state.getBlock() instanceof BankAtmBlock),
            (pos, state) -> stalls.add(pos.immutable()));
        var centre = area.center();
        // Size is negated so bigger stalls sort first; equal sizes go by squared distance to the
        // area centre.
        stalls.sort(Comparator.<BlockPos>comparingInt(p -> -size(level, p))
            .thenComparingDouble(p -> p.distSqr(centre)));
        BLOCKS.put(key, new Blocks(now, stalls));
        return stalls;
    }

    /**
     * A position that no longer holds a stall counts as size 0.
     */
    private static int size(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof StallBlock stall ? stall.size() : 0;
    }

    /**
     * Dimension plus packed position. Claims store this key, and comparing it with a fresh key for
     * the claim's block tells whether the claim was made in this dimension.
     */
    private static String key(ServerLevel level, BlockPos block) {
        return level.dimension().location() + "|" + block.asLong();
    }

   /// Whether the claim was renewed recently enough to still count.
    private static boolean fresh(Claim claim, long now) {
        // The limit is inclusive: a claim renewed at tick 0 still counts at tick 100 and lapses at
        // 101. A null claim never counts.
        return claim != null && now >= claim.seenAt() && now - claim.seenAt() <= CLAIM_TICKS;
    }

    // ---- staffed stalls -------------------------------------------------

   /// The stalls in an area that currently have a worker.
    public static List<Stall> stalls(ServerLevel level, WorkArea area) {
        var stalls = new ArrayList<Stall>();
        var roster = CrewRoster.get(level.getServer());
        var now = level.getGameTime();
        for (var block : stallBlocks(level, area)) {
            var claim = CLAIMS.get(key(level, block));
            // Stale claims are ignored here but not removed.
            var worker = fresh(claim, now) ? roster.get(claim.worker()) : null;
            var state = level.getBlockState(block);
            if (worker == null || worker.lost() || !(state.getBlock() instanceof StallBlock stall)) continue;
            var merchant = worker.job().equals(MERCHANT);
            stalls.add(new Stall(worker.id(), label(worker, merchant),
                stall.vendorSpot(state, block), merchant, block));
        }
        return stalls;
    }

    /**
     * Two lines: the worker's name, then the role in grey. Merchants get a gold name, others
     * white.
     */
    private static Component label(Worker worker, boolean merchant) {
        var under = merchant ? Component.translatable("hirelings.stall.merchant")
            : worker.job().equals("unassigned")
                ? Component.translatable("hirelings.stall.trader")
                : Component.translatable(Jobs.translationKey(worker.job()));
        return Component.literal(worker.name())
            .withStyle(merchant ? ChatFormatting.GOLD : ChatFormatting.WHITE, ChatFormatting.BOLD)
            .append(Component.literal("\n"))
            .append(under.copy().withStyle(ChatFormatting.GRAY));
    }

    // ---- who is free to trade -------------------------------------------

   /// Activity keys (after `activity.hirelings.`) that mean a worker has nothing to do at their job.
    private static final Set<String> IDLE = Set.of("no_storage", "storage_full",
        "no_workstation", "no_workstation_area", "farmer.no_seeds",
        "fisherman.no_rod", "fisherman.no_water", "courier.no_food",
        "courier.no_lunchbox", "courier.idle", "builder.idle",
        "builder.no_blueprint", "workshop.nothing", "stocker.no_warehouse",
        "stocker.no_containers", "stocker.idle", "gardener.idle",
        "gardener.idle_clearing", "miner.idle");

   /// How long a worker must be idle before trading, and how long they may trade before going back.
    private static final long IDLE_TICKS = 300L;
    private static final long IDLE_STALL_TICKS = 2400L;
    private static final Map<UUID, Long> IDLE_SINCE = new HashMap<>();
    private static final Map<UUID, Long> IDLE_TRADING = new HashMap<>();

   /// Records whether the worker's latest activity means they are idle.
    public static void noteWork(ServerLevel level, Worker worker, Component said) {
        // A null or non-translatable activity gives an empty key, which fails the prefix test and
        // clears the idle mark.
        var key = said != null && said.getContents() instanceof TranslatableContents words
            ? words.getKey() : "";
        if (key.startsWith("activity.hirelings.")
            && IDLE.contains(key.substring("activity.hirelings.".length())))
            IDLE_SINCE.putIfAbsent(worker.id(), level.getGameTime());
        else
            IDLE_SINCE.remove(worker.id());
    }

    private static boolean idleAtWork(ServerLevel level, Worker worker) {
        var now = level.getGameTime();
        var since = IDLE_SINCE.get(worker.id());
        // Until the worker has been idle for 300 ticks, any trading timer is dropped.
        if (since == null || now - since < IDLE_TICKS) { IDLE_TRADING.remove(worker.id()); return false; }

       // After trading long enough, send them back to their job and start over.
        var trading = IDLE_TRADING.computeIfAbsent(worker.id(), id -> now);
        // After 2400 ticks both marks are cleared, so the next stint needs another 300 idle ticks.
        if (now - trading >= IDLE_STALL_TICKS) {
            IDLE_SINCE.remove(worker.id());
            IDLE_TRADING.remove(worker.id());
            return false;
        }
        return true;
    }

   /// Whether the worker may stand at a stall at this time of day.
    public static boolean freeToTrade(ServerLevel level, Worker worker) {
        // Overworld clock within the day. Unassigned workers and merchants trade from 0 up to
        // 13499.
        long time = level.getServer().overworld().getDayTime() % 24_000L;
        if (worker.job().equals("unassigned") || worker.job().equals(MERCHANT))
            return time < BEDTIME;
       // During work hours only idle workers trade.
        if (time < SHIFT_END && IDLE_SINCE.containsKey(worker.id()))
            return idleAtWork(level, worker);
        // During the shift a worker with no idle mark never trades, and nobody trades from bedtime
        // on.
        if (time < SHIFT_END || time >= BEDTIME) return false;

       // After the shift, unless the job works evenings or nights.
        var work = JobWorks.get(worker.job());
        // A job with no work entry counts as free in the evening.
        return work == null || (!work.nightShift() && !work.eveningShift());
    }

   /// Whether the worker currently holds a stall.
    public static boolean hasStall(MinecraftServer server, UUID worker) {
        return fresh(BY_WORKER.get(worker), server.overworld().getGameTime());
    }

   /// Opens the market of the worker standing at the given stall, if any.
    public static boolean openAt(ServerLevel level, BlockPos stall, ServerPlayer player) {
        var claim = CLAIMS.get(key(level, stall));
        // The market opens only for a fresh claim whose worker is loaded as a hireling and
        // standing at the stall.
        if (!fresh(claim, level.getGameTime())) return false;
        var worker = CrewRoster.get(level.getServer()).get(claim.worker());
        if (worker != null && !worker.lost()
            && CrewService.loaded(level.getServer(), worker) instanceof HirelingEntity hireling
            && atStall(level, worker, hireling)) {
            Marketplace.open(player, worker);
            return true;
        }
        return false;
    }

   /// Whether the worker is free to trade and standing at their claimed stall.
    public static boolean atStall(ServerLevel level, Worker worker, HirelingEntity hireling) {
        var claim = BY_WORKER.get(worker.id());
        // A claim made in another dimension has a different key and fails here.
        if (!fresh(claim, level.getGameTime()) || !claim.key().equals(key(level, claim.block()))
            || !freeToTrade(level, worker)) return false;
        var state = level.getBlockState(claim.block());
        return state.getBlock() instanceof StallBlock stall
            && hireling.position().distanceToSqr(stall.vendorStand(state, claim.block())) <= 3.0 * 3.0;
    }

   /// Drops the worker's claim.
    private static void release(UUID worker) {
        var claim = BY_WORKER.remove(worker);
        // The map entry is removed only if it is still this claim; a merchant may have replaced it
        // under the same key.
        if (claim != null && CLAIMS.get(claim.key()) == claim) CLAIMS.remove(claim.key());
    }

   /// The stall the worker should use, renewing their current claim or claiming a new one; null if none.
    private static BlockPos stallFor(ServerLevel level, Worker worker, HirelingEntity hireling) {
        long now = level.getGameTime();
        var markets = WorkAreas.get(level).ofType(worker.owner(), AreaType.MARKETPLACE);

       // Keep the held stall while it still exists inside one of the owner's markets.
        var held = BY_WORKER.get(worker.id());
        // A held stall is kept only if it is in this dimension, is still a stall block, and lies
        // in one of the owner's markets. Keeping it renews seenAt.
        if (held != null && held.key().equals(key(level, held.block()))
            && level.getBlockState(held.block()).getBlock() instanceof StallBlock
            && markets.stream().anyMatch(m -> m.contains(held.block()))) {
            var kept = new Claim(worker.id(), held.key(), held.block(), now);
            BY_WORKER.put(worker.id(), kept);
            CLAIMS.put(kept.key(), kept);
            return held.block();
        }
        release(worker.id());

        var merchant = worker.job().equals(MERCHANT);
        BlockPos best = null;
        for (var area : markets) {
            // Markets are searched only when both corners are loaded.
            if (!level.isLoaded(area.min()) || !level.isLoaded(area.max())) continue;
            for (var block : stallBlocks(level, area)) {
                var other = CLAIMS.get(key(level, block));
                // A freshly claimed stall is off limits, except that merchants may take one held
                // by a non-merchant.
                var taken = fresh(other, now) && (!merchant || isMerchant(level, other.worker()));
                // Range is compared squared: 128 blocks gives 16384.
                if (block.distSqr(hireling.blockPosition()) > (double) REACH * REACH || taken
                    || !(level.getBlockState(block).getBlock() instanceof StallBlock)) continue;
               // Merchants prefer a free stall over one they would take from another worker.
                if (merchant && best != null && fresh(CLAIMS.get(key(level, best)), now)
                    != fresh(other, now)) {
                    if (fresh(CLAIMS.get(key(level, best)), now)) best = block;
                    continue;
                }
                // Merchants prefer the bigger stall and fall back to distance. Everyone else takes
                // the nearest.
                if (best == null) best = block;
                else if (merchant && size(level, block) != size(level, best))
                    { if (size(level, block) > size(level, best)) best = block; }
                else if (block.distSqr(hireling.blockPosition()) < best.distSqr(hireling.blockPosition()))
                    best = block;
            }
        }
        if (best != null) {
            var bumped = CLAIMS.get(key(level, best));
            // The displaced worker loses their entry, so their next pass searches afresh.
            if (bumped != null && !bumped.worker().equals(worker.id())) BY_WORKER.remove(bumped.worker());
            var claim = new Claim(worker.id(), key(level, best), best, now);
            BY_WORKER.put(worker.id(), claim);
            CLAIMS.put(claim.key(), claim);
        }
        return best;
    }

   /// Runs one trade pass: walks the worker to a stall and keeps them there. Returns the activity,
   /// or null when the worker isn't trading.
    public static Component trade(ServerLevel level, Worker worker, HirelingEntity hireling) {
        // A worker who may not trade now gives up their stall at once.
        if (!freeToTrade(level, worker)) { release(worker.id()); return null; }
        var stall = stallFor(level, worker, hireling);
        if (stall == null) return null;

        var state = level.getBlockState(stall);
        var block = (StallBlock) state.getBlock();
        var spot = block.vendorSpot(state, stall);
        var standing = block.vendorStand(state, stall);
        double away = hireling.position().distanceToSqr(standing);
        // Beyond 2.5 blocks the worker walks to the vendor spot. Closer than that they stop and
        // are placed exactly.
        if (away > 2.5 * 2.5) {
            hireling.setErrand(spot, 0.5, 0);
            return Component.translatable("activity.hirelings.to_stall");
        }
        hireling.clearErrand();
        hireling.getNavigation().stop();
       // Snap onto the stand when close but not exactly there.
        if (away > 0.3 * 0.3)
            hireling.teleportTo(standing.x, standing.y, standing.z);
        // Head and body are turned too, so the vendor faces out from the stall.
        float yaw = block.vendorYaw(state);
        hireling.setYRot(yaw);
        hireling.setYHeadRot(yaw);
        hireling.setYBodyRot(yaw);
        hireling.markAtWork();
        if (worker.job().equals(MERCHANT)) {
            // The count is of trade passes. On the 30th pass it resets to 0 whether or not
            // anything sold.
            var since = SELL_WAIT.merge(worker.id(), 1, Integer::sum);
            if (since >= SELL_SECONDS) {
                SELL_WAIT.put(worker.id(), 0);
                var sold = TownWork.Merchant.sellSurplus(level, worker, hireling,
                    WorkerEquipment.supplyFor(level.getServer(), worker));
                // When nothing is sold the pass reports standing at the stall.
                if (sold != null) return sold;
            }
        }
        return Component.translatable("activity.hirelings.at_stall");
    }

    private static boolean isMerchant(ServerLevel level, UUID id) {
        var worker = CrewRoster.get(level.getServer()).get(id);
        return worker != null && worker.job().equals(MERCHANT);
    }

    // ---- labels ---------------------------------------------------------

    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.getGameTime() % SYNC_TICKS != 0) return;

        for (var area : WorkAreas.get(level).all()) {
            if (area.type() != AreaType.MARKETPLACE) continue;
            // Marketplaces keep no assigned workers.
            if (!area.workers().isEmpty()) { area.workers().clear(); WorkAreas.get(level).setDirty(); }
            if (!level.isLoaded(area.min()) || !level.isLoaded(area.max())) continue;
            sync(level, area);
        }
    }

   /// Removes stale or duplicate labels and spawns missing ones.
    private static void sync(ServerLevel level, WorkArea area) {
        var stalls = stalls(level, area);
        var wanted = new HashSet<String>();
        for (var stall : stalls) wanted.add(key(stall));

        var present = new HashSet<String>();
        for (var display : displays(level, area)) {
            // A label without a key tag gets an empty key. Every wanted key starts with the key
            // prefix, so such a label is discarded.
            var key = display.getTags().stream()
                .filter(tag -> tag.startsWith(KEY_TAG))
                .findFirst().orElse("");
            // The first label for each wanted key is kept; later copies and stale labels are
            // removed.
            if (wanted.contains(key) && present.add(key)) continue;
            display.discard();
        }

        for (var stall : stalls) {
            var key = key(stall);
            if (!present.contains(key)) spawn(level, area, stall, key);
        }
    }

   /// Removes all of the area's labels.
    public static void clear(ServerLevel level, WorkArea area) {
        displays(level, area).forEach(Entity::discard);
    }

    private static List<Display.TextDisplay> displays(ServerLevel level, WorkArea area) {
        var areaTag = AREA_TAG + area.id();
        // Labels float above the stalls, so the search reaches beyond the area, most of all
        // upward.
        return level.getEntitiesOfClass(Display.TextDisplay.class,
            area.box().inflate(2.0, 6.0, 2.0), d -> d.getTags().contains(areaTag));
    }

   /// A tag identifying the label's content, so a changed stall gets a new label.
    private static String key(Stall stall) {
        // Hashing the label's content means any change gives a new key, so the old label is
        // removed and a new one spawned.
        return KEY_TAG + Integer.toHexString(
            (stall.worker() + "|" + stall.label().getString() + "|" + stall.pos()
                + "|" + stall.merchant() + "|" + stall.block()).hashCode());
    }

    private static void spawn(ServerLevel level, WorkArea area, Stall stall, String key) {
        var tag = new CompoundTag();
        tag.putString("id", "minecraft:text_display");
        tag.putString("text", Component.Serializer.toJson(stall.label(), level.registryAccess()));
        tag.putString("billboard", "center");
        tag.putInt("line_width", 200);
        var at = Vec3.atBottomCenterOf(stall.pos()).add(0, stall.block() != null ? 3.6
            : stall.merchant() ? 2.6 : 2.3, 0);
        // Loaded as a saved entity and placed at the label height with no rotation.
        var display = EntityType.loadEntityRecursive(tag, level, entity -> {
                entity.moveTo(at.x, at.y, at.z, 0.0f, 0.0f);
                return entity;
            });
        // If loading fails, no label is added; the next sync tries again.
        if (display == null) return;
        // The area tag lets displays() find the label; the key tag lets sync() match it to its
        // stall.
        display.addTag(TAG);
        display.addTag(AREA_TAG + area.id());
        display.addTag(key);
        level.addFreshEntity(display);
    }

    private MarketStalls() {}
}
