// Stand-in for the NeoForge loader (stubs/, see README): the host that loads the mod as NeoForge does, then runs it.
package net.neoforged.fml.loading;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.HirelingsClient;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Loads the mod as NeoForge does and runs it: the two buses, the {@code @Mod} classes, the
 * {@code @EventBusSubscriber} listeners, the registration events, then an integrated server with a
 * flat overworld and one player with its client side. {@link #get()} boots once per JVM.
 */
public final class StandInHost {

    /** The mod's package, scanned for {@code @EventBusSubscriber} classes. */
    private static final String MOD_PACKAGE = "com.galnetec.hirelings";

    private static StandInHost instance;

    public final IEventBus modBus;
    public final ModContainer container;
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerLevel overworld;
    public final ServerPlayer player;

    /** The booted host, started on first use. */
    public static synchronized StandInHost get() {
        if (instance == null) instance = new StandInHost();
        return instance;
    }

    private StandInHost() {
        // 1. The buses: the mod bus takes only mod-bus events, the game bus is NeoForge's.
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(Hirelings.MODID, modBus);

        // The engine's own objects exist before any mod registers.
        Stream.of(Blocks.class, net.minecraft.world.item.Items.class, net.minecraft.world.entity.EntityType.class,
                net.minecraft.world.effect.MobEffects.class, net.minecraft.sounds.SoundEvents.class,
                net.minecraft.core.particles.ParticleTypes.class, net.minecraft.core.component.DataComponents.class,
                net.minecraft.world.entity.ai.attributes.Attributes.class, net.minecraft.world.entity.npc.VillagerProfession.class,
                net.minecraft.world.entity.npc.VillagerType.class, net.minecraft.world.damagesource.DamageTypes.class,
                net.minecraft.world.item.alchemy.Potions.class, net.minecraft.world.item.enchantment.Enchantments.class,
                net.minecraft.world.item.ArmorMaterials.class, net.minecraft.world.inventory.MenuType.class,
                net.minecraft.world.level.block.entity.BlockEntityType.class)
                .forEach(StandInHost::initialise);

        // 2. The @Mod classes, as NeoForge constructs them.
        new Hirelings(modBus, container);
        new HirelingsClient(container);

        // 3. Every @EventBusSubscriber class: each listener goes to the bus its event belongs to.
        for (Class<?> type : modClasses()) {
            // The annotation's modid and dist values are not read, so every marked class is
            // subscribed, where NeoForge skips a subscriber whose dist is not the running side.
            if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                subscribers.add(type);
                subscribe(type);
            }
        }

        // 4. The registration events, blocks and items first as NeoForge fires them.
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.sort((a, b) -> Integer.compare(order(a), order(b)));
        for (Registry<?> registry : registries) modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new EntityAttributeCreationEvent());
        DataPackRegistryEvent.NewRegistry datapack = new DataPackRegistryEvent.NewRegistry();
        modBus.post(datapack);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        Minecraft minecraft = Minecraft.getInstance();
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        modBus.post(new RegisterColorHandlersEvent.Block(minecraft.getBlockColors()));
        modBus.post(new RegisterColorHandlersEvent.Item(minecraft.getItemColors()));
        modBus.post(new RegisterClientExtensionsEvent());
        modBus.post(new ModelEvent.ModifyBakingResult(minecraft.getModelManager().bakeModels()));

        // 5. The integrated server: data from the class path, a flat overworld, the SERVER config.
        ResourceManager resources = ResourceManager.ofClassPath(PackType.SERVER_DATA);
        List<Registry<?>> access = new ArrayList<>(registries);
        for (DataPackRegistryEvent.DataPackRegistryData<?> data : datapack.getRegistries()) {
            access.add(DataPackLoader.load(data, resources));
        }
        RegistryAccess.Frozen frozen = new RegistryAccess.ImmutableRegistryAccess(access).freeze();
        TagLoader.loadAll(resources, frozen);
        Path folder;
        try {
            folder = Files.createTempDirectory("hirelings-server");
        } catch (IOException e) {
            throw new IllegalStateException("No folder for the server", e);
        }
        server = new MinecraftServer(frozen, resources, folder);
        overworld = server.createLevel(Level.OVERWORLD);
        flatGround(overworld);
        overworld.setDefaultSpawnPos(new BlockPos(0, 64, 0), 0.0F);
        // Only the defaults of the SERVER configs are loaded, where NeoForge reads those values
        // from the world's serverconfig file as the server starts.
        container.loadConfigs(ModConfig.Type.SERVER);
        server.loadData();
        server.getRecipeManager().reload(resources);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(),
                net.minecraft.commands.Commands.CommandSelection.INTEGRATED,
                net.minecraft.commands.CommandBuildContext.simple(frozen)));
        ServerLifecycleHooks.handleServerStarted(server);

        // One player joins, with its client side.
        player = new ServerPlayer(server, overworld, new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        player.moveTo(0.5, overworld.getSharedSpawnPos().getY(), 0.5, 0.0F, 0.0F);
        server.getPlayerList().placeNewPlayer(player);
        minecraft.join(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Grass over dirt and bedrock, the top at y 63, around the spawn. */
    private static void flatGround(ServerLevel level) {
        // The ground covers only 97 by 97 columns (x and z from -48 to 48 inclusive), with bedrock
        // at 60, dirt at 61 and 62 and grass at 63, where the game's flat world spans the whole
        // world at the bottom of the build height.
        int reach = 48;
        for (BlockPos pos : BlockPos.betweenClosed(-reach, 60, -reach, reach, 63, reach)) {
            level.setBlock(pos, (pos.getY() == 60 ? Blocks.BEDROCK : pos.getY() == 63 ? Blocks.GRASS_BLOCK : Blocks.DIRT)
                    .defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** One server tick followed by one client tick. */
    public void tick() {
        // Both ticks run back to back on the calling thread, where the game runs the integrated
        // server's ticks on a thread of its own.
        server.tickServer();
        Minecraft.getInstance().tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Runs a command line (without its slash) as the player. */
    public int command(String line) {
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    /** The start: loads the mod, prints what it registered, then runs commands typed on standard input. */
    public static void main(String[] args) throws IOException {
        StandInHost host = get();
        System.out.println("Hirelings loaded: " + count(BuiltInRegistries.BLOCK) + " blocks, "
                + count(BuiltInRegistries.ITEM) + " items, " + count(BuiltInRegistries.ENTITY_TYPE) + " entity types, "
                + count(BuiltInRegistries.MENU) + " menus, "
                + net.neoforged.neoforge.network.registration.PayloadRegistrar.registered().size() + " payloads, "
                + host.server.getCommands().getDispatcher().getRoot().getChildren().size() + " commands, "
                + host.subscribers.size() + " listener classes");
        Thread ticker = new Thread(() -> {
            while (host.server.isRunning()) {
                synchronized (host) {
                    host.tick();
                    host.printMessages();
                }
                try {
                    // The sleep follows each tick, so a tick starts every 50 ms plus the time the
                    // tick itself took, where the game's server schedules ticks 50 ms apart.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Server thread");
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Only lines starting with a slash run; any other line is dropped without a message.
            if (!line.startsWith("/")) continue;
            synchronized (host) {
                host.command(line.substring(1));
                host.printMessages();
            }
        }
        host.server.halt(false);
    }

    private int chatPrinted;
    private int overlayPrinted;

    /** Prints the messages the player was sent since the last call, chat and overlay. */
    private void printMessages() {
        for (; chatPrinted < player.chatMessages.size(); chatPrinted++) {
            System.out.println("> " + player.chatMessages.get(chatPrinted).getString());
        }
        for (; overlayPrinted < player.overlayMessages.size(); overlayPrinted++) {
            System.out.println("> [overlay] " + player.overlayMessages.get(overlayPrinted).getString());
        }
    }

    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Hirelings.MODID)).count();
    }

    /** Blocks, then items, then every other registry in its own order. */
    private static int order(Registry<?> registry) {
        return registry == BuiltInRegistries.BLOCK ? 0 : registry == BuiltInRegistries.ITEM ? 1 : 2;
    }

    private static void initialise(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers each static @SubscribeEvent method of a class on the bus its event belongs to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // Only static methods with one parameter are registered; any other @SubscribeEvent
            // method is skipped without a word, where NeoForge's bus throws on it when a class is
            // registered.
            if (subscribe == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) continue;
            Class<? extends Event> event = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            Consumer listener = e -> {
                try {
                    method.invoke(null, e);
                } catch (ReflectiveOperationException failure) {
                    Throwable cause = failure.getCause() != null ? failure.getCause() : failure;
                    if (cause instanceof RuntimeException runtime) throw runtime;
                    if (cause instanceof Error error) throw error;
                    throw new IllegalStateException(cause);
                }
            };
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), (Class) event, listener);
        }
    }

    /** Every class of the mod's package on the class path (folder or jar). */
    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        String path = MOD_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> roots = StandInHost.class.getClassLoader().getResources(path);
            for (URL root : Collections.list(roots)) {
                List<String> names = new ArrayList<>();
                if ("jar".equals(root.getProtocol())) {
                    var jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith(path) && entry.getName().endsWith(".class")) names.add(entry.getName());
                    }
                } else {
                    Path base = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(f -> f.toString().endsWith(".class"))
                                .forEach(f -> names.add(path + "/" + base.relativize(f).toString().replace('\\', '/')));
                    }
                }
                for (String name : names) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                            StandInHost.class.getClassLoader()));
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot list the mod's classes", e);
        }
        return classes;
    }
}
