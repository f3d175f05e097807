// Stand-in for the engine class net.minecraft.client.model.EntityModel (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** An entity's model; the stand-in's models pose and draw nothing. */
public abstract class EntityModel<T extends Entity> {
    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);
}
