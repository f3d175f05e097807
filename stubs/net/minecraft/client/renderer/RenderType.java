// Stand-in for the engine class net.minecraft.client.renderer.RenderType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing; one instance per name, so types compare by identity. */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    private static RenderType of(String name) {
        return TYPES.computeIfAbsent(name, RenderType::new);
    }

    public static RenderType lines() {
        return of("lines");
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull[" + texture + "]");
    }

    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return of("item_entity_translucent_cull[" + texture + "]");
    }

    @Override
    public String toString() {
        return name;
    }
}
