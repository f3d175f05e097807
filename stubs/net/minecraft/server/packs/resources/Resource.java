// Stand-in for the engine class net.minecraft.server.packs.resources.Resource (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** One file of a pack (here: of one class-path entry). */
public class Resource {
    private final String sourcePackId;
    private final IoSupplier<InputStream> opener;

    public Resource(String sourcePackId, IoSupplier<InputStream> opener) {
        this.sourcePackId = sourcePackId;
        this.opener = opener;
    }

    public String sourcePackId() {
        return sourcePackId;
    }

    public InputStream open() throws IOException {
        return opener.get();
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return "Resource[" + sourcePackId + "]";
    }
}
