/*
 * Builds and draws a client-side preview of a schematic placed at an origin with a quarter-turn
 * rotation. show() flattens the schematic's cells into a list of world positions with rotated
 * states, re-resolving the palette only when a different schematic instance is passed. Each frame,
 * onRenderLevel draws that list's model quads translucent and then outlines box(). hide() clears
 * the schematic, which showing() checks; box() reads the origin and turns last set by show(), so
 * it needs show() to have run first.
 */
package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.hirelings.blueprint.Schematic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * The visible shadow of a blueprint being put down: its blocks drawn translucent at the chosen
 * origin and rotation, with an outline around the whole build.
 */
@EventBusSubscriber(modid = "hirelings", value = Dist.CLIENT)
public final class BlueprintGhost {
    /** Upper bound on the number of ghost blocks collected. */
    private static final int MAX_DRAWN = 20_000;
    /**
     * The alpha the ghost's quads are drawn with, under a white tint.
     */
    private static final float ALPHA = 0.45f;

    /**
     * Holds the state already rotated, so the render loop never rotates per frame.
     */
    private record Block(BlockPos pos, BlockState state) {}

    private static Schematic schematic;
    private static List<BlockState> palette;
    private static BlockPos origin;
    private static int turns;
    private static final List<Block> blocks = new ArrayList<>();

    public static void show(Schematic shown, BlockPos at, int quarterTurns) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        // Compared by reference, so an equal but distinct instance still re-resolves the palette;
        // after hide() the next call always resolves it.
        if (shown != schematic) {
            schematic = shown;
            palette = shown.states(minecraft.level.registryAccess().lookupOrThrow(Registries.BLOCK));
        }
        origin = at;
        // floorMod keeps turns in 0..3 even for negatives: -1 becomes 3 and 5 becomes 1.
        turns = Math.floorMod(quarterTurns, 4);
        blocks.clear();
        Rotation rotation = Schematic.rotation(turns);
        for (int y = 0; y < schematic.height(); y++) {
            for (int z = 0; z < schematic.length(); z++) {
                for (int x = 0; x < schematic.width(); x++) {
                    // Checked before each cell, so at most MAX_DRAWN blocks are kept and the rest
                    // of the schematic is left out.
                    if (blocks.size() >= MAX_DRAWN) return;
                    // Cells are stored x fastest, then z, then y: with width 4 and length 3, cell
                    // (1,2,2) is at 1 + 2*4 + 2*12 = 33.
                    BlockState state = palette.get(schematic.blocks()[x + z * schematic.width()
                            + y * schematic.width() * schematic.length()]);
                    // Only states rendered as baked models are kept, since drawing goes through
                    // their quads alone.
                    if (state.isAir() || state.getRenderShape() != RenderShape.MODEL) continue;
                    blocks.add(new Block(schematic.place(origin, turns, x, y, z), state.rotate(rotation)));
                }
            }
        }
    }

    public static void hide() {
        schematic = null;
        palette = null;
        blocks.clear();
    }

    public static boolean showing() {
        return schematic != null;
    }

    /**
     * Valid only after show(), which sets origin and turns; turnedWidth and turnedLength size the
     * box for the rotation.
     */
    public static AABB box() {
        return new AABB(
                origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + schematic.turnedWidth(turns), origin.getY() + schematic.height(),
                origin.getZ() + schematic.turnedLength(turns));
    }

    @SubscribeEvent
    static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per render stage; the ghost is drawn in one pass per frame, after
        // the translucent blocks, as AreaOutlines draws its outlines.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Both schematic and the block list are cleared by hide(), so this is the only check
        // needed before drawing.
        if (!showing()) return;
        Minecraft minecraft = Minecraft.getInstance();
        Vec3 camera = event.getCamera().getPosition();
        BlockRenderDispatcher models = minecraft.getBlockRenderer();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer faded = buffers.getBuffer(Sheets.translucentCullBlockSheet());
        RandomSource random = RandomSource.create();
        for (Block block : blocks) {
            // Push and pop around each block, so the event's stack is left as it was given.
            pose.pushPose();
            // Positions are made camera-relative because the event's pose stack is relative to the
            // camera.
            pose.translate(block.pos().getX() - camera.x, block.pos().getY() - camera.y,
                    block.pos().getZ() - camera.z);
            for (Direction side : SIDES) {
                // Reseeded for each side so randomised models pick the same variant every frame
                // and on every side of a block.
                random.setSeed(block.state().getSeed(block.pos()));
                for (BakedQuad quad : models.getBlockModel(block.state())
                        .getQuads(block.state(), side, random, ModelData.EMPTY, null)) {
                    // White at ALPHA.
                    faded.putBulkData(pose.last(), quad, 1f, 1f, 1f, ALPHA, LightTexture.FULL_BRIGHT,
                            OverlayTexture.NO_OVERLAY);
                }
            }
            pose.popPose();
        }
        // Flushes the translucent quads before the lines buffer is used, so the two batches draw
        // in order.
        buffers.endBatch(Sheets.translucentCullBlockSheet());
        // Grown slightly so the outline does not overlap faces flush with the box edges.
        AABB outline = box().move(-camera.x, -camera.y, -camera.z).inflate(0.02);
        AreaOutlines.box(pose.last(), buffers.getBuffer(RenderType.lines()), outline, 0x66CCFF, 1f);
        buffers.endBatch(RenderType.lines());
    }

    /**
     * The null entry fetches each model's quads that have no cull face.
     */
    private static final Direction[] SIDES = { Direction.DOWN, Direction.UP, Direction.NORTH,
            Direction.SOUTH, Direction.WEST, Direction.EAST, null };

    private BlueprintGhost() {}
}
