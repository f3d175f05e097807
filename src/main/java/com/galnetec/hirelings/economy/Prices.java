package com.galnetec.hirelings.economy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnetec.hirelings.Hirelings;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * The price list read from the data pack file {@code economy/prices.json}, in points.
 *
 * <p>An item's price is looked up in this order, first found wins:
 *
 * <ol>
 *   <li>its worth as {@link Currency},
 *   <li>its exact item id (the {@code items} column),
 *   <li>the end of its name (the {@code ends_with} column, longest ending first),
 *   <li>the start of its name (the {@code starts_with} column),
 *   <li>a tag it carries (the {@code tags} column).
 * </ol>
 *
 * <p>Failing those, it is costed from its crafting or cooking recipes; an item nothing prices
 * gets a guess of {@code unknown} points.
 */
public final class Prices {
   private static final Map<Item, Double> ITEMS = new HashMap<>();
   /**
    * Tag prices are checked last. They sit in a HashMap, so when an item carries several priced
    * tags, which one wins is not fixed.
    */
   private static final Map<TagKey<Item>, Double> TAGS = new HashMap<>();
   private static final List<Map.Entry<String, Double>> ENDINGS = new ArrayList<>();
   /** Prices classed by how a name <b>starts</b>. */
   private static final List<Map.Entry<String, Double>> STARTS = new ArrayList<>();
   /** Prices already known, so a big recipe tree is costed once. */
   private static final Map<Item, Double> KNOWN = new HashMap<>();
   /** Crafting and cooking recipes, by the item they make. */
   private static Map<Item, List<Recipe<?>>> recipes;

   private static double potionBase = 20;
   private static double perEnchantmentLevel = 30;
   private static double unknown = 5;
   private static boolean loaded;

   private Prices() {
   }

   /** Forgets the loaded list, the recipes and every cached price. */
   public static void reset() {
      loaded = false;
      recipes = null;
      KNOWN.clear();
      // Both caches depend on the list and the recipes, so they are cleared with them.
      GUESSED.clear();
   }

   /** Items whose price is only the {@code unknown} guess. */
   private static final java.util.Set<Item> GUESSED = new java.util.HashSet<>();

   /** Whether the item has a positive price that is not a guess. */
   public static boolean priced(MinecraftServer server, Item item) {
      // of() must run first, because it is what fills GUESSED for this item.
      return of(server, item) > 0 && !GUESSED.contains(item);
   }

   private static void load(MinecraftServer server) {
      if (loaded) {
         return;
      }
      // This is set before reading, so a missing or broken file is not read again until reset().
      // Whatever was read before a failure stays, and the three numbers keep their previous
      // values.
      loaded = true;
      ITEMS.clear();
      TAGS.clear();
      ENDINGS.clear();
      STARTS.clear();
      Optional<Resource> file = server.getResourceManager()
            .getResource(ResourceLocation.fromNamespaceAndPath("hirelings", "economy/prices.json"));
      if (file.isEmpty()) {
         Hirelings.LOGGER.error("The price list economy/prices.json is missing");
         return;
      }
      // A missing column or a non-number value throws here and ends the read at that point.
      try (BufferedReader reader = file.get().openAsReader()) {
         JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
         root.getAsJsonObject("items").entrySet().forEach(entry -> ITEMS.put(
               BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getKey())),
               entry.getValue().getAsDouble()));
         root.getAsJsonObject("tags").entrySet().forEach(entry -> TAGS.put(
               TagKey.create(Registries.ITEM, ResourceLocation.parse(entry.getKey())),
               entry.getValue().getAsDouble()));
         root.getAsJsonObject("ends_with").entrySet().forEach(
               entry -> ENDINGS.add(Map.entry(entry.getKey(), entry.getValue().getAsDouble())));
         root.getAsJsonObject("starts_with").entrySet().forEach(
               entry -> STARTS.add(Map.entry(entry.getKey(), entry.getValue().getAsDouble())));
         // Longest ending first, so "gold_block" takes a "_block" line over a "block" line. Starts
         // keep the file's order.
         ENDINGS.sort(Comparator.<Map.Entry<String, Double>>comparingInt(
               entry -> entry.getKey().length()).reversed());
         potionBase = root.get("potion_base").getAsDouble();
         perEnchantmentLevel = root.get("enchantment_per_level").getAsDouble();
         unknown = root.get("unknown").getAsDouble();
      } catch (IOException | RuntimeException e) {
         Hirelings.LOGGER.error("Could not read the price list: {}", e.toString());
      }
   }

   /**
    * The crafting and cooking recipes by the item they make, read once. Used when the list
    * has no line for an item, so it can be costed from what it is made of.
    */
   private static Map<Item, List<Recipe<?>>> recipes(MinecraftServer server) {
      if (recipes == null) {
         recipes = new HashMap<>();
         for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            Recipe<?> recipe = holder.value();
            // Only the things made by hand from other things.
            if (!(recipe instanceof CraftingRecipe) && !(recipe instanceof AbstractCookingRecipe)) {
               continue;
            }
            // Recipes with an empty result are skipped. An item may collect several recipes, and
            // fromRecipes takes the cheapest.
            ItemStack result = recipe.getResultItem(server.registryAccess());
            if (!result.isEmpty()) {
               recipes.computeIfAbsent(result.getItem(), key -> new ArrayList<>()).add(recipe);
            }
         }
      }
      return recipes;
   }

   /** The price of the item, in points. */
   public static double of(MinecraftServer server, Item item) {
      load(server);
      // Each top-level call gets a fresh set. An empty set is how the inner method knows it is at
      // the top.
      return of(server, item, new HashSet<>());
   }

   /** Walks the recipe tree, carrying what is currently being costed, so no recipe goes round again. */
   private static double of(MinecraftServer server, Item item, Set<Item> asked) {
      Double known = KNOWN.get(item);
      if (known != null) {
         return known;
      }
      double value = listed(item);
      if (value < 0) {
         if (!asked.add(item)) {
            // Already being costed further up the chain: leave it to a line without the cycle.
            return -1;
         }
         // The item stays in asked only while its own recipes are costed, so a sibling ingredient
         // can still use it afterwards.
         value = fromRecipes(server, item, asked);
         asked.remove(item);
         if (value < 0) {
            if (!asked.isEmpty()) {
               // Only a guess further down: nothing is cached, so a later top-level call
               // can still price it.
               return -1;
            }
            // Only a top-level call settles on the guess. It is marked in GUESSED so that priced()
            // reports false for it.
            value = unknown;
            GUESSED.add(item);
         }
      }
      // Listed and recipe prices alike are cached until reset().
      KNOWN.put(item, value);
      return value;
   }

   /** What the price list alone says, or -1 when it has no line for the item. */
   private static double listed(Item item) {
      // A currency item carries its own worth, so it prices itself.
      int money = Currency.value(item);
      if (money > 0) {
         return money;
      }
      Double exact = ITEMS.get(item);
      if (exact != null) {
         return exact;
      }
      // Only the path is matched, so the same ending matches in any namespace.
      String path = BuiltInRegistries.ITEM.getKey(item).getPath();
      for (Map.Entry<String, Double> entry : ENDINGS) {
         if (path.endsWith(entry.getKey())) {
            return entry.getValue();
         }
      }
      for (Map.Entry<String, Double> entry : STARTS) {
         if (path.startsWith(entry.getKey())) {
            return entry.getValue();
         }
      }
      Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(item);
      for (Map.Entry<TagKey<Item>, Double> entry : TAGS.entrySet()) {
         if (holder.is(entry.getKey())) {
            return entry.getValue();
         }
      }
      return -1;
   }

   /**
    * What the recipes say an item costs, or -1 when no recipe for it can be costed. Each
    * ingredient counts at the cheapest item it accepts; the cheapest recipe wins. Cooking adds
    * 2 points to its input; any other recipe adds a tenth, is shared over the items it makes
    * and is rounded to whole points, at least 1.
    */
   private static double fromRecipes(MinecraftServer server, Item item, Set<Item> asked) {
      double cheapest = -1;
      for (Recipe<?> recipe : recipes(server).getOrDefault(item, List.of())) {
         double total = 0;
         boolean known = true;
         for (Ingredient ingredient : recipe.getIngredients()) {
            // Empty ingredients stand for blank grid slots and add nothing.
            if (ingredient.isEmpty()) {
               continue;
            }
            double cheapestStuff = -1;
            for (net.minecraft.world.item.ItemStack stack : ingredient.getItems()) {
               double price = of(server, stack.getItem(), asked);
               // Items priced -1 are passed over, and the cheapest priced alternative counts.
               if (price >= 0 && (cheapestStuff < 0 || price < cheapestStuff)) {
                  cheapestStuff = price;
               }
            }
            // One ingredient with no price rules out the whole recipe.
            if (cheapestStuff < 0) {
               known = false;
               break;
            }
            total += cheapestStuff;
         }
         if (!known) {
            continue;
         }
         // Example: ingredients costing 8 with a yield of 4 give round(8 * 1.1 / 4) = round(2.2) =
         // 2 each. A total of 1 with a yield of 4 rounds to 0 and is raised to 1. Cooking an input
         // worth 5 gives 7, whatever the yield.
         int yield = Math.max(1, recipe.getResultItem(server.registryAccess()).getCount());
         double each = recipe instanceof AbstractCookingRecipe ? total + 2
               : Math.max(1, Math.round(total * 1.1 / yield));
         if (cheapest < 0 || each < cheapest) {
            cheapest = each;
         }
      }
      return cheapest;
   }

   /**
    * The worth of one specific stack: its base item plus its potion effects and every
    * enchantment level on it, rounded to three places.
    */
   public static double of(MinecraftServer server, net.minecraft.world.item.ItemStack stack) {
      double value = of(server, stack.getItem());
      PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
      if (contents != null) {
         for (MobEffectInstance effect : contents.getAllEffects()) {
            // Example: potionBase 20, amplifier 1, duration 9600 gives 20 * 2 * 2.667 = 106.67.
            // Durations under 1800 count as 0.5.
            value += potionBase * (effect.getAmplifier() + 1)
                  * Math.max(0.5, effect.getDuration() / 3600.0);
         }
      }
      // Enchantments on the item and enchantments stored in it both add, each level at
      // perEnchantmentLevel.
      var enchants = new ItemEnchantments[] {
            stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY),
            stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY) };
      for (ItemEnchantments set : enchants) {
         for (Object2IntMap.Entry<Holder<Enchantment>> entry : set.entrySet()) {
            value += perEnchantmentLevel * entry.getIntValue();
         }
      }
      // Example: 12.34567 becomes 12.346.
      return Math.round(value * 1000) / 1000d;
   }
}
