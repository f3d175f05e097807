/*
 * Draws hireling entities as villagers. It uses a villager model with one fixed base texture and a
 * 0.5 shadow, plus layers for a worn head item, a profession overlay read from the villager
 * texture folder, and an item held in crossed arms.
 */
package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galnetec.hirelings.entity.HirelingEntity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.CrossedArmsItemLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.resources.ResourceLocation;

/** Renders Hirelings with the villager model and villager texture. */
public class HirelingRenderer extends MobRenderer<HirelingEntity, VillagerModel<HirelingEntity>> {
    /**
     * Every hireling gets this same base skin; the profession layer draws anything on top of it.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/villager/villager.png");

    public HirelingRenderer(EntityRendererProvider.Context context) {
        super(context, new HirelingModel(context.bakeLayer(ModelLayers.VILLAGER)), 0.5F);
        addLayer(new CustomHeadLayer<>(this, context.getModelSet(), context.getItemInHandRenderer()));
        addLayer(new VillagerProfessionLayer<>(this, context.getResourceManager(), "villager"));
        addLayer(new CrossedArmsItemLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public ResourceLocation getTextureLocation(HirelingEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void scale(HirelingEntity entity, PoseStack poseStack, float partialTick) {
        // Shrinks the whole model uniformly by one sixteenth.
        poseStack.scale(0.9375F, 0.9375F, 0.9375F);
    }
}
