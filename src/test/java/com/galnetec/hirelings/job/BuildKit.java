package com.galnetec.hirelings.job;

import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.CompanyNamePayload;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.HirePayload;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

/** The work-trade tests' shared steps, done as a player does them: found, hire, give a trade, place. */
final class BuildKit {
    static StandInHost host;

    /** Boots the host once and founds the player's company through the company-name payload. */
    static StandInHost boot() {
        if (host != null) return host;
        host = StandInHost.get();
        host.player.moveTo(0.5, 64, 0.5, 0, 0);
        PacketDistributor.sendToServer(new CompanyNamePayload("Acme"));
        host.tick(1);
        return host;
    }

    /** Hires a villager at x, z as the game does (sneak + empty hand, then the hire screen's payload) and gives it a trade. */
    static Worker hire(int x, int z, String job) {
        Villager villager = EntityType.VILLAGER.create(host.overworld);
        villager.moveTo(x + 0.5, 64, z + 0.5, 0, 0);
        host.overworld.addFreshEntity(villager);
        host.player.moveTo(x - 1.5, 64, z + 0.5, 0, 0);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.player.setShiftKeyDown(true);
        host.player.interactOn(villager, InteractionHand.MAIN_HAND);
        host.player.setShiftKeyDown(false);
        PacketDistributor.sendToServer(new HirePayload(villager.getUUID()));
        host.tick(1);
        Worker worker = CrewRoster.get(host.server).get(villager.getUUID());
        // The crew board must be open (key H), as it is when its button sends the action.
        if (job != null) act(worker, CrewActionPayload.Action.ASSIGN_JOB, job);
        return worker;
    }

    static HirelingEntity body(Worker worker) {
        return (HirelingEntity) host.overworld.getEntity(worker.id());
    }

    /** The player places a block item on top of pos.below(). */
    static void place(ItemStack stack, BlockPos pos) {
        use(stack, pos.below());
    }

    /** The player right-clicks the top of the block at pos with the stack in hand. */
    static void use(ItemStack stack, BlockPos pos) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        host.player.gameMode.useItemOn(host.player, host.overworld, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
    }

    /** Places a supply crate at pos and fills it with the stacks. */
    static IItemHandler crate(BlockPos pos, ItemStack... stacks) {
        place(new ItemStack(ModItems.SUPPLY_CRATE.get()), pos);
        IItemHandler handler = com.galnetec.hirelings.storage.ContainerRoles.itemHandler(host.overworld, pos);
        for (ItemStack stack : stacks) net.neoforged.neoforge.items.ItemHandlerHelper.insertItem(handler, stack, false);
        return handler;
    }

    static int count(IItemHandler handler, net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < handler.getSlots(); i++) if (handler.getStackInSlot(i).is(item)) n += handler.getStackInSlot(i).getCount();
        return n;
    }

    /** The translation key of a worker's shown activity, or its plain text. */
    static String activity(Worker worker) {
        Component c = worker.activity();
        return c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString();
    }

    /** Sets the clock to the morning of the current day (work hours). */
    static void morning() {
        host.overworld.setDayTime(host.overworld.getDayTime() / 24000L * 24000L + 1000);
    }

    /** Marks two corners with the commands, claims them with a sneaking wand use and sets the area's type. */
    static com.galnetec.hirelings.area.WorkArea claim(BlockPos a, BlockPos b, String type) {
        host.player.moveTo(a.getX() + 0.5, 64, a.getZ() + 0.5, 0, 0);
        host.command("pos1 " + a.getX() + " " + a.getY() + " " + a.getZ());
        host.command("pos2 " + b.getX() + " " + b.getY() + " " + b.getZ());
        host.player.setShiftKeyDown(true);
        use(new ItemStack(ModItems.BUILDERS_WAND.get()), a.below());
        host.player.setShiftKeyDown(false);
        host.tick(1);
        var area = com.galnetec.hirelings.area.WorkAreas.get(host.overworld).at(a, host.player.getUUID(), null);
        areaAct(area, com.galnetec.hirelings.network.AreaActionPayload.Action.SET_TYPE, type);
        return area;
    }

    static void areaAct(com.galnetec.hirelings.area.WorkArea area, com.galnetec.hirelings.network.AreaActionPayload.Action action, String argument) {
        PacketDistributor.sendToServer(new com.galnetec.hirelings.network.AreaActionPayload(area.id(), action, argument));
        host.tick(1);
    }

    /** Sends a crew board action with the board open, as its buttons do. */
    static void act(Worker worker, CrewActionPayload.Action action, String argument) {
        host.player.closeContainer();
        net.minecraft.client.Minecraft.getInstance().setScreen(null);
        net.minecraft.client.Minecraft.getInstance().keyboardHandler.keyPress(org.lwjgl.glfw.GLFW.GLFW_KEY_H, 0);
        host.tick(1);
        PacketDistributor.sendToServer(new CrewActionPayload(worker.id(), action, argument));
        host.tick(1);
        host.player.closeContainer();
    }

    /** Whether a chat or overlay message of this translation key reached the player. */
    static boolean said(String key) {
        return java.util.stream.Stream.concat(host.player.chatMessages.stream(), host.player.overlayMessages.stream())
                .anyMatch(m -> m.getContents() instanceof TranslatableContents t && t.getKey().equals(key));
    }

    /** Ticks whole seconds until the condition holds or the seconds run out. */
    static void until(int seconds, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < seconds && !done.getAsBoolean(); i++) host.tick(20);
    }

    private BuildKit() {}
}
