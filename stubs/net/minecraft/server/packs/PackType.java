// Stand-in for the engine type net.minecraft.server.packs.PackType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server.packs;

/** Client assets or server data: the top folder of the files. */
public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
