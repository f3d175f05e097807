package com.galnetec.hirelings.job;

import com.galnetec.hirelings.equipment.GearRules;
import com.galnetec.hirelings.equipment.ItemFacts;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.JobLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The crafting engine shared by every workshop job: deposit, pick a plan, fetch its ingredients from storage, and craft
 * at the workstation. Which recipes it knows and how many it'll stock are the only things that differ between jobs.
 */
final class WorkshopWork implements JobWork {

  /** Building blocks of each item kept back in storage rather than used as ingredients. */
  private static final int BLOCK_RESERVE = 16;

  /** One thing a craft can make, and what it needs; fuel marks a plan cooked over banked fuel. */
  record Plan(java.util.List<java.util.function.Predicate<ItemStack>> needs, ItemStack result, boolean fuel) {}

  /** A recipe pass: everything of the type that produces an accepted item is a plan. */
  private record Source(net.minecraft.world.item.crafting.RecipeType<?> type, Predicate<ItemStack> outputs, boolean fuel) {}

  private final java.util.function.Predicate<BlockState> stations;
  private final List<Source> sources = new ArrayList<>();
  private final List<java.util.function.Function<WorkContext, List<Plan>>> specials = new ArrayList<>();
  private final int seconds;
  private int stock = 32;
  private boolean toLunchbox, collectsFood, tendsTanningRacks;
  private CrewNeeds.Rule forCrew;
  private final SoundEvent sound;
  private final String verb;

  WorkshopWork(Predicate<BlockState> stations, int seconds, SoundEvent sound, String verb) {
    this.stations = stations;
    this.seconds = seconds;
    this.sound = sound;
    this.verb = verb;
  }

  /** All recipes of type whose output matches outputs, honoring stock, tool tier, and ingredients on offer. */
  WorkshopWork recipes(net.minecraft.world.item.crafting.RecipeType<?> type, Predicate<ItemStack> outputs) {
    sources.add(new Source(type, outputs, false));
    return this;
  }

  /** Recipes made in the cooker: same search, but fuel has to be banked first and it cooks longer. */
  WorkshopWork cooking(net.minecraft.world.item.crafting.RecipeType<?> type, Predicate<ItemStack> outputs) {
    sources.add(new Source(type, outputs, true));
    return this;
  }

  WorkshopWork collectsFood() { this.collectsFood = true; return this; }

  WorkshopWork tendsTanningRacks() { this.tendsTanningRacks = true; return this; }

  WorkshopWork toLunchbox() { this.toLunchbox = true; return this; }

  /** Only makes what the crew rule wants. */
  WorkshopWork forCrew(CrewNeeds.Rule rule) { this.forCrew = rule; return this; }

  /** Cap on the stock kept on hand per output. */
  WorkshopWork stock(int n) { this.stock = n; return this; }

  /** Plans contributed every round beyond the standing recipe cache. */
  WorkshopWork special(java.util.function.Function<WorkContext, List<Plan>> plans) {
    specials.add(plans); return this;
  }

  @Override public java.util.function.Predicate<BlockState> workstation() { return stations; }
  @Override public boolean needsWorkstation() { return true; }

  @Override
  public Component tick(WorkContext ctx) {
    if (ctx.storage == null) return WorkContext.say("no_storage");
    WorkState s = ctx.state;

    // Phase 0 does upkeep before choosing. Any step with something to say ends the tick, so a plan
    // is only chosen once deposits and racks are done.
    if (s.phase == 0) {
      if (toLunchbox) {
        var food = SupportWork.readyToEat(ctx);
        Component say = ctx.depositToLunchbox(food);
        if (say != null) return say;
      }
      Component say;
      if (collectsFood) {
        say = FoodPickup.tick(ctx);
        if (say != null) return say;
        say = CookRacks.tick(ctx);
        if (say != null) return say;
      }
      if (tendsTanningRacks) {
        Component tanning = TanningRacks.tick(ctx);
        if (tanning != null) return tanning;
      }
      // Storing comes after the racks, so a load fetched for a rack is hung before anything is put away.
      say = ctx.deposit();
      if (say != null) return say;
      if (!ctx.mayScan()) return WorkContext.say("workshop.idle");
      Plan plan = choose(ctx);
      if (plan == null) { ctx.scannedNothing(); return WorkContext.say("workshop.nothing"); }
      s.memo = plan;
      s.phase = 1;
    }

    // Set when phase 0 picks a plan. Every reset also puts phase back to 0, so phases 1 and 2
    // always find a plan here.
    Plan plan = (Plan) s.memo;
    Component item = plan.result().getHoverName();

    if (s.phase == 1) { // fetch the inputs from storage
      if (s.stillToFetch == null) { // first fetch tick: recheck the stock
        if (!available(ctx.storage.handler(), plan.needs())) { s.reset(); return WorkContext.say("workshop.fetching", item); } // stock changed under his order
        s.stillToFetch = new ArrayList<>(plan.needs());
        // Fuel is fetched only when the bank is empty; charges banked by an earlier fetch cover
        // this order.
        s.fuelToFetch = plan.fuel() && s.fuel <= 0;
      }
      ContainerRoles.Found from = nextContainer(ctx);
      if (from == null) { s.reset(); return WorkContext.say("workshop.fetching", item); } // nothing left to fetch in storage
      if (!ctx.reach(from.pos(), 2)) return WorkContext.say("workshop.fetching", item);
      takeFrom(ctx, from.handler());
      // Each container gives at most one of each need, so an order may visit several containers
      // over several ticks.
      if (!s.stillToFetch.isEmpty() || s.fuelToFetch) return WorkContext.say("workshop.fetching", item); // continue fetching
      if (plan.fuel()) s.fuel--; // the fire's charge is spent on this order
      s.stillToFetch = null;
      s.phase = 2;
    }

    // Phase 2 can start on the same tick the last input was fetched.
    if (!ctx.reach(ctx.workstation, 2)) return WorkContext.say("workshop.carrying", item);
    // Cooked plans take four seconds longer.
    if (!ctx.ready(plan.fuel() ? seconds + 4 : seconds)) return WorkContext.say(verb, item);
    java.util.List<ItemStack> used = new ArrayList<>();
    for (java.util.function.Predicate<ItemStack> need : plan.needs()) {
      ItemStack took = ctx.takeCarried(need, 1);
      if (took.isEmpty()) { ctx.carryAll(used); s.reset(); return WorkContext.say("workshop.nothing"); } // an input is missing: keep what was taken
      used.add(took);
    }
    java.util.List<ItemStack> out = new ArrayList<>();
    out.add(plan.result().copy());
    // What each input leaves behind comes back too, such as an emptied container.
    for (ItemStack piece : used) { var left = ItemFacts.remainder(piece); if (!left.isEmpty()) out.add(left); }
    ctx.luckAndSlips(out);
    ctx.carryAll(out);
    if (sound != null) ctx.level.playSound(null, ctx.workstation, sound, SoundSource.BLOCKS, 0.8f, 1.0f);
    ctx.swing(); ctx.wearTool(); ctx.worked();
    s.reset();
    return WorkContext.say(verb, item);
  }

  /** A random plan among those he can make now. */
  private Plan choose(WorkContext ctx) {
    // Highest gear tier he may craft: novices and apprentices only tier 0, journeymen up to 1,
    // masters up to 3.
    int maxTier = switch (ctx.worker.progressFor(ctx.worker.job()).level()) {
      case NOVICE, APPRENTICE -> 0;
      case JOURNEYMAN -> 1;
      case MASTER -> 3;
    };
    // Copied because the cached list is shared across rounds; adding the specials to it directly
    // would leave them in the cache.
    java.util.List<Plan> all = new ArrayList<>(recipePlans(ctx.level));
    for (var special : specials) all.addAll(special.apply(ctx));
    java.util.function.Predicate<ItemStack> wanted = forCrew != null ? forCrew.wanted(ctx) : stack -> true;
    java.util.List<Plan> doable = new ArrayList<>();
    for (Plan p : all) {
      if (GearRules.tier(p.result()) > maxTier) continue;
      if (stocked(ctx, p.result())) continue;
      if (!wanted.test(p.result())) continue;
      // A fuel plan stays eligible while charges are banked or storage holds any fuel.
      if (p.fuel() && ctx.state.fuel <= 0 && !ctx.storageHas(WorkshopWork::isFuel)) continue;
      if (!available(ctx.storage.handler(), p.needs())) continue;
      doable.add(p);
    }
    return doable.isEmpty() ? null : doable.get(ctx.random().nextInt(doable.size()));
  }

  private boolean stocked(WorkContext ctx, ItemStack result) {
    int cap = result.getMaxStackSize() == 1 ? 2 : stock; // unstackable items are kept two deep
    java.util.function.Predicate<ItemStack> same = s -> ItemStack.isSameItemSameComponents(s, result);
    // With the default stock of 32, a stackable result is skipped once storage holds 32 matching
    // items. For lunchbox jobs, the lunchbox counts toward the 32.
    int have = ctx.storageCount(same) + (toLunchbox ? ctx.lunchboxCount(same) : 0);
    return have >= cap;
  }

  static boolean isFuel(ItemStack s) {
    return s.is(net.minecraft.tags.ItemTags.COALS)
        || s.is(net.minecraft.world.item.Items.COAL_BLOCK)
        || s.is(net.minecraft.world.item.Items.BLAZE_ROD)
        || s.is(net.minecraft.world.item.Items.DRIED_KELP_BLOCK);
  }

  /**
   * Whether every ingredient can be met from storage at once (each item counts once, not per ingredient).
   * Building blocks keep {@link #BLOCK_RESERVE} of each item back.
   */
  static boolean available(IItemHandler handler, java.util.List<java.util.function.Predicate<ItemStack>> needs) {
    // Per-slot counts keep one stack from meeting more needs than it has items.
    int[] left = new int[handler.getSlots()];
    java.util.Map<net.minecraft.world.item.Item, Integer> spare = new java.util.HashMap<>();
    for (int i = 0; i < left.length; i++) {
      ItemStack stack = handler.getStackInSlot(i);
      left[i] = stack.getCount();
      if (isBuildingBlock(stack)) spare.merge(stack.getItem(), stack.getCount(), Integer::sum);
    }
    // Spare is what sits above the reserve. 20 cobblestone across all slots leaves 4 for recipes;
    // 10 leaves -6, so none.
    spare.replaceAll((i, n) -> n - BLOCK_RESERVE);
    for (java.util.function.Predicate<ItemStack> need : needs) {
      boolean ok = false;
      // Each need takes the first matching slot with items left; earlier choices are not
      // revisited.
      for (int i = 0; i < left.length; i++) {
        ItemStack stack = handler.getStackInSlot(i);
        if (left[i] > 0 && need.test(stack)) {
          Integer free = spare.get(stack.getItem());
          if (free != null) {
            // This item's spare is used up, but a later slot may hold a different item that also
            // matches.
            if (free <= 0) continue;
            spare.put(stack.getItem(), free - 1);
          }
          left[i]--;
          ok = true;
          break;
        }
      }
      if (!ok) return false;
    }
    return true;
  }

  /** A block item that is named as a block rather than as an item. */
  private static boolean isBuildingBlock(ItemStack s) {
    return s.getItem() instanceof net.minecraft.world.item.BlockItem && !s.getItem().getDescriptionId().startsWith("item.");
  }

  // --- withdrawal ----------------------------------------------------------------------------------------

  /** The next storage part holding something this order still needs. */
  private static ContainerRoles.Found nextContainer(WorkContext ctx) {
    WorkState s = ctx.state;
    // A storage with no parts is searched as one container. stillToFetch is always set before this
    // is reached.
    for (ContainerRoles.Found part : ctx.storage.parts().isEmpty() ? List.of(ctx.storage) : ctx.storage.parts()) {
      for (int i = 0; i < part.handler().getSlots(); i++) {
        ItemStack slot = part.handler().getStackInSlot(i);
        if (slot.isEmpty()) continue;
        if ((s.fuelToFetch && isFuel(slot)) || s.stillToFetch.stream().anyMatch(need -> need.test(slot))) return part;
      }
    }
    return null;
  }

  /** Takes fuel if needed and one of each still-needed ingredient from this container. */
  private static void takeFrom(WorkContext ctx, IItemHandler chest) {
    WorkState s = ctx.state;
    if (s.fuelToFetch) {
      for (int i = 0; i < chest.getSlots(); i++) {
        ItemStack slot = chest.getStackInSlot(i);
        if (!isFuel(slot)) continue;
        // Burn time is read before extraction, while the slot still holds the fuel. Coal's 1600
        // ticks banks 8 charges.
        int value = slot.getBurnTime(net.minecraft.world.item.crafting.RecipeType.SMELTING);
        ItemStack fuel = chest.extractItem(i, 1, false);
        if (!fuel.isEmpty()) {
          s.fuel += Math.max(1, value / 200); // one charge per 200 ticks of burn time
          s.fuelToFetch = false;
          // Keep whatever the fuel leaves behind.
          var left = ItemFacts.remainder(fuel);
          if (!left.isEmpty()) ctx.carry(left);
          // Only one fuel item is taken per order.
          break;
        }
      }
    }
    var it = s.stillToFetch.iterator();
    while (it.hasNext()) {
      java.util.function.Predicate<ItemStack> need = it.next();
      for (int i = 0; i < chest.getSlots(); i++) {
        if (!need.test(chest.getStackInSlot(i))) continue;
        // A refused extraction comes back empty and the next slot is tried. A need left unmet
        // stays in the list for another container.
        ItemStack one = chest.extractItem(i, 1, false);
        if (!one.isEmpty()) { ctx.carry(one); it.remove(); break; }
      }
    }
  }

  // --- recipe access ---------------------------------------------------------------------------------------

  // Keyed to the manager by identity: a new manager instance rebuilds the plans.
  private final java.util.Map<RecipeManager, List<Plan>> cache = new java.util.IdentityHashMap<>();

  List<Plan> recipePlans(ServerLevel level) {
    RecipeManager rm = level.getServer().getRecipeManager();
    List<Plan> found = cache.get(rm);
    if (found == null) {
      // Cleared first so plans built for an earlier manager aren't kept alongside the new ones.
      cache.clear();
      found = new ArrayList<>();
      for (Source s : sources) addRecipes(found, level, s);
      cache.put(rm, found);
    }
    return found;
  }

  private static void addRecipes(List<Plan> out, ServerLevel level, Source src) {
    var recipes = level.getServer().getRecipeManager().getRecipes().stream()
        .filter(h -> h.value().getType() == src.type()).toList();
    for (var holder : recipes) {
      net.minecraft.world.item.crafting.Recipe<?> recipe = holder.value();
      if (recipe.isSpecial()) continue;
      ItemStack result = recipe.getResultItem(level.registryAccess());
      if (result.isEmpty() || !src.outputs().test(result)) continue;
      List<java.util.function.Predicate<ItemStack>> needs = new ArrayList<>();
      for (Ingredient ing : recipe.getIngredients()) {
        // Empty ingredients are blank spots in the layout; every other ingredient needs exactly
        // one item.
        if (!ing.isEmpty()) needs.add(ing);
      }
      // A recipe with no real ingredients makes no plan.
      if (!needs.isEmpty()) out.add(new Plan(List.copyOf(needs), result.copy(), src.fuel()));
    }
  }

}
