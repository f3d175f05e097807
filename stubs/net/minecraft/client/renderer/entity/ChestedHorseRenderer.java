// Stand-in for the engine class net.minecraft.client.renderer.entity.ChestedHorseRenderer (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.animal.horse.AbstractChestedHorse;

/** Donkeys and mules; the subclass names the texture. */
public abstract class ChestedHorseRenderer<T extends AbstractChestedHorse> extends MobRenderer<T, HorseModel<T>> {
    private final float scale;

    public ChestedHorseRenderer(EntityRendererProvider.Context context, float scale, ModelLayerLocation layer) {
        super(context, new HorseModel<>(context.bakeLayer(layer)), 0.75F);
        this.scale = scale;
    }

    @Override
    protected void scale(T entity, PoseStack pose, float partialTick) {
        pose.scale(scale, scale, scale);
    }
}
