// Stand-in for the engine type net.neoforged.neoforge.client.gui.IConfigScreenFactory (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** Makes a mod's config screen, registered as an extension point of its container. */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
