// Stand-in for the engine type net.minecraft.server.packs.resources.IoSupplier (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
