// Stand-in for the engine class com.mojang.blaze3d.platform.Window (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.blaze3d.platform;

/** The game window's size; the GUI scale is the largest that leaves at least 320 by 240 GUI pixels, as the engine's automatic scale. */
public final class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    public int getGuiScaledWidth() {
        return (width + getGuiScale() - 1) / getGuiScale();
    }

    public int getGuiScaledHeight() {
        return (height + getGuiScale() - 1) / getGuiScale();
    }
}
