/*
 * Draws the gem cutter's blade as one textured quad spun about its centre. The angle comes from
 * the world's game time plus partialTick, so the blade turns smoothly between ticks. The pose is
 * first yawed to the block's facing about the block's centre, then moved to the blade's centre,
 * turned edge-on and rolled by the angle. The quad's four corners are emitted in that final pose.
 */
package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.blockentity.GemCutterBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

/** Spins the gem cutter's blade. */
public class GemCutterRenderer implements BlockEntityRenderer<GemCutterBlockEntity> {

    private static final ResourceLocation BLADE = Hirelings.id("block/gem_cutter_blade");
    /** Blade spin in degrees per tick. */
    private static final float SPEED = 6f;
    /** The blade's centre in pixels. */
    private static final float CENTRE_X = 8, CENTRE_Y = 14, CENTRE_Z = 12.5f;
    /** Half the blade's size in pixels. */
    private static final float RADIUS = 3.5f;

    public GemCutterRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            GemCutterBlockEntity cutter, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay
    ) {
        Direction facing = cutter.getBlockState().hasProperty(HorizontalDirectionalBlock.FACING)
                ? cutter.getBlockState().getValue(HorizontalDirectionalBlock.FACING) : Direction.NORTH;
        // Without a level the time is 0, so the blade only moves by the partial tick.
        long time = cutter.getLevel() != null ? cutter.getLevel().getGameTime() : 0;
        // Taking the time modulo 3600 keeps the float small and precise. 3600 ticks at 6 degrees
        // is 21600 degrees, exactly 60 turns, so the wrap-around causes no visible jump.
        float angle = (time % 3600 + partialTick) * SPEED;

        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(BLADE);
        VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));

        pose.pushPose();
        pose.translate(0.5, 0, 0.5); // yaw about the block's centre, not its corner
        // North's toYRot is 180, so the default north facing gives -180 + 180 = 0 and the model
        // stays as placed in pixel space.
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot() + 180));
        pose.translate(-0.5, 0, -0.5);
        // Pixels divided by 16 give block units, which puts the centre at (0.5, 0.875, 0.78125).
        pose.translate(CENTRE_X / 16, CENTRE_Y / 16, CENTRE_Z / 16);
        pose.mulPose(Axis.YP.rotationDegrees(90)); // turn the blade's plane sideways
        pose.mulPose(Axis.ZP.rotationDegrees(angle));
        // The half-size is 3.5/16 of a block, so the quad is 7 pixels square.
        float r = RADIUS / 16;
        var entry = pose.last();
        // The corners run from bottom-left, with V1 at the bottom so the sprite stands upright in
        // the blade's plane.
        vertex(out, entry, -r, -r, sprite.getU0(), sprite.getV1(), light, overlay);
        vertex(out, entry, r, -r, sprite.getU1(), sprite.getV1(), light, overlay);
        vertex(out, entry, r, r, sprite.getU1(), sprite.getV0(), light, overlay);
        vertex(out, entry, -r, r, sprite.getU0(), sprite.getV0(), light, overlay);
        pose.popPose();
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose entry, float x, float y, float u, float v, int light, int overlay) {
        // Full opaque white leaves the sprite's colours unchanged, and the normal goes through the
        // same pose entry as the position, so lighting follows the spin.
        out.addVertex(entry, x, y, 0).setColor(0xFFFFFFFF).setUv(u, v).setOverlay(overlay).setLight(light).setNormal(entry, 0, 0, 1);
    }
}
