package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.storage.ContainerRole;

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
 * Draws the crew chest (and lunchbox) with {@link BoxDraw}, shared by the placed block and the held item.
 *
 * <p>Everything is in pixel space of the handed pose, so callers position the chest themselves.
 *
 * <p>The body spans y 0-9 with a bottom plate, the lid y 9-14 with a top plate. A half joined to its
 * partner drops the end wall on the join side; the lunchbox's iron bands do the same.
 *
 * <p>The wood is one sprite taken from the wood block's model and tiled world-aligned
 * ({@link BoxDraw.Mapping#WORLD}); straps, buckles, hasps and bands use their own sprites.
 */
public final class CrewChestGeometry {

    /**
     * Every sprite here is looked up in the block atlas, so the single buffer opened in render
     * covers all of them.
     */
    private static final ResourceLocation STRAP = Hirelings.id("block/crew_chest_strap");
    private static final ResourceLocation BRASS = Hirelings.id("block/crew_chest_brass");
    private static final ResourceLocation BUCKLE = Hirelings.id("block/crew_chest_buckle");
    private static final ResourceLocation IRON = Hirelings.id("block/lunchbox_iron");
    private static final ResourceLocation IRON_HASP = Hirelings.id("block/lunchbox_hasp");
    /** Stripped oak log: the chest's wood when the item or block carries none. */
    private static final ResourceLocation DEFAULT_WOOD = BuiltInRegistries.BLOCK.getKey(Blocks.STRIPPED_OAK_LOG);

    /** How far each band sticks out from the shell. */
    private static final float PROUD = 0.2f;
    /** Band width. */
    private static final float BAND = 1.5f;

    /**
     * @param joinedLeft  the partner is on this chest's left: its left wall is dropped and bands run to the edge
     * @param joinedRight same, other side
     * @param type        the half this side is
     */
    private record Shape(float x0, float x1, boolean joinedLeft, boolean joinedRight, ChestType type) {
        /**
         * A single spans x 1..15; a LEFT half runs out to x 0 and a RIGHT half to x 16, so the
         * joined edge reaches the block's border.
         */
        static Shape of(ChestType type) {
            boolean left = type == ChestType.LEFT, right = type == ChestType.RIGHT;
            return new Shape(left ? 0f : 1f, right ? 16f : 15f, left, right, type);
        }

        /** The latch's x: a pair's latch spans the join, a single's sits centered. */
        float latchX() {
            // In a pair each half draws a 1-pixel latch at its joined edge (0..1 for LEFT, 15..16
            // for RIGHT), which together match the single's 2-pixel latch at 7..9.
            return switch (type) {
                case LEFT -> 0f;
                case RIGHT -> 15f;
                case SINGLE -> 7f;
            };
        }

        float latchWidth() {
            return type == ChestType.SINGLE ? 2f : 1f;
        }
    }

    /**
     * @param open lid openness in 0..1
     * @param role the lunchbox role gets iron bands, handles and an iron hasp; anything else gets straps
     */
    public static void render(
            PoseStack pose, MultiBufferSource buffers, ResourceLocation wood, ContainerRole role,
            ChestType type, float open, int light, int overlay
    ) {
        // One cutout, no-cull buffer on the block atlas serves the wood and every band sprite
        // alike.
        var draw = new BoxDraw(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)), light, overlay);
        TextureAtlasSprite woodSprite = woodSprite(wood);
        Shape shape = Shape.of(type);

        boolean lunchbox = role == ContainerRole.LUNCHBOX;
        // plate 1 gives the body a bottom plate at y 0..1 and walls at y 1..9.
        shell(draw, shape, woodSprite, 0, 9, 1);
        if (lunchbox) {
            // The iron bands replace the straps on the lunchbox and are not drawn alongside them.
            ironBands(draw, shape, 0, 9);
            handles(draw, shape);
        } else {
            bodyStraps(draw, shape);
        }

        // The lid hinges about y=9, z=1
        pose.pushPose();
        // Translate to the hinge, rotate, then translate back. Swapping the order would swing the
        // lid about the origin instead; open 1 turns it a full 90°.
        pose.translate(0, 9 / 16f, 1 / 16f);
        pose.mulPose(Axis.XP.rotation(-open * (float) Math.PI / 2));
        pose.translate(0, -9 / 16f, -1 / 16f);
        // plate -1 gives the lid a top plate at y 13..14 and walls at y 9..13.
        shell(draw, shape, woodSprite, 9, 14, -1);
        if (lunchbox) {
            ironBands(draw, shape, 9, 14);
        } else {
            lidStraps(draw, shape);
        }

        // Latch on the lid's front
        TextureAtlasSprite hasp = sprite(lunchbox ? IRON_HASP : BRASS);
        // This is drawn before popPose so it swings with the lid. Its y 7..11 hangs below the
        // lid's bottom at 9, over the body's front.
        draw.box(shape.latchX(), 7f, 15f, shape.latchX() + shape.latchWidth(),
                 11f, 16f, hasp, BoxDraw.Mapping.STRETCH);
        pose.popPose();
    }

    /**
     * One side's shell between heights from and to, with a bottom plate (plate &gt; 0) or a top plate
     * (otherwise), then the back and front walls and the end walls not on a join.
     */
    private static void shell(
            BoxDraw draw, Shape s, TextureAtlasSprite wood, float from, float to, int plate
    ) {
        // The plate takes one pixel off the range, so the walls start above a bottom plate or stop
        // below a top plate.
        if (plate > 0) {
            draw.box(s.x0(), from, 1, s.x1(), from + 1, 15, wood, BoxDraw.Mapping.WORLD);
            from += 1;
        } else {
            draw.box(s.x0(), to - 1, 1, s.x1(), to, 15, wood, BoxDraw.Mapping.WORLD);
            to -= 1;
        }
        // The front wall is at z 14..15 and the back wall at z 1..2. The end walls only fill z
        // 2..14 so the boxes don't overlap.
        draw.box(s.x0(), from, 14, s.x1(), to, 15, wood, BoxDraw.Mapping.WORLD);
        draw.box(s.x0(), from, 1, s.x1(), to, 2, wood, BoxDraw.Mapping.WORLD);
        if (!s.joinedLeft()) {
            draw.box(s.x0(), from, 2, s.x0() + 1, to, 14, wood, BoxDraw.Mapping.WORLD);
        }
        if (!s.joinedRight()) {
            draw.box(s.x1() - 1, from, 2, s.x1(), to, 14, wood, BoxDraw.Mapping.WORLD);
        }
    }

    /**
     * The strap column positions in this side's pixels, shared by the body and lid straps so they line up.
     */
    private static float[] strapPositions(ChestType type) {
        // Straps are 2 wide: a single gets columns 3..5 and 11..13, a RIGHT half 6..8 and a LEFT
        // half 8..10.
        return switch (type) {
            case SINGLE -> new float[]{3, 11};
            case RIGHT -> new float[]{6};
            case LEFT -> new float[]{8};
        };
    }

    /** Straps wrapping the body front, back and bottom, with a buckle on the front. */
    private static void bodyStraps(BoxDraw draw, Shape shape) {
        TextureAtlasSprite strapSprite = sprite(STRAP);
        TextureAtlasSprite buckle = sprite(BUCKLE);
        // Straps sit 0.2 proud of the shell. The buckle sits a further 0.2 out and is 0.2 wider on
        // each side, so it covers the strap's edges.
        for (float x : strapPositions(shape.type())) {
            // Front
            draw.box(x, 0, 15, x + 2, 9, 15.2f, strapSprite, BoxDraw.Mapping.STRETCH);
            // Back
            draw.box(x, 0, 0.8f, x + 2, 9, 1, strapSprite, BoxDraw.Mapping.STRETCH);
            // Underneath
            draw.box(x, -0.2f, 1, x + 2, 0, 15, strapSprite, BoxDraw.Mapping.STRETCH);
            // Buckle on the front strap
            draw.box(x - 0.2f, 3.5f, 15.2f, x + 2 + 0.2f, 6.5f, 15.4f, buckle, BoxDraw.Mapping.STRETCH);
        }
    }

    /** The lid's straps over the top, front and back, in line with the body straps. */
    private static void lidStraps(BoxDraw draw, Shape shape) {
        TextureAtlasSprite strapSprite = sprite(STRAP);
        for (float x : strapPositions(shape.type())) {
            // Across the top
            draw.box(x, 14, 0.8f, x + 2, 14.2f, 15.2f, strapSprite, BoxDraw.Mapping.STRETCH);
            // Front
            draw.box(x, 9, 15, x + 2, 14, 15.2f, strapSprite, BoxDraw.Mapping.STRETCH);
            // Back
            draw.box(x, 9, 0.8f, x + 2, 14, 1, strapSprite, BoxDraw.Mapping.STRETCH);
        }
    }

    /**
     * Iron bands along the edges of the body ({@code from=0}) or the lid ({@code from=9}); the ends on a
     * join get no bands.
     */
    private static void ironBands(BoxDraw draw, Shape s, float from, float to) {
        TextureAtlasSprite iron = sprite(IRON);
        // Only free ends stick out by PROUD; joined ends stay flush so the two halves' bands meet
        // at the border.
        float x0 = s.joinedLeft() ? s.x0() : s.x0() - PROUD;
        float x1 = s.joinedRight() ? s.x1() : s.x1() + PROUD;
        for (float y : new float[]{from, to}) { // the bands running along x
            for (float z : new float[]{1, 15}) {
                // For the body (0..9) the bottom band spans y -0.2..1.5 and the top band 7.5..9.2.
                draw.box(x0, low(y, from, to), low(z, 1, 15), x1, high(y, from, to), high(z, 1, 15), iron, BoxDraw.Mapping.WORLD);
            }
        }
        for (float x : new float[]{s.x0(), s.x1()}) { // the end bands, skipped on a join
            // A joined end gets no end bands, so the bands run on across the join.
            if ((x == s.x0() && s.joinedLeft()) || (x == s.x1() && s.joinedRight())) {
                continue;
            }
            float ix0 = low(x, s.x0(), s.x1()), ix1 = high(x, s.x0(), s.x1());
            for (float z : new float[]{1, 15}) {
                draw.box(ix0, from, low(z, 1, 15), ix1, to, high(z, 1, 15), iron, BoxDraw.Mapping.WORLD);
            }
            for (float y : new float[]{from, to}) {
                // The end bands' top and bottom run the whole depth, z 0.8..15.2, to wrap the
                // front and back corners.
                draw.box(ix0, low(y, from, to), 0.8f, ix1, high(y, from, to), 15 + PROUD, iron, BoxDraw.Mapping.WORLD);
            }
        }
    }

    /**
     * v must be exactly lo or hi; anything not equal to lo is treated as the hi end. The lo end
     * gives lo-0.2 here and the hi end hi-1.5.
     */
    private static float low(float v, float lo, float hi) {
        return v == lo ? lo - PROUD : hi - BAND;
    }

    /**
     * The lo end gives lo+1.5 here and the hi end hi+0.2, so each band is 1.7 thick and 0.2 proud.
     */
    private static float high(float v, float lo, float hi) {
        return v == lo ? lo + BAND : hi + PROUD;
    }

    /** The carry handles, only on ends that are not joined. */
    private static void handles(BoxDraw draw, Shape shape) {
        TextureAtlasSprite iron = sprite(IRON);
        float y0 = 5.5f, y1 = 7f;
        for (float x : new float[]{shape.x0(), shape.x1()}) {
            // && binds tighter than ||, so this reads the same as the bracketed test in ironBands.
            if (x == shape.x0() && shape.joinedLeft() || x == shape.x1() && shape.joinedRight()) {
                continue;
            }
            // out is -1 on the left end and +1 on the right. min/max keep each box's corners
            // ordered either way. With x0 1, the posts span x -0.2..0.8 and the grip -0.2..0.2.
            float out = x == shape.x0() ? -1 : 1;
            float a = x + out * PROUD, b = x + out * (PROUD + 1f);
            draw.box(Math.min(a, b), y0, 5, Math.max(a, b), y1, 6, iron, BoxDraw.Mapping.STRETCH);
            draw.box(Math.min(a, b), y0, 10, Math.max(a, b), y1, 11, iron, BoxDraw.Mapping.STRETCH);
            float cx = x + out * 0.8f;
            draw.box(Math.min(cx, b), y0, 6, Math.max(cx, b), 6.3f, 10, iron, BoxDraw.Mapping.STRETCH);
        }
    }

    /** The wood block's particle sprite, falling back to stripped oak log for unknown blocks. */
    private static TextureAtlasSprite woodSprite(ResourceLocation wood) {
        // A null wood falls back to stripped oak. An id not in the block registry resolves to air,
        // which the Blocks.AIR check maps back to stripped oak.
        Block block = BuiltInRegistries.BLOCK.get(wood != null ? wood : DEFAULT_WOOD);
        if (block == Blocks.AIR) {
            block = Blocks.STRIPPED_OAK_LOG;
        }
        // The wood is the block model's particle sprite, not a per-face texture.
        return Minecraft.getInstance().getBlockRenderer().getBlockModel(block.defaultBlockState()).getParticleIcon(ModelData.EMPTY);
    }

    private static TextureAtlasSprite sprite(ResourceLocation id) {
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(id);
    }

    private CrewChestGeometry() {
    }
}
