package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.hirelings.Hirelings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws a supply crate in block space: a planked body with corner posts and
 * diagonal braces, and a lid hinged along the back top edge. The halves of a
 * double crate drop the walls on their shared side.
 */
public final class SupplyCrateGeometry {

    private static final ResourceLocation IRON = Hirelings.id("block/lunchbox_iron");
    private static final ResourceLocation HASP = Hirelings.id("block/lunchbox_hasp");
    /** Tint for the inner wall panels. */
    private static final int PANEL = 0xFFC8C8C8;
    /** The darker tint for the floor and the runners underneath. */
    private static final int UNDER = 0xFFB0B0B0;
    /** Tint for the diagonal brace planks. */
    private static final int BRACE = 0xFFF0F0F0;

    /** The front face of the inner walls. */
    private static final float FACE = 14.25f;
    /** The back face of the inner walls. */
    private static final float BACK = 1.75f;
    private static final float NAIL = 0.15f;

    /**
     * @param wood       planks the lid and walls are built from; oak when missing
     * @param openAmount {@code 0} shut to {@code 1} fully open
     * @param joins      which half of a double crate this is, if any
     */
    public static void render(PoseStack pose, MultiBufferSource buffers, ResourceLocation wood, ChestType joins,
                              float openAmount, int packedLight, int packedOverlay) {
        // Box coordinates are in sixteenths of a block and pose translations are in whole blocks,
        // so FACE / 16 and (from + to) / 32 turn pixels into block units.
        BoxDraw draw = new BoxDraw(pose,
                buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)),
                packedLight, packedOverlay);
        TextureAtlasSprite planks = woodSprite(wood);
        TextureAtlasSprite iron = sprite(IRON);
        // A joined side loses its wall so the pair reads as one crate.
        boolean left = joins == ChestType.LEFT;
        boolean right = joins == ChestType.RIGHT;

        // The body is drawn before the lid's pose is pushed, so the hinge rotation never moves it.
        body(draw, planks, iron, left, right);

        // The lid swings about the hinge line along the back top edge.
        pose.pushPose();
        // The hinge line lies at y 12/16 and z 1/16, the lid's lower back edge. Moving it to the
        // origin, rotating and moving back pivots the lid there. A negative turn about X lifts the
        // front edge, a quarter turn at openAmount 1.
        pose.translate(0.0f, 0.75f, 0.0625f);
        pose.mulPose(Axis.XP.rotation(-openAmount * (float) Math.PI / 2.0f));
        pose.translate(0.0f, -0.75f, -0.0625f);
        lid(draw, planks, iron, left, right);
        pose.popPose();
    }

    private static void body(BoxDraw draw, TextureAtlasSprite planks, TextureAtlasSprite iron, boolean left, boolean right) {
        // On a joined side the inner walls run out to the block edge, 0 or 16, so they meet the
        // other half's walls.
        float inLeft = left ? 0.0f : BACK;
        float inRight = right ? 16.0f : FACE;

        // Front wall.
        draw.box(inLeft, 1, FACE - 1, inRight, 12, FACE, planks, BoxDraw.Mapping.WORLD, PANEL);
        // Back wall.
        draw.box(inLeft, 1, BACK, inRight, 12, BACK + 1, planks, BoxDraw.Mapping.WORLD, PANEL);
        // Side walls on the unjoined ends.
        if (!left) {
            draw.box(BACK, 1, BACK + 1, BACK + 1, 12, FACE - 1, planks, BoxDraw.Mapping.WORLD, PANEL);
        }
        if (!right) {
            draw.box(FACE - 1, 1, BACK + 1, FACE, 12, FACE - 1, planks, BoxDraw.Mapping.WORLD, PANEL);
        }

        // Floor, and two runners underneath.
        draw.box(inLeft, 1, BACK, inRight, BACK + 0.25f, FACE, planks, BoxDraw.Mapping.WORLD, UNDER);
        draw.box(2, 0, 2, 4, 1, 14, planks, BoxDraw.Mapping.WORLD, UNDER);
        draw.box(12, 0, 2, 14, 1, 14, planks, BoxDraw.Mapping.WORLD, UNDER);

        // Corner posts on the unjoined ends.
        if (!left) {
            draw.box(1, 1, 1, 3, 12, 3, planks, BoxDraw.Mapping.TURNED);
            draw.box(1, 1, 13, 3, 12, 15, planks, BoxDraw.Mapping.TURNED);
        }
        if (!right) {
            draw.box(13, 1, 1, 15, 12, 3, planks, BoxDraw.Mapping.TURNED);
            draw.box(13, 1, 13, 15, 12, 15, planks, BoxDraw.Mapping.TURNED);
        }
        // Joined sides get thin edge strips instead of posts.
        if (right) {
            // BACK + 12.5 equals FACE, so these strips fill only the outer layer past the inner
            // walls, z 14.25 to 15 and 1 to 1.75.
            draw.box(15, 1, BACK + 12.5f, 16, 12, 15, planks, BoxDraw.Mapping.TURNED);
            draw.box(15, 1, 1, 16, 12, BACK, planks, BoxDraw.Mapping.TURNED);
        }
        if (left) {
            draw.box(0, 1, BACK + 12.5f, 1, 12, 15, planks, BoxDraw.Mapping.TURNED);
            draw.box(0, 1, 1, 1, 12, BACK, planks, BoxDraw.Mapping.TURNED);
        }

        // Rails span between the posts, 3 to 13, and reach 1 or 15 on a joined side where no post
        // stands.
        float from = left ? 1.0f : 3.0f;
        float to = right ? 15.0f : 13.0f;

        // Front, and the back as the same face turned about the block's middle.
        frontFace(draw, planks, iron, from, to, !left);
        // The half turn mirrors x, so the span becomes 16 - to up to 16 - from, and the brace
        // follows the other side's join. With a left join, 1 to 13 at the front becomes 3 to 15 at
        // the back.
        turned(draw.pose(), 180, () -> frontFace(draw, planks, iron, 16.0f - to, 16.0f - from, !right));

        // Unjoined ends get the same face turned a quarter.
        if (!left) {
            // A -90 degree turn carries the front face to the low-x end, and +90 carries it to the
            // high-x end.
            turned(draw.pose(), -90, () -> frontFace(draw, planks, iron, 3.0f, 13.0f, true));
        }
        if (!right) {
            turned(draw.pose(), 90, () -> frontFace(draw, planks, iron, 3.0f, 13.0f, true));
        }
    }

    /**
     * One outer face: a bottom and a top rail, a diagonal brace between them,
     * and a nail at each corner.
     */
    private static void frontFace(BoxDraw draw, TextureAtlasSprite planks, TextureAtlasSprite iron,
                                  float from, float to, boolean crossBrace) {
        draw.box(from, 1, FACE, to, 3, 15, planks, BoxDraw.Mapping.WORLD);
        draw.box(from, 10, FACE, to, 12, 15, planks, BoxDraw.Mapping.WORLD);
        // Diagonal brace across the face, sloping down to the right when crossBrace is set.
        float dx = to - from;
        // dy is the gap between the top of the bottom rail at 3 and the bottom of the top rail at
        // 10.
        float dy = 7.0f;
        float angle = (float) Math.atan2(dy, dx) * (crossBrace ? -1 : 1);
        // The extra 1.3 lets the brace ends run into the rails. For from 3 and to 13, dx is 10,
        // the angle is about 35 degrees and the length about 13.5.
        float length = (float) Math.hypot(dx, dy) + 1.3f;
        PoseStack pose = draw.pose();
        pose.pushPose();
        // The pivot is at the face's horizontal middle and at y 6.5/16, halfway between the rail
        // centres at 2 and 11.
        pose.translate((from + to) / 32.0f, 0.40625f, FACE / 16.0f);
        pose.mulPose(Axis.ZP.rotation(angle));
        // This offset, with the box at x 8 ± length / 2 and y 4 to 6 pixels, centres the brace on
        // the pivot so it turns about its own middle.
        pose.translate(-0.5f, -0.25f * 1.25f, 0.0f);
        draw.box(8.0f - length / 2.0f, 4.0f, 0.0f, 8.0f + length / 2.0f, 6.0f, 0.5f, planks, BoxDraw.Mapping.WORLD, BRACE);
        pose.popPose();
        // A nail at each corner of the face.
        for (float x : new float[] {from + 0.8f, to - 0.8f}) {
            for (float y : new float[] {2f, 11f}) {
                nail(draw, iron, x, y, 15.0f);
            }
        }
    }

    private static void lid(BoxDraw draw, TextureAtlasSprite planks, TextureAtlasSprite iron,
                            boolean left, boolean right) {
        float out = 15.0f;
        float outLeft = left ? 0.0f : 1.0f;
        float outRight = right ? 16.0f : out;
        // Lid walls; a joined side has none.
        draw.box(outLeft, 12, FACE, outRight, 15, out, planks, BoxDraw.Mapping.WORLD);
        draw.box(outLeft, 12, 1, outRight, 15, BACK, planks, BoxDraw.Mapping.WORLD);
        if (!left) {
            draw.box(1, 12, BACK, BACK, 15, FACE, planks, BoxDraw.Mapping.WORLD);
        }
        if (!right) {
            draw.box(FACE, 12, BACK, out, 15, FACE, planks, BoxDraw.Mapping.WORLD);
        }
        // Inner panel under the top.
        draw.box(left ? 0 : 1.75f, 14.75f, 1.75f, right ? 16 : FACE, 15.5f, FACE, planks, BoxDraw.Mapping.WORLD, PANEL);
        // Top frame: front and back planks.
        draw.box(outLeft, 15, 13, outRight, 16, out, planks, BoxDraw.Mapping.WORLD);
        draw.box(outLeft, 15, 1, outRight, 16, 3, planks, BoxDraw.Mapping.WORLD);
        // Top frame: end planks, thinner on a joined side.
        if (!left) {
            draw.box(1, 15, 3, 3, 16, 13, planks, BoxDraw.Mapping.TURNED);
        } else {
            draw.box(0, 15, 3, 1, 16, 13, planks, BoxDraw.Mapping.TURNED);
        }
        if (!right) {
            draw.box(13, 15, 3, 15, 16, 13, planks, BoxDraw.Mapping.TURNED);
        } else {
            draw.box(15, 15, 3, 16, 16, 13, planks, BoxDraw.Mapping.TURNED);
        }

        // At each end: a nail on the front and a hinge knuckle on the back.
        for (float x : new float[] {2.2f, 13.8f}) {
            // Skip the ends on a joined side.
            if (x < 8.0f && left || x > 8.0f && right) {
                // && binds tighter than ||, so x 2.2 is dropped on a left join and x 13.8 on a
                // right join.
                continue;
            }
            nail(draw, iron, x, 13.5f, 15.0f);
            // The knuckle sits at z 0.85 to 1, just behind the lid's back wall, which starts at z
            // 1.
            draw.box(x - 0.25f, 13.5f - 0.25f, 0.85f, x + 0.25f, 13.5f + 0.25f, 1.0f, iron, BoxDraw.Mapping.WORLD);
        }

        // The hasp hangs on the front; a double crate gets one, centred on the seam.
        if (!left) {
            // Only a single crate or a right half draws the hasp. The right half puts it at x 16,
            // its joined edge, so it spans 15 to 17 and reaches into the neighbouring block.
            float haspX = right ? 16.0f : 8.0f;
            draw.box(haspX - 1.0f, 10.5f, 15.0f, haspX + 1.0f, 13.5f, 15.3f,
                    sprite(HASP), BoxDraw.Mapping.STRETCH);
        }
    }

    private static void nail(BoxDraw draw, TextureAtlasSprite iron, float x, float y, float face) {
        // Nails stand NAIL proud of the given face. At face 15 they sit just in front of the
        // rails' outer face.
        draw.box(x - 0.25f, y - 0.25f, face, x + 0.25f, y + 0.25f, face + NAIL, iron, BoxDraw.Mapping.WORLD);
    }

    /** Runs a drawing routine rotated about the block's vertical centre axis. */
    private static void turned(PoseStack pose, float degrees, Runnable drawing) {
        pose.pushPose();
        // 0.5 is in block units, the block's centre.
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(degrees));
        pose.translate(-0.5, 0, -0.5);
        drawing.run();
        pose.popPose();
    }

    private static TextureAtlasSprite woodSprite(ResourceLocation wood) {
        // A null id falls back to oak. An id missing from the block registry gives air, which also
        // falls back to oak.
        Block block = wood != null ? BuiltInRegistries.BLOCK.get(wood) : Blocks.OAK_PLANKS;
        if (block == Blocks.AIR) {
            block = Blocks.OAK_PLANKS;
        }
        // The model's particle sprite stands in for the whole plank texture, so every plank box
        // shares one sprite.
        return Minecraft.getInstance().getBlockRenderer().getBlockModel(block.defaultBlockState())
                .getParticleIcon(ModelData.EMPTY);
    }

    private static TextureAtlasSprite sprite(ResourceLocation id) {
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(id);
    }

    private SupplyCrateGeometry() {
    }
}
