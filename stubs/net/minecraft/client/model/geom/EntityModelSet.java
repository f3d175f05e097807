// Stand-in for the engine class net.minecraft.client.model.geom.EntityModelSet (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.model.geom;

import java.util.Map;

/** Bakes model layers; the stand-in has no layer definitions, so each layer bakes to a bare root part. */
public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        return new ModelPart(Map.of());
    }
}
