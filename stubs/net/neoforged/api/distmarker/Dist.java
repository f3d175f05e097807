// Stand-in for the engine type net.neoforged.api.distmarker.Dist (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isDedicatedServer() {
        return this == DEDICATED_SERVER;
    }
}
