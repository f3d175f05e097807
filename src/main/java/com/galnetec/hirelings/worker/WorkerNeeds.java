package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.berry.Berry;
import com.galnetec.hirelings.berry.BerryFood;
import com.galnetec.hirelings.economy.CrewSupplies;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.item.BerryFoodItem;
import com.galnetec.hirelings.item.SnackItem;
import com.galnetec.hirelings.storage.ContainerRole;
import com.galnetec.hirelings.storage.ContainerRoles;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Worker hunger, food, and the thought bubbles.
 *
 * <p>Hunger drains at the configured rate per day, faster for gluttons. A
 * hungry worker eats from the lunch pack or carried food first; otherwise
 * it walks to the nearest lunchbox (or storage container) with food, eats,
 * and tops the lunch pack up to 16 items. A worker whose lunch pack runs
 * low walks there to restock even when fed. No food in reach → a food want
 * is raised; a walk that stops closing in for 30s → give up, Can't-reach,
 * retry in 3 min. While eating at a box, one potion with a useful effect
 * for the job may be drunk too.
 */
public final class WorkerNeeds {
    private static final ResourceLocation GLUTTON =
            ResourceLocation.fromNamespaceAndPath("hirelings", "glutton");
    /** Gluttons get hungry 50% faster. */
    private static final double GLUTTON_HUNGER_MULTIPLIER = 1.5;
    /**
     * Twenty minutes of 20-tick seconds is one game day of 24000 ticks; tick runs once per second,
     * so a rate of 60 per day drains 0.05 per call.
     */
    private static final int SECONDS_PER_DAY = 20 * 60;
    /**
     * Squared so it compares directly with distanceToSqr; 4.5 blocks gives 20.25.
     */
    private static final double EAT_DISTANCE_SQR = 4.5 * 4.5;
    /** An effect with more than this many ticks left needs no top-up. */
    private static final int TOP_UP_BELOW_TICKS = 600;
    /** Hunger at which a worker is full. */
    private static final double FULL = 100.0;
    /** Restock when the lunch pack holds this many items or fewer, even when fed. */
    private static final int RESTOCK_AT = 1;
    /** Seconds without any progress toward food before giving up. */
    private static final int STUCK_SECONDS = 30;
    /** Seconds to wait after giving up before the worker tries again. */
    private static final int RETRY_SECONDS = 180;

    /**
     * Per-worker walk state for the active errand, in memory only.
     */
    private static final class Walk {
        /**
         * Starts at the maximum so the first measured distance always counts as progress.
         */
        double closest = Double.MAX_VALUE;
        int stuckSeconds;
        int retryIn;
    }

    /**
     * Keyed by worker id and lost on restart; entries go when the worker is fed, jailed or has no
     * food in reach.
     */
    private static final Map<UUID, Walk> WALKS = new HashMap<>();
    private static final double BUBBLE_RANGE = 6.0;

    static void tick(MinecraftServer server, CrewRoster roster) {
        double drainPerSecond = HirelingsConfig.HUNGER_PER_DAY.get() / (double) SECONDS_PER_DAY;
        int hungryBelow = HirelingsConfig.HUNGRY_BELOW.get();
        for (Worker worker : roster.all()) {
            if (worker.lost()) continue;
            // The pattern match also skips workers whose entity isn't loaded.
            if (!(CrewService.findLoaded(server, worker) instanceof HirelingEntity hireling)) {
                continue;              // hunger waits out the chunk unload
            }

            // Checked before the custody test so a boost still expires while jailed.
            if (worker.boost() != null
                    && hireling.level().getGameTime() >= worker.boost().until()) {
                worker.setBoost(null); // the food boost has run out
                roster.setDirty();
            }
            // Jailed hirelings: hunger doesn't drain, no lunchbox errands.
            if (worker.custody() != Jail.Custody.NONE) {
                worker.setNeedState(Worker.NeedState.FED);
                WALKS.remove(worker.id());
                continue;
            }

            // Drain: the configured rate per day, faster for gluttons.
            double drain = drainPerSecond * (worker.trait(GLUTTON) != null
                    ? GLUTTON_HUNGER_MULTIPLIER : 1.0);
            if (drain > 0) {
                worker.setHunger(worker.hunger() - drain);
                roster.setDirty();
            }

            ServerLevel level = (ServerLevel) hireling.level();
            // Once eating has started, GOING_TO_EAT keeps the worker hungry above the threshold
            // until full, so it doesn't stop after one bite.
            boolean hungry = worker.hunger() < FULL
                    && (worker.hunger() < hungryBelow
                    || worker.needState() == Worker.NeedState.GOING_TO_EAT);
            // Food already on hand: the lunch pack first, then carried food.
            if (hungry && !hireling.isSleeping()
                    && (eatLunch(level, hireling, worker) || eatCarried(level, hireling, worker))) {
                roster.setDirty();
                worker.setNeedState(worker.hunger() >= FULL
                        ? Worker.NeedState.FED : Worker.NeedState.GOING_TO_EAT);
                continue;
            }

            // Top-up trigger: lunch nearly empty or hungry — walk to the nearest
            // lunchbox, but only actually eat when hungry.
            boolean restock = worker.lunchCount() <= RESTOCK_AT;
            if (!hungry && !restock) {
                worker.setNeedState(Worker.NeedState.FED);
                WALKS.remove(worker.id());
                continue;
            }

            Walk walk = WALKS.computeIfAbsent(worker.id(), id -> new Walk());
            // Counts down once per call, so 180 is three minutes; the errand isn't retried until
            // it hits zero.
            if (walk.retryIn > 0) {
                // We already gave up on reaching this box: pause, then retry.
                walk.retryIn--;
                worker.setNeedState(hungry ? Worker.NeedState.CANT_REACH : Worker.NeedState.FED);
                continue;
            }

            // Sleeping workers don't walk.
            if (hireling.isSleeping()) {
                continue;
            }
            int range = HirelingsConfig.LUNCHBOX_RANGE.get();
            WorkAreas areas = WorkAreas.get(level);
            List<WorkArea> kitchens = areas.ofType(worker.owner(), AreaType.KITCHEN);
            List<WorkArea> warehouses = areas.ofType(worker.owner(), AreaType.WAREHOUSE);
            // Lunchboxes with food, preferring those in a kitchen.
            ContainerRoles.Found lunchbox = ContainerRoles.get(level).nearest(level,
                    worker.owner(), ContainerRole.LUNCHBOX, hireling.blockPosition(), range,
                    WorkerNeeds::hasFood,
                    pos -> WorkAreas.inAny(kitchens, pos) ? 0 : 2);
            // Fall back to storage with food, preferring those in a warehouse.
            if (lunchbox == null) {
                lunchbox = ContainerRoles.get(level).nearest(level,
                        worker.owner(), ContainerRole.STORAGE, hireling.blockPosition(), range,
                        WorkerNeeds::hasFood,
                        pos -> WorkAreas.inAny(warehouses, pos) ? 1 : 2);
            }
            // No food in reach anywhere: a hungry worker asks for food to be supplied.
            if (lunchbox == null) {
                worker.setNeedState(hungry ? Worker.NeedState.NO_FOOD : Worker.NeedState.FED);
                // Asks for 16 items, the size of a full lunch pack.
                if (hungry) CrewSupplies.want(level, worker, WorkerNeeds::isFood, NeedsRecord.LUNCH_SIZE);
                WALKS.remove(worker.id());
                continue;
            }

            worker.setNeedState(hungry ? Worker.NeedState.GOING_TO_EAT : Worker.NeedState.RESTOCKING);
            double distance = hireling.distanceToSqr(Vec3.atCenterOf(lunchbox.pos()));
            // Only a gain of more than 1.0 in squared distance counts as progress, so small jitter
            // near one spot still counts as stuck.
            if (distance < walk.closest - 1.0) {
                walk.closest = distance;
                walk.stuckSeconds = 0;
            } else if (distance > EAT_DISTANCE_SQR && (++walk.stuckSeconds >= STUCK_SECONDS
                    || hireling.noRoute() && walk.stuckSeconds >= 3)) {
                // No route fails after three seconds without progress,
                // a route that closes no distance after the full timeout.
                walk.closest = Double.MAX_VALUE;
                walk.stuckSeconds = 0;
                walk.retryIn = RETRY_SECONDS;
                hireling.clearErrand();
                worker.setNeedState(hungry ? Worker.NeedState.CANT_REACH : Worker.NeedState.FED);
                continue;
            }
            // One item is eaten per call at the box; a hungry worker stays until full before
            // restocking and leaving.
            if (distance <= EAT_DISTANCE_SQR) {
                if (hungry) {
                    eat(level, hireling, worker, lunchbox.handler());
                    drinkUsefulPotion(level, hireling, worker, lunchbox.handler());
                }
                if (worker.hunger() >= FULL || !hungry) {
                    // Top up the lunch pack while the box is open anyway.
                    fillLunch(worker, lunchbox.handler());
                    worker.setNeedState(Worker.NeedState.FED);
                    WALKS.remove(worker.id());
                    hireling.clearErrand();
                }
                roster.setDirty();
            } else {
                hireling.setErrand(lunchbox.pos(), 0.6, 1);
            }
        }
    }

    /**
     * Stocks the carried lunch pack up to 16 items from the lunchbox,
     * merging into stacks already held; extractions are capped so the pack
     * never overfills.
     */
    private static void fillLunch(Worker worker, IItemHandler lunchbox) {
        // A pack already at 16 or more gives no room, so nothing is taken.
        int room = NeedsRecord.LUNCH_SIZE - worker.lunchCount();
        for (int slot = 0; slot < lunchbox.getSlots() && room > 0; slot++) {
            if (!isFood(lunchbox.getStackInSlot(slot))) continue;
            // Extraction is capped by the remaining room, e.g. 14 held leaves room for 2 even from
            // a stack of 64.
            ItemStack taken = lunchbox.extractItem(slot, room, false);
            // Reduced before merging because every taken item ends up in the pack, merged or as a
            // new stack.
            room -= taken.getCount();
            for (ItemStack held : worker.lunch()) {
                if (ItemStack.isSameItemSameComponents(held, taken)) {
                    // One taken stack may spread over several held stacks until it is used up.
                    int move = Math.min(taken.getCount(), held.getMaxStackSize() - held.getCount());
                    held.grow(move);
                    taken.shrink(move);
                }
            }
            // Whatever didn't fit into existing stacks becomes a new pack entry.
            if (!taken.isEmpty()) worker.lunch().add(taken);
        }
    }

    /**
     * Eats the best food from the lunch pack; leftovers that aren't food
     * (emptied containers) move to the carried items.
     */
    private static boolean eatLunch(ServerLevel level, HirelingEntity hireling, Worker worker) {
        if (worker.lunch().stream().noneMatch(WorkerNeeds::isFood)) return false;
        // One spare empty slot so an emptied container has somewhere to go inside the temporary
        // handler; the handler wraps this list, so changes show up in held.
        NonNullList<ItemStack> held = NonNullList.withSize(worker.lunch().size() + 1, ItemStack.EMPTY);
        for (int i = 0; i < worker.lunch().size(); i++) held.set(i, worker.lunch().get(i));
        eat(level, hireling, worker, new ItemStackHandler(held));
        // Rebuilt from held so emptied stacks drop out and leftovers are split between pack and
        // carried items.
        worker.lunch().clear();
        for (ItemStack stack : held) {
            if (isFood(stack)) {
                worker.lunch().add(stack);
            } else if (!stack.isEmpty()) {
                worker.carried().add(stack);
            }
        }
        return true;
    }

    public static boolean isCrewFood(ItemStack stack) {
        return isFood(stack);
    }

    /**
     * Food whose effects include nothing harmful.
     */
    private static boolean isFood(ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null && food.effects().stream()
                .noneMatch(possible -> possible.effect().getEffect().value()
                        .getCategory() == MobEffectCategory.HARMFUL);
    }

    /** Whether the handler holds any food. */
    private static boolean hasFood(IItemHandler storage) {
        for (int slot = 0; slot < storage.getSlots(); slot++) {
            if (isFood(storage.getStackInSlot(slot))) return true;
        }
        return false;
    }

    /**
     * Eats the highest-scored food in the given handler — carried and
     * lunchbox food go through the same scoring. An emptied container goes
     * back into the handler, or is dropped when there's no room.
     */
    private static void eat(ServerLevel level, HirelingEntity hireling, Worker worker, IItemHandler lunchbox) {
        int best = -1;
        int bestScore = 0;
        for (int slot = 0; slot < lunchbox.getSlots(); slot++) {
            ItemStack stack = lunchbox.getStackInSlot(slot);
            // Non-food and harmful food score 0 and, since bestScore starts at 0, are never
            // picked.
            int score = isFood(stack) ? foodScore(level, worker, stack) : 0;
            if (score > bestScore) {
                best = slot;
                bestScore = score;
            }
        }
        if (best < 0) return;
        ItemStack food = lunchbox.extractItem(best, 1, false);
        if (food.isEmpty()) return;
        consume(level, hireling, worker, food);
        // Not null here, since only stacks passing isFood can be picked.
        FoodProperties properties = food.get(DataComponents.FOOD);
        // Copied so the returned container isn't the instance held by the food properties.
        properties.usingConvertsTo().ifPresent(leftover -> returnContainer(hireling, lunchbox, leftover.copy()));
    }

    /**
     * Eats the best of the worker's own carried food, scored the same way
     * as lunchbox food.
     */
    private static boolean eatCarried(ServerLevel level, HirelingEntity hireling, Worker worker) {
        if (worker.carried().stream().noneMatch(WorkerNeeds::isFood)) return false;
        NonNullList<ItemStack> held = NonNullList.withSize(worker.carried().size() + 1, ItemStack.EMPTY);
        for (int i = 0; i < worker.carried().size(); i++) held.set(i, worker.carried().get(i));
        eat(level, hireling, worker, new ItemStackHandler(held));
        worker.carried().clear();
        held.stream().filter(stack -> !stack.isEmpty()).forEach(worker.carried()::add);
        return true;
    }

    private static int foodScore(ServerLevel level, Worker worker, ItemStack stack) {
        // Scores: a snack helping the job 5, other snacks 3; with a boost active 1, below plain
        // food's 2, so plain food is preferred then.
        if (stack.getItem() instanceof SnackItem snackItem) {
            // With a boost already active, a snack only fills the belly.
            if (worker.boost() != null) return 1;
            return snackItem.bonuses().keySet().stream().anyMatch(Jobs.keyStats(worker.job())::contains) ? 5 : 3;
        }
        if (stack.getItem() instanceof BerryFoodItem snack) {
            // Unknown berries score as plain food; muffins get a small bonus.
            Berry berry = Berries.get(level.registryAccess(), Berries.berryOf(stack));
            if (berry == null) return 2;
            if (worker.boost() != null) return 1;
            boolean helpsJob = snack.kind().bonuses(berry).keySet().stream()
                    .anyMatch(Jobs.keyStats(worker.job())::contains);
            // A muffin helping the job scores 6, the highest of any food.
            return (helpsJob ? 5 : 3) + (snack.kind() == BerryFood.MUFFIN ? 1 : 0);
        }
        return 2;
    }

    private static void consume(ServerLevel level, HirelingEntity hireling, Worker worker, ItemStack food) {
        FoodProperties properties = food.get(DataComponents.FOOD);
        if (properties == null) return;
        // Nutrition is scaled by the configured food value, e.g. nutrition 4 with a value of 5
        // adds 20.
        worker.setHunger(worker.hunger() + properties.nutrition() * HirelingsConfig.FOOD_VALUE.get());
        for (FoodProperties.PossibleEffect possible : properties.effects()) {
            // Each listed effect is rolled against its own probability.
            if (hireling.getRandom().nextFloat() < possible.probability()) {
                hireling.addEffect(possible.effect());
            }
        }
        // The food boost: one active boost per hireling, the newest meal wins.
        if (food.getItem() instanceof BerryFoodItem snack) {
            Berry berry = Berries.get(level.registryAccess(), Berries.berryOf(food));
            if (berry != null) {
                // Replaces any boost already active.
                worker.setBoost(FoodBoost.berry(Berries.berryOf(food), snack.kind(),
                        level.getGameTime() + snack.kind().boostTicks()));
                snack.kind().applyEffects(hireling, berry, hireling.getRandom());
                thoughtBubble(level, hireling, worker, food.getHoverName());
            }
        } else if (food.getItem() instanceof SnackItem snackItem) {
            // 12000 ticks is ten minutes, half a game day.
            worker.setBoost(FoodBoost.snack(snackItem, level.getGameTime() + SnackItem.BOOST_TICKS));
            thoughtBubble(level, hireling, worker, food.getHoverName());
        }
        level.playSound(null, hireling.getX(), hireling.getY(), hireling.getZ(),
                SoundEvents.GENERIC_EAT, SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, food),
                hireling.getX(), hireling.getEyeY() - 0.2, hireling.getZ(), 8, 0.2, 0.1, 0.2, 0.05);
        // Eating ends the current errand so the worker doesn't keep walking to the box.
        hireling.clearErrand();
    }

    /** The worker's thought bubble, shown to nearby players. */
    private static void thoughtBubble(ServerLevel level, HirelingEntity hireling, Worker worker,
            Component food) {
        Component bubble = Component.translatable(
                "message.hirelings.needs.yum", worker.name(), food);
        for (ServerPlayer player : level.players()) {
            // Plain distance in blocks, not squared, and only players in the same level.
            if (player.distanceTo(hireling) <= BUBBLE_RANGE) {
                player.displayClientMessage(bubble, true);
            }
        }
    }

    /** Right-clicking a hireling with a berry food or snack feeds it to them. */
    public static boolean giveSnack(ServerPlayer player, HirelingEntity hireling, Worker worker,
            InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (!(held.getItem() instanceof BerryFoodItem)
                && !(held.getItem() instanceof SnackItem)) return false;
        // A one-item copy is eaten, so the held stack can shrink afterwards; creative players keep
        // theirs.
        consume((ServerLevel) hireling.level(), hireling, worker, held.copyWithCount(1));
        if (!player.getAbilities().instabuild) held.shrink(1);
        CrewRoster.get(player.server).setDirty();
        return true;
    }

    /**
     * Drinks one potion from the handler that has an effect useful for the
     * job (or healing, below half health) which the hireling doesn't
     * already have enough of.
     */
    private static void drinkUsefulPotion(ServerLevel level, HirelingEntity hireling, Worker worker,
            IItemHandler lunchbox) {
        Set<Holder<MobEffect>> useful = new HashSet<>(Jobs.usefulEffects(worker.job()));
        // Below half health, healing effects count as useful whatever the job.
        if (hireling.getHealth() < hireling.getMaxHealth() * 0.5F) {
            useful.add(MobEffects.HEAL);
            useful.add(MobEffects.REGENERATION);
        }
        // Nothing useful for this job means no slot is scanned.
        if (useful.isEmpty()) return;
        for (int slot = 0; slot < lunchbox.getSlots(); slot++) {
            ItemStack stack = lunchbox.getStackInSlot(slot);
            if (!stack.is(Items.POTION)) continue;
            PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
            boolean helps = false;
            for (MobEffectInstance effect : contents.getAllEffects()) {
                // One useful effect the hireling is short of is enough to drink the whole potion.
                if (useful.contains(effect.getEffect()) && !hasEnough(hireling, effect.getEffect())) {
                    helps = true;
                }
            }
            // Only the first helpful potion is drunk per visit.
            ItemStack potion = helps ? lunchbox.extractItem(slot, 1, false) : ItemStack.EMPTY;
            if (!potion.isEmpty()) {
                drink(level, hireling, potion);
                returnContainer(hireling, lunchbox, new ItemStack(Items.GLASS_BOTTLE));
                return;
            }
        }
    }

    private static boolean hasEnough(HirelingEntity hireling, Holder<MobEffect> effect) {
        MobEffectInstance current = hireling.getEffect(effect);
        // An infinite effect is always enough; otherwise more than 600 ticks, 30 seconds, must
        // remain.
        return current != null && (current.isInfiniteDuration()
                || current.getDuration() > TOP_UP_BELOW_TICKS);
    }

    private static void drink(ServerLevel level, HirelingEntity hireling, ItemStack potion) {
        potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)
                .forEachEffect(hireling::addEffect);
        level.playSound(null, hireling.getX(), hireling.getY(), hireling.getZ(),
                SoundEvents.GENERIC_DRINK, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /**
     * Right-clicking a hireling with a potion makes them drink it; the
     * player gets the empty bottle back.
     */
    public static boolean giveDrink(ServerPlayer player, HirelingEntity hireling, Worker worker,
            InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (!held.is(Items.POTION)) return false;
        // Drinks a one-item copy so the contents are read before the held stack shrinks.
        drink((ServerLevel) hireling.level(), hireling, held.copyWithCount(1));
        player.displayClientMessage(Component.translatable(
                "message.hirelings.needs.drank", worker.name(), held.getHoverName()), true);
        // Creative players keep the potion and get no bottle.
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
            ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
            if (!player.getInventory().add(bottle)) player.drop(bottle, false);
        }
        return true;
    }

    /** Returns an emptied container to the lunchbox, dropping it if there's no room. */
    private static void returnContainer(HirelingEntity hireling, IItemHandler lunchbox, ItemStack leftover) {
        // Merges into matching stacks first; whatever doesn't fit is dropped at the hireling.
        ItemStack rest = ItemHandlerHelper.insertItemStacked(lunchbox, leftover, false);
        if (!rest.isEmpty()) hireling.spawnAtLocation(rest);
    }

    private WorkerNeeds() {}
}
