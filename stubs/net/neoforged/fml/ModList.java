// Stand-in for the engine class net.neoforged.fml.ModList (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.fml;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.locating.IModFile;

/** The loaded mods, by id; each ModContainer adds itself. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    /** The file of a loaded mod: its resources are the ones on the class path. */
    public IModFileInfo getModFileById(String modId) {
        if (!isLoaded(modId)) return null;
        IModFile file = ModList::classPathResource;
        return () -> file;
    }

    /** The path of the resource; a path that does not exist when the class path has no such file. */
    private static Path classPathResource(String... path) {
        URL url = ModList.class.getClassLoader().getResource(String.join("/", path));
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                return Path.of(url.toURI());
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return Path.of("missing-resource", path);
    }
}
