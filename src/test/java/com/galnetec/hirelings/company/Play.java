package com.galnetec.hirelings.company;

import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.HirePayload;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** What the company tests do as players: join, found, hire, place and use blocks. */
public final class Play {

    public static final StandInHost host = StandInHost.get();

    static {
        // The flat ground's top is y 63; the player stands on it.
        host.player.moveTo(0.5, 64, 0.5, 0, 0);
    }

    private Play() {
    }

    /** A second player on the server; it has no client, so its payloads go straight to the handlers. */
    public static ServerPlayer join(String name, double x, double z) {
        ServerPlayer other = new ServerPlayer(host.server, host.overworld,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        other.moveTo(x, 64, z, 0, 0);
        host.server.getPlayerList().placeNewPlayer(other);
        return other;
    }

    /** Founds a company as the name payload would (the server handler of CompanyNamePayload). */
    public static Company found(ServerPlayer player, String name) {
        CompanyService.setName(player, name);
        return Companies.get(host.server).of(player.getUUID());
    }

    /** Hires a villager standing next to the player: sneak-use with an empty hand, then the hire payload. */
    public static HirelingEntity hire(ServerPlayer player) {
        Villager villager = EntityType.VILLAGER.create(host.overworld);
        villager.moveTo(player.getX() + 1, 64, player.getZ(), 0, 0);
        host.overworld.addFreshEntity(villager);
        ItemStack held = player.getMainHandItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        player.interactOn(villager, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        if (player == host.player) {
            PacketDistributor.sendToServer(new HirePayload(villager.getUUID()));
        } else {
            CrewService.confirmHire(player, villager.getUUID());
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        Worker worker = CrewRoster.get(host.server).get(villager.getUUID());
        return worker == null ? null : (HirelingEntity) host.overworld.getEntity(worker.id());
    }

    public static Worker worker(HirelingEntity body) {
        return CrewRoster.get(host.server).get(body.getUUID());
    }

    /** Uses the block at pos with the stack in the main hand, from its top face. */
    public static InteractionResult use(ServerPlayer player, BlockPos pos, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItemOn(player, host.overworld, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Places the stack's block on top of the ground block below pos, as a right click with it. */
    public static void place(ServerPlayer player, BlockPos pos, ItemStack stack) {
        use(player, pos.below(), stack);
    }

    /** Whether the player was sent (chat or overlay) a message under this lang key. */
    public static boolean told(ServerPlayer player, String key) {
        return java.util.stream.Stream.concat(player.chatMessages.stream(), player.overlayMessages.stream())
                .anyMatch(m -> m.getContents() instanceof TranslatableContents t && t.getKey().equals(key));
    }
}
