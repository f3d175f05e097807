package com.galnetec.hirelings.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Sprite lookup in the live block atlas and block models.
 */
final class Sprites {


    private Sprites() {
    }

    /** The sprite a texture draws with, found in the live block atlas. */
    static TextureAtlasSprite block(final ResourceLocation texture) {
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(texture);
    }

    /** The particle sprite of a block's default state, found from its model. */
    static TextureAtlasSprite particle(final Block block) {
        // Only the default state's model is read, so a block whose particle differs by state
        // always gets the default one.
        return Minecraft.getInstance().getBlockRenderer()
                .getBlockModel(block.defaultBlockState())
                .getParticleIcon(ModelData.EMPTY);
    }
}
