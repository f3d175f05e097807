/*
 * Draws `PackDonkey` entities with the vanilla donkey model layer and a single fixed donkey
 * texture.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.entity.PackDonkey;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.ChestedHorseRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class PackDonkeyRenderer extends ChestedHorseRenderer<PackDonkey> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/horse/donkey.png");

    public PackDonkeyRenderer(EntityRendererProvider.Context context) {
        super(context, 0.87F, ModelLayers.DONKEY);
    }

    @Override
    public ResourceLocation getTextureLocation(PackDonkey entity) {
        // Every pack donkey gets the same texture, whatever its state.
        return TEXTURE;
    }
}
