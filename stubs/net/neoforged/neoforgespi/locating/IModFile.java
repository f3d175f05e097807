// Stand-in for the engine type net.neoforged.neoforgespi.locating.IModFile (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

/** One mod file and the resources in it. */
public interface IModFile {
    Path findResource(String... path);
}
