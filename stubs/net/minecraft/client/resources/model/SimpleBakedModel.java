// Stand-in for the engine class net.minecraft.client.resources.model.SimpleBakedModel (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A model with fixed quads and a particle sprite. */
public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> quads;
    private final TextureAtlasSprite particle;
    private final ItemOverrides overrides;

    public SimpleBakedModel(List<BakedQuad> quads, TextureAtlasSprite particle, ItemOverrides overrides) {
        this.quads = List.copyOf(quads);
        this.particle = particle;
        this.overrides = overrides;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
        return side == null ? quads : List.of();
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return particle;
    }

    @Override
    public ItemOverrides getOverrides() {
        return overrides;
    }
}
