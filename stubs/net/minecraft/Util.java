// Stand-in for the engine class net.minecraft.Util (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft;

import java.util.function.Consumer;

/** Small general helpers. */
public final class Util {
    private Util() {
    }

    /** Hands the object to the initializer and returns it. */
    public static <T> T make(T object, Consumer<? super T> initializer) {
        initializer.accept(object);
        return object;
    }

    public static String makeDescriptionId(String type, net.minecraft.resources.ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
