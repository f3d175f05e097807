// Stand-in for the engine class net.minecraft.util.StringUtil (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.util;

/** String helpers. */
public final class StringUtil {
    private StringUtil() {
    }

    /** Whether chat allows the character: no section sign, no control characters, no DEL. */
    public static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    /** The text without the characters that chat does not allow. */
    public static String filterText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) sb.append(c);
        }
        return sb.toString();
    }
}
