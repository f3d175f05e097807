package com.galnetec.hirelings.area;

import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.network.CompanyNamePayload;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** What the area tests do as the player: found a company, use blocks, claim areas, hire. */
public final class AreaPlay {

    public static final StandInHost host = StandInHost.get();
    public static final ServerPlayer player = host.player;

    private AreaPlay() {}

    /** Founds the player's company as the company-name screen does; areas and the bank need one. */
    public static UUID found(String name) {
        PacketDistributor.sendToServer(new CompanyNamePayload(name));
        host.tick(1);
        return Companies.get(host.server).of(player.getUUID()).id();
    }

    public static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    /** A right click on the block with {@code held} in the main hand, sneaking or not. */
    public static InteractionResult use(BlockPos pos, ItemStack held, boolean sneak) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.setShiftKeyDown(sneak);
        InteractionResult result = player.gameMode.useItemOn(player, host.overworld, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        player.setShiftKeyDown(false);
        host.tick(1);
        return result;
    }

    /** Marks two corners with the commands and claims them with a sneaking wand use on the first. */
    public static WorkArea claim(BlockPos a, BlockPos b) {
        host.command("pos1 " + a.getX() + " " + a.getY() + " " + a.getZ());
        host.command("pos2 " + b.getX() + " " + b.getY() + " " + b.getZ());
        use(a, new ItemStack(ModItems.BUILDERS_WAND.get()), true);
        return WorkAreas.get(host.overworld).at(a, player.getUUID(), null);
    }

    public static void crewBoard() {
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().keyboardHandler.keyPress(GLFW.GLFW_KEY_H, 0);
        host.tick(1);
    }

    /** Hires a villager two blocks east of the player through the hire screen; the crew board gives the job. */
    public static Worker hire(String job) {
        Villager villager = EntityType.VILLAGER.create(host.overworld);
        villager.moveTo(player.getX() + 2, 64, player.getZ(), 0, 0);
        host.overworld.addFreshEntity(villager);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        player.interactOn(villager, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        host.tick(1);
        ((Button) Minecraft.getInstance().screen.children().getFirst()).onPress(); // confirm
        host.tick(1);
        Worker worker = CrewRoster.get(host.server).get(villager.getUUID());
        crewBoard();
        PacketDistributor.sendToServer(new CrewActionPayload(worker.id(), CrewActionPayload.Action.ASSIGN_JOB, job));
        host.tick(1);
        Minecraft.getInstance().setScreen(null);
        return worker;
    }

    public static String key(Component message) {
        return message.getContents() instanceof TranslatableContents t ? t.getKey() : message.getString();
    }

    public static List<String> keys(List<Component> messages) {
        return messages.stream().map(AreaPlay::key).toList();
    }

    public static Object[] args(Component message) {
        return ((TranslatableContents) message.getContents()).getArgs();
    }

    /** Crew achievements earned on the way pay the company too, in hundredths: the sum told in chat. */
    public static long rewardsPaid() {
        return player.chatMessages.stream().filter(m -> key(m).equals("message.hirelings.achievement.reward"))
                .mapToLong(m -> Math.round(Double.parseDouble(args(m)[0].toString()) * CompanyBank.CREDIT)).sum();
    }
}
