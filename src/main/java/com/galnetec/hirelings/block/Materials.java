/*
 * Three model property keys that let a block's model data carry its wood, carpet and roof
 * materials as resource locations. Each key is a distinct identity.
 */
package com.galnetec.hirelings.block;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/** Model data keys for a block's materials. */
public final class Materials
{
	public static final ModelProperty<ResourceLocation> WOOD = new ModelProperty<>();
	public static final ModelProperty<ResourceLocation> CARPET = new ModelProperty<>();
	public static final ModelProperty<ResourceLocation> ROOF = new ModelProperty<>();

	private Materials() {}
}
