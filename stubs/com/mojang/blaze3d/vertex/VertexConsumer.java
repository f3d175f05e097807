// Stand-in for the engine type com.mojang.blaze3d.vertex.VertexConsumer (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Vec3i;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Receives vertices; the stand-in's consumers draw nothing. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
    }

    default VertexConsumer setOverlay(int packedOverlay) {
        return setUv1(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(at.x(), at.y(), at.z());
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return addVertex(pose.pose(), x, y, z);
    }

    /** Feeds the quad's four vertices (BLOCK format: x, y, z, colour, u, v, light, normal) through the pose. */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha, int light,
            int overlay) {
        int[] data = quad.getVertices();
        int stride = data.length / 4;
        // A quad with no direction gets a zero normal in this stub, where the engine takes the
        // normal straight from the quad's direction without checking for null.
        Vec3i normal = quad.getDirection() == null ? Vec3i.ZERO : quad.getDirection().getNormal();
        for (int vertex = 0; vertex < 4; vertex++) {
            int at = vertex * stride;
            addVertex(pose, Float.intBitsToFloat(data[at]), Float.intBitsToFloat(data[at + 1]), Float.intBitsToFloat(data[at + 2]))
                    .setColor(red, green, blue, alpha)
                    .setUv(Float.intBitsToFloat(data[at + 4]), Float.intBitsToFloat(data[at + 5]))
                    .setOverlay(overlay)
                    .setLight(light)
                    .setNormal(pose, normal.getX(), normal.getY(), normal.getZ());
        }
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f normal = pose.normal().transform(x, y, z, new Vector3f());
        return setNormal(normal.x(), normal.y(), normal.z());
    }
}
