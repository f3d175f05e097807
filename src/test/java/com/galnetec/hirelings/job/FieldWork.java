package com.galnetec.hirelings.job;

import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.CompanyNamePayload;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.HirePayload;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** The field trades' shared steps, done as a player does them: found a company, hire, give a trade. */
final class FieldWork {
    static final StandInHost host = StandInHost.get();

    static {
        host.player.moveTo(0.5, 64, 0.5, 0, 0);
        PacketDistributor.sendToServer(new CompanyNamePayload("Fields"));
        host.tick(1);
    }

    /** The workers and crew chests of the running test; the crew's storage is shared within 96 blocks. */
    private static final java.util.List<Worker> HIRED = new java.util.ArrayList<>();
    private static final java.util.List<BlockPos> CHESTS = new java.util.ArrayList<>();

    /** Releases the test's workers from the crew board and breaks its chests, so the next test works alone. */
    static void tidy() {
        for (Worker worker : HIRED) act(worker, CrewActionPayload.Action.RELEASE, "");
        for (BlockPos pos : CHESTS) {
            ((Container) host.overworld.getBlockEntity(pos)).clearContent();
            host.player.gameMode.destroyBlock(pos);
        }
        HIRED.clear();
        CHESTS.clear();
    }

    /** Boots the host and founds the company (once); call before touching the mod's registries. */
    static StandInHost boot() {
        return host;
    }

    /** Hires a villager at x, z (sneak + empty hand, then the hire payload) and gives it the trade on the crew board. */
    static Worker hire(double x, double z, String job) {
        Villager villager = EntityType.VILLAGER.create(host.overworld);
        villager.moveTo(x, 64, z, 0, 0);
        host.overworld.addFreshEntity(villager);
        host.player.moveTo(x - 2, 64, z, 0, 0);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.player.setShiftKeyDown(true);
        host.player.interactOn(villager, InteractionHand.MAIN_HAND);
        host.player.setShiftKeyDown(false);
        PacketDistributor.sendToServer(new HirePayload(villager.getUUID()));
        host.tick(1);
        Worker worker = CrewRoster.get(host.server).get(villager.getUUID());
        HIRED.add(worker);
        // The crew board must be open (key H) for its actions to count.
        host.player.closeContainer();
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().keyboardHandler.keyPress(GLFW.GLFW_KEY_H, 0);
        host.tick(1);
        PacketDistributor.sendToServer(new CrewActionPayload(worker.id(), CrewActionPayload.Action.ASSIGN_JOB, job));
        host.tick(1);
        host.player.closeContainer();
        Minecraft.getInstance().setScreen(null);
        return worker;
    }

    /** Sends a crew board action for the worker, with the board open as the client has it. */
    static void act(Worker worker, CrewActionPayload.Action action, String argument) {
        Minecraft.getInstance().keyboardHandler.keyPress(GLFW.GLFW_KEY_H, 0);
        host.tick(1);
        PacketDistributor.sendToServer(new CrewActionPayload(worker.id(), action, argument));
        host.tick(1);
        host.player.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    /** Marks the corners with /pos1 and /pos2, claims them with a sneaking wand use, and sets the type as the area screen does. */
    static WorkArea claim(BlockPos a, BlockPos b, String type) {
        host.player.moveTo(a.getX() + 0.5, 64, a.getZ() + 0.5, 0, 0);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUILDERS_WAND.get()));
        host.command("pos1 " + a.getX() + " " + a.getY() + " " + a.getZ());
        host.command("pos2 " + b.getX() + " " + b.getY() + " " + b.getZ());
        host.player.setShiftKeyDown(true);
        host.player.gameMode.useItemOn(host.player, host.overworld, host.player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(a.below()), Direction.UP, a.below(), false));
        host.player.setShiftKeyDown(false);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.tick(1);
        WorkArea area = WorkAreas.get(host.overworld).at(a, host.player.getUUID(), null);
        areaAction(area, AreaActionPayload.Action.SET_TYPE, type);
        Minecraft.getInstance().setScreen(null);
        return area;
    }

    static void areaAction(WorkArea area, AreaActionPayload.Action action, String argument) {
        PacketDistributor.sendToServer(new AreaActionPayload(area.id(), action, argument));
        host.tick(1);
    }

    /** Places a crew chest at pos and fills its first slots with the stacks. */
    static Container chest(BlockPos pos, ItemStack... stacks) {
        place(pos, new ItemStack(ModItems.CREW_CHEST.get()));
        CHESTS.add(pos);
        Container chest = (Container) host.overworld.getBlockEntity(pos);
        for (int i = 0; i < stacks.length; i++) chest.setItem(i, stacks[i]);
        return chest;
    }

    static int count(Container chest, Item item) {
        int n = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) if (chest.getItem(i).is(item)) n += chest.getItem(i).getCount();
        return n;
    }

    /** How many blocks of this kind stand in the box. */
    static int blocks(BlockPos min, BlockPos max, net.minecraft.world.level.block.Block block) {
        int n = 0;
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) if (at(pos).is(block)) n++;
        return n;
    }

    static int carried(Worker worker, Item item) {
        return worker.carried().stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    static void set(BlockPos pos, BlockState state) {
        host.overworld.setBlockAndUpdate(pos, state);
    }

    static BlockState at(BlockPos pos) {
        return host.overworld.getBlockState(pos);
    }

    /** Sets the clock to this time of the current day (the shift runs from 0 to 10000). */
    static void time(long ofDay) {
        host.overworld.setDayTime(host.overworld.getDayTime() / 24000L * 24000L + ofDay);
    }

    /** The lang key of the worker's activity line. */
    static String doing(Worker worker) {
        return worker.activity() != null && worker.activity().getContents() instanceof TranslatableContents t ? t.getKey() : "";
    }

    /** What the worker is doing, carrying and where, for failure messages. */
    static String why(Worker worker) {
        return activity(worker) + " carrying " + worker.carried() + " at " + body(worker).blockPosition() + " traits " + worker.traits() + " ";
    }

    static HirelingEntity body(Worker worker) {
        return (HirelingEntity) host.overworld.getEntity(worker.id());
    }

    /** Places the stack's block at pos as the player does, clicking the top of the block below. */
    static void place(BlockPos pos, ItemStack stack) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        host.player.gameMode.useItemOn(host.player, host.overworld, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()).add(0, 0.5, 0), Direction.UP, pos.below(), false));
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** Ticks in whole seconds until the test holds, at most max seconds; the shift runs each worker once a second. */
    static boolean until(int max, java.util.function.BooleanSupplier test) {
        for (int i = 0; i < max; i++) {
            if (test.getAsBoolean()) return true;
            host.tick(20);
        }
        return test.getAsBoolean();
    }

    static String activity(Worker worker) {
        Component c = worker.activity();
        return c == null ? "" : c.getString();
    }

    private FieldWork() {}
}
