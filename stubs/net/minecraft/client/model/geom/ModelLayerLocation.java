// Stand-in for the engine type net.minecraft.client.model.geom.ModelLayerLocation (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
