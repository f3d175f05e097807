// Stand-in for the engine class com.mojang.blaze3d.vertex.VertexFormat (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.blaze3d.vertex;

/** A vertex layout, kept as the byte size of each element in order. */
public class VertexFormat {
    private final int[] elementBytes;

    public VertexFormat(int... elementBytes) {
        this.elementBytes = elementBytes.clone();
    }

    public int getVertexSize() {
        int size = 0;
        for (int bytes : elementBytes) {
            size += bytes;
        }
        return size;
    }
}
