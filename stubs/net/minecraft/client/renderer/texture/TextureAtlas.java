// Stand-in for the engine class net.minecraft.client.renderer.texture.TextureAtlas (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Sprites by name; each new name takes the next cell of a square grid. */
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final int GRID = 64;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite == null) {
            int cell = sprites.size();
            float u = (cell % GRID) / (float) GRID;
            float v = (cell / GRID % GRID) / (float) GRID;
            sprite = new TextureAtlasSprite(location, new SpriteContents(name), u, u + 1f / GRID, v, v + 1f / GRID);
            sprites.put(name, sprite);
        }
        return sprite;
    }
}
