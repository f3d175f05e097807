// Stand-in for the engine class net.minecraft.client.renderer.ItemInHandRenderer (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer;

/** Draws held items; draws nothing here. */
public class ItemInHandRenderer {
}
