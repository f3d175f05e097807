package com.galnetec.hirelings.blueprint;

import com.galnetec.hirelings.Hirelings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * The blueprints folder in the config directory: one {@code .schem}
 * per building. Dropping a file in there is how adding new
 * blueprints works. The folder is listed again on every request, and
 * a loaded file is read again once its timestamp changes.
 */
@EventBusSubscriber(modid = "hirelings")
public final class BlueprintFiles {
    private static final String EXTENSION = ".schem";
    private static final List<String> BUNDLED = List.of("hirelings_school");

    private BlueprintFiles() {}

    /**
     * Creates the folder and refreshes the bundled copies on every call, and list, load and open
     * all come through here. A failure is only logged, and the path is returned either way.
     */
    public static Path folder(MinecraftServer server) {
        Path folder = server.getServerDirectory()
                .resolve("config").resolve("hirelings").resolve("blueprints");
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            Hirelings.LOGGER.warn("Could not make the blueprints folder {}: {}", folder, e.toString());
        }
        // Always keep the bundled blueprints up to date; a copy that differs
        // from the one in the mod is overwritten.
        for (String name : BUNDLED) {
            Path file = folder.resolve(name + EXTENSION);
            try {
                Path bundled = ModList.get().getModFileById("hirelings").getFile()
                        .findResource("blueprints", name + EXTENSION);
                if (!Files.exists(bundled)) {
                    Hirelings.LOGGER.warn("The bundled blueprint {} is missing from the mod", name);
                } else if (!Files.exists(file) || Files.mismatch(bundled, file) != -1L) {
                    Files.copy(bundled, file, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException | RuntimeException e) {
                Hirelings.LOGGER.warn("Could not add the blueprint {}: {}", file, e.toString());
            }
        }
        return folder;
    }

    public static List<String> list(MinecraftServer server) {
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.list(folder(server))) {
            files.filter(Files::isRegularFile)
                    .filter(file -> file.getFileName().toString().toLowerCase().endsWith(EXTENSION))
                    .forEach(file -> {
                        String name = file.getFileName().toString();
                        names.add(name.substring(0, name.length() - EXTENSION.length()));
                    });
        } catch (IOException e) {
            Hirelings.LOGGER.warn("Could not list blueprints: {}", e.toString());
        }
        // Sorted so the order does not depend on the directory listing. A folder that cannot be
        // listed gives an empty list.
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /**
     * Loads a blueprint by name, or null when there is none. Decoded
     * results are cached per file and reused until the file's
     * timestamp changes, so dropping in a new version still shows up
     * right away without a parse on every call.
     */
    private record Cached(long modified, Schematic schematic) {}
    /**
     * Keyed by the blueprint name. Entries are replaced when the file changes and are never
     * removed.
     */
    private static final Map<String, Cached> CACHE = new HashMap<>();

    public static Schematic load(MinecraftServer server, String name) {
        // Rejects separators and ".." so the resolved path stays inside the blueprints folder.
        // Null and empty names give null.
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\")
                || name.contains("..")) {
            return null;
        }
        Path file = resolve(folder(server), name);
        try {
            // A missing file throws here, so it ends as a logged null rather than a cache lookup.
            long modified = Files.getLastModifiedTime(file).toMillis();
            Cached cached = CACHE.get(name);
            // Only the timestamp is compared: a rewrite that keeps the same modified time keeps
            // the old decode.
            if (cached != null && cached.modified() == modified) {
                return cached.schematic();
            }
            // Failed reads are not cached, so a broken file is parsed again on each request.
            Schematic schematic = Schematic.read(file);
            CACHE.put(name, new Cached(modified, schematic));
            return schematic;
        } catch (IOException e) {
            Hirelings.LOGGER.warn("Could not read blueprint {}: {}", file, e.toString());
            return null;
        }
    }

    /** The file for a listed name, whose extension may be in any case. */
    private static Path resolve(Path folder, String name) {
        Path file = folder.resolve(name + EXTENSION);
        if (Files.exists(file)) {
            return file;
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(Files::isRegularFile)
                    .filter(f -> {
                        String fn = f.getFileName().toString();
                        return fn.startsWith(name) && fn.substring(name.length()).equalsIgnoreCase(EXTENSION);
                    })
                    .findFirst().orElse(file);
        } catch (IOException e) {
            return file;
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Runs once at start so the folder and the bundled blueprints exist before anyone opens a
        // table.
        folder(event.getServer());
    }
}
