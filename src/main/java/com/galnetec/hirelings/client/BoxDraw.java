package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * Draws axis-aligned boxes given in pixels (sixteenths of a block) into one vertex consumer,
 * through the top of a pose stack whose units are blocks (CrewChestGeometry, SupplyCrateGeometry).
 * Each box gives its six faces as quads, textured from one sprite by a {@link Mapping}.
 *
 * <p>The pose is read at every box, so callers may push, turn and pop it between boxes.
 */
public final class BoxDraw {

    /** How a face picks its part of the sprite. */
    public enum Mapping {
        /**
         * World-aligned: each face shows the part of the sprite that a full block's face shows at
         * that place (the block models' default UVs), so boxes side by side continue one texture,
         * like the chest's and crate's wood. Pixels outside the block take the sprite's edge.
         */
        WORLD,
        /** The whole sprite stretched over each face, whatever its size: straps, buckles, hasps. */
        STRETCH,
        /**
         * {@link #WORLD} turned a quarter: u and v swap on every face, so the grain runs the other
         * way, along the crate's upright posts and its end planks.
         */
        TURNED
    }

    /** No tint: the sprite's own colours. */
    private static final int WHITE = 0xFFFFFFFF;
    /** Pixels in a block, and in a sprite's side. */
    private static final float PIXELS = 16f;

    private final PoseStack pose;
    private final VertexConsumer consumer;
    private final int light;
    private final int overlay;

    public BoxDraw(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        this.pose = pose;
        this.consumer = consumer;
        this.light = light;
        this.overlay = overlay;
    }

    /** The pose stack boxes are drawn through; its units are blocks. */
    public PoseStack pose() {
        return pose;
    }

    /** A box from (x0, y0, z0) to (x1, y1, z1) in pixels, untinted. */
    public void box(float x0, float y0, float z0, float x1, float y1, float z1,
                    TextureAtlasSprite sprite, Mapping mapping) {
        box(x0, y0, z0, x1, y1, z1, sprite, mapping, WHITE);
    }

    /** A box from (x0, y0, z0) to (x1, y1, z1) in pixels, its colour multiplied by an ARGB tint. */
    public void box(float x0, float y0, float z0, float x1, float y1, float z1,
                    TextureAtlasSprite sprite, Mapping mapping, int tint) {
        PoseStack.Pose last = pose.last();
        // Corners go counter-clockwise seen from outside, in the order block models use.
        face(last, sprite, mapping, tint, Face.DOWN, x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1);
        face(last, sprite, mapping, tint, Face.UP, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0);
        face(last, sprite, mapping, tint, Face.NORTH, x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0);
        face(last, sprite, mapping, tint, Face.SOUTH, x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1);
        face(last, sprite, mapping, tint, Face.WEST, x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1);
        face(last, sprite, mapping, tint, Face.EAST, x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0);
    }

    /** The six sides, with their outward normals. */
    private enum Face {
        DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

        final int nx;
        final int ny;
        final int nz;

        Face(int nx, int ny, int nz) {
            this.nx = nx;
            this.ny = ny;
            this.nz = nz;
        }

        /** The world-aligned u of a point on this face, in pixels. */
        float u(float x, float y, float z) {
            return switch (this) {
                case DOWN, UP, SOUTH -> x;
                case NORTH -> PIXELS - x;
                case WEST -> z;
                case EAST -> PIXELS - z;
            };
        }

        /** The world-aligned v of a point on this face, in pixels. */
        float v(float x, float y, float z) {
            return switch (this) {
                case DOWN -> PIXELS - z;
                case UP -> z;
                default -> PIXELS - y;
            };
        }
    }

    /** One quad; the twelve floats are the four corners' x, y, z in pixels. */
    private void face(PoseStack.Pose last, TextureAtlasSprite sprite, Mapping mapping, int tint, Face face,
                      float... corners) {
        float[] us = new float[4];
        float[] vs = new float[4];
        for (int i = 0; i < 4; i++) {
            float x = corners[i * 3], y = corners[i * 3 + 1], z = corners[i * 3 + 2];
            us[i] = face.u(x, y, z);
            vs[i] = face.v(x, y, z);
        }
        if (mapping == Mapping.STRETCH) {
            // The face's own span, whatever it is, becomes the sprite's 0..16.
            stretch(us);
            stretch(vs);
        }
        for (int i = 0; i < 4; i++) {
            float u = mapping == Mapping.TURNED ? vs[i] : us[i];
            float v = mapping == Mapping.TURNED ? us[i] : vs[i];
            u = clamp(u) / PIXELS;
            v = clamp(v) / PIXELS;
            consumer.addVertex(last, corners[i * 3] / PIXELS, corners[i * 3 + 1] / PIXELS, corners[i * 3 + 2] / PIXELS)
                    .setColor(tint)
                    .setUv(sprite.getU0() + (sprite.getU1() - sprite.getU0()) * u,
                            sprite.getV0() + (sprite.getV1() - sprite.getV0()) * v)
                    .setOverlay(overlay)
                    .setLight(light)
                    .setNormal(last, face.nx, face.ny, face.nz);
        }
    }

    /** Rescales the values so their lowest is 0 and their highest 16. */
    private static void stretch(float[] values) {
        float min = Math.min(Math.min(values[0], values[1]), Math.min(values[2], values[3]));
        float max = Math.max(Math.max(values[0], values[1]), Math.max(values[2], values[3]));
        float span = max - min;
        for (int i = 0; i < values.length; i++) {
            values[i] = span == 0 ? 0 : (values[i] - min) / span * PIXELS;
        }
    }

    private static float clamp(float pixels) {
        return Math.max(0f, Math.min(PIXELS, pixels));
    }
}
