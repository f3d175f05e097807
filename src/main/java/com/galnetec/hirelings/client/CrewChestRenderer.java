/*
 * Renders a placed crew chest or supply crate. It reads the facing and the half from the block
 * state and the openness from the block entity, turns the pose about the block's centre, and then
 * hands off to the matching geometry class, which draws in that pose's pixel space. A state
 * without these properties is drawn facing south as a single chest.
 */
package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.hirelings.block.CrewChestBlock;
import com.galnetec.hirelings.block.SupplyCrateBlock;
import com.galnetec.hirelings.blockentity.CrewChestBlockEntity;
import com.galnetec.hirelings.storage.ContainerRole;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;

/** Draws placed crew chests and supply crates, turned to their facing and with the lid at its openness. */
public class CrewChestRenderer implements BlockEntityRenderer<CrewChestBlockEntity> {

    public CrewChestRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            CrewChestBlockEntity chest, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay
    ) {
        var state = chest.getBlockState();
        // These fallbacks keep a block whose state lacks the chest properties drawable rather than
        // failing on getValue.
        Direction facing = state.hasProperty(ChestBlock.FACING) ? state.getValue(ChestBlock.FACING) : Direction.SOUTH;
        ChestType type = state.hasProperty(ChestBlock.TYPE) ? state.getValue(ChestBlock.TYPE) : ChestType.SINGLE;
        float closed = 1 - chest.getOpenNess(partialTick);
        // Cubing the closed part eases the lid: openness 0.5 gives 1 - 0.5³ = 0.875, so the lid
        // rises fast and slows near fully open.
        float open = 1 - closed * closed * closed;

        pose.pushPose();
        // Turn the shape to the block's facing about the block's centre
        pose.translate(0.5, 0.5, 0.5);
        // South's toYRot is 0, so the model's front at z 15-16 stays facing south, and every other
        // facing is spun about the centre.
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        pose.translate(-0.5, -0.5, -0.5);
        if (state.getBlock() instanceof SupplyCrateBlock) {
            SupplyCrateGeometry.render(pose, buffers, chest.wood(), type, open, light, overlay);
        } else {
            // A crew chest block supplies its own role, and any other block falls back to strapped
            // storage.
            ContainerRole role = state.getBlock() instanceof CrewChestBlock crewChest
                    ? crewChest.role() : ContainerRole.STORAGE;
            CrewChestGeometry.render(pose, buffers, chest.wood(), role, type, open, light, overlay);
        }
        pose.popPose();
    }
}
