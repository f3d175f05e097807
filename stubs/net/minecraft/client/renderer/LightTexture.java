// Stand-in for the engine class net.minecraft.client.renderer.LightTexture (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = pack(15, 15);

    /** Block light in bits 4-7, sky light in bits 20-23. */
    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
