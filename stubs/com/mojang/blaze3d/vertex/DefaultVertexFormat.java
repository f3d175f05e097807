// Stand-in for the engine class com.mojang.blaze3d.vertex.DefaultVertexFormat (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** Position (3 floats), colour (4 bytes), texture uv (2 floats), light uv (2 shorts), normal (3 bytes), 1 byte padding. */
    public static final VertexFormat BLOCK = new VertexFormat(12, 4, 8, 4, 3, 1);

    private DefaultVertexFormat() {
    }
}
