// Stand-in for the engine class net.minecraft.server.ReloadableServerRegistries (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server;

import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.loot.LootTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReloadableServerRegistries {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReloadableServerRegistries.class);

    /** The registries that come with the data: the loot tables of data/<ns>/loot_table/**.json. */
    public static class Holder {
        private static final String FOLDER = "loot_table/";

        private final RegistryAccess.Frozen registries;
        private final Map<ResourceLocation, LootTable> lootTables = new HashMap<>();

        public Holder(RegistryAccess.Frozen registries) {
            this.registries = registries;
        }

        public RegistryAccess.Frozen get() {
            return registries;
        }

        /**
         * Unlike the engine, which builds loot tables into a registry during a data-pack reload,
         * this stub reads them into a plain map on each call and drops any tables loaded before.
         */
        public void load(ResourceManager resources) {
            lootTables.clear();
            Map<ResourceLocation, Resource> files = resources.listResources("loot_table", id -> id.getPath().endsWith(".json"));
            for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
                ResourceLocation path = file.getKey();
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(path.getNamespace(),
                        path.getPath().substring(FOLDER.length(), path.getPath().length() - ".json".length()));
                try (Reader reader = file.getValue().openAsReader()) {
                    lootTables.put(id, LootTable.fromJson(JsonParser.parseReader(reader).getAsJsonObject(), this::getLootTable));
                } catch (Exception e) {
                    LOGGER.error("Couldn't load loot table {}: {}", id, e.toString());
                }
            }
        }

        /** The table of that id, or the empty table when there is none. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return getLootTable(key.location());
        }

        private LootTable getLootTable(ResourceLocation id) {
            return lootTables.getOrDefault(id, LootTable.EMPTY);
        }
    }
}
