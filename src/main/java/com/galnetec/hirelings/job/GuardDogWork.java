package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.BlockScan;
import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.entity.GuardDog;
import com.galnetec.hirelings.worker.CrewRoster;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The guard-dog keeper: keeps dog bowls filled with meat and water, and with
 * meat to spare tames wild wolves into company dogs.
 */
final class GuardDogWork {
    /** Refill when a bowl has eaten down to this many portions. */
    private static final int LOW = 3;
    private static final int WOLF_RANGE = 64;
    private static final float TAME_CHANCE = 1f / 3f;
    /** A rancher's dogs are near their house, not downtown. */
    private static final int RANCHER_REACH = 64;
    private static final int BOWL_SEARCH = 16;
    private static final long LOOK_EVERY = 200;

    private enum Kind { FEED, WATER, TAME }

    private record Task(Kind kind, BlockPos bowl, UUID wolf) {}

    private static final Map<UUID, Task> TASKS = new HashMap<>();
    private static final Map<UUID, Long> LOOKED_AT = new HashMap<>();

    /** One tick; null = nothing to do. */
    static Component tick(WorkContext ctx) {
        UUID id = ctx.worker.id();
        Task task = TASKS.get(id);
        // The default of Long.MIN_VALUE / 2 lets the first look happen at once without the
        // subtraction overflowing. After that, an idle keeper looks at most every 200 ticks.
        if (task == null && ctx.now() - LOOKED_AT.getOrDefault(id, Long.MIN_VALUE / 2) >= LOOK_EVERY) {
            LOOKED_AT.put(id, ctx.now());
            task = choose(ctx);
            // A task is kept across ticks until one of its steps returns null.
            if (task != null) TASKS.put(id, task);
        }
        if (task == null) return null;
        Component doing = switch (task.kind()) {
            case FEED -> fill(ctx, task, false);
            case WATER -> fill(ctx, task, true);
            case TAME -> tame(ctx, task);
        };
        // A null result ends the task, and the next choice still waits out LOOK_EVERY from the
        // last look.
        if (doing == null) TASKS.remove(id);
        return doing;
    }

    /** The rancher's dogs: the same feeding and watering, only near their house. */
    static Component tickRancher(WorkContext ctx) {
        UUID id = ctx.worker.id();
        Task task = TASKS.get(id);
        if (task == null && ctx.now() - LOOKED_AT.getOrDefault(id, Long.MIN_VALUE / 2) >= LOOK_EVERY) {
            LOOKED_AT.put(id, ctx.now());
            task = chooseForRancher(ctx);
            if (task != null) TASKS.put(id, task);
        }
        if (task == null) return null;
        // Rancher tasks are only FEED or WATER, never TAME.
        Component doing = fill(ctx, task, task.kind() == Kind.WATER);
        if (doing == null) TASKS.remove(id);
        return doing;
    }

    private static Task chooseForRancher(WorkContext ctx) {
        boolean meat = ctx.carrying(DogBowlBlock.RAW_MEAT) || ctx.storageHas(DogBowlBlock.RAW_MEAT);
        boolean bucket = WaterBuckets.any(ctx);
        if (!meat && !bucket) return null;
        for (var dog : CompanyAnimals.get(ctx.level.getServer())
                .forCompany(ctx.worker.owner())) {
            if (dog.kind != CompanyAnimals.Kind.DOG) continue;
            // Town guard dogs answer to the guard, not the rancher's crew.
            if (withGuard(ctx, dog)) continue;
            // Dogs with no known position, or 64 or more blocks from the work center, are skipped.
            if (dog.lastPos == null || !dog.lastPos.closerThan(ctx.center, RANCHER_REACH)) continue;
            // The bowl search centers on the dog's post, then its house, then its last position.
            BlockPos from = dog.post != null ? dog.post : dog.house != null ? dog.house : dog.lastPos;
            // The search box is 33 x 9 x 33 around that point.
            BlockPos low = BlockScan.first(ctx.level, from.offset(-BOWL_SEARCH, -4, -BOWL_SEARCH),
                    from.offset(BOWL_SEARCH, 4, BOWL_SEARCH), state ->
                    state.getBlock() instanceof DogBowlBlock b
                            && DogBowlBlock.level(state) <= LOW
                            && (b.water() ? bucket : meat));
            // The bowl block is read again to decide between FEED and WATER.
            if (low != null) return new Task(((DogBowlBlock) ctx.level.getBlockState(low).getBlock())
                    .water() ? Kind.WATER : Kind.FEED, low, null);
        }
        return null;
    }

    /** Is this dog handled by a town guard? */
    private static boolean withGuard(WorkContext ctx, CompanyAnimals.Kept dog) {
        var keeper = dog.handler != null
                ? CrewRoster.get(ctx.level.getServer()).get(dog.handler) : null;
        return keeper != null && keeper.job().equals("town_guard");
    }

    /** Where to work: a low bowl, else a wild wolf to tame. */
    private static Task choose(WorkContext ctx) {
        boolean meat = ctx.carrying(DogBowlBlock.RAW_MEAT) || ctx.storageHas(DogBowlBlock.RAW_MEAT);
        boolean bucket = WaterBuckets.any(ctx);
        // Food bowls first, then water bowls.
        if (meat) {
            BlockPos low = ctx.findBlock(4, 4, s ->
                    s.getBlock() instanceof DogBowlBlock db && !db.water() && DogBowlBlock.level(s) <= LOW,
                    (p, s) -> true);
            if (low != null) return new Task(Kind.FEED, low, null);
        }
        if (bucket) {
            BlockPos low = ctx.findBlock(4, 4, s ->
                    s.getBlock() instanceof DogBowlBlock db && db.water() && DogBowlBlock.level(s) <= LOW,
                    (p, s) -> true);
            if (low != null) return new Task(Kind.WATER, low, null);
        }
        // Nothing to fill: with meat and room under the handler's dog limit,
        // go tame the nearest wild wolf.
        var animals = CompanyAnimals.get(ctx.level.getServer());
        // Taming is tried only while this handler has fewer dogs than the job's limit.
        if (meat && animals.forHandler(ctx.worker.id(), CompanyAnimals.Kind.DOG)
                < CompanyAnimals.limitFor(
                CompanyAnimals.Kind.DOG, ctx.worker.job())) {
            BlockPos post = post(ctx);
            List<Wolf> wild =
                    ctx.level.getEntitiesOfClass(Wolf.class,
                            new AABB(post).inflate(WOLF_RANGE),
                            w -> w.isAlive() && !w.isTame() && !w.isBaby()
                                    && !(w instanceof GuardDog)
                                    && !w.isAngry());
            // The nearest wolf is picked by distance to the hireling, not to the post.
            var nearest = wild.stream()
                    .min(Comparator.comparingDouble(w -> w.distanceToSqr(ctx.hireling)))
                    .orElse(null);
            if (nearest != null) return new Task(Kind.TAME, null, nearest.getUUID());
        }
        return null;
    }

    private static BlockPos post(WorkContext ctx) {
        return ctx.area != null ? ctx.area.center() : ctx.center;
    }

    /** Top one bowl up (food: up to 8 portions; water: refill from a bucket). */
    private static Component fill(WorkContext ctx, Task task, boolean water) {
        BlockState state = ctx.level.getBlockState(task.bowl());
        // The task ends if the block is no longer a bowl of this kind or is already full at 8.
        if (!(state.getBlock() instanceof DogBowlBlock db) || db.water() != water
                || DogBowlBlock.level(state) >= DogBowlBlock.FULL) return null;
        Predicate<ItemStack> wanted = water ? WaterBuckets.FULL : DogBowlBlock.RAW_MEAT;
        // Food need is 8 minus the current level: a bowl at 3 needs 5. Water takes one bucket.
        int need = water ? 1 : DogBowlBlock.FULL - DogBowlBlock.level(state);
        // Meat already carried is used as is, even if there is less than the need.
        if (!water && ctx.carrying(wanted)) {
            // have it
        } else {
            var f = water ? WaterBuckets.get(ctx) : ctx.fetch(wanted, need);
            if (f == WorkContext.Fetch.NONE)
                return null; // nothing to fill it with
            if (f == WorkContext.Fetch.WALKING)
                return WorkContext.say(water ? "guard_dog.fetching_water" : "guard_dog.fetching_meat");
        }
        if (!ctx.reach(task.bowl(), 1.5) || !ctx.ready(1)) return WorkContext.say(water ? "guard_dog.filling_water" : "guard_dog.filling_food");
        if (water) {
            ctx.takeCarried(WaterBuckets.FULL, 1);
            ctx.carry(new ItemStack(Items.BUCKET));
            // The water bowl is set straight to full from one bucket, and the empty bucket is
            // carried back.
            DogBowlBlock.fill(ctx.level, task.bowl(), state, DogBowlBlock.FULL);
        } else {
            // At most the need or the carried meat is put in, and only as many pieces as fill
            // reports are taken. One take gives one kind of meat, so mixed kinds take several.
            int put = DogBowlBlock.fill(ctx.level, task.bowl(), state,
                    Math.min(need, ctx.carriedCount(DogBowlBlock.RAW_MEAT)));
            for (int left = put; left > 0; ) left -= ctx.takeCarried(DogBowlBlock.RAW_MEAT, left).getCount();
        }
        ctx.swing();
        ctx.worked();
        // The task ends after one fill.
        return null;
    }

    /** Walk up to a wild wolf and feed it meat until it is tamed; each try
     *  succeeds with TAME_CHANCE. */
    private static Component tame(WorkContext ctx, Task task) {
        if (!(ctx.level.getEntity(task.wolf()) instanceof Wolf wolf)
                || !wolf.isAlive() || wolf.isTame()) return null;
        if (!ctx.carrying(DogBowlBlock.RAW_MEAT)) {
            var f = ctx.fetch(DogBowlBlock.RAW_MEAT, 4);
            if (f == WorkContext.Fetch.NONE) return null; // no meat to tame with
            if (f == WorkContext.Fetch.WALKING) return WorkContext.say("guard_dog.fetching_meat");
        }
        if (!ctx.reach(wolf, 1.5) || !ctx.ready(2))
            return WorkContext.say("guard_dog.taming");
        var animals = CompanyAnimals.get(ctx.level.getServer());
        // The dog limit is checked again here because the count can change between choosing and
        // taming.
        if (animals.forHandler(ctx.worker.id(), CompanyAnimals.Kind.DOG)
                >= CompanyAnimals.limitFor(
                CompanyAnimals.Kind.DOG, ctx.worker.job())) return null; // handler's dog limit reached
        // One piece of meat is spent on every try, whether taming succeeds or not.
        ctx.takeCarried(DogBowlBlock.RAW_MEAT, 1);
        ctx.swing();
        if (ctx.random().nextFloat() < TAME_CHANCE) {
            animals.make(ctx.level, wolf, ctx.worker.owner(), ctx.worker);
            ctx.worked();
            return null;
        }
        // A failed try shows smoke, and the task carries on next tick.
        ctx.level.sendParticles(ParticleTypes.SMOKE,
                wolf.getX(), wolf.getEyeY() + 0.3, wolf.getZ(), 5, 0.2, 0.2, 0.2, 0.0);
        return WorkContext.say("guard_dog.taming");
    }

    private GuardDogWork() {}
}
