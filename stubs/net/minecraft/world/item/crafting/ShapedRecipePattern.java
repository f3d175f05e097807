// Stand-in for the engine class net.minecraft.world.item.crafting.ShapedRecipePattern (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** A shaped grid: "key" maps symbols to ingredients, "pattern" lays them out (space is empty); trimmed to its used rows and columns. */
public final class ShapedRecipePattern {
    private static final Codec<Map<String, Ingredient>> KEY_CODEC = Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY);
    /**
     * This accepts any number of rows of any length, while the engine's pattern codec rejects an
     * empty list, more than 3 rows, a row longer than 3 and rows of differing widths.
     */
    private static final Codec<List<String>> PATTERN_CODEC = Codec.STRING.listOf();

    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = MapCodec.of(new MapCodec.Decoder<>() {
        @Override
        public <T> DataResult<ShapedRecipePattern> decode(DynamicOps<T> ops, Map<String, T> input) {
            DataResult<Map<String, Ingredient>> key = KEY_CODEC.parse(ops, input.get("key")).mapError(e -> "key: " + e);
            if (key.isError()) return DataResult.error(key::message);
            DataResult<List<String>> pattern = PATTERN_CODEC.parse(ops, input.get("pattern")).mapError(e -> "pattern: " + e);
            if (pattern.isError()) return DataResult.error(pattern::message);
            Map<Character, Ingredient> symbols = new LinkedHashMap<>();
            for (Map.Entry<String, Ingredient> entry : key.getOrThrow().entrySet()) {
                if (entry.getKey().length() != 1 || entry.getKey().equals(" "))
                    return DataResult.error(() -> "Invalid key entry: '" + entry.getKey() + "'");
                symbols.put(entry.getKey().charAt(0), entry.getValue());
            }
            return unpack(new Data(symbols, pattern.getOrThrow()));
        }
    }, new MapCodec.Encoder<>() {
        @Override
        public <T> DataResult<Map<String, T>> encode(ShapedRecipePattern value, DynamicOps<T> ops, Map<String, T> out) {
            if (value.data.isEmpty()) return DataResult.error(() -> "Cannot encode unpacked shaped recipe");
            Map<String, Ingredient> key = new LinkedHashMap<>();
            value.data.get().key().forEach((symbol, ingredient) -> key.put(String.valueOf(symbol), ingredient));
            out.put("key", KEY_CODEC.encodeStart(ops, key).getOrThrow());
            out.put("pattern", PATTERN_CODEC.encodeStart(ops, value.data.get().pattern()).getOrThrow());
            return DataResult.success(out);
        }
    });

    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(MAP_CODEC.codec());

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final Optional<Data> data;
    private final int ingredientCount;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Optional<Data> data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.data = data;
        int count = 0;
        for (Ingredient ingredient : ingredients) {
            if (!ingredient.isEmpty()) count++;
        }
        this.ingredientCount = count;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) {
        return of(key, List.of(pattern));
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        return unpack(new Data(key, pattern)).getOrThrow();
    }

    private static DataResult<ShapedRecipePattern> unpack(Data data) {
        List<String> rows = data.pattern();
        if (rows.isEmpty()) return DataResult.error(() -> "Empty pattern");
        int first = Integer.MAX_VALUE, last = -1, top = -1, bottom = -1;
        for (int y = 0; y < rows.size(); y++) {
            String row = rows.get(y);
            for (int x = 0; x < row.length(); x++) {
                if (row.charAt(x) != ' ') {
                    first = Math.min(first, x);
                    last = Math.max(last, x);
                    if (top < 0) top = y;
                    bottom = y;
                }
            }
        }
        if (last < 0) return DataResult.error(() -> "Pattern is all spaces");
        int width = last - first + 1;
        int height = bottom - top + 1;
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        for (int y = 0; y < height; y++) {
            String row = rows.get(top + y);
            for (int x = 0; x < width; x++) {
                // A row shorter than the trimmed width reads as spaces past its end, so rows "AB"
                // and "A" give a 2x2 grid whose bottom-right cell is empty; the engine refuses
                // such a pattern because its rows are of unequal width.
                char symbol = first + x < row.length() ? row.charAt(first + x) : ' ';
                if (symbol == ' ') continue;
                Ingredient ingredient = data.key().get(symbol);
                if (ingredient == null) return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                ingredients.set(x + y * width, ingredient);
            }
        }
        // Key symbols that never appear in the pattern are accepted here, while the engine fails
        // with an error that lists the unused symbols.
        return DataResult.success(new ShapedRecipePattern(width, height, ingredients, Optional.of(data)));
    }

    /** The trimmed grid holds the same ingredients, as laid out or mirrored left to right. */
    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != ingredientCount || input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (!ingredient.test(stack)) return false;
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }

    /** The symbols and rows as written in the JSON. */
    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
    }
}
