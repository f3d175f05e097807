package com.galnetec.hirelings.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Sprite lookup in the live block atlas and block models.
 */
final class Sprites {


    private Sprites() {
    }

    /** The sprite a texture draws with, found in the live block atlas. */
    static TextureAtlasSprite block(final Identifier texture) {
        // Throws if the block atlas is not loaded.
        return Minecraft.getInstance().getAtlasManager()
                .getAtlasOrThrow(AtlasIds.BLOCKS)
                .getSprite(texture);
    }

    /** The particle sprite of a block's default state, found from its model. */
    static TextureAtlasSprite particle(final Block block) {
        // Only the default state's model is read, so a block whose particle differs by state
        // always gets the default one.
        return Minecraft.getInstance().getModelManager()
                .getBlockStateModelSet()
                .get(block.defaultBlockState())
                .particleMaterial()
                .sprite();
    }
}
