// Stand-in for the engine class net.minecraft.client.KeyboardHandler (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;

/**
 * Keyboard input as GLFW would report it (the host or a test calls keyPress / keyRelease /
 * charTyped with GLFW key codes), and the clipboard.
 */
public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> held = new HashSet<>();
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The open screen takes the key; with no screen open, the key mappings bound to it are pressed. */
    public void keyPress(int keyCode, int modifiers) {
        held.add(keyCode);
        if (minecraft.screen != null) {
            Screen screen = minecraft.screen;
            net.neoforged.neoforge.network.PacketDistributor.afterInput(() -> screen.keyPressed(keyCode, 0, modifiers));
            return;
        }
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        KeyMapping.set(key, true);
        KeyMapping.click(key);
    }

    public void keyRelease(int keyCode) {
        held.remove(keyCode);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(keyCode), false);
    }

    public void charTyped(char codePoint, int modifiers) {
        if (minecraft.screen != null) {
            minecraft.screen.charTyped(codePoint, modifiers);
        }
    }

    public boolean isHeld(int keyCode) {
        return held.contains(keyCode);
    }

    public void setClipboard(String text) {
        clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
