// Stand-in for the engine class net.minecraft.server.MinecraftServer (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jetbrains.annotations.Nullable;

/**
 * The integrated server. Make it with its registries, resources and folder, add levels with
 * {@link #createLevel}, call {@link #loadData} once, then {@link #tickServer} each tick.
 */
public class MinecraftServer implements Executor {
    private final RegistryAccess.Frozen registryAccess;
    private final ResourceManager resourceManager;
    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Queue<TickTask> tasks = new ArrayDeque<>();
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final ServerAdvancementManager advancements;
    private final RecipeManager recipeManager;
    private final Commands commands;
    private PotionBrewing potionBrewing;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(RegistryAccess.Frozen registryAccess, ResourceManager resourceManager, Path serverDirectory) {
        this.registryAccess = registryAccess;
        this.resourceManager = resourceManager;
        this.serverDirectory = serverDirectory;
        this.playerList = new PlayerList(this);
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
        this.advancements = new ServerAdvancementManager();
        this.recipeManager = new RecipeManager(registryAccess);
        this.commands = new Commands();
    }

    /** Creates (or returns) the level of a dimension. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    /** Loads the loot tables and advancements from data/ of the resources. */
    public void loadData() {
        reloadableRegistries.load(resourceManager);
        advancements.load(resourceManager);
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    @Nullable
    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The brewing mixes, built on first use (the items are registered by then). */
    public PotionBrewing potionBrewing() {
        if (potionBrewing == null) potionBrewing = PotionBrewing.bootstrap();
        return potionBrewing;
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isDedicatedServer() {
        return false;
    }

    /** Queues a task; queued tasks run at the start of the next tick (as between ticks). */
    @Override
    public void execute(Runnable task) {
        tell(new TickTask(tickCount, task));
    }

    public void tell(TickTask task) {
        tasks.add(task);
    }

    /** Runs every task queued so far (tasks they queue wait for the next round). */
    public void runAllTasks() {
        for (int n = tasks.size(); n > 0; n--) {
            TickTask task = tasks.poll();
            if (task == null) break;
            task.run();
        }
    }

    /** One server tick: queued tasks, ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        runAllTasks();
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : getAllLevels()) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void tickServer() {
        tickServer(() -> true);
    }

    public void halt(boolean wait) {
        running = false;
    }
}
