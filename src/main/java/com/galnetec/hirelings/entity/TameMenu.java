/*
 * Intercepts a sneaking, empty-handed main-hand right-click on a grown animal that
 * CompanyAnimals.Kind recognises, and cancels the normal interaction. If the player's company
 * already keeps the animal, it opens the animal's profile. Otherwise it sends the client a
 * TameMenuPayload listing eligible handlers and whether the player can pay. assign takes the
 * chosen handler and re-checks the animal, ownership, handler and cost on the server before
 * charging one item and registering the animal through CompanyAnimals.make. onDeath separately
 * drops a kept animal's pack, records how it died and messages its owner.
 */
package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.network.TameMenuPayload;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Jobs;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The tame menu: shift-right-click a grown dog, cat or mount with an empty
 * main hand to take it into the company and pick a worker to handle it.
 */
@EventBusSubscriber(modid = "hirelings")
public final class TameMenu {
    private TameMenu() {}

    /** The "no handler" choice — an id nobody has. */
    public static final UUID NO_GUARD = new UUID(0, 0);

    /**
     * High priority runs this before listeners at normal or lower priority, so the cancel below
     * takes effect first.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Animal animal)) return;
        CompanyAnimals.Kind kind = CompanyAnimals.Kind.of(animal);
        // Unless all five conditions hold, this returns without cancelling, and the normal
        // interaction goes ahead untouched.
        if (kind == null
                || event.getHand() != InteractionHand.MAIN_HAND
                || !event.getEntity().isShiftKeyDown()
                || !event.getEntity().getMainHandItem().isEmpty()
                || animal.isBaby()) return;

        // The cancel happens on both logical sides, before the ServerPlayer check, so the client
        // also stops the normal interaction and reports success.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Already one of the company's animals: open its profile instead.
        CompanyAnimals.Kept own = CompanyAnimals.get(player.server)
                .animal(animal.getUUID());
        // The profile opens only when Companies.same accepts the keeper's owner and this player;
        // an animal kept by another company falls through to open, where yours decides.
        if (own != null && Companies.same(own.owner, player.getUUID())) {
            CrewService.openAnimalProfile(player, animal.getUUID());
            return;
        }
        open(player, animal);
    }

    /** A company animal dies: drop its pack, record the death and tell its owner. */
    @SubscribeEvent
    static void onDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        // Any Mob is checked, because lookup is by UUID in CompanyAnimals; mobs that are not kept
        // return at the next null check.
        if (!(event.getEntity() instanceof net.minecraft.world.entity.Mob mob)) return;
        // A client-side level has no server, so deaths seen on the client stop here.
        if (mob.level().getServer() == null) return;
        CompanyAnimals animals = CompanyAnimals.get(mob.level().getServer());
        CompanyAnimals.Kept kept = animals.animal(mob.getUUID());
        if (kept == null) return;
        if (kept.pack != null) {
            net.minecraft.world.Containers.dropContents(mob.level(),
                    mob.blockPosition(), kept.pack);
        }
        // The same death message is used twice: as a plain string in the stored record, and as a
        // full component in the owner's message.
        var how = mob.getCombatTracker().getDeathMessage();
        animals.died(kept, how.getString(), mob.blockPosition());
        CrewService.tell(mob.level().getServer(), kept.owner,
                Component.translatable("message.hirelings.animal.died",
                        Component.translatable("hirelings.animal." + kept.kind.id), how));
    }

    /** What taming a dog, cat or mount costs. */
    private static java.util.function.Predicate<ItemStack> cost(CompanyAnimals.Kind kind) {
        // A switch expression over the enum must be exhaustive, so a new Kind constant will not
        // compile until it gets a cost here.
        return switch (kind) {
            case DOG -> DogBowlBlock.RAW_MEAT;
            case CAT -> stack -> stack.is(net.minecraft.world.item.Items.COD)
                    || stack.is(net.minecraft.world.item.Items.SALMON);
            case HORSE, DONKEY -> stack -> stack.is(net.minecraft.world.item.Items.HAY_BLOCK);
        };
    }

    private static void open(ServerPlayer player, Animal animal) {
        // Shown on the action bar, because the second argument is true.
        if (!yours(player, animal)) {
            player.displayClientMessage(
                    Component.translatable("message.hirelings.guard_dog.not_yours"), true);
            return;
        }
        CompanyAnimals.Kind kind = CompanyAnimals.Kind.of(animal);
        CompanyAnimals animals = CompanyAnimals.get(player.server);

        List<TameMenuPayload.Guard> handlers = new ArrayList<>();
        for (Worker worker : CrewRoster.get(player.server).forOwner(player.getUUID())) {
            int limit = CompanyAnimals.limitFor(kind, worker.job());
            // Only workers who are not lost and whose job has a positive limit for this kind are
            // listed; each entry carries the current count and the limit, for example 1 of 2 dogs.
            if (worker.lost() || limit <= 0) continue;
            handlers.add(new TameMenuPayload.Guard(worker.id(), worker.name(),
                    Jobs.translationKey(worker.job()),
                    animals.forHandler(worker.id(), kind), limit));
        }

        // The animal is sent by its int network id, which assign resolves back with getEntity; the
        // cost flag reflects the inventory at this moment only.
        PacketDistributor.sendToPlayer(player, new TameMenuPayload(animal.getId(),
                kind.id, has(player, cost(kind)), handlers));
    }

    /**
     * An animal that is not ownable, or that has no owner, counts as yours; an owned one counts
     * only when its owner shares the player's company.
     */
    private static boolean yours(ServerPlayer player, Animal animal) {
        UUID owner = animal instanceof net.minecraft.world.entity.OwnableEntity ownable
                ? ownable.getOwnerUUID() : null;
        return owner == null || Companies.same(owner, player.getUUID());
    }

    private static boolean has(ServerPlayer player,
            java.util.function.Predicate<ItemStack> wanted) {
        // Creative players always pass, and take charges them nothing.
        if (player.getAbilities().instabuild) return true;
        var inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (wanted.test(inventory.getItem(i))) return true;
        }
        return false;
    }

    private static void take(ServerPlayer player, java.util.function.Predicate<ItemStack> wanted) {
        if (player.getAbilities().instabuild) return;
        var inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack item = inventory.getItem(i);
            // Only the first matching stack shrinks, and only by one; has and take scan with the
            // same predicate in the same order, so after has succeeds take finds a stack.
            if (wanted.test(item)) {
                item.shrink(1);
                return;
            }
        }
    }

    /**
     * Every check is repeated because the world may have changed since the menu was sent: the
     * animal must still exist, be alive, be within 10 blocks and not be owned by another company.
     */
    public static void assign(ServerPlayer player, int animalId, UUID handlerId) {
        Entity found = player.serverLevel().getEntity(animalId);
        CompanyAnimals.Kind kind =
                found == null ? null : CompanyAnimals.Kind.of(found);
        if (kind == null
                || !(found instanceof Animal animal)
                || !animal.isAlive()
                || animal.distanceTo(player) > 10
                || !yours(player, animal)) return;

        CompanyAnimals animals = CompanyAnimals.get(player.server);
        Worker handler = null;

        // A chosen handler must be yours, not lost, of a job that keeps this kind, and have room.
        if (!NO_GUARD.equals(handlerId)) {
            handler = CrewRoster.get(player.server).get(handlerId);
            // An unknown handler gets limit 0, so a single condition rejects it, silently.
            int limit = handler == null ? 0
                    : CompanyAnimals.limitFor(kind, handler.job());
            if (handler == null || handler.lost() || limit == 0
                    || !Companies.same(handler.owner(), player.getUUID())) return;
            // With a limit of 2 and 2 animals already assigned, the player is told the handler is
            // full and nothing is charged.
            if (animals.forHandler(handler.id(), kind) >= limit) {
                player.displayClientMessage(Component.translatable(
                        "message.hirelings.guard_dog.handler_full",
                        handler.name(), limit), false);
                return;
            }
        }

        // Cost is checked only after the handler is accepted, so no item is taken on a rejected
        // choice; the item is taken before make runs.
        java.util.function.Predicate<ItemStack> cost = cost(kind);
        if (!has(player, cost)) {
            player.displayClientMessage(Component.translatable("gui.hirelings.tame.no_cost." + kind.id), false);
            return;
        }
        take(player, cost);
        animals.make(player.serverLevel(), animal, player.getUUID(), handler);
    }
}
