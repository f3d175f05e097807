// Stand-in for the engine type net.neoforged.neoforgespi.language.IModFileInfo (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforgespi.language;

import net.neoforged.neoforgespi.locating.IModFile;

/** The description of one mod file. */
public interface IModFileInfo {
    IModFile getFile();
}
