/*
 * Handles the server side of the blueprint table. Opening it sends a list of blueprint files, or a
 * status report when a build already sits on the table. Choosing sends a preview, and placing
 * checks the spot and stores a new BlueprintBuild in the level's BlueprintBuilds. Progress-screen
 * buttons then toggle builders, open the stock menu or cancel. Cancel, finish and table breaking
 * all call takeDownScaffolding first, so standing scaffolding returns to the stock before that
 * stock is dropped; cancel and finish then call useUp to delete the records and the table block.
 */
package com.galnetec.hirelings.blueprint;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.job.Blueprints;
import com.galnetec.hirelings.menu.BlueprintStockMenu;
import com.galnetec.hirelings.network.BlueprintChoosePayload;
import com.galnetec.hirelings.network.BlueprintListPayload;
import com.galnetec.hirelings.network.BlueprintPlacePayload;
import com.galnetec.hirelings.network.BlueprintPreviewPayload;
import com.galnetec.hirelings.network.BuildActionPayload;
import com.galnetec.hirelings.network.BuildStatusPayload;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The plan flow at the table: a player opens one, picks a building,
 * turns it and sets it down. Cancelling takes the scaffolding down
 * and drops the build's stock at the player.
 */
public final class BlueprintService {
    private static final double USE_RANGE = 8.0;
    /** How far the centre of a plan may lie from the table. */
    public static final int PLACE_RANGE = 64;
    /**
     * Compared with Worker.job() as an exact string; only workers with this job can be assigned to
     * a build or listed as builders on the progress screen.
     */
    private static final String BUILDER = "builder";

    private BlueprintService() {}

    /** Open the table: the progress screen when a plan is down,
     * the picker when not. */
    public static void open(ServerPlayer player, BlockPos table) {
        ServerLevel level = player.serverLevel();
        // Builds are looked up by table position, so a hit means this table already carries a plan
        // and the picker must not open.
        BlueprintBuild build = BlueprintBuilds.get(level).at(table);
        if (build != null) {
            if (!Companies.same(build.owner(), player.getUUID())) {
                player.displayClientMessage(Component.translatable(
                        "message.hirelings.blueprint.not_yours"), true);
                return;
            }
            sendStatus(player, build);
            return;
        }
        // No plan yet: the client gets the sorted file names plus the folder's absolute path, so
        // the picker can show where new files go.
        PacketDistributor.sendToPlayer(player, new BlueprintListPayload(table,
                BlueprintFiles.list(player.server),
                BlueprintFiles.folder(player.server).toAbsolutePath().toString()));
    }

    /** Send the preview of the chosen blueprint. */
    public static void choose(ServerPlayer player, BlueprintChoosePayload payload) {
        // usable also rejects a table that already has a plan, so a picker left open cannot
        // preview over a running build.
        if (!usable(player, payload.table())) return;
        // The name comes from the client; BlueprintFiles.load returns null for names with slashes
        // or "..", and for missing or unreadable files.
        Schematic schematic = BlueprintFiles.load(player.server, payload.file());
        if (schematic == null) {
            player.displayClientMessage(Component.translatable(
                    "message.hirelings.blueprint.unreadable", payload.file()), false);
            return;
        }
        PacketDistributor.sendToPlayer(player, new BlueprintPreviewPayload(
                payload.table(), payload.file(), schematic));
    }

    /** Set the plan down where the ghost sat. */
    public static void place(ServerPlayer player, BlueprintPlacePayload payload) {
        if (!usable(player, payload.table())) return;
        // Loaded again rather than reusing the preview; the timestamp cache reads a changed file
        // anew, and a missing one ends the request without a message.
        Schematic schematic = BlueprintFiles.load(player.server, payload.file());
        if (schematic == null) return;

        // floorMod keeps the count in 0..3 even for negative input, e.g. -1 becomes 3, so the
        // footprint here matches Schematic.place.
        int turns = Math.floorMod(payload.turns(), 4);
        BlockPos origin = payload.origin();
        // The client picks the spot: the plan's centre has to be in range
        // of the table and the plan must not cover the table itself.
        AABB box = new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + schematic.turnedWidth(turns),
                origin.getY() + schematic.height(),
                origin.getZ() + schematic.turnedLength(turns));
        // The box spans the turned footprint from origin, e.g. a plan 9 wide and 5 long turned
        // once covers 5 in x and 9 in z; its centre, not its nearest edge, must lie within
        // PLACE_RANGE of the table centre.
        if (box.getCenter().distanceTo(net.minecraft.world.phys.Vec3.atCenterOf(payload.table()))
                > PLACE_RANGE) {
            player.displayClientMessage(Component.translatable(
                    "message.hirelings.blueprint.too_far", PLACE_RANGE), true);
            return;
        }
        // The box corners are whole block coordinates, so containing the table's centre point is
        // the same as covering the table's block.
        if (box.contains(net.minecraft.world.phys.Vec3.atCenterOf(payload.table()))) {
            player.displayClientMessage(Component.translatable(
                    "message.hirelings.blueprint.on_table"), true);
            return;
        }

        BlueprintBuild build = new BlueprintBuild(payload.table(), player.getUUID(), payload.file(),
                origin, turns, List.of(), List.of(), List.of(), false);
        // Once stored, open shows progress for this table and usable refuses further previews or
        // placements on it.
        BlueprintBuilds.get(player.serverLevel()).put(build);

        player.displayClientMessage(Component.translatable(
                "message.hirelings.blueprint.ordered", payload.file()), false);
        // Sent right away so the client switches from the picker to the progress screen.
        sendStatus(player, build);
    }

    /** A button on the progress screen. */
    public static void handleAction(ServerPlayer player, BuildActionPayload payload) {
        ServerLevel level = player.serverLevel();
        BlueprintBuilds builds = BlueprintBuilds.get(level);
        BlueprintBuild build = builds.at(payload.table());
        // An unknown table or a player outside the owner's company gets no reply at all.
        if (build == null || !Companies.same(build.owner(), player.getUUID())) return;

        switch (payload.action()) {
            case TOGGLE_BUILDER -> {
                UUID id;
                try {
                    // The argument is a worker UUID as text; a malformed one ends the request.
                    id = UUID.fromString(payload.argument());
                } catch (IllegalArgumentException e) {
                    return;
                }
                Worker worker = CrewRoster.get(player.server).get(id);
                // Only a builder belonging to the player's company can be toggled; other jobs and
                // other owners' workers are ignored.
                if (worker == null || !Companies.same(worker.owner(), player.getUUID())
                        || !worker.job().equals(BUILDER)) {
                    return;
                }
                // A successful remove means the worker was on this build and is now off; otherwise
                // it is removed from every build, then added here, so no build list ever holds it
                // twice.
                if (!build.builders().remove(id)) {
                    // A builder works on one build at a time: take it off every other one.
                    for (BlueprintBuild other : builds.all()) {
                        other.builders().remove(id);
                    }
                    build.builders().add(id);
                }
                // Marks the saved data as changed so the new assignment is written with the level.
                builds.setDirty();
            }
            case MATERIALS -> {
                // Open this build's stock as a menu.
                BlockPos table = build.table();
                // The menu is built from the table position; the trailing lambda writes nothing
                // into the menu's opening buffer.
                player.openMenu(new net.minecraft.world.SimpleMenuProvider(
                        (id, inv, p) -> BlueprintStockMenu.forTable(id, inv, level, table),
                        Component.translatable("gui.hirelings.build.stock_title")),
                        buf -> {});
                // Returns without sending status, so no progress packet follows the menu opening.
                return;
            }
            case CANCEL -> {
                // Scaffolding comes down first so its items are already in the stock and drop
                // along with everything else.
                takeDownScaffolding(level, build);
                for (net.minecraft.world.item.ItemStack stack : build.stock()) {
                    // Copies drop at the player rather than the table, and the stock is cleared
                    // afterwards so nothing can drop twice.
                    Containers.dropItemStack(level, player.getX(), player.getY(), player.getZ(), stack.copy());
                }
                build.stock().clear();
                // useUp deletes the build and table records and the table block, so the cancelled
                // plan cannot be reopened.
                useUp(level, build);
                player.displayClientMessage(Component.translatable(
                        "message.hirelings.blueprint.cancelled", build.file()), false);
                return; // The build is gone: no screen left to send status to.
            }
        }
        sendStatus(player, build);
    }

    public static void sendStatus(ServerPlayer player, BlueprintBuild build) {
        ServerLevel level = player.serverLevel();
        // Maps each needed item to the count still to place; it drives both the storage scan and
        // the material rows.
        Map<Item, Integer> remaining = build.remaining(level);

        // Items in the owner's supply container near the table that the build still needs.
        Map<Item, Integer> stored = new HashMap<>();
        // The owner's supply container within SUPPLY_RANGE of the table; when none is found, every
        // material shows zero in storage.
        ContainerRoles.Found supply = ContainerRoles.get(level).supply(level, build.owner(),
                build.table(), HirelingsConfig.SUPPLY_RANGE.get());
        if (supply != null) {
            IItemHandler items = supply.handler();
            for (int slot = 0; slot < items.getSlots(); slot++) {
                ItemStack stack = items.getStackInSlot(slot);
                // Only items the build still needs are counted, summed across slots, e.g. slots of
                // 64 and 10 cobblestone give 74.
                if (!stack.isEmpty() && remaining.containsKey(stack.getItem())) {
                    stored.merge(stack.getItem(), stack.getCount(), Integer::sum);
                }
            }
        }

        List<BuildStatusPayload.Material> materials = new ArrayList<>();
        boolean anyNeedFetching = false;
        for (Map.Entry<Item, Integer> entry : remaining.entrySet()) {
            int inStock = build.stockCount(entry.getKey());
            int inStorage = stored.getOrDefault(entry.getKey(), 0);
            // Some material is short in stock but waiting in storage.
            anyNeedFetching |= inStock < entry.getValue() && inStorage > 0;
            materials.add(new BuildStatusPayload.Material(
                    BuiltInRegistries.ITEM.getKey(entry.getKey()).toString(),
                    entry.getValue(), inStock, inStorage));
        }

        List<BuildStatusPayload.Builder> builders = new ArrayList<>();
        for (Worker worker : CrewRoster.get(player.server).forOwner(build.owner())) {
            // Lists every builder of the owner that is not lost, each flagged if it is assigned
            // here, so the screen can offer a toggle per worker.
            if (worker.lost() || !worker.job().equals(BUILDER)) continue;
            builders.add(new BuildStatusPayload.Builder(worker.id(), worker.name(),
                    build.builders().contains(worker.id())));
        }

        int[] progress = build.progress(level);
        String stage;
        // The stage is chosen in order: any pending clear wins (the filter accepts every state),
        // then missing stock, then a complete structure awaiting tidying, else building.
        if (build.nextClear(level, state -> true) != null) {
            stage = "clearing";
        } else if (!build.stocked()) {
            stage = "gathering";
        } else if (build.complete(level)) {
            stage = "tidying";
        } else {
            stage = "building";
        }
        PacketDistributor.sendToPlayer(player, new BuildStatusPayload(build.table(), build.file(),
                materials, builders,
                new BuildStatusPayload.Progress(progress[0], progress[1], stage)));
    }

    /** The building is done: scaffolding goes back into the stock,
     * and the stock drops at the table. */
    public static void finish(ServerLevel level, BlueprintBuild build) {
        takeDownScaffolding(level, build);
        // Drops land at the table centre because finish has no player at hand; the owner is told
        // through CrewService instead.
        net.minecraft.world.phys.Vec3 at = net.minecraft.world.phys.Vec3.atCenterOf(build.table());
        for (net.minecraft.world.item.ItemStack stack : build.stock()) {
            Containers.dropItemStack(level, at.x, at.y, at.z, stack.copy());
        }
        build.stock().clear();
        useUp(level, build);
        CrewService.tell(level.getServer(), build.owner(),
                Component.translatable("message.hirelings.blueprint.finished", build.file()));
    }

    /** Breaking someone's table takes their plan with it. */
    public static void tableBroken(ServerLevel level, BlockPos table) {
        BlueprintBuilds builds = BlueprintBuilds.get(level);
        BlueprintBuild build = builds.at(table);
        // No plan on this table: nothing to take down or drop.
        if (build == null) return;
        takeDownScaffolding(level, build);
        net.minecraft.world.phys.Vec3 at = net.minecraft.world.phys.Vec3.atCenterOf(table);
        for (net.minecraft.world.item.ItemStack stack : build.stock()) {
            Containers.dropItemStack(level, at.x, at.y, at.z, stack.copy());
        }
        // Only the build record is removed here, with no effects and no removal of the table
        // block.
        builds.remove(table);
    }

    /** Every scaffold block still standing in a loaded chunk goes away,
     * top-down, and comes back into the stock as scaffolding items. */
    private static void takeDownScaffolding(ServerLevel level, BlueprintBuild build) {
        // Copied so that sorting does not reorder the build's own list.
        java.util.List<BlockPos> pieces = new java.util.ArrayList<>(build.scaffolds());
        // Highest first, e.g. y 70 before y 69, so taking out a lower piece never leaves
        // unsupported scaffolding above it to fall and drop as loose items.
        pieces.sort((a, b) -> Integer.compare(b.getY(), a.getY()));
        int removed = 0;
        for (BlockPos pos : pieces) {
            // Positions in unloaded chunks and blocks that are no longer scaffolding earn no item,
            // and the clear below forgets them as well.
            if (!level.isLoaded(pos) || !level.getBlockState(pos).is(Blocks.SCAFFOLDING)) continue;
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            removed++;
        }
        build.scaffolds().clear();
        while (removed > 0) {
            // Refunded in stacks of at most 64, e.g. 150 removed pieces give stacks of 64, 64 and
            // 22.
            int stack = Math.min(64, removed);
            build.addStock(new net.minecraft.world.item.ItemStack(Items.SCAFFOLDING, stack));
            removed -= stack;
        }
    }

    private static void useUp(ServerLevel level, BlueprintBuild build) {
        BlockPos table = build.table();
        // Both the build and the Blueprints entry are keyed by the table position.
        BlueprintBuilds.get(level).remove(table);
        Blueprints.get(level).remove(table);
        // Checked first so that any other block now standing there is left in place.
        if (level.getBlockState(table).is(ModBlocks.BLUEPRINT_TABLE.get())) {
            // Removed without drops.
            level.removeBlock(table, false);
        }
        // Twenty-four poof particles and a sound mark the spot whether or not the table block was
        // still there.
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                table.getX() + 0.5, table.getY() + 0.5, table.getZ() + 0.5, 24, 0.3, 0.3, 0.3, 0.03);
        level.playSound(null, table, net.minecraft.sounds.SoundEvents.FIRE_EXTINGUISH,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.6F, 1.4F);
    }

    /** The table still stands, no plan lies on it, and the sender
     * is within 16 blocks of it. */
    private static boolean usable(ServerPlayer player, BlockPos table) {
        ServerLevel level = player.serverLevel();
        // 256 is 16 squared, compared against squared distance so no square root is needed.
        return level.getBlockState(table).is(ModBlocks.BLUEPRINT_TABLE.get())
                && BlueprintBuilds.get(level).at(table) == null
                && player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(table))
                <= 256.0;
    }
}
