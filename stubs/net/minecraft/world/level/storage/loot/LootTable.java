// Stand-in for the engine class net.minecraft.world.level.storage.loot.LootTable (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * A loot table read plainly from JSON: pools with rolls, weighted entries (item, nested
 * loot_table, empty, alternatives), the set_count function, and the conditions random_chance,
 * match_tool (items), block_state_property, inverted, all_of, any_of. Other conditions pass and
 * other functions are not applied.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /** Rolls the table with the level's random. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        // The game can roll this with the table's random sequence and splits any stack above its
        // item's maximum size into several stacks. This stub always uses the level's random and
        // returns the stacks as produced.
        roll(params, params.getLevel().getRandom(), out, 0);
        return out;
    }

    private void roll(LootParams params, RandomSource random, List<ItemStack> out, int depth) {
        // Nested tables stop after 16 levels here. The game instead tracks the tables it has
        // visited and skips one that refers back to itself.
        if (depth > 16) return;
        for (Pool pool : pools) {
            if (!conditionsPass(pool.conditions, params, random)) continue;
            // bonus_rolls is rounded to a whole number before luck scales it. So 0.5 with luck 2
            // gives round(0.5) = 1, then floor(1 * 2) = 2 extra rolls, where the game floors 0.5 *
            // 2 to 1.
            int rolls = pool.rolls.apply(random) + (int) Math.floor(pool.bonusRolls.apply(random) * params.getLuck());
            for (int i = 0; i < rolls; i++) {
                List<Entry> live = new ArrayList<>();
                for (Entry e : pool.entries) e.expand(params, random, live);
                int total = 0;
                for (Entry e : live) total += e.weight(params.getLuck());
                if (total == 0) continue;
                int pick = random.nextInt(total);
                for (Entry e : live) {
                    pick -= e.weight(params.getLuck());
                    if (pick < 0) {
                        e.produce(params, random, out, depth);
                        break;
                    }
                }
            }
        }
    }

    /** A whole number drawn from a JSON number provider. */
    private interface Numbers {
        int apply(RandomSource random);
    }

    private record Pool(Numbers rolls, Numbers bonusRolls, List<Entry> entries, List<JsonObject> conditions) {
    }

    private record Entry(String type, String name, int weight, int quality, List<JsonObject> conditions,
                         List<JsonObject> functions, List<Entry> children, Function<ResourceLocation, LootTable> tables) {
        int weight(float luck) {
            return Math.max((int) Math.floor(weight + quality * luck), 0);
        }

        /** The entries to choose among: this one, or the first of an alternatives entry's children that passes. */
        void expand(LootParams params, RandomSource random, List<Entry> out) {
            if (!conditionsPass(conditions, params, random)) return;
            switch (type) {
                case "alternatives" -> {
                    for (Entry c : children) {
                        if (conditionsPass(c.conditions, params, random)) {
                            c.expand(params, random, out);
                            return;
                        }
                    }
                }
                default -> {
                    if (weight(params.getLuck()) > 0) out.add(this);
                }
            }
        }

        void produce(LootParams params, RandomSource random, List<ItemStack> out, int depth) {
            switch (type) {
                case "item" -> {
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(name));
                    ItemStack stack = apply(new ItemStack(item), params, random);
                    if (!stack.isEmpty()) out.add(stack);
                }
                case "loot_table" -> {
                    List<ItemStack> inner = new ArrayList<>();
                    tables.apply(ResourceLocation.parse(name)).roll(params, random, inner, depth + 1);
                    for (ItemStack s : inner) out.add(apply(s, params, random));
                }
                default -> {
                }
            }
        }

        private ItemStack apply(ItemStack stack, LootParams params, RandomSource random) {
            for (JsonObject f : functions) {
                if (!conditionsPass(conditionsOf(f), params, random)) continue;
                if (strip(f.get("function").getAsString()).equals("set_count")) {
                    int count = numbers(f.get("count")).apply(random);
                    boolean add = f.has("add") && f.get("add").getAsBoolean();
                    stack.setCount(Math.min(add ? stack.getCount() + count : count, stack.getMaxStackSize()));
                }
            }
            return stack;
        }
    }

    // ---- reading

    /** Reads a table; nested loot_table entries find their table through the lookup when rolled. */
    public static LootTable fromJson(JsonObject json, Function<ResourceLocation, LootTable> tables) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement p : json.getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                List<Entry> entries = new ArrayList<>();
                for (JsonElement e : pool.getAsJsonArray("entries")) entries.add(entry(e.getAsJsonObject(), tables));
                pools.add(new Pool(numbers(pool.get("rolls")), pool.has("bonus_rolls") ? numbers(pool.get("bonus_rolls")) : r -> 0,
                        entries, conditionsOf(pool)));
            }
        }
        return new LootTable(pools);
    }

    private static Entry entry(JsonObject e, Function<ResourceLocation, LootTable> tables) {
        String type = strip(e.get("type").getAsString());
        List<Entry> children = new ArrayList<>();
        if (e.has("children")) for (JsonElement c : e.getAsJsonArray("children")) children.add(entry(c.getAsJsonObject(), tables));
        // A loot_table entry's value is read only as an id string; the game also accepts a whole
        // table written inline there.
        String name = e.has("name") ? e.get("name").getAsString() : e.has("value") ? e.get("value").getAsString() : "";
        int weight = e.has("weight") ? e.get("weight").getAsInt() : 1;
        int quality = e.has("quality") ? e.get("quality").getAsInt() : 0;
        List<JsonObject> functions = new ArrayList<>();
        if (e.has("functions")) for (JsonElement f : e.getAsJsonArray("functions")) functions.add(f.getAsJsonObject());
        return new Entry(type, name, weight, quality, conditionsOf(e), functions, children, tables);
    }

    private static List<JsonObject> conditionsOf(JsonObject json) {
        List<JsonObject> out = new ArrayList<>();
        if (json.has("conditions")) for (JsonElement c : json.getAsJsonArray("conditions")) out.add(c.getAsJsonObject());
        return out;
    }

    private static boolean conditionsPass(List<JsonObject> conditions, LootParams params, RandomSource random) {
        for (JsonObject c : conditions) if (!condition(c, params, random)) return false;
        return true;
    }

    private static boolean condition(JsonObject c, LootParams params, RandomSource random) {
        return switch (strip(c.get("condition").getAsString())) {
            case "random_chance" -> random.nextFloat() < c.get("chance").getAsFloat();
            case "inverted" -> !condition(c.getAsJsonObject("term"), params, random);
            case "all_of" -> conditionsPass(listOf(c, "terms"), params, random);
            case "any_of" -> listOf(c, "terms").stream().anyMatch(t -> condition(t, params, random));
            case "match_tool" -> params.hasParameter(LootContextParams.TOOL) && matchTool(c, params);
            case "block_state_property" -> params.hasParameter(LootContextParams.BLOCK_STATE)
                    && blockStateMatches(c, params.getParameter(LootContextParams.BLOCK_STATE));
            default -> true;
        };
    }

    /** Checks a match_tool predicate's "items" (an id, a list of ids or a #tag) against the tool. */
    private static boolean matchTool(JsonObject c, LootParams params) {
        JsonObject predicate = c.has("predicate") ? c.getAsJsonObject("predicate") : new JsonObject();
        if (!predicate.has("items")) return true;
        ItemStack tool = params.getParameter(LootContextParams.TOOL);
        JsonElement items = predicate.get("items");
        List<String> ids = new ArrayList<>();
        if (items.isJsonArray()) for (JsonElement i : items.getAsJsonArray()) ids.add(i.getAsString());
        else ids.add(items.getAsString());
        for (String id : ids) {
            if (id.startsWith("#") ? tool.is(TagKey.create(Registries.ITEM, ResourceLocation.parse(id.substring(1))))
                    : BuiltInRegistries.ITEM.getKey(tool.getItem()).equals(ResourceLocation.parse(id))) return true;
        }
        return false;
    }

    /** The state is of the named block and each named property has the value (or lies in {min, max}). */
    private static boolean blockStateMatches(JsonObject c, BlockState state) {
        if (c.has("block") && !BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(ResourceLocation.parse(c.get("block").getAsString()))) {
            return false;
        }
        if (!c.has("properties")) return true;
        for (Map.Entry<String, JsonElement> want : c.getAsJsonObject("properties").entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(want.getKey());
            if (property == null || !propertyMatches(state, property, want.getValue())) return false;
        }
        return true;
    }

    private static <T extends Comparable<T>> boolean propertyMatches(BlockState state, Property<T> property, JsonElement want) {
        String value = property.getName(state.getValue(property));
        if (want.isJsonPrimitive()) return value.equals(want.getAsString());
        JsonObject range = want.getAsJsonObject();
        int number;
        try {
            number = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return false;
        }
        return (!range.has("min") || number >= range.get("min").getAsInt()) && (!range.has("max") || number <= range.get("max").getAsInt());
    }

    private static List<JsonObject> listOf(JsonObject c, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement t : c.getAsJsonArray(key)) out.add(t.getAsJsonObject());
        return out;
    }

    /** A number provider: a number, {"min","max"} / uniform, or constant. */
    private static Numbers numbers(JsonElement json) {
        // A missing provider counts as 1 here, whereas the game rejects a pool that has no rolls.
        if (json == null) return r -> 1;
        if (json.isJsonPrimitive()) {
            float v = json.getAsFloat();
            return r -> Math.round(v);
        }
        JsonObject o = json.getAsJsonObject();
        String type = o.has("type") ? strip(o.get("type").getAsString()) : "uniform";
        switch (type) {
            case "constant" -> {
                int v = Math.round(o.get("value").getAsFloat());
                return r -> v;
            }
            // Other types, such as binomial, also land here; with no min or max they always give
            // 1.
            default -> {
                Numbers min = numbers(o.get("min"));
                Numbers max = numbers(o.get("max"));
                return r -> {
                    int lo = min.apply(r), hi = max.apply(r);
                    return hi <= lo ? lo : lo + r.nextInt(hi - lo + 1);
                };
            }
        }
    }

    private static String strip(String id) {
        return id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }
}
