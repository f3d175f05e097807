// Stand-in for the engine type net.minecraft.server.packs.resources.ResourceManager (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/** Files of the packs by id: "ns:path" is the file <assets|data>/ns/path. */
public interface ResourceManager {
    Set<String> getNamespaces();

    /** All files of that id, one per pack, in pack order (later packs override earlier). */
    List<Resource> getResourceStack(ResourceLocation id);

    /** Files under the folder (ids keep the folder in their path) whose id passes the filter; the last pack wins. */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);

    Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter);

    /** The file of the last pack that has it. */
    default Optional<Resource> getResource(ResourceLocation id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    /** The files of that pack type on the class path: each directory or jar holding an assets/ or data/ folder is a pack. */
    static ResourceManager ofClassPath(PackType type) {
        return ClassPath.of(type);
    }

    /** Index of every file under the pack type's folder, built once per pack type. */
    final class ClassPath implements ResourceManager {
        private static final Map<PackType, ClassPath> CACHE = new java.util.EnumMap<>(PackType.class);
        private final Map<ResourceLocation, List<Resource>> files = new TreeMap<>(
                (a, b) -> a.toString().compareTo(b.toString()));

        private static synchronized ClassPath of(PackType type) {
            return CACHE.computeIfAbsent(type, ClassPath::new);
        }

        private ClassPath(PackType type) {
            Set<String> seen = new LinkedHashSet<>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) loader = ResourceManager.class.getClassLoader();
                // The engine's own files (the stand-in's, under standin/) are the first pack, so
                // the mod's files of the same id come after them, as a mod's pack does.
                for (String root : List.of("standin/" + type.getDirectory() + "/", type.getDirectory() + "/")) {
                    Enumeration<URL> roots = loader.getResources(root);
                    while (roots.hasMoreElements()) {
                        URL url = roots.nextElement();
                        if (!seen.add(url.toString())) continue;
                        if ("file".equals(url.getProtocol())) indexDirectory(Paths.get(url.toURI()), url.toString());
                        else if ("jar".equals(url.getProtocol())) indexJar(((JarURLConnection) url.openConnection()).getJarFileURL(), root);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }

        private void indexDirectory(Path dir, String packId) throws IOException {
            try (Stream<Path> walk = Files.walk(dir)) {
                for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                    add(dir.relativize(file).toString().replace('\\', '/'), packId, () -> Files.newInputStream(file));
                }
            }
        }

        private void indexJar(URL jarUrl, String root) throws IOException {
            Path jarPath;
            try {
                jarPath = Paths.get(jarUrl.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (JarFile jar = new JarFile(jarPath.toFile())) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    String name = entry.getName();
                    if (entry.isDirectory() || !name.startsWith(root)) continue;
                    add(name.substring(root.length()), jarPath.toString(), () -> {
                        JarFile j = new JarFile(jarPath.toFile());
                        return new java.io.FilterInputStream(j.getInputStream(j.getEntry(name))) {
                            @Override
                            public void close() throws IOException {
                                super.close();
                                j.close();
                            }
                        };
                    });
                }
            }
        }

        private void add(String relative, String packId, IoSupplier<java.io.InputStream> opener) {
            int slash = relative.indexOf('/');
            if (slash <= 0) return;
            ResourceLocation id = ResourceLocation.tryBuild(relative.substring(0, slash), relative.substring(slash + 1));
            if (id != null) files.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(packId, opener));
        }

        @Override
        public Set<String> getNamespaces() {
            Set<String> out = new java.util.TreeSet<>();
            for (ResourceLocation id : files.keySet()) out.add(id.getNamespace());
            return out;
        }

        @Override
        public List<Resource> getResourceStack(ResourceLocation id) {
            return List.copyOf(files.getOrDefault(id, List.of()));
        }

        @Override
        public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
            Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
            listResourceStacks(folder, filter).forEach((id, stack) -> out.put(id, stack.get(stack.size() - 1)));
            return out;
        }

        @Override
        public Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter) {
            String prefix = folder.endsWith("/") ? folder : folder + "/";
            Map<ResourceLocation, List<Resource>> out = new LinkedHashMap<>();
            files.forEach((id, stack) -> {
                if (id.getPath().startsWith(prefix) && filter.test(id)) out.put(id, List.copyOf(stack));
            });
            return out;
        }
    }
}
