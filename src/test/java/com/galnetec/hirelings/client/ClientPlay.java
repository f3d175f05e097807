package com.galnetec.hirelings.client;

import com.galnetec.hirelings.blueprint.BlueprintFiles;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.network.CompanyNamePayload;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;
import com.mojang.authlib.GameProfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** What the client tests do as players: found, hire, use blocks and entities, press buttons. */
final class ClientPlay {
    static final StandInHost host = StandInHost.get();
    static final Minecraft mc = Minecraft.getInstance();
    /** A second company, whose player has no client: what is sent to it goes nowhere. */
    static final ServerPlayer rival;

    static {
        host.player.moveTo(0.5, 64, 0.5, 0, 0);
        PacketDistributor.sendToServer(new CompanyNamePayload("Acme"));
        rival = new ServerPlayer(host.server, host.overworld,
                new GameProfile(UUID.nameUUIDFromBytes("Rival".getBytes(StandardCharsets.UTF_8)), "Rival"));
        rival.moveTo(30.5, 64, 30.5, 0, 0);
        host.server.getPlayerList().placeNewPlayer(rival);
        CompanyService.setName(rival, "Rivals");
        host.tick(1);
    }

    private ClientPlay() {
    }

    /** No screen, no open menu, nothing sent yet. */
    static void reset() {
        if (mc.player.containerMenu != mc.player.inventoryMenu) mc.player.closeContainer();
        mc.setScreen(null);
        host.tick(1);
        PacketDistributor.sentToServer.clear();
    }

    /** The payloads sent to the server since the last reset, by type. */
    static java.util.List<Class<?>> sent() {
        return PacketDistributor.sentToServer.stream().<Class<?>>map(CustomPacketPayload::getClass).toList();
    }

    /** Presses (as a click can only press an active one) the open screen's visible button whose label shows this text or lang key's text. */
    static void press(String label) {
        String shown = net.minecraft.network.chat.Component.translatable(label).getString();
        for (var child : mc.screen.children()) {
            if (child instanceof Button button && button.visible && button.getMessage().getString().contains(shown)) {
                if (!button.active) throw new AssertionError("button " + shown + " is inactive");
                button.onPress();
                host.tick(1);
                return;
            }
        }
        throw new AssertionError("no button " + shown + " on " + mc.screen);
    }

    static Button button(String label) {
        String shown = net.minecraft.network.chat.Component.translatable(label).getString();
        return mc.screen.children().stream().filter(c -> c instanceof Button b && b.visible
                && b.getMessage().getString().contains(shown)).map(Button.class::cast).findFirst().orElseThrow();
    }

    /** Uses the block at pos from its top face with the stack in hand. */
    static void use(ServerPlayer player, BlockPos pos, boolean sneak, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.setShiftKeyDown(sneak);
        player.gameMode.useItemOn(player, host.overworld, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        player.setShiftKeyDown(false);
        host.tick(1);
    }

    /** Steps beside x, z, places the stack's block on the ground there (y 64) and returns its position. */
    static BlockPos place(int x, int z, ItemStack stack) {
        host.player.moveTo(x + 0.5, 64, z - 1.5, 0, 0);
        use(host.player, new BlockPos(x, 63, z), false, stack);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return new BlockPos(x, 64, z);
    }

    /** Sneak-use with an empty hand, as hiring and taming are started. */
    static void sneakUse(ServerPlayer player, Entity target) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        player.interactOn(target, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        host.tick(1);
    }

    static Villager villager(ServerPlayer near) {
        Villager villager = EntityType.VILLAGER.create(host.overworld);
        villager.moveTo(near.getX() + 1.5, 64, near.getZ(), 0, 0);
        host.overworld.addFreshEntity(villager);
        return villager;
    }

    /** The rival hires a villager beside it (its prompt has no client, so the server confirms). */
    static Worker rivalHires() {
        Villager villager = villager(rival);
        sneakUse(rival, villager);
        CrewService.confirmHire(rival, villager.getUUID());
        return CrewRoster.get(host.server).get(villager.getUUID());
    }

    /**
     * Drops a stone blueprint (3 wide, 2 high, 2 long) into the server's blueprint folder, as a
     * player drops a .schem file there; the v2 format of Schematic.read.
     */
    static void writeBlueprint(String name) {
        CompoundTag root = new CompoundTag();
        root.putShort("Width", (short) 3);
        root.putShort("Height", (short) 2);
        root.putShort("Length", (short) 2);
        CompoundTag palette = new CompoundTag();
        palette.putInt("minecraft:stone", 0);
        root.put("Palette", palette);
        root.putByteArray("BlockData", new byte[12]);
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(
                Files.newOutputStream(BlueprintFiles.folder(host.server).resolve(name + ".schem"))))) {
            NbtIo.writeUnnamedTag(root, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
