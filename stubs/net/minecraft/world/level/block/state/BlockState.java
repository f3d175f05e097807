// Stand-in for the engine class net.minecraft.world.level.block.state.BlockState (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    /** {"Name": block id, "Properties": {name: value}}, as in structure and schematic files. */
    public static final Codec<BlockState> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockState state) {
            Map<String, T> props = new LinkedHashMap<>();
            for (Property<?> property : state.getProperties()) {
                props.put(property.getName(), ops.createString(nameOf(state, property)));
            }
            Map<String, T> map = new LinkedHashMap<>();
            map.put("Name", ops.createString(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString()));
            if (!props.isEmpty()) {
                map.put("Properties", ops.createMap(props));
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<BlockState> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T name = map.get("Name");
                if (name == null) {
                    return DataResult.error(() -> "Missing Name in " + input);
                }
                return ops.getStringValue(name).map(id -> {
                    // An id that is not a valid resource location makes ResourceLocation.parse
                    // throw out of parse instead of giving an error result. Unlike the game's
                    // codec, an unknown block name is not reported as an error either.
                    BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)).defaultBlockState();
                    Map<String, T> props = map.get("Properties") == null ? Map.of()
                            : ops.getMap(map.get("Properties")).result().orElse(Map.of());
                    for (Property<?> property : state.getProperties()) {
                        T value = props.get(property.getName());
                        String text = value == null ? null : ops.getStringValue(value).result().orElse(null);
                        if (text != null) {
                            state = withValue(state, property, text);
                        }
                    }
                    return state;
                });
            });
        }
    };

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    private static <T extends Comparable<T>> String nameOf(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        return property.getValue(text).map(value -> state.setValue(property, value)).orElse(state);
    }

    @Override
    protected BlockState asState() {
        return this;
    }
}
