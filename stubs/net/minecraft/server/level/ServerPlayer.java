// Stand-in for the engine class net.minecraft.server.level.ServerPlayer (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The server's player. Without a network connection, every message it is sent is kept in order:
 * {@link #chatMessages} (chat and system messages) and {@link #overlayMessages} (action bar).
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    /** Chat and system messages sent to this player, oldest first. */
    public final List<Component> chatMessages = new ArrayList<>();
    /** Messages shown above the hotbar (overlay), oldest first. */
    public final List<Component> overlayMessages = new ArrayList<>();
    private int permissionLevel;
    private int containerCounter;

    /** Made by the host; it joins through server.getPlayerList().placeNewPlayer(player). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    // ---- messages ----

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? overlayMessages : chatMessages).add(message);
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        displayClientMessage(message, overlay);
    }

    // ---- permissions and game mode ----

    /** Operator level (0-4) the host or a test gives this player. */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /** The source of the commands this player runs: at the player, feedback to its messages. */
    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return net.minecraft.commands.CommandSourceStack.of(this, getPermissionLevel());
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public boolean setGameMode(GameType type) {
        if (gameMode.getGameModeForPlayer() == type) {
            return false;
        }
        gameMode.changeGameModeForPlayer(type);
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    // ---- menus ----

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null);
    }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    /**
     * Builds the server menu from the provider, then, for the local player, the client's copy as
     * the network would: the extra data goes through a byte buffer into the menu type's factory
     * with the local player's inventory, and the screen registered for the type is opened.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        Minecraft minecraft = Minecraft.getInstance();
        if (isLocal(minecraft)) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
            if (extraData != null) {
                extraData.accept(buf);
            }
            AbstractContainerMenu client = menu.getType().create(menu.containerId, minecraft.player.getInventory(), buf);
            buf.release();
            minecraft.player.containerMenu = client;
            menu.setRemoteMenu(client);
            menu.sendAllDataToRemote();
            MenuScreens.create(menu.getType(), minecraft, menu.containerId, provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    /** Closes the open menu on both sides, as the close packet would. */
    @Override
    public void closeContainer() {
        int id = containerMenu.containerId;
        super.closeContainer();
        Minecraft minecraft = Minecraft.getInstance();
        if (isLocal(minecraft) && minecraft.player.containerMenu != minecraft.player.inventoryMenu
                && minecraft.player.containerMenu.containerId == id) {
            minecraft.player.containerMenu.removed(minecraft.player);
            minecraft.player.containerMenu = minecraft.player.inventoryMenu;
            minecraft.setScreen(null);
        }
    }

    /** Whether this is the local player's own twin: only its menus reach the one client. */
    private boolean isLocal(Minecraft minecraft) {
        return minecraft != null && minecraft.player != null && minecraft.player.getUUID().equals(getUUID());
    }

    /** Player right-clicks an entity: posts EntityInteract, then (not cancelled) runs entity.interact. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack held = getItemInHand(hand);
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) {
            return result;
        }
        if (!held.isEmpty() && entity instanceof net.minecraft.world.entity.LivingEntity living) {
            InteractionResult used = held.interactLivingEntity(this, living, hand);
            if (used.consumesAction()) {
                return used;
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (dead) {
            server.getPlayerList().broadcastSystemMessage(getCombatTracker().getDeathMessage(), false);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.getGameModeForPlayer().getId());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType")) {
            gameMode.changeGameModeForPlayer(GameType.byId(tag.getInt("playerGameType")));
        }
    }
}
