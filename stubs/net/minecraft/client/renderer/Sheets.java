// Stand-in for the engine class net.minecraft.client.renderer.Sheets (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;

public class Sheets {
    public static RenderType translucentCullBlockSheet() {
        return RenderType.itemEntityTranslucentCull(TextureAtlas.LOCATION_BLOCKS);
    }

    public static RenderType translucentItemSheet() {
        return RenderType.itemEntityTranslucentCull(TextureAtlas.LOCATION_BLOCKS);
    }
}
