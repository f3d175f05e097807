package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.company.Feuds;
import com.galnetec.hirelings.company.Thieving;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.job.Expeditions;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Brings a worker or one of the company's animals to the player. If the body
 * is not loaded, its chunk is ticketed and the recall waits for it, giving up
 * after a while.
 */
public final class Recall {

    /**
     * Counted on the overworld clock, whichever dimension the player is in.
     */
    private static final long COOLDOWN_TICKS = 6000;                // 5 minutes

    private static final long LOAD_WAIT_TICKS = 600;                // 30 s, then give up

    /**
     * Tickets lapse after 600 ticks, the same as LOAD_WAIT_TICKS. Chunks stay loaded about as long
     * as a recall keeps waiting.
     */
    private static final TicketType<ChunkPos> TICKET = TicketType.create("hirelings_recall",
            Comparator.comparingLong(ChunkPos::toLong), 600);

    /**
     * giveUpAt is an overworld game time. The target is the player's position when the recall was
     * made.
     */
    private record Pending(UUID player, ResourceKey<Level> dimension, Vec3 to, long giveUpAt) {}

    /**
     * Held only in memory; nothing here saves these maps.
     */
    private static final Map<UUID, Long> LAST = new HashMap<>();                // worker -> cooldown start
    /**
     * Keyed by worker id. A new recall for the same worker replaces the waiting one.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    private static final Map<UUID, Pending> PENDING_ANIMALS = new HashMap<>();

    /** How many rings around the target to search for a spot an animal fits in. */
    private static final int ANIMAL_RINGS = 5;

    public enum Result { RECALLED, LOADING, IN_JAIL, COOLING_DOWN }

    public static Result recall(ServerPlayer player, Worker worker) {
        MinecraftServer server = player.server;
        // Checked before the cooldown, so a refused recall does not start one.
        if (worker.custody() != Jail.Custody.NONE || Feuds.get(server).heldBy(worker.id()) != null) {
            return Result.IN_JAIL;
        }
        long now = server.overworld().getGameTime();
        if (cooldownLeft(server, worker) > 0) {
            return Result.COOLING_DOWN;
        }
        // The cooldown starts here, so it also runs while the recall is still LOADING.
        LAST.put(worker.id(), now);
        Thieving.cancel(worker, CrewService.findLoaded(server, worker) instanceof HirelingEntity body ? body : null);

        ServerLevel level = player.serverLevel();
        Vec3 to = player.position();
        CrewRoster.get(server).setDirty();

        // Checked before the body search, so a body left loaded while away is not moved.
        if (worker.trip().away()) {
            // Away on a trip: the expedition brings the worker back.
            Expeditions.recall(server, worker, level, beside(level, to));
            return Result.RECALLED;
        }
        Entity body = CrewService.findLoaded(server, worker);
        if (body != null) {
            moveTo(body, level, to);
            return Result.RECALLED;
        }
        // Not loaded: queue until the body loads, or give up.
        ServerLevel bodyLevel = server.getLevel(worker.dimension());
        // With the dimension gone the cooldown is cleared and RECALLED is returned, though nothing
        // moves.
        if (bodyLevel == null) {
            LAST.remove(worker.id());
            return Result.RECALLED;                                 // dimension gone
        }
        // The ticket is placed on the last known chunk only. A body that has since moved elsewhere
        // will not be loaded by it.
        bodyLevel.getChunkSource().addRegionTicket(TICKET, new ChunkPos(worker.lastPos()), 2,
                new ChunkPos(worker.lastPos()));
        // The body is later sent to where the player stood now, even if they have moved on.
        PENDING.put(worker.id(), new Pending(player.getUUID(), level.dimension(), to, now + LOAD_WAIT_TICKS));
        return Result.LOADING;
    }

    /**
     * Brings one of the company's animals to the player. Returns whether the
     * animal moved now; false means its chunks are being loaded, or it could
     * not be found.
     */
    public static boolean recallAnimal(ServerPlayer player, UUID id, BlockPos lastPos) {
        // A newer recall replaces a queued one, so the tick never moves the animal to an old spot.
        PENDING_ANIMALS.remove(id);
        // Searches every dimension, but the fallbacks below only look in the overworld.
        MinecraftServer server = player.server;
        for (ServerLevel level : server.getAllLevels()) {
            Entity body = level.getEntity(id);
            if (body != null) {
                moveTo(body, player.serverLevel(), player.position());
                return true;
            }
        }
        // Not loaded anywhere: in the overworld the company registry may call it back directly.
        ServerLevel overworld = server.overworld();
        CompanyAnimals animals = CompanyAnimals.get(server);
        // callBack is tried only when the player stands in the overworld.
        if (player.level() == overworld && animals.callBack(id, player.blockPosition())) {
            return true;
        }
        List<BlockPos> places = animals.placesOf(overworld, id);
        if (lastPos != null) {
            places.add(lastPos);
        }
        if (places.isEmpty()) {
            return false;
        }
        // Load every place it is known to have been and wait for it there.
        for (BlockPos place : places) {
            // Every known place gets a ticket, all in the overworld.
            overworld.getChunkSource().addRegionTicket(TICKET, new ChunkPos(place), 2, new ChunkPos(place));
        }
        // Uses the overworld clock, like the tick loop that checks giveUpAt.
        PENDING_ANIMALS.put(id, new Pending(player.getUUID(), player.level().dimension(),
                player.position(), overworld.getGameTime() + LOAD_WAIT_TICKS));
        return false;
    }

    public static long cooldownLeft(MinecraftServer server, Worker worker) {
        Long last = LAST.get(worker.id());
        // Never negative. If the cooldown started at tick 1000 and it is now tick 4000, 3000 ticks
        // remain.
        return last == null ? 0 : Math.max(0, last + COOLDOWN_TICKS - server.overworld().getGameTime());
    }

    /**
     * Resolves queued recalls: moves bodies that have loaded and gives up on
     * those that have waited too long.
     */
    static void tick(MinecraftServer server, CrewRoster roster) {
        long now = server.overworld().getGameTime();
        Iterator<Map.Entry<UUID, Pending>> animals = PENDING_ANIMALS.entrySet().iterator();
        while (animals.hasNext()) {
            Map.Entry<UUID, Pending> entry = animals.next();
            Pending pending = entry.getValue();
            ServerLevel level = server.getLevel(pending.dimension());
            // Animals are looked for only in the overworld while waiting.
            Entity body = server.overworld().getEntity(entry.getKey());
            // The target dimension is gone, so the entry is dropped without a message.
            if (level == null) {
                animals.remove();
                continue;
            }
            if (body != null) {
                moveTo(body, level, pending.to());
                animals.remove();
            } else if (now >= pending.giveUpAt()) {
                animals.remove();
                ServerPlayer player = server.getPlayerList().getPlayer(pending.player());
                CompanyAnimals registry = CompanyAnimals.get(server);
                CompanyAnimals.Kept animal = registry.animal(entry.getKey());
                if (player != null && animal != null) {
                    // Rebuilt beside the player only when they wait in the overworld.
                    boolean rebuilt = level == server.overworld()
                            && registry.rebuild(level, animal, player.position()) != null;
                    player.displayClientMessage(Component.translatable(rebuilt
                            ? "message.hirelings.guard_dog.recall_rebuilt"
                            : "message.hirelings.guard_dog.recall_lost", animal.name), false);
                }
            }
        }
        Iterator<Map.Entry<UUID, Pending>> iterator = PENDING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Pending> entry = iterator.next();
            Worker worker = roster.get(entry.getKey());
            Pending pending = entry.getValue();
            ServerLevel level = server.getLevel(pending.dimension());
            // A worker that is gone or lost, or whose target dimension is gone, is dropped without
            // a message.
            if (worker == null || worker.lost() || level == null) {
                iterator.remove();
                continue;
            }
            Entity body = CrewService.findLoaded(server, worker);
            if (body != null) {
                moveTo(body, level, pending.to());
                iterator.remove();
            } else if (now >= pending.giveUpAt()) {
                iterator.remove();
                CrewService.tell(server, worker.owner(),
                        Component.translatable("message.hirelings.recall.not_found", worker.name()));
            }
        }
    }

    /**
     * Places {@code body} beside {@code to} in {@code level}, by respawning a
     * copy there or, if it cannot be copied, by teleporting it.
     */
    private static void moveTo(Entity body, ServerLevel level, Vec3 to) {
        if (body instanceof HirelingEntity hireling) {
            // Wake and stop whatever it was doing before moving.
            if (hireling.isSleeping()) {
                hireling.stopSleeping();
            }
            hireling.clearErrand();
            hireling.getNavigation().stop();
        }
        // Riders and vehicle are let go first, so the move takes only this entity.
        body.stopRiding();
        body.ejectPassengers();
        // Portal effect where it leaves.
        ((ServerLevel) body.level()).sendParticles(ParticleTypes.PORTAL, body.getX(), body.getY() + 1.0, body.getZ(),
                20, 0.3, 0.6, 0.3, 0.1);
        // Anything but a hireling needs a spot its whole bounding box fits in.
        Vec3 fitted = body instanceof HirelingEntity
                ? null
                : beside(level, to, body);
        Vec3 landing = fitted != null ? fitted : beside(level, to);
        // The copy is loaded from the saved tag, UUID included. The original is discarded before
        // the copy is added, so both never exist at once.
        CompoundTag saved = new CompoundTag();
        Entity copy = body.saveAsPassenger(saved)
                ? EntityType.create(saved, level).orElse(null) : null;
        if (copy != null) {
            body.discard();
            copy.moveTo(landing.x, landing.y, landing.z, body.getYRot(), body.getXRot());
            copy.resetFallDistance();
            // The air supply is refilled in case the body arrives short of breath.
            copy.setAirSupply(copy.getMaxAirSupply());
            level.addFreshEntity(copy);
        } else {
            body.teleportTo(level, landing.x, landing.y, landing.z, Set.of(), body.getYRot(), body.getXRot());
            body.resetFallDistance();
        }
        // Arrival effects play at the target, not at the landing spot.
        level.sendParticles(ParticleTypes.PORTAL, to.x, to.y + 1.0, to.z, 30, 0.3, 0.6, 0.3, 0.1);
        level.playSound(null, to.x, to.y, to.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 0.6F, 1.2F);
    }

    /**
     * A safe place to stand within two rings of {@code to}, searching the same
     * height first; otherwise the ground below {@code to}.
     */
    public static Vec3 beside(ServerLevel level, Vec3 to) {
        // The spot at the target itself is never chosen. Each ring is tried at the same height,
        // then one up, then one down, so a spot one block higher in ring 1 wins over a same-height
        // spot in ring 2.
        BlockPos base = BlockPos.containing(to);
        for (int radius = 1; radius <= 2; radius++) {
            for (int dy : new int[]{0, 1, -1}) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Only the ring's border is tested: 8 cells at radius 1, 16 at radius 2.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                            continue;
                        }
                        BlockPos feet = base.offset(dx, dy, dz);
                        double y = floor(level, feet);
                        if (!Double.isNaN(y)) {
                            return new Vec3(feet.getX() + 0.5, y, feet.getZ() + 0.5);
                        }
                    }
                }
            }
        }
        // Nothing safe nearby: settle on the ground below.
        return ground(level, to);
    }

    /**
     * A safe place near {@code to} where {@code body}'s bounding box fits
     * without collision, or null if nowhere fits.
     */
    public static Vec3 beside(ServerLevel level, Vec3 to, Entity body) {
        BlockPos base = BlockPos.containing(to);
        // Up to five rings, each at five heights. At most 600 cells are tested.
        for (int radius = 1; radius <= ANIMAL_RINGS; radius++) {
            for (int dy : new int[]{0, 1, -1, 2, -2}) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                            continue;
                        }
                        BlockPos feet = base.offset(dx, dy, dz);
                        double y = floor(level, feet);
                        if (Double.isNaN(y)) {
                            continue;
                        }
                        // floor checks only two blocks. The box check covers bodies that are wider
                        // or taller than that.
                        var shape = body.getDimensions(body.getPose())
                                .makeBoundingBox(feet.getX() + 0.5, y, feet.getZ() + 0.5);
                        if (level.noCollision(body, shape)) {
                            return new Vec3(feet.getX() + 0.5, y, feet.getZ() + 0.5);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The standing height for feet at {@code feet}, or NaN if it is unsafe:
     * the block below must be solid, dry and harmless, and the two blocks of
     * the body must be free of collision, fluid and hazards.
     */
    private static double floor(ServerLevel level, BlockPos feet) {
        BlockPos below = feet.below();
        BlockState ground = level.getBlockState(below);
        VoxelShape shape = ground.getCollisionShape(level, below);
        // Rejects air, fluids and blocks whose collision rises above a full block, such as fences
        // and walls.
        if (shape.isEmpty() || shape.max(Direction.Axis.Y) > 1.0 || !level.getFluidState(below).isEmpty()
                || ground.is(Blocks.MAGMA_BLOCK) || ground.is(Blocks.CACTUS) || ground.is(BlockTags.CAMPFIRES)
                || ground.is(Blocks.POWDER_SNOW)) {
            return Double.NaN;
        }
        // The body occupies the feet block and the block above it.
        for (BlockPos body : new BlockPos[]{feet, feet.above()}) {
            BlockState state = level.getBlockState(body);
            if (!state.getCollisionShape(level, body).isEmpty() || !level.getFluidState(body).isEmpty()
                    || state.is(BlockTags.FIRE) || state.is(Blocks.CACTUS) || state.is(Blocks.SWEET_BERRY_BUSH)
                    || state.is(Blocks.POWDER_SNOW)) {
                return Double.NaN;
            }
        }
        // Standing height is the top of the ground's collision. A bottom slab at y=63 gives 63.5,
        // a full block gives 64.
        return below.getY() + shape.max(Direction.Axis.Y);
    }

    /**
     * Drops {@code at} onto the first solid block or fluid below it, looking
     * at most 64 blocks down; never rises, and returns {@code at} unchanged if
     * nothing is found.
     */
    private static Vec3 ground(ServerLevel level, Vec3 at) {
        final int dropMax = 64;
        BlockPos start = BlockPos.containing(at);
        // Stops at 64 blocks or just above the world's minimum build height, whichever comes
        // first.
        for (int drop = 0; drop < dropMax && start.getY() - drop > level.getMinBuildHeight(); drop++) {
            BlockPos floor = start.below(drop);
            // Stop at fluid rather than sinking to its bottom.
            if (!level.getFluidState(floor).isEmpty()) {
                // Lands half a block into the fluid, but never above the starting height.
                return new Vec3(at.x, Math.min(at.y, floor.getY() + 0.5), at.z);
            }
            if (!level.getBlockState(floor).getCollisionShape(level, floor).isEmpty()) {
                // If the starting block itself is solid, the position is returned unchanged.
                return drop == 0 ? at : new Vec3(at.x, floor.getY() + 1, at.z);
            }
        }
        return at;
    }

    private Recall() {}
}
