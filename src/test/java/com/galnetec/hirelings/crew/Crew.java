package com.galnetec.hirelings.crew;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.CompanyNamePayload;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.CrewActionPayload.Action;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** The crew tests' shared steps, done as a player does them: found a company, hire, open the board. */
final class Crew {
    static StandInHost host;

    /** Boots the host once and founds the player's company through the company-name payload. */
    static StandInHost boot() {
        if (host != null) return host;
        host = StandInHost.get();
        // On the ground (its top is at y 63), at the spot the crew tests measure from.
        host.player.moveTo(0.5, 64, 0.5, 0, 0);
        PacketDistributor.sendToServer(new CompanyNamePayload("Acme"));
        host.tick(1);
        return host;
    }

    static CrewRoster roster() {
        return CrewRoster.get(host.server);
    }

    static Villager villager(double x, double z) {
        Villager villager = EntityType.VILLAGER.create(host.overworld);
        villager.moveTo(x, 64, z, 0, 0);
        host.overworld.addFreshEntity(villager);
        return villager;
    }

    /** An empty-handed sneak click on the entity. */
    static void sneakClick(Entity target) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.player.setShiftKeyDown(true);
        host.player.interactOn(target, InteractionHand.MAIN_HAND);
        host.player.setShiftKeyDown(false);
    }

    /** Walks up to a new villager, sneak-clicks it and presses the hire screen's confirm button. */
    static Worker hire(double x, double z) {
        Villager villager = villager(x, z);
        host.player.moveTo(x - 2, 64, z, 0, 0);
        sneakClick(villager);
        press("gui.hirelings.hire.confirm");
        return roster().get(villager.getUUID());
    }

    /** Presses the open screen's button of this label. */
    static void press(String key) {
        assertNotNull(Minecraft.getInstance().screen, "no screen open for " + key);
        for (var child : Minecraft.getInstance().screen.children()) {
            if (child instanceof Button button
                    && button.getMessage().getString().equals(Component.translatable(key).getString())) {
                button.onPress();
                host.tick(1);
                return;
            }
        }
        throw new AssertionError("no button " + key);
    }

    /** Closes what is open and presses the crew board key. */
    static void openBoard() {
        host.player.closeContainer();
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().keyboardHandler.keyPress(GLFW.GLFW_KEY_H, 0);
        host.tick(1);
    }

    static void act(Worker worker, Action action, String argument) {
        PacketDistributor.sendToServer(new CrewActionPayload(worker.id(), action, argument));
        host.tick(1);
    }

    static boolean chatHas(String key) {
        return has(host.player.chatMessages, key);
    }

    static boolean overlayHas(String key) {
        return has(host.player.overlayMessages, key);
    }

    /** Whether a message of this translation key is among those the player got. */
    private static boolean has(List<Component> messages, String key) {
        return messages.stream().anyMatch(m ->
                m.getContents() instanceof TranslatableContents t && t.getKey().equals(key));
    }

    /** Sets the clock to the start of the next day and ticks until the crew's once-a-second tick ran. */
    static void nextDay() {
        host.overworld.setDayTime((host.overworld.getDayTime() / 24000L + 1) * 24000L);
        host.tick(20);
    }

    /** Right-clicks the top of a block with the stack in the main hand. */
    static void use(BlockPos pos, ItemStack held) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        host.player.gameMode.useItemOn(host.player, host.overworld, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
        host.tick(1);
    }

    /** Marks corners with /pos1 and /pos2, claims them with a sneaking wand click and sets the type as the area screen does. */
    static WorkArea area(BlockPos from, BlockPos to, AreaType type) {
        host.command("pos1 " + from.getX() + " " + from.getY() + " " + from.getZ());
        host.command("pos2 " + to.getX() + " " + to.getY() + " " + to.getZ());
        host.player.setShiftKeyDown(true);
        use(from, new ItemStack(ModItems.BUILDERS_WAND.get()));
        host.player.setShiftKeyDown(false);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        WorkArea area = WorkAreas.get(host.overworld).at(from, host.player.getUUID(), null);
        assertNotNull(area, "no area claimed at " + from);
        PacketDistributor.sendToServer(new AreaActionPayload(area.id(), AreaActionPayload.Action.SET_TYPE,
                type.getSerializedName()));
        host.tick(1);
        host.player.closeContainer();
        Minecraft.getInstance().setScreen(null);
        return area;
    }

    private Crew() {}
}
