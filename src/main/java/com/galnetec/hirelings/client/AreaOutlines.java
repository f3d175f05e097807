package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.network.AreaSyncPayload;
import com.galnetec.hirelings.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Draws nearby work areas as outlines while a builder's wand is in hand. */
@EventBusSubscriber(modid = "hirelings", value = Dist.CLIENT)
public final class AreaOutlines {
	/**
	 * Compared against the squared distance from the camera to the nearest point of each box, so
	 * 160 blocks becomes 25600.
	 */
	private static final double MAX_DISTANCE = 160;
	private static final float FAINT = 0.55f;

	@SubscribeEvent
	static void onRenderLevel(RenderLevelStageEvent event) {
		// The event fires once per render stage, so this keeps the outlines to a single pass per
		// frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
		var mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null || mc.level == null) return;
		if (!player.getMainHandItem().is(ModItems.BUILDERS_WAND.get())
				&& !player.getOffhandItem().is(ModItems.BUILDERS_WAND.get())) return;

		Vec3 camera = event.getCamera().getPosition();
		PoseStack pose = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
		VertexConsumer lines = buffers.getBuffer(RenderType.lines());

		for (AreaSyncPayload.Entry area : ClientAreas.areas()) {
			AABB box = WorkArea.box(area.corner1(), area.corner2());
			// Distance is measured to the box rather than its centre, so it is zero while the
			// camera is inside the area.
			if (box.distanceToSqr(camera) > MAX_DISTANCE * MAX_DISTANCE) continue;
			if (area.editing()) {
				// An area being edited gets a full-strength outline plus both corner blocks.
				draw(pose, lines, box.inflate(0.02), camera, area.type().color(), 1f);
				draw(pose, lines, new AABB(area.corner1()).inflate(0.03), camera, 0xFF5555, 1f);
				draw(pose, lines, new AABB(area.corner2()).inflate(0.03), camera, 0x5599FF, 1f);
			} else {
				draw(pose, lines, box.inflate(0.01), camera, area.type().color(), FAINT);
			}
		}
		// Pending selection: the box between the corners plus each corner's own block.
		BlockPos pos1 = ClientAreas.pos1();
		BlockPos pos2 = ClientAreas.pos2();
		if (pos1 != null && pos2 != null) {
			draw(pose, lines, WorkArea.box(pos1, pos2).inflate(0.02), camera, 0xFFFFFF, 0.9f);
		}
		if (pos1 != null) draw(pose, lines, new AABB(pos1).inflate(0.03), camera, 0xFF5555, 1f);
		if (pos2 != null) draw(pose, lines, new AABB(pos2).inflate(0.03), camera, 0x5599FF, 1f);
		// Flushes the queued line vertices now, within this stage.
		buffers.endBatch(RenderType.lines());
	}

	private static void draw(PoseStack pose, VertexConsumer lines, AABB box, Vec3 camera, int color, float alpha) {
		// Coordinates are shifted to be relative to the camera. Colour 0xFF5555 unpacks to r=1.0,
		// g=b≈0.333.
		LevelRenderer.renderLineBox(pose, lines, box.move(-camera.x, -camera.y, -camera.z),
				((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f, alpha);
	}

	/**
	 * The twelve edges of a box already relative to the camera, as line pairs in the given pose,
	 * coloured as draw colours them (BlueprintGhost's outline).
	 */
	static void box(PoseStack.Pose pose, VertexConsumer lines, AABB box, int color, float alpha) {
		float r = ((color >> 16) & 0xFF) / 255f, g = ((color >> 8) & 0xFF) / 255f, b = (color & 0xFF) / 255f;
		float x0 = (float) box.minX, y0 = (float) box.minY, z0 = (float) box.minZ;
		float x1 = (float) box.maxX, y1 = (float) box.maxY, z1 = (float) box.maxZ;
		// Four edges along x, then four along y, then four along z.
		for (float y : new float[] {y0, y1}) {
			for (float z : new float[] {z0, z1}) {
				edge(pose, lines, x0, y, z, x1, y, z, r, g, b, alpha);
			}
		}
		for (float x : new float[] {x0, x1}) {
			for (float z : new float[] {z0, z1}) {
				edge(pose, lines, x, y0, z, x, y1, z, r, g, b, alpha);
			}
		}
		for (float x : new float[] {x0, x1}) {
			for (float y : new float[] {y0, y1}) {
				edge(pose, lines, x, y, z0, x, y, z1, r, g, b, alpha);
			}
		}
	}

	/** One line: two vertices whose normal is the line's own direction, as the lines type wants. */
	private static void edge(PoseStack.Pose pose, VertexConsumer lines, float xa, float ya, float za,
			float xb, float yb, float zb, float r, float g, float b, float alpha) {
		float dx = xb - xa, dy = yb - ya, dz = zb - za;
		float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (length > 0) {
			dx /= length;
			dy /= length;
			dz /= length;
		}
		lines.addVertex(pose, xa, ya, za).setColor(r, g, b, alpha).setNormal(pose, dx, dy, dz);
		lines.addVertex(pose, xb, yb, zb).setColor(r, g, b, alpha).setNormal(pose, dx, dy, dz);
	}

	private AreaOutlines() {
	}
}
