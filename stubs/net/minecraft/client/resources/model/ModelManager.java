// Stand-in for the engine class net.minecraft.client.resources.model.ModelManager (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * The baked models: one per block state (variant "name=value,...") and one per item (variant
 * "inventory"). They have no quads; their particle sprite is the block's or item's own texture
 * (block/PATH, item/PATH) in the blocks atlas.
 */
public class ModelManager {
    private final TextureAtlas blocksAtlas;
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();

    public ModelManager(TextureAtlas blocksAtlas) {
        this.blocksAtlas = blocksAtlas;
    }

    /** Bakes a model for every registered block state and item; returns the live map (for ModelEvent.ModifyBakingResult). */
    public Map<ModelResourceLocation, BakedModel> bakeModels() {
        models.clear();
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
            Block block = BuiltInRegistries.BLOCK.get(id);
            BakedModel model = plain(id.withPrefix("block/"));
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                models.put(new ModelResourceLocation(id, variant(state)), model);
            }
        }
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            Item item = BuiltInRegistries.ITEM.get(id);
            ResourceLocation texture = item instanceof BlockItem blockItem
                    ? BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).withPrefix("block/") : id.withPrefix("item/");
            models.put(ModelResourceLocation.inventory(id), plain(texture));
        }
        return models;
    }

    private BakedModel plain(ResourceLocation texture) {
        return new SimpleBakedModel(List.of(), blocksAtlas.getSprite(texture), ItemOverrides.EMPTY);
    }

    public BakedModel getModel(ModelResourceLocation location) {
        return models.getOrDefault(location, getMissingModel());
    }

    public BakedModel getMissingModel() {
        return models.computeIfAbsent(new ModelResourceLocation(ResourceLocation.withDefaultNamespace("builtin/missing"), "missing"),
                location -> plain(ResourceLocation.withDefaultNamespace("missingno")));
    }

    public BakedModel getBlockModel(BlockState state) {
        return getModel(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant(state)));
    }

    public BakedModel getItemModel(Item item) {
        return getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(item)));
    }

    /** The state's properties as "name=value", sorted by name and joined by commas. */
    public static String variant(BlockState state) {
        Map<String, String> values = new TreeMap<>();
        for (Map.Entry<Property<?>, Comparable<?>> entry : state.getValues().entrySet()) {
            values.put(entry.getKey().getName(), valueName(entry.getKey(), entry.getValue()));
        }
        StringBuilder out = new StringBuilder();
        values.forEach((name, value) -> out.append(out.isEmpty() ? "" : ",").append(name).append('=').append(value));
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
