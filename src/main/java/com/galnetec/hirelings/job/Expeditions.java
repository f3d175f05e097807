package com.galnetec.hirelings.job;

import com.galnetec.hirelings.TagData;
import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.berry.Berry;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.NeedsRecord;
import com.galnetec.hirelings.worker.Trip;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Trips away from home. While a hireling is away its entity is saved and
 * removed, and it is set down again on return together with what it found.
 */
public final class Expeditions {

    /** The jobs that go on trips at all. */
    public static final List<String> JOBS = List.of("gatherer", "hunter", "herbalist");

    /** Trip lengths, in hours. */
    public static final int[] HOURS = {0, 1, 3, 6, 12, 24, 72, 168, 336, 672};

    /** Game ticks in one trip hour. */
    private static final long TICKS_PER_HOUR = 1_000L;

    private Expeditions() {
    }

    public static boolean goesOnTrips(final String job) {
        return JOBS.contains(job);
    }

    // --- setting out --------------------------------------------------------

    /** One pack per 24 hours away, so two days out takes two packs. */
    public static int mealPacks(final int hours) {
        // This is a ceiling division with at least one pack. For example, 24 hours takes 1 pack,
        // 25 hours takes 2, and 168 takes 7.
        return Math.max(1, (hours + 23) / 24);
    }

    /** Trips of half a day or more take a bed roll too. */
    public static boolean needsBedRoll(final int hours) {
        return hours >= 12;
    }

    // --- the trip, out ------------------------------------------------------

    /**
     * Prepares and starts a trip: leads animals home, stores other items,
     * fetches meal packs, a bed roll and leads, then saves and removes the
     * entity.
     *
     * @return a status message, or null if there is no trip to take or the
     *         entity could not be saved
     */
    static Component setOut(final WorkContext ctx) {
        // Animals he is still leading are settled before any packing, and he does not set out
        // while leading.
        final Component leading = leadHome(ctx);
        if (leading != null) {
            return leading;
        }

        final Trip trip = ctx.worker.trip();
        final int hours = trip.hours();
        // Zero hours means no trip is planned.
        if (hours <= 0) {
            return null; // no trip planned
        }

        // Meal packs, bed rolls and leads are kit for the trip. Anything else is stored before
        // packing starts.
        final boolean carrying = ctx.carried().stream().anyMatch(stack ->
                !MEAL_PACK.test(stack) && !BED_ROLL.test(stack) && !LEAD.test(stack));
        if (carrying) {
            // A non-null result is the storing status and ends this call. Null lets packing go on.
            final Component deposit = ctx.deposit();
            if (deposit != null) {
                return deposit; // store everything else first
            }
        }

        // Take the packs, walking over to storage if we have to.
        final int need = mealPacks(hours);
        final WorkContext.Fetch packs = ctx.fetchUpToWithLunchboxes(MEAL_PACK, need);
        if (packs == WorkContext.Fetch.NONE) {
            return WorkContext.say("expedition.needs_packs", need, Component.translatable(ModItems.MEAL_PACK.get().getDescriptionId()));
        }
        if (packs == WorkContext.Fetch.WALKING) {
            return WorkContext.say("expedition.packing");
        }

        if (needsBedRoll(hours)) {
            final WorkContext.Fetch roll = ctx.fetchUpToWithLunchboxes(BED_ROLL, 1);
            if (roll == WorkContext.Fetch.NONE) {
                return WorkContext.say("expedition.needs_bed_roll", Component.translatable(ModItems.BED_ROLL.get().getDescriptionId()));
            }
            if (roll == WorkContext.Fetch.WALKING) {
                return WorkContext.say("expedition.packing");
            }
        }

        // Gatherers take up to LEADS leads from storage, to bring animals home on.
        if (ctx.worker.job().equals("gatherer") && ctx.carriedCount(LEAD) < LEADS
                && ctx.storageHas(LEAD)) {
            // This is a total to hold, not an amount to add. Carrying 1 with 10 in storage aims
            // for 4, and carrying 1 with 2 in storage aims for 3.
            final int want = Math.min(LEADS, ctx.carriedCount(LEAD) + ctx.storageCount(LEAD));
            if (ctx.fetchUpTo(LEAD, want) == WorkContext.Fetch.WALKING) {
                return WorkContext.say("expedition.packing");
            }
        }

        // An entity that will not serialise cannot go on a trip, and must not
        // take the packs down with it.
        final HirelingEntity body = ctx.hireling;
        final CompoundTag saved = TagData.saveWithId(body);
        if (saved == null) {
            return null;
        }

        // Only the meal packs are used up. The bed roll and leads stay with him.
        ctx.takeCarried(MEAL_PACK, need);
        CompanyAnimals.get(ctx.level.getServer()).goOnTrip(ctx.level, ctx.worker.id(), body.blockPosition());
        // The return tick is now + hours × 1000, computed in long. A week (168 hours) is 168000
        // ticks.
        ctx.worker.setTrip(trip.setOut(ctx.now() + hours * TICKS_PER_HOUR, saved, body.blockPosition()));
        ctx.worker.setLastSeen(ctx.level.dimension(), body.blockPosition());
        ctx.level.sendParticles(ParticleTypes.CLOUD, body.getX(), body.getY() + 1, body.getZ(), 12, 0.3, 0.5, 0.3, 0.02);
        // The entity is discarded last, after every read of its position and after the trip state
        // holds its saved tag.
        body.discard();

        CrewService.tell(ctx.level.getServer(), ctx.worker.owner(),
                Component.translatable("message.hirelings.expedition.left", ctx.worker.name(), length(hours)));
        return WorkContext.say("expedition.away", length(hours));
    }

    /**
     * A courier setting out with the mail. The entity is saved and removed
     * until the given number of ticks has passed.
     */
    static void deliver(final WorkContext ctx, final long road, final Component to) {
        final HirelingEntity body = ctx.hireling;
        final CompoundTag saved = TagData.saveWithId(body);
        if (saved == null) {
            return;
        }
        final Trip trip = ctx.worker.trip();
        // road is already in ticks and goes into the return time as given. The trip's hours are
        // left as they were.
        ctx.worker.setTrip(trip.setOut(ctx.now() + road, saved, body.blockPosition()));
        ctx.worker.setLastSeen(ctx.level.dimension(), body.blockPosition());

        CompanyAnimals.get(ctx.level.getServer()).goOnTrip(ctx.level, ctx.worker.id(), body.blockPosition());
        ctx.level.sendParticles(ParticleTypes.CLOUD, body.getX(), body.getY() + 1, body.getZ(), 12, 0.3, 0.5, 0.3, 0.02);
        body.discard();

        CrewService.tell(ctx.level.getServer(), ctx.worker.owner(),
                Component.translatable("message.hirelings.mail.courier_left", ctx.worker.name(), to));
    }

    /** How long a trip is, as readable text. */
    public static Component length(final int hours) {
        if (hours <= 0) {
            return Component.translatable("gui.hirelings.crew_board.trip.home");
        }
        if (hours < 24) {
            return Component.translatable(hours == 1 ? "hirelings.time.hour" : "hirelings.time.hours", hours);
        }
        // Lengths of a day or more are shown in whole days, truncated. So 36 hours reads as 1 day
        // and 72 hours as 3 days.
        final int days = hours / 24;
        return Component.translatable(days == 1 ? "hirelings.time.day" : "hirelings.time.days", days);
    }

    // --- while he is out ----------------------------------------------------

    /**
     * Updates a worker who may be away, and brings him back once the trip is
     * over and the place he left from is loaded.
     *
     * @return true if he is away
     */
    public static boolean away(final MinecraftServer server, final Worker worker) {
        final Trip trip = worker.trip();
        if (!trip.away()) {
            return false;
        }

        final ServerLevel level = server.getLevel(worker.dimension());
        // The clock is always the overworld game time, whatever dimension he left from.
        final long now = server.overworld().getGameTime();

        if (now < trip.returnAt() && !goesOnTrips(worker.job())) {
            // A courier only reports that the mail is on its way.
            worker.setActivity(WorkContext.say("courier.mail_away"));
            return true;
        }

        if (now < trip.returnAt()) {
            // The remaining time is shown in hours rounded up, at least 1. So 1500 ticks left
            // shows 2 hours, and 1 tick shows 1.
            final int left = (int) Math.max(1, (trip.returnAt() - now
                    + TICKS_PER_HOUR - 1) / TICKS_PER_HOUR);
            worker.setActivity(WorkContext.say("expedition.away_left", length(left)));
            return true;
        }

        // Trip over and the place he left from is loaded: set him down there.
        if (level != null && level.isLoaded(trip.from())) {
            bringBack(server, worker, trip, level, net.minecraft.world.phys.Vec3.atBottomCenterOf(trip.from()),
                    trip.hours());
            return true;
        }

        // Wait until the place he left from is loaded.
        worker.setActivity(WorkContext.say("expedition.coming_back"));
        return true;
    }

    // --- coming back --------------------------------------------------------

    /** Brings a worker back early at the given spot, with finds for the hours spent away. */
    public static void recall(final MinecraftServer server, final Worker worker, final ServerLevel level, final net.minecraft.world.phys.Vec3 to) {
        final Trip trip = worker.trip();
        if (!trip.away()) {
            return;
        }
        // The trip started at returnAt minus hours × 1000 ticks. Credit is whole hours elapsed
        // since then, clamped to 0..trip.hours(). For example, 2500 ticks away counts as 2 hours.
        final long leftAt = trip.returnAt() - trip.hours() * TICKS_PER_HOUR;
        final int hours = (int) Mth.clamp((server.overworld().getGameTime() - leftAt) / TICKS_PER_HOUR, 0, trip.hours());
        bringBack(server, worker, trip, level, to, hours);
    }

    /**
     * Brings a worker back early to the place he left from, with finds for the
     * hours spent away.
     */
    public static void callHome(final MinecraftServer server, final Worker worker) {
        final Trip trip = worker.trip();
        final ServerLevel level = server.getLevel(worker.dimension());
        if (!trip.away() || level == null) {
            return;
        }
        // The same hours-away credit as in recall, but he is set down where he left from.
        final long leftAt = trip.returnAt() - trip.hours() * TICKS_PER_HOUR;
        final int hours = (int) Mth.clamp((server.overworld().getGameTime() - leftAt) / TICKS_PER_HOUR, 0, trip.hours());
        bringBack(server, worker, trip, level, net.minecraft.world.phys.Vec3.atBottomCenterOf(trip.from()), hours);
    }

    /**
     * Restores the saved entity at the given spot, brings his animals back
     * with him and hands out what was found.
     */
    private static void bringBack(final MinecraftServer server, final Worker worker, final Trip trip,
                                  final ServerLevel level, final net.minecraft.world.phys.Vec3 at, final int hours) {
        final Entity body = TagData.create(trip.body(), level).orElse(null);
        // The trip is ended before the restored body is checked, so the worker is no longer away
        // even when no hireling can be recreated from the saved tag.
        worker.setTrip(trip.back());
        if (!(body instanceof HirelingEntity hireling)) {
            return;
        }

        // He keeps the saved yaw and is levelled to pitch 0.
        hireling.moveTo(at.x, at.y, at.z, hireling.getYRot(), 0);
        level.addFreshEntity(hireling);
        level.sendParticles(ParticleTypes.CLOUD, hireling.getX(), hireling.getY() + 1, hireling.getZ(), 12, 0.3, 0.5, 0.3, 0.02);

        // His company animals come back at the same spot he is set down.
        final List<CompanyAnimals.Kept> animals = CompanyAnimals.get(server).backFromTrip(level, worker.id(), at);

        if (!goesOnTrips(worker.job())) {
            // Couriers bring back no finds.
            CrewService.tell(server, worker.owner(),
                    Component.translatable("message.hirelings.mail.courier_back", worker.name()));
            return;
        }

        // back fully fed
        worker.setHunger(NeedsRecord.FULL_HUNGER);

        // Free space is 9 minus the stacks already carried, so the takings never outnumber the
        // free stacks.
        final int dogs = (int) animals.stream().filter(animal -> animal.kind == CompanyAnimals.Kind.DOG).count();
        // no finds without at least an hour away
        final List<ItemStack> takings = hours > 0
                ? finds(level, worker, hours, dogs, WorkContext.CARRY_STACKS - worker.carried().size(), level.getRandom())
                : List.of();

        // Each donkey brings finds of its own, packed into its empty slots.
        int packed = 0;
        for (final CompanyAnimals.Kept animal : animals) {
            if (animal.kind == CompanyAnimals.Kind.DONKEY && hours > 0) {
                final SimpleContainer pack = CompanyAnimals.get(server).pack(animal);
                int room = 0;
                for (int i = 0; i < pack.getContainerSize(); i++) {
                    room += pack.getItem(i).isEmpty() ? 1 : 0;
                }
                // Donkey finds get no dog bonus and are capped at min(empty slots, 3 +
                // round(√hours)), e.g. 8 for 24 hours. A stack only counts as packed when it fits
                // whole.
                for (final ItemStack found : finds(level, worker, hours, 0, Math.min(room, 3 + (int) Math.round(Math.sqrt(hours))), level.getRandom())) {
                    if (pack.addItem(found).isEmpty()) {
                        packed++;
                    }
                }
            }
        }

        // This runs after the finds are rolled but before they are added, so only leads carried
        // out on the trip can bring animals home. A lead found on the trip cannot.
        int bred = 0;
        if (hours > 0 && worker.job().equals("gatherer")) {
            bred = livestock(level, worker, hireling, hours, level.getRandom());
        }

        // He carries at most nine stacks; finds that do not fit are lost.
        for (final ItemStack found : takings) {
            if (worker.carried().size() < WorkContext.CARRY_STACKS) {
                worker.carried().add(found);
            }
        }

        CrewService.tell(server, worker.owner(),
                Component.translatable(bred > 0 ? "message.hirelings.expedition.back_animals" : "message.hirelings.expedition.back", worker.name(), takings.size(), bred));

        if (dogs > 0 && hours > 0) {
            CrewService.tell(server, worker.owner(),
                    Component.translatable("message.hirelings.expedition.dog_helped", worker.name()));
        }
        if (packed > 0) {
            CrewService.tell(server, worker.owner(),
                    Component.translatable("message.hirelings.expedition.donkey_packed", worker.name(), packed));
            CrewTrigger.award(server, worker.owner(), "donkey_trip");
        }
        if (hours > 0) {
            CrewTrigger.award(server, worker.owner(), "expedition_back");
        }
    }

    // --- what he found -------------------------------------------------------

    private static int tier(final int hours) {
        // With the listed trip lengths, 1–6 hours is tier 0, 12–24 is tier 1, 72 is tier 2, and
        // 168 and up is tier 3.
        return hours >= 168 ? 3 : hours >= 72 ? 2 : hours >= 12 ? 1 : 0;
    }

    private static final Predicate<ItemStack> MEAL_PACK = stack -> stack.is(ModItems.MEAL_PACK.get());
    private static final Predicate<ItemStack> BED_ROLL = stack -> stack.is(ModItems.BED_ROLL.get());
    private static final Predicate<ItemStack> LEAD = stack -> stack.is(Items.LEAD);
    private static final int LEADS = 4;

    /**
     * tier is the lowest trip tier that can roll this find. Weights are relative within the
     * entries open at that tier, and min..max is the base count before scaling.
     */
    private record Find(Item item, int tier, int weight, int min, int max) {
    }

    private static final List<Find> GATHERER = List.of(
            new Find(Items.SWEET_BERRIES, 0, 10, 2, 6),
            new Find(Items.WHEAT_SEEDS, 0, 8, 2, 6),
            new Find(Items.BEETROOT_SEEDS, 0, 5, 2, 5),
            new Find(Items.CARROT, 0, 6, 1, 4),
            new Find(Items.POTATO, 0, 6, 1, 4),
            new Find(Items.APPLE, 0, 5, 1, 3),
            new Find(Items.OAK_SAPLING, 0, 5, 1, 3),
            new Find(Items.BIRCH_SAPLING, 0, 4, 1, 3),
            new Find(Items.SPRUCE_SAPLING, 0, 4, 1, 3),
            new Find(Items.STICK, 0, 5, 2, 6),
            new Find(Items.FLINT, 0, 4, 1, 3),
            new Find(Items.FEATHER, 0, 4, 1, 4),
            new Find(Items.STRING, 0, 4, 1, 3),
            new Find(Items.BONE, 0, 3, 1, 3),

            new Find(Items.MELON_SEEDS, 1, 3, 1, 4),
            new Find(Items.PUMPKIN_SEEDS, 1, 3, 1, 4),
            new Find(Items.CHERRY_SAPLING, 1, 3, 1, 2),
            new Find(Items.DARK_OAK_SAPLING, 1, 3, 1, 2),
            new Find(Items.JUNGLE_SAPLING, 1, 3, 1, 2),
            new Find(Items.ACACIA_SAPLING, 1, 3, 1, 2),
            new Find(Items.LEATHER, 1, 4, 1, 3),
            new Find(Items.GLOW_BERRIES, 1, 3, 1, 4),
            new Find(Items.COCOA_BEANS, 1, 3, 1, 4),
            new Find(Items.HONEYCOMB, 1, 2, 1, 3),
            new Find(Items.GOLD_NUGGET, 1, 3, 1, 5),
            new Find(Items.BROWN_MUSHROOM, 1, 3, 1, 4),

            new Find(Items.MANGROVE_PROPAGULE, 2, 2, 1, 2),
            new Find(Items.EMERALD, 2, 2, 1, 2),
            new Find(Items.SADDLE, 2, 1, 1, 1),
            new Find(Items.NAME_TAG, 2, 1, 1, 1),
            new Find(Items.LEAD, 2, 2, 1, 1),

            new Find(Items.DIAMOND, 3, 1, 1, 1),
            new Find(Items.GOLDEN_APPLE, 3, 1, 1, 1)
    );

    private static final List<Find> HUNTER = List.of(
            new Find(Items.BEEF, 0, 8, 1, 4),
            new Find(Items.PORKCHOP, 0, 8, 1, 4),
            new Find(Items.CHICKEN, 0, 7, 1, 4),
            new Find(Items.MUTTON, 0, 7, 1, 4),
            new Find(Items.RABBIT, 0, 5, 1, 3),
            new Find(Items.LEATHER, 0, 6, 1, 4),
            new Find(Items.FEATHER, 0, 6, 2, 6),
            new Find(Items.RABBIT_HIDE, 0, 4, 1, 3),
            new Find(Items.BONE, 0, 5, 1, 4),
            new Find(Items.STRING, 0, 5, 1, 4),
            new Find(Items.ROTTEN_FLESH, 0, 5, 1, 6),
            new Find(Items.ARROW, 0, 3, 2, 6),

            new Find(Items.SPIDER_EYE, 1, 4, 1, 3),
            new Find(Items.GUNPOWDER, 1, 4, 1, 3),
            new Find(Items.RABBIT_FOOT, 1, 2, 1, 1),
            new Find(Items.INK_SAC, 1, 2, 1, 3),
            new Find(Items.SLIME_BALL, 1, 3, 1, 3),

            new Find(Items.ENDER_PEARL, 2, 3, 1, 2),
            new Find(Items.PHANTOM_MEMBRANE, 2, 2, 1, 2),
            new Find(Items.GLOW_INK_SAC, 2, 2, 1, 2),

            new Find(Items.ENDER_PEARL, 3, 2, 2, 4),
            new Find(Items.GHAST_TEAR, 3, 1, 1, 1),
            new Find(Items.SHULKER_SHELL, 3, 1, 1, 1)
    );

    private static final List<Find> HERBALIST = List.of(
            new Find(Items.DANDELION, 0, 4, 1, 4),
            new Find(Items.POPPY, 0, 4, 1, 4),
            new Find(Items.CORNFLOWER, 0, 4, 1, 4),
            new Find(Items.AZURE_BLUET, 0, 3, 1, 4),
            new Find(Items.OXEYE_DAISY, 0, 3, 1, 4),
            new Find(Items.FERN, 0, 4, 1, 4),
            new Find(Items.SWEET_BERRIES, 0, 4, 1, 5),
            new Find(Items.BROWN_MUSHROOM, 0, 4, 1, 4),
            new Find(Items.RED_MUSHROOM, 0, 4, 1, 4),
            new Find(Items.KELP, 0, 3, 1, 6),
            new Find(Items.SUGAR_CANE, 0, 3, 1, 4),
            new Find(Items.VINE, 0, 3, 1, 4),

            new Find(Items.GLOW_BERRIES, 1, 3, 1, 4),
            new Find(Items.LILY_PAD, 1, 3, 1, 3),
            new Find(Items.COCOA_BEANS, 1, 2, 1, 4),
            new Find(Items.MOSS_BLOCK, 1, 2, 1, 3),
            new Find(Items.GLOW_LICHEN, 1, 3, 1, 4),
            new Find(Items.HONEYCOMB, 1, 2, 1, 3),

            new Find(Items.NETHER_WART, 2, 2, 1, 3),
            new Find(Items.PITCHER_POD, 2, 1, 1, 1),
            new Find(Items.TORCHFLOWER_SEEDS, 2, 1, 1, 2),

            new Find(Items.GLISTERING_MELON_SLICE, 3, 1, 1, 2),
            new Find(Items.SPORE_BLOSSOM, 3, 1, 1, 1)
    );

    private static List<ItemStack> finds(final ServerLevel level, final Worker worker, final int hours, final int dogs, final int space, final RandomSource random) {
        final List<Find> table = switch (worker.job()) {
            case "hunter" -> HUNTER;
            case "herbalist" -> HERBALIST;
            default -> GATHERER;
        };
        final int tier = tier(hours);
        // Every table has tier-0 entries with positive weights, so total is always above zero, as
        // nextInt requires.
        final List<Find> open = table.stream().filter(find -> find.tier() <= tier).toList();
        final int total = open.stream().mapToInt(Find::weight).sum();

        // More hours, more finds. Dogs add rolls and bigger stacks.
        final int count = Math.min(space, 2 + (int) Math.round(Math.sqrt(hours)) + 2 * dogs);
        final List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // One gatherer roll in five tries for a berry. If no berry is allowed, the roll falls
            // through to the table, so it still yields a find.
            if (worker.job().equals("gatherer") && random.nextInt(5) == 0) {
                final ItemStack berry = berry(level, tier, random);
                if (!berry.isEmpty()) {
                    out.add(berry);
                    continue;
                }
            }

            // This is a weighted pick. Subtracting each weight in turn lands on an entry with
            // chance weight / total.
            int roll = random.nextInt(total);
            for (final Find find : open) {
                roll -= find.weight();
                if (roll < 0) {
                    // The base count is uniform over min..max, both ends included.
                    final int n = find.min() + random.nextInt(find.max() - find.min() + 1);
                    // Stack size is n × (1 + tier) × (2 + dogs) / 2, in integer division, capped
                    // at the item's max stack. With no dogs at tier 0 this is just n. For n = 3 at
                    // tier 1 with one dog it is 3 × 2 × 3 / 2 = 9. One-per-stack items such as a
                    // saddle always stay at 1.
                    out.add(new ItemStack(find.item(), Math.min(n * (1 + tier) * (2 + dogs) / 2, find.item().getDefaultMaxStackSize())));
                    break;
                }
            }
        }
        return out;
    }

    /** A berry that exists in this world, at a rarity he could reach. */
    private static ItemStack berry(final ServerLevel level, final int tier, final RandomSource random) {
        final List<ResourceLocation> allowed = new ArrayList<>();
        Berries.registry(level.registryAccess()).entrySet().forEach(entry -> {
            final Berry berry = entry.getValue();
            // Only berries whose rarity ordinal is at or below the trip tier can be found. Each
            // gives 1..3 + tier berries.
            if (berry.rarity().ordinal() <= tier) {
                allowed.add(entry.getKey().location());
            }
        });
        if (allowed.isEmpty()) {
            return ItemStack.EMPTY;
        }
        final ItemStack out = new ItemStack(ModItems.BERRY.get(), 1 + random.nextInt(3 + tier));
        out.set(ModDataComponents.BERRY.get(), allowed.get(random.nextInt(allowed.size())));
        return out;
    }

    /**
     * Animals for one of the owner's ranches, brought home on the leads he
     * carries.
     *
     * @return how many he brought back with him
     */
    private static int livestock(final ServerLevel level, final Worker worker, final HirelingEntity body, final int hours, final RandomSource random) {
        final int leads = worker.carried().stream().filter(LEAD).mapToInt(ItemStack::getCount).sum();
        final List<com.galnetec.hirelings.area.WorkArea> barns = com.galnetec.hirelings.area.WorkAreas.get(level)
                .ofType(worker.owner(), com.galnetec.hirelings.area.AreaType.RANCH);
        // The haul goes ahead when nextFloat is at most 0.4 + 0.15 × tier. That is 40% at tier 0,
        // rising to 85% at tier 3. With no lead or no ranch there is never a haul.
        if (leads == 0 || barns.isEmpty() || random.nextFloat() > 0.4F + 0.15F * tier(hours)) {
            return 0;
        }

        final com.galnetec.hirelings.area.WorkArea barn = barns.get(random.nextInt(barns.size()));
        // A ranch with no herds yet accepts any of the default ranch animals.
        final List<String> kinds = barn.herds().isEmpty() ? com.galnetec.hirelings.area.WorkArea.RANCH_ANIMALS
                : List.copyOf(barn.herds().keySet());
        // This gives 1..min(leads, 1 + tier) animals. For example, 4 leads at tier 3 gives 1 to 4.
        // Leads is at least 1 here, so nextInt gets a positive bound.
        final int count = 1 + random.nextInt(Math.min(leads, 1 + tier(hours)));

        int brought = 0;
        for (int i = 0; i < count; i++) {
            final EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(kinds.get(random.nextInt(kinds.size()))));
            // Types that do not create an Animal are skipped without using a lead.
            if (!(type.create(level) instanceof Animal animal)) {
                continue;
            }
            // Each animal is placed within half a block of him on either horizontal axis.
            animal.moveTo(body.getX() + random.nextDouble() - 0.5, body.getY(), body.getZ() + random.nextDouble() - 0.5, random.nextFloat() * 360, 0);
            animal.finalizeSpawn(level, level.getCurrentDifficultyAt(body.blockPosition()), MobSpawnType.EVENT, null);
            level.addFreshEntity(animal);
            // Each animal is leashed to the returned hireling and paid for with one carried lead.
            // Because count never exceeds leads, a lead is always there to take.
            animal.setLeashedTo(body, true);
            takeLead(worker);
            brought++;
        }
        return brought;
    }

    private static void takeLead(final Worker worker) {
        for (final ItemStack stack : worker.carried()) {
            if (LEAD.test(stack)) {
                stack.shrink(1);
                break;
            }
        }
        // Emptied lead stacks are dropped so they do not take one of the nine carried slots.
        worker.carried().removeIf(ItemStack::isEmpty);
    }

    /**
     * Walks the animals he is leading to the nearest of the owner's ranches
     * that keeps them, then unleashes them and takes the leads back.
     *
     * @return a message while leading, or null if he leads nothing
     */
    private static Component leadHome(final WorkContext ctx) {
        // Only animals within 12 blocks that are leashed to this hireling count.
        final List<Animal> ours = ctx.level.getEntitiesOfClass(Animal.class,
                ctx.hireling.getBoundingBox().inflate(12), animal -> animal.getLeashHolder() == ctx.hireling);
        if (ours.isEmpty()) {
            return null;
        }

        // The nearest of the owner's ranches that keeps this kind of animal.
        final Animal first = ours.get(0);
        // The ranch is chosen by the first animal's kind alone.
        final String kind = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(first.getType()).toString();
        com.galnetec.hirelings.area.WorkArea barn = null;
        double closest = Double.MAX_VALUE;
        for (final com.galnetec.hirelings.area.WorkArea area :
                com.galnetec.hirelings.area.WorkAreas.get(ctx.level).ofType(ctx.worker.owner(), com.galnetec.hirelings.area.AreaType.RANCH)) {
            final double distance = area.center().distSqr(ctx.hireling.blockPosition());
            if (area.keeps(kind) && distance < closest) {
                barn = area;
                closest = distance;
            }
        }

        // He walks the herd until the first animal is inside the ranch. Others are checked only
        // once it is.
        if (barn != null && !barn.contains(first.blockPosition())) {
            ctx.reach(barn.center(), 2); // walk them into the ranch
            return WorkContext.say("expedition.leading");
        }

        for (final Animal animal : ours) {
            // With no fitting ranch, every animal is freed where it stands. Otherwise, animals
            // still outside stay leashed for a later call. Each freed animal returns one lead.
            if (barn == null || barn.contains(animal.blockPosition())) {
                animal.dropLeash(true, false);
                ctx.carry(new ItemStack(Items.LEAD));
            }
        }
        ctx.level.playSound(null, ctx.hireling.blockPosition(), net.minecraft.sounds.SoundEvents.LEAD_BREAK, net.minecraft.sounds.SoundSource.NEUTRAL, 1, 1);
        return WorkContext.say("expedition.leading");
    }
}
