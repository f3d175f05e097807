/*
 * Draws crew chest items as one single, closed chest from the stack's wood component, using the
 * same geometry classes as the placed blocks. The supply crate item goes to SupplyCrateGeometry,
 * and every other item goes to CrewChestGeometry with a role chosen from the item.
 */
package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.storage.ContainerRole;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.ChestType;

/** Draws chest blocks in hand, inventory and item frames from the item's wood component. */
public class CrewChestItemRenderer extends BlockEntityWithoutLevelRenderer {

    public CrewChestItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(
            ItemStack stack, ItemDisplayContext displayContext, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay
    ) {
        // A stack without the component gives null, which is passed on as is; CrewChestGeometry
        // then draws stripped oak.
        ResourceLocation wood = stack.get(ModDataComponents.WOOD.get());
        if (stack.is(ModItems.SUPPLY_CRATE.get())) {
            // Openness 0 keeps the lid shut, and the return stops the chest from also being drawn
            // below.
            SupplyCrateGeometry.render(pose, buffers, wood, ChestType.SINGLE, 0, light, overlay);
            return;
        }
        // Only the lunchbox item gets iron bands, handles and an iron hasp; any other item is
        // drawn with straps as storage.
        ContainerRole role = stack.is(ModItems.LUNCHBOX.get()) ? ContainerRole.LUNCHBOX : ContainerRole.STORAGE;
        CrewChestGeometry.render(pose, buffers, wood, role, ChestType.SINGLE, 0, light, overlay);
    }
}
