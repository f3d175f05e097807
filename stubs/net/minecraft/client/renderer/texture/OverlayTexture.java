// Stand-in for the engine class net.minecraft.client.renderer.texture.OverlayTexture (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt tint, no white flash. */
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
