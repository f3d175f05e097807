// Stand-in for the engine type net.minecraft.client.gui.components.Renderable (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
