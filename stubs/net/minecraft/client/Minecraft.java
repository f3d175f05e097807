// Stand-in for the engine class net.minecraft.client.Minecraft (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client. The host calls {@link #join} when its player joins, {@link #tick} each client
 * tick, {@link #renderFrame} to draw a frame (drawing nothing) and {@link #leave} on logout.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /** What the player looks at, picked each client tick. */
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode;

    private final Window window = new Window(854, 480);
    private final Camera camera = new Camera();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final ModelManager modelManager = new ModelManager(atlas(TextureAtlas.LOCATION_BLOCKS));
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(this);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();

    /**
     * Creates the client on the first call, unlike the game, where the instance is set when the
     * client starts and getInstance only returns it.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** The client side of a player joining: a client level over the player's level, and the local player. */
    public void join(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(this, level, serverPlayer);
        gameMode = new MultiPlayerGameMode(serverPlayer);
        player.syncFromServer();
    }

    public void leave() {
        if (player != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(gameMode, player));
        }
        setScreen(null);
        player = null;
        level = null;
        gameMode = null;
        hitResult = null;
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) {
            player.syncFromServer();
            hitResult = player.pick(player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1.0F, false);
        }
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the level stages and the HUD event, then the open screen. Returns the graphics, which keep the text drawn. */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(this);
        if (player != null && level != null) {
            camera.setPosition(player.getEyePosition());
            PoseStack pose = new PoseStack();
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, camera));
            }
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 1.0F);
        }
        return graphics;
    }

    /** Closes the old screen and opens the new one, which builds its widgets for the window's GUI size. */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && old != next) {
            old.removed();
        }
        // A null screen stays null here, while the game opens its title screen in place of null
        // when no level is loaded.
        screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Whether the open screen pauses the game, as a singleplayer world does. */
    public boolean isPaused() {
        // Only the screen is checked, while the game pauses only in a local singleplayer world
        // that is not opened to LAN.
        return screen != null && screen.isPauseScreen();
    }

    /** Runs the task now: the client and server share one thread here. */
    public void execute(Runnable task) {
        task.run();
    }

    public Window getWindow() {
        return window;
    }

    private TextureAtlas atlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return atlas(location)::getSprite;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public ResourceManager getResourceManager() {
        // A new class-path manager is built on each call, unlike the game, which returns the one
        // resource manager it keeps and reloads.
        return ResourceManager.ofClassPath(PackType.CLIENT_RESOURCES);
    }
}
