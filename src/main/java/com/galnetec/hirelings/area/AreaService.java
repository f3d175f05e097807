package com.galnetec.hirelings.area;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.AreaMenuPayload;
import com.galnetec.hirelings.network.BedAssignPayload;
import com.galnetec.hirelings.network.BedMenuPayload;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Work area workflow: corner selection with the wand, claiming and editing (moving one corner of an
 * existing area keeps the other in place), opening the area menu, putting hirelings on areas, the
 * per-area options, and assigning home beds. Menu button presses arrive as {@link AreaActionPayload}s.
 */
public final class AreaService {

    /** How far from an owned area the wand still opens its menu. */
    private static final double NEAR_ENOUGH = 3.0D;

    private AreaService() {}

    /** Sets corner 1 or 2 of the player's selection, or moves that corner of the area being edited
     *  (see {@link #moveAreaCorner}). */
    public static void setCorner(ServerPlayer player, int corner, BlockPos pos) {
        // While an area is being edited, corner clicks move that area's corner and leave the
        // player's selection untouched.
        WorkArea editing = WorkAreas.editing(player);
        if (editing != null) {
            moveAreaCorner(player, editing, corner, pos);
            return;
        }

        WorkAreas.Selection old = WorkAreas.selection(player);
        // Only the clicked corner changes; the other is kept from the previous selection and may
        // still be null. The position is made immutable because it is stored beyond this call.
        WorkAreas.Selection selection = corner == 1
                ? new WorkAreas.Selection(pos.immutable(), old.pos2())
                : new WorkAreas.Selection(old.pos1(), pos.immutable());
        WorkAreas.setSelection(player, selection);

        // Incomplete selections report just the corner. Oversized ones report the longest side
        // against the configured limit. Only a valid box reports its size.
        if (!selection.complete()) {
            player.displayClientMessage(
                    Component.translatable("message.hirelings.area.corner", corner, pos.getX(), pos.getY(), pos.getZ()), true);
        } else if (tooBig(selection.pos1(), selection.pos2())) {
            player.displayClientMessage(Component.translatable("message.hirelings.area.too_big",
                    WorkArea.longestSide(selection.pos1(), selection.pos2()), HirelingsConfig.AREA_MAX_SIZE.get()), true);
        } else {
            player.displayClientMessage(
                    Component.translatable("message.hirelings.area.corner_ready", corner, pos.getX(), pos.getY(), pos.getZ(),
                            WorkArea.size(selection.pos1(), selection.pos2())), true);
        }
    }

    /** Relocating one corner of an existing area. */
    private static void moveAreaCorner(ServerPlayer player, WorkArea area, int corner, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        WorkAreas areas = WorkAreas.get(level);
        // The opposite corner stays fixed and is the one the new position is measured against.
        BlockPos other = corner == 1 ? area.corner2() : area.corner1();

        // Vacate the market stalls before the box changes.
        MarketStalls.clear(level, area);

        // The size is checked before anything on the area changes, so a rejected move leaves the
        // box as it was. The message goes to chat, not the action bar.
        if (tooBig(pos, other)) {
            player.displayClientMessage(Component.translatable("message.hirelings.area.too_big",
                    WorkArea.longestSide(pos, other), HirelingsConfig.AREA_MAX_SIZE.get()), false);
            return;
        }
        area.setCorner(corner, pos);
        areas.setDirty();
        // The recount must come before releaseMissingBeds, which reads the stored bed lists
        // without recounting. Otherwise beds left outside the new box would still count as valid.
        if (area.type() == AreaType.BEDS) {
            areas.recountBeds(level, area);
            releaseMissingBeds(player.server);
        }
        WorkAreas.syncOwner(level, player.getUUID());
        player.displayClientMessage(
                Component.translatable("message.hirelings.area.moved", corner, Component.translatable(area.type().translationKey()),
                        pos.getX(), pos.getY(), pos.getZ(), WorkArea.size(area.corner1(), area.corner2())), true);
    }

    private static boolean tooBig(BlockPos a, BlockPos b) {
        // Strictly greater: a longest side equal to AREA_MAX_SIZE is allowed.
        return WorkArea.longestSide(a, b) > HirelingsConfig.AREA_MAX_SIZE.get();
    }

    /** Use of the wand on {@code at}:
     *  <ul>
     *    <li>editing an area: done, opens the menu</li>
     *    <li>a complete selection covering the block clicked or the player: claim it</li>
     *    <li>otherwise: the player's own area at or near the click opens its menu, someone else's
     *        names its owner, and with no selection the nearest owned area opens or is pointed to</li>
     *  </ul> */
    public static void useWand(ServerPlayer player, BlockPos at) {
        ServerLevel level = player.serverLevel();
        WorkAreas areas = WorkAreas.get(level);

        WorkArea editing = WorkAreas.editing(player);
        // A wand use while editing ends editing and opens that area's menu.
        if (editing != null) {
            WorkAreas.stopEditing(player);
            openMenu(player, editing);
            return;
        }

        WorkAreas.Selection selection = WorkAreas.selection(player);
        // A complete selection is claimed only when the clicked block or the player's own block
        // lies inside it.
        if (selection.complete()
                && (WorkArea.contains(selection.pos1(), selection.pos2(), at)
                    || WorkArea.contains(selection.pos1(), selection.pos2(), player.blockPosition()))) {
            // The selection is kept, so the player can move a corner and try again.
            if (tooBig(selection.pos1(), selection.pos2())) {
                player.displayClientMessage(Component.translatable("message.hirelings.area.too_big",
                        WorkArea.longestSide(selection.pos1(), selection.pos2()), HirelingsConfig.AREA_MAX_SIZE.get()), true);
                return;
            }
            WorkArea area = WorkArea.create(player.getUUID(), selection.pos1(), selection.pos2());
            areas.put(area);
            CrewTrigger.award(player.server, player.getUUID(), "area_marked");
            // The selection is cleared only after a successful claim.
            WorkAreas.clearSelection(player);
            WorkAreas.syncOwner(player.serverLevel(), player.getUUID());
            player.displayClientMessage(Component.translatable("message.hirelings.area.created", WorkArea.size(area.corner1(), area.corner2())), true);
            openMenu(player, area);
            return;
        }

        // Check the player's feet and head, then the clicked block and the one above it.
        for (BlockPos probe : List.of(player.blockPosition(), player.blockPosition().above(), at, at.above())) {
            // Lookups here pass the player's UUID. The first probe that finds an area wins, in the
            // order feet, head, clicked block, block above.
            WorkArea area = areas.at(probe, player.getUUID(), null);
            if (area != null) {
                openMenu(player, area);
                return;
            }
        }
        // Other owners' areas are detected only at the clicked block, not at the player's
        // position.
        WorkArea theirs = areas.at(at, null, null);
        if (theirs != null) {
            player.displayClientMessage(Component.translatable("message.hirelings.area.not_yours", ownerName(player.server, theirs.owner())), true);
        } else if (selection.pos1() == null && selection.pos2() == null
                && areas.all().stream().anyMatch(a -> Companies.same(a.owner(), player.getUUID()))) {
            // Fallback: if the player is within NEAR_ENOUGH blocks of an owned area, open the
            // closest one; otherwise say how far away it is.
            WorkArea nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (WorkArea area : areas.all()) {
                if (!Companies.same(area.owner(), player.getUUID())) continue;
                // distanceToSqr to the box is squared and is zero inside it. The root gives
                // blocks, so 2.4 opens the menu, while 7.2 is reported as 8.
                double distance = Math.sqrt(area.box().distanceToSqr(player.position()));
                if (distance < nearestDistance) {
                    nearest = area;
                    nearestDistance = distance;
                }
            }
            if (nearest != null && nearestDistance <= NEAR_ENOUGH) {
                openMenu(player, nearest);
            } else if (nearest != null) {
                player.displayClientMessage(Component.translatable("message.hirelings.area.not_inside",
                        Component.translatable(nearest.type().translationKey()),
                        (int) Math.ceil(nearestDistance)), true);
            }
        } else {
            player.displayClientMessage(Component.translatable("message.hirelings.area.none"), true);
        }
    }

    /** Opens the area menu with everything it draws: eligible hirelings, who has them posted, and bed counts. */
    public static void openMenu(ServerPlayer player, WorkArea area) {
        ServerLevel level = player.serverLevel();
        WorkAreas areas = WorkAreas.get(level);

        List<AreaMenuPayload.Candidate> candidates = new ArrayList<>();
        for (String job : area.type().jobs()) {
            for (Worker worker : CrewRoster.get(player.server).forOwner(player.getUUID())) {
                if (worker.lost()) continue;
                // A worker is listed only under the job it actually has.
                if (!job.equals(AreaType.TRADER) && !worker.job().equals(job)) continue;
                List<WorkArea> theirs = areas.assigned(worker.id());
                boolean here = theirs.contains(area);
                // Elsewhere means posted on a different area where this job counts as working.
                // Areas are compared by identity.
                boolean elsewhere = theirs.stream().anyMatch(other -> other != area && other.type().worksHere(job));
                candidates.add(new AreaMenuPayload.Candidate(worker.id(), worker.name(), job, here, elsewhere));
            }
        }

        int bedCount = 0, assigned = 0;
        if (area.type() == AreaType.BEDS) {
            // Beds are recounted on every opening, so the count reflects beds standing now.
            List<BlockPos> found = areas.recountBeds(level, area);
            bedCount = found.size();
            Set<GlobalPos> given = givenBeds(player.server);
            for (BlockPos bed : found) {
                // Assigned counts beds in this area held by any worker in the roster, whatever its
                // owner.
                if (given.contains(GlobalPos.of(level.dimension(), bed))) assigned++;
            }
        }

        // The herds and seeds are sent as immutable copies, not the area's live collections.
        PacketDistributor.sendToPlayer(player, new AreaMenuPayload(area.id(), area.type(),
                new AreaMenuPayload.Options(area.mining(), area.discardCommon(), Map.copyOf(area.herds()), List.copyOf(area.seeds()), area.clearing()),
                WorkArea.size(area.corner1(), area.corner2()), candidates,
                new AreaMenuPayload.BedCount(bedCount, assigned)), new CustomPacketPayload[0]);
    }

    /** Applies one menu button press, then reopens the menu so the screen reflects the change. */
    public static void handleAction(ServerPlayer player, AreaActionPayload payload) {
        ServerLevel level = player.serverLevel();
        WorkAreas areas = WorkAreas.get(level);
        WorkArea area = areas.byId(payload.area());
        // An unknown id or another company's area is ignored without reopening the menu.
        if (area == null || !Companies.same(area.owner(), player.getUUID())) return;

        switch (payload.action()) {
            case SET_TYPE -> {
                AreaType type = byName(AreaType.values(), payload.argument());
                if (type == null || type == area.type()) return;
                // Stalls are cleared while the area is still a marketplace, before the type
                // changes.
                if (area.type() == AreaType.MARKETPLACE) MarketStalls.clear(level, area);
                area.setType(type);
                area.seeds().clear(); // the seed choices depend on the type
                if (type == AreaType.MARKETPLACE) CrewTrigger.award(player.server, player.getUUID(), "marketplace");
                // Drop workers whose job the new type doesn't allow.
                CrewRoster roster = CrewRoster.get(player.server);
                // Workers missing from the roster are dropped as well.
                area.workers().removeIf(id -> roster.get(id) == null || !type.allows(roster.get(id).job()));
                // Leaving BEDS empties the stored bed list before releaseMissingBeds. That frees
                // workers whose home lay only in this area.
                if (type == AreaType.BEDS) areas.recountBeds(level, area);
                else { area.setBeds(List.of()); releaseMissingBeds(player.server); }
                areas.setDirty();
                WorkAreas.syncOwner(level, player.getUUID());
            }
            case SET_MINING -> {
                MiningMode mode = byName(MiningMode.values(), payload.argument());
                if (mode != null) {
                    area.setMining(mode);
                    areas.setDirty();
                }
            }
            case TOGGLE_WORKER -> {
                UUID id;
                // A malformed worker id is ignored.
                try { id = UUID.fromString(payload.argument()); }
                catch (IllegalArgumentException e) { return; }
                Worker worker = CrewRoster.get(player.server).get(id);
                // The worker must exist, belong to the player's company and have a job the type
                // allows.
                if (worker == null || !Companies.same(worker.owner(), player.getUUID()) || !area.type().allows(worker.job())) return;
                if (area.workers().contains(id)) { area.workers().remove(id); areas.setDirty(); }
                else areas.assign(id, area);
            }
            case TOGGLE_CLEARING -> { area.setClearing(!area.clearing()); areas.setDirty(); }
            case TOGGLE_DISCARD -> { area.setDiscardCommon(!area.discardCommon()); areas.setDirty(); }
            case TOGGLE_ANIMAL -> {
                String animal = payload.argument();
                if (!WorkArea.RANCH_ANIMALS.contains(animal)) return;
                // This toggles the animal. remove returns null only when it was absent, and then
                // it is added with a herd size of 10.
                if (area.herds().remove(animal) == null) area.herds().put(animal, WorkArea.DEFAULT_HERD);
                areas.setDirty();
            }
            case TOGGLE_SEED -> {
                String seed = payload.argument();
                if (!WorkArea.plantItems(area.type()).contains(seed)) return;
                // The same toggle for seeds, limited to the plant items of this area type.
                if (!area.seeds().remove(seed)) area.seeds().add(seed);
                areas.setDirty();
            }
            case SET_HERD -> {
                // The argument is "<animal>:<change>"; the new herd size is clamped to 2..64.
                int split = payload.argument().lastIndexOf(':');
                // With no colon, split is -1 and the animal is "". That never matches a herd, so
                // the request is dropped.
                String animal = split > 0 ? payload.argument().substring(0, split) : "";
                int change;
                try { change = Integer.parseInt(payload.argument().substring(split + 1)); }
                catch (NumberFormatException | IndexOutOfBoundsException e) { return; }
                if (!area.herds().containsKey(animal)) return;
                area.herds().put(animal, Mth.clamp(area.herds().get(animal) + change, WorkArea.MIN_HERD, WorkArea.MAX_HERD));
                areas.setDirty();
            }
            case EDIT -> {
                WorkAreas.startEditing(player, area);
                player.displayClientMessage(Component.translatable("message.hirelings.area.editing", Component.translatable(area.type().translationKey())), false);
                return; // no reopened menu - the player is off moving corners
            }
            case DELETE -> {
                MarketStalls.clear(level, area);
                areas.remove(area.id());
                if (area.type() == AreaType.BEDS) releaseMissingBeds(player.server);
                WorkAreas.syncOwner(level, player.getUUID());
                player.displayClientMessage(Component.translatable("message.hirelings.area.deleted", Component.translatable(area.type().translationKey())), true);
                return; // gone - no menu to go back to
            }
        }
        // Reached by every action that did not return, including ones that changed nothing.
        openMenu(player, area);
    }

    private static <E extends Enum<E>> E byName(E[] values, String name) {
        // The match is case-insensitive on the constant name. A null or unknown name returns null.
        for (E value : values) if (value.name().equalsIgnoreCase(name)) return value;
        return null;
    }

    private static Component ownerName(MinecraftServer server, UUID owner) {
        // Without a profile cache, or for an uncached profile, the owner shows as the generic
        // "someone".
        return server.getProfileCache() != null
                ? server.getProfileCache().get(owner).map(profile -> Component.literal(profile.getName()))
                        .orElse(Component.translatable("hirelings.someone"))
                : Component.translatable("hirelings.someone");
    }

    // ---- Beds --------------------------------------------------------------

    /** The head half of the bed in {@code state} at {@code pos}. */
    public static BlockPos bedHead(BlockState state, BlockPos pos) {
        // A bed's FACING points from foot to head, so the foot half steps one block that way.
        return state.getValue(BedBlock.PART) == BedPart.HEAD ? pos : pos.relative(state.getValue(BedBlock.FACING));
    }

    /** The bedroom area covering the bed whose head is at {@code head}, if any. */
    public static WorkArea bedAreaAt(ServerLevel level, BlockPos head) {
        return WorkAreas.get(level).at(head, null, AreaType.BEDS);
    }

    /** Opens the assignment picker for the bed at {@code head}, if {@code area} belongs to the
     *  player's company. */
    public static void useBed(ServerPlayer player, BlockPos head, WorkArea area) {
        if (!Companies.same(area.owner(), player.getUUID())) {
            player.displayClientMessage(Component.translatable("message.hirelings.bed.not_yours", ownerName(player.server, area.owner())), true);
            return;
        }
        ServerLevel level = player.serverLevel();
        WorkAreas.get(level).recountBeds(level, area); // only beds standing now count
        GlobalPos bed = GlobalPos.of(level.dimension(), head);

        List<BedMenuPayload.Choice> choices = new ArrayList<>();
        UUID current = null;
        for (Worker worker : CrewRoster.get(player.server).forOwner(player.getUUID())) {
            if (worker.lost()) continue;
            // This marks the worker currently on this bed; the menu shows it as selected.
            if (bed.equals(worker.homeBed())) current = worker.id();
            choices.add(new BedMenuPayload.Choice(worker.id(), worker.name(),
                    worker.homeBed() != null && !bed.equals(worker.homeBed())));
        }
        PacketDistributor.sendToPlayer(player, new BedMenuPayload(head, choices, Optional.ofNullable(current)),
                new CustomPacketPayload[0]);
    }

    /** Puts the chosen hireling on a bed, or makes the bed open. One worker, one bed: taking it
     *  moves them off whatever they had. */
    public static void assignBed(ServerPlayer player, BedAssignPayload payload) {
        ServerLevel level = player.serverLevel();
        BlockPos head = payload.bed();
        BlockState state = level.getBlockState(head);
        WorkArea area = bedAreaAt(level, head);
        // Everything is rechecked on the server: the block is still a bed, it lies in a bedroom
        // area, and that area is the company's.
        if (!(state.getBlock() instanceof BedBlock) || area == null || !Companies.same(area.owner(), player.getUUID())) return;
        // The player must be within 8 blocks of the bed's centre, compared squared (64).
        if (player.distanceToSqr(head.getCenter()) > 8.0D * 8.0D) return;

        GlobalPos bed = GlobalPos.of(level.dimension(), head);
        CrewRoster roster = CrewRoster.get(player.server);
        // An empty choice or an unknown worker id makes the bed open.
        Worker chosen = payload.worker().map(roster::get).orElse(null);
        if (chosen != null && !Companies.same(chosen.owner(), player.getUUID())) return;

        // Anyone else on this bed loses it.
        for (Worker worker : roster.all()) {
            if (bed.equals(worker.homeBed()) && worker != chosen) worker.clearHomeBed();
        }
        if (chosen != null) {
            // A worker holds a single home bed, so this replaces whatever bed it had.
            chosen.setHomeBed(bed);
            CrewTrigger.award(player.server, player.getUUID(), "bed_assigned");
            player.displayClientMessage(Component.translatable("message.hirelings.bed.assigned", chosen.name()), true);
        } else {
            player.displayClientMessage(Component.translatable("message.hirelings.bed.open"), true);
        }
        // One save mark covers all the clears and the new assignment.
        roster.setDirty();
    }

    /** The global positions currently given away as worker homes. */
    public static Set<GlobalPos> givenBeds(MinecraftServer server) {
        Set<GlobalPos> given = new HashSet<>();
        for (Worker worker : CrewRoster.get(server).all()) {
            if (worker.homeBed() != null) given.add(worker.homeBed());
        }
        return given;
    }

    /** All beds in {@code owner}'s bedroom areas, or everyone's if {@code owner} is null (every level). */
    public static List<GlobalPos> beds(MinecraftServer server, UUID owner, boolean recount) {
        List<GlobalPos> beds = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            WorkAreas areas = WorkAreas.get(level);
            for (WorkArea area : areas.all()) {
                if (area.type() != AreaType.BEDS || (owner != null && !Companies.same(area.owner(), owner))) continue;
                List<BlockPos> found = recount ? areas.recountBeds(level, area) : area.beds();
                found.forEach(bed -> beds.add(GlobalPos.of(level.dimension(), bed)));
            }
        }
        return beds;
    }

    /** Beds nobody has taken yet. */
    public static List<GlobalPos> freeBeds(MinecraftServer server, UUID owner, boolean recount) {
        Set<GlobalPos> given = givenBeds(server);
        // A bed held by any worker, even one of another company, is not free.
        return beds(server, owner, recount).stream().filter(bed -> !given.contains(bed)).toList();
    }

    /** Frees workers whose home bed no longer lies in any bedroom area, and tells their owner. */
    public static void releaseMissingBeds(MinecraftServer server) {
        // Stored lists, not a recount. Callers that change a bedroom area must update its beds
        // first, as moveAreaCorner and SET_TYPE do.
        Set<GlobalPos> valid = new HashSet<>(beds(server, null, false));
        CrewRoster roster = CrewRoster.get(server);
        for (Worker worker : roster.all()) {
            if (worker.homeBed() != null && !valid.contains(worker.homeBed())) {
                worker.clearHomeBed();
                roster.setDirty();
                CrewService.tell(server, worker.owner(), Component.translatable("message.hirelings.bed.lost", worker.name()));
            }
        }
    }
}
