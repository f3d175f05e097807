/*
 * Drives a hired rancher one step per call: it stores goods when full, keeps one target entity
 * across calls as a UUID in the shared work state, and asks choose for a new target once the old
 * one is gone. choose tries, in order, a ripe sheep when shears are held, a lying egg, feather or
 * wool item, a cow or goat to milk while milk stock is low, and then an adult to breed. With no
 * target, guard-dog work gets the turn, then storing. extraAnimal separately finds an adult over
 * an area's quota, counting animals by registry id.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.area.WorkArea;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class RancherWork implements JobWork {
    /** Herd size per animal type when there is no work area. */
    static final int HERD = 10;

    /** The herded livestock types. */
    private static final List<Class<? extends Animal>> LIVESTOCK = List.of(
            Cow.class, Sheep.class, Pig.class, Chicken.class, Rabbit.class, Goat.class);

    /** Milk buckets to keep in storage. */
    private static final int MILK_STOCK = 8;
    private static final Predicate<ItemStack> BUCKET = stack -> stack.is(Items.BUCKET);

    /** Livestock products worth carrying home. */
    private static final Predicate<ItemStack> PICKUP = stack -> stack.is(Items.EGG)
            || stack.is(Items.FEATHER)
            || stack.is(ItemTags.WOOL);

    /**
     * Values of the shared phase. choose sets MILK only when it picks a cow or goat to milk; other
     * targets are handled under BREED, and a sheep is sheared only in that phase.
     */
    private static final int BREED = 0;
    private static final int MILK = 1;

    @Override
    public Predicate<BlockState> workstation() { return hay -> hay.is(Blocks.HAY_BLOCK); }

    @Override
    public boolean needsWorkstationInArea() {
        return false;
    }

    @Override
    public int radius() { return 20; }

    /** Shears may sit in either hand. */
    private static boolean hasShears(WorkContext ctx) {
        // Checks the main tool and the secondary hand, so shears in either one allow shearing.
        return ctx.tool().getItem() instanceof ShearsItem
                || ctx.secondary().getItem() instanceof ShearsItem;
    }

    @Override
    public Component tick(WorkContext ctx) {
        if (ctx.full()) {
            Component stored = ctx.deposit();
            if (stored != null) return stored;
        }

        // The target is looked up again from its UUID on every call; a missing id, an entity that
        // no longer resolves, or a dead one leads to a new choice.
        Entity entity = ctx.state.targetEntity != null
                ? ctx.level.getEntity(ctx.state.targetEntity) : null;
        if (entity == null || !entity.isAlive()) {
            // Resetting comes before choose because choose may write MILK into the phase, and it
            // must start from cleared state.
            ctx.state.reset();
            entity = choose(ctx);
            if (entity == null) {
                // Nothing to tend: let the guard dogs work.
                Component watching = GuardDogWork.tickRancher(ctx);
                if (watching != null) return watching;
                Component stored = ctx.deposit();
                return stored != null ? stored : ctx.say("rancher.idle");
            }
            ctx.state.targetEntity = entity.getUUID();
        }

        // A sheep picked for breeding is sheared instead if it is ripe and shears are held.
        if (entity instanceof Sheep sheep && ctx.state.phase == BREED
                && sheep.readyForShearing() && hasShears(ctx)) {
            if (ctx.reach(sheep, 2.0) && ctx.ready(3)) {
                // Shears; wear goes to the held tool through wearTool().
                sheep.shear(SoundSource.NEUTRAL);
                ctx.swing();
                ctx.wearTool();
                ctx.worked();
                // Pick up the wool around the sheep.
                ctx.collectNear(sheep.position(), 3, stack -> stack.is(ItemTags.WOOL));
                // Reset only after a shear lands. Until the sheep is in reach and the pacing
                // allows it, the same sheep stays the target.
                ctx.state.reset();
            }
            return ctx.say("rancher.shearing");
        }
        // Loose items are checked before the Animal cast below, because an ItemEntity is not an
        // Animal.
        if (entity instanceof ItemEntity loose) {
            if (ctx.reach(loose, 1.5)) {
                // Sweeps every matching stack within 2 blocks of the item, so nearby eggs or wool
                // are taken in the same step.
                ctx.collectNear(loose.position(), 2, PICKUP);
                ctx.worked();
                ctx.state.reset();
            }
            return ctx.say("rancher.collecting");
        }

        // choose returns only sheep, item entities or animals, and the first two are handled
        // above, so this cast holds.
        Animal animal = (Animal) entity;
        if ((animal instanceof Cow || animal instanceof Goat) && ctx.state.phase == MILK) {
            WorkContext.Fetch bucket = ctx.fetch(BUCKET, 4);
            // NONE means no bucket can be had, so the cow is dropped. Any other result keeps the
            // target and reports milking while the rancher walks or waits.
            if (bucket == WorkContext.Fetch.NONE) {
                ctx.state.reset();
            } else if (bucket == WorkContext.Fetch.GOT && ctx.reach(animal, 2.0) && ctx.ready(3)) {
                // Trades one carried empty bucket for one milk bucket. The animal itself is
                // unchanged.
                ctx.takeCarried(BUCKET, 1);
                ctx.carry(new ItemStack(Items.MILK_BUCKET));
                ctx.level.playSound(null, animal,
                        animal instanceof Goat ? SoundEvents.GOAT_MILK
                                : SoundEvents.COW_MILK,
                        SoundSource.NEUTRAL, 1, 1);
                ctx.swing();
                ctx.worked();
                ctx.state.reset();
            }
            return ctx.say("rancher.milking");
        }

        // Feed is whatever this animal's own isFood accepts, so each type is given its own
        // breeding food.
        Predicate<ItemStack> feed = animal::isFood;
        WorkContext.Fetch food = ctx.fetch(feed, 8);
        // The target is dropped when there is no food, or when the animal cannot fall in love or
        // already has. Feeding it again would be wasted.
        if (food == WorkContext.Fetch.NONE || !animal.canFallInLove() || animal.isInLove()) {
            ctx.state.reset();
        } else if (food == WorkContext.Fetch.GOT && ctx.reach(animal, 2.0) && ctx.ready(2)) {
            ctx.takeCarried(feed, 1);
            // Passing null puts the animal in love without crediting any player.
            animal.setInLove(null);
            ctx.swing();
            ctx.worked();
            ctx.state.reset();
        }
        return ctx.say("rancher.feeding");
    }

    /** Pick the next job for this herd, or null when everything is quiet. */
    private static Entity choose(WorkContext ctx) {
        if (hasShears(ctx)) {
            Sheep ripe = ctx.findEntity(Sheep.class,
                    s -> keeps(ctx, s) && s.readyForShearing() && !s.isBaby());
            if (ripe != null) return ripe;
        }
        // getAge on an item entity counts ticks lying on the ground. Over 100 ticks, about five
        // seconds, keeps the rancher from grabbing items the moment they drop.
        ItemEntity loose = ctx.findEntity(ItemEntity.class,
                item -> item.getAge() > 100 && PICKUP.test(item.getItem())
                        && (ctx.area == null || ctx.area.contains(item.blockPosition())));
        if (loose != null) return loose;
        // Milk while storage holds fewer than MILK_STOCK milk buckets, and only
        // when a bucket can be had.
        if (ctx.storageCount(stack -> stack.is(Items.MILK_BUCKET)) < MILK_STOCK
                && (ctx.carrying(BUCKET) || ctx.storageHas(BUCKET))) {
            Animal cow = ctx.findEntity(Animal.class,
                    a -> (a instanceof Cow || a instanceof Goat) && !(a instanceof MushroomCow)
                            && keeps(ctx, a) && !a.isBaby());
            if (cow != null) {
                ctx.state.phase = MILK;
                return cow;
            }
        }
        // Breed only with at least two adults of the type, below the herd quota,
        // and only when the animal's own food can be had.
        return ctx.findEntity(Animal.class, animal -> keeps(ctx, animal)
                && !animal.isBaby() && animal.canFallInLove() && !animal.isInLove()
                && animal.getAge() == 0
                && count(ctx, animal, other -> !other.isBaby()) >= 2
                && count(ctx, animal, other -> true) < herd(ctx, animal)
                && (ctx.carrying(animal::isFood) || ctx.storageHas(animal::isFood)));
    }

    /** Whether this worker keeps this animal: a herded type, in bounds, allowed. */
    private static boolean keeps(WorkContext ctx, Animal animal) {
        // The type check comes first, so animals outside the livestock list are never kept, even
        // inside an area.
        if (LIVESTOCK.stream().noneMatch(type -> type.isInstance(animal))) return false;
        WorkArea area = ctx.area;
        if (area == null) return true;
        return area.contains(animal.blockPosition()) && area.keeps(kind(animal));
    }

    private static int count(WorkContext ctx, Animal like, Predicate<Animal> test) {
        // Counts only animals of the same entity type that this worker keeps, within the context's
        // entity search box. Babies are included unless the test excludes them.
        return ctx.level.getEntitiesOfClass(Animal.class, ctx.entityArea(), other ->
                other.getType() == like.getType() && keeps(ctx, other) && test.test(other)).size();
    }

    /** The herd size a pen holds for this animal type. */
    private static int herd(WorkContext ctx, Animal animal) {
        // Without an area, every type shares the fixed quota HERD.
        return ctx.area != null ? ctx.area.herd(kind(animal)) : HERD;
    }

    /**
     * A herded adult animal whose type is over the area's quota and that isn't
     * named, leashed or in love; null if there is none.
     */
    static Animal extraAnimal(ServerLevel level, WorkArea area) {
        List<Animal> herd = level.getEntitiesOfClass(Animal.class, area.box(), candidate ->
                candidate.isAlive() && LIVESTOCK.stream().anyMatch(type -> type.isInstance(candidate))
                        && area.keeps(kind(candidate)));
        Map<String, Integer> counts = new HashMap<>();
        // Counts include babies and named or leashed animals, even though those are never
        // returned.
        herd.forEach(candidate -> counts.merge(kind(candidate), 1, Integer::sum));
        for (Animal candidate : herd) {
            // Example: with a quota of 4 and 6 cows counted, 6 > 4, so the first adult cow that is
            // unnamed, unleashed and not in love is returned.
            if (counts.get(kind(candidate)) > area.herd(kind(candidate))
                    && !candidate.isBaby() && !candidate.hasCustomName()
                    && !candidate.isLeashed() && !candidate.isInLove()) {
                return candidate;
            }
        }
        return null;
    }

    /** A livestock entity's registry id, the key its quota is filed under. */
    private static String kind(Animal animal) {
        // For example, a cow yields "minecraft:cow". WorkArea quota lookups and keeps() use this
        // string.
        return BuiltInRegistries.ENTITY_TYPE.getKey(animal.getType()).toString();
    }
}
