// Stand-in for the engine class com.mojang.blaze3d.platform.InputConstants (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Key identities. GLFW key codes (lwjgl-glfw constants) name the keyboard keys. */
public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

    /** Names of the non-printing keys, as the engine's key.keyboard.* translation keys have them. */
    private static final Map<Integer, String> NAMES = Map.ofEntries(
            Map.entry(GLFW.GLFW_KEY_UNKNOWN, "unknown"), Map.entry(GLFW.GLFW_KEY_ENTER, "enter"),
            Map.entry(GLFW.GLFW_KEY_BACKSPACE, "backspace"), Map.entry(GLFW.GLFW_KEY_ESCAPE, "escape"),
            Map.entry(GLFW.GLFW_KEY_TAB, "tab"), Map.entry(GLFW.GLFW_KEY_SPACE, "space"),
            Map.entry(GLFW.GLFW_KEY_PAGE_UP, "page.up"), Map.entry(GLFW.GLFW_KEY_PAGE_DOWN, "page.down"),
            Map.entry(GLFW.GLFW_KEY_UP, "up"), Map.entry(GLFW.GLFW_KEY_DOWN, "down"),
            Map.entry(GLFW.GLFW_KEY_LEFT, "left"), Map.entry(GLFW.GLFW_KEY_RIGHT, "right"),
            Map.entry(GLFW.GLFW_KEY_LEFT_SHIFT, "left.shift"), Map.entry(GLFW.GLFW_KEY_LEFT_CONTROL, "left.control"));

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /** Whether the key is held, as the client's keyboard handler last recorded. */
    public static boolean isKeyDown(long window, int key) {
        return Minecraft.getInstance().keyboardHandler.isHeld(key);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int code) {
            return keys.computeIfAbsent(code, c -> new Key(this, c));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            if (type == Type.KEYSYM && isPrintable()) {
                return type.prefix + "." + Character.toLowerCase((char) value);
            }
            return type.prefix + "." + NAMES.getOrDefault(value, Integer.toString(value));
        }

        /** Letters and digits show as themselves; other keys by their translation key. */
        public Component getDisplayName() {
            return type == Type.KEYSYM && isPrintable()
                    ? Component.literal(String.valueOf((char) value)) : Component.translatable(getName());
        }

        private boolean isPrintable() {
            return value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_9 || value >= GLFW.GLFW_KEY_A && value <= GLFW.GLFW_KEY_Z;
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
