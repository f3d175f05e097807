// Stand-in for the engine type net.minecraft.client.renderer.MultiBufferSource (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Here every render type gets one consumer that drops all vertices, and endBatch draws nothing;
 * the engine's BufferSource buffers each type and draws on endBatch.
 */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Hands out consumers that draw nothing. */
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer DISCARD = new Discard();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return DISCARD;
        }

        public void endBatch() {
        }

        public void endBatch(RenderType type) {
        }

        private static final class Discard implements VertexConsumer {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        }
    }
}
