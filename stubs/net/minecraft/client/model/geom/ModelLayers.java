// Stand-in for the engine class net.minecraft.client.model.geom.ModelLayers (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation CAT = main("cat");
    public static final ModelLayerLocation DONKEY = main("donkey");
    public static final ModelLayerLocation HORSE = main("horse");
    public static final ModelLayerLocation VILLAGER = main("villager");
    public static final ModelLayerLocation WOLF = main("wolf");

    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(model), "main");
    }
}
