/*
 * Answers the animal board's actions from a client and builds the board it shows. The handle
 * method sorts each action: a refresh only sends the board, a removal does its own checks, and
 * every other action first needs an animal that belongs to the player's company. Opening a pack
 * works even while the animal is away; the other actions are refused then. Each path except early
 * refusals ends with send, which rebuilds the whole board from the shared CompanyAnimals and
 * CrewRoster data. Most actions that touch the animal's body find it with body, which searches
 * every loaded level.
 */
package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.network.AnimalActionPayload;
import com.galnetec.hirelings.network.AnimalBoardPayload;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Jobs;
import com.galnetec.hirelings.worker.Recall;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server side of the animal board: sends the company's animals and handlers to the client and
 * carries out the board's actions, checking the owner each time.
 */
public final class AnimalBoard {

   private AnimalBoard() {
   }

   /**
    * REFRESH and REMOVE are handled before the animal lookup, because remove also has to deal with
    * remembered deaths and makes its own ownership checks.
    */
   public static void handle(ServerPlayer player, AnimalActionPayload payload) {
      CompanyAnimals animals = CompanyAnimals.get(player.server);
      if (payload.action() == AnimalActionPayload.Action.REFRESH) {
         send(player);
         return;
      }
      if (payload.action() == AnimalActionPayload.Action.REMOVE) {
         remove(player, payload.animal());
         send(player);
         return;
      }
      CompanyAnimals.Kept animal = animals.animal(payload.animal());
      if (animal == null || !Companies.same(animal.owner, player.getUUID())) {
         return;
      }
      // This comes before the away check, so a donkey's pack can still be opened while it is on a
      // trip.
      if (payload.action() == AnimalActionPayload.Action.OPEN_PACK) {
         openPack(player, animal);
         return;
      }
      // From here on, every action needs the animal at hand, so an away animal refuses all of them
      // with a message.
      if (animals.away(animal.id)) {
         player.displayClientMessage(
               Component.translatable("message.hirelings.animal.on_trip", animal.name), true);
         return;
      }
      switch (payload.action()) {
         case SET_HANDLER -> {
            // An empty argument clears the handler; text that is not a UUID also becomes null
            // through parse and so clears the handler too.
            UUID handlerId = payload.argument().isEmpty() ? null : parse(payload.argument());
            if (handlerId != null) {
               Worker handler = CrewRoster.get(player.server).get(handlerId);
               // A limit of 0 means the worker's job cannot handle this kind of animal, which is
               // refused like a missing or lost worker.
               int limit = handler == null ? 0 : CompanyAnimals.limitFor(animal.kind, handler.job());
               if (handler == null || handler.lost() || limit == 0
                     || !Companies.same(handler.owner(), player.getUUID())) {
                  return;
               }
               // The capacity check is skipped when the handler is the one already set. For
               // example, with a limit of 2 and two animals already theirs, setting the same
               // handler again goes through instead of reporting that they are full.
               if (!handlerId.equals(animal.handler)
                     && animals.forHandler(handlerId, animal.kind) >= limit) {
                  player.displayClientMessage(Component.translatable(
                        "message.hirelings.guard_dog.handler_full", handler.name(), limit), true);
                  return;
               }
            }
            animals.setHandler(animal, handlerId);
            // An animal without a handler also stops following anyone, so it does not keep
            // trailing a player after being unassigned.
            if (handlerId == null) {
               animals.setFollow(animal, null);
            }
         }
         case SET_POST -> {
            // Posts can only be set in the overworld.
            if (player.level().dimension() != Level.OVERWORLD) {
               player.displayClientMessage(
                     Component.translatable("message.hirelings.guard_dog.post_overworld"), true);
               return;
            }
            // Where the player stands, raised out of solid blocks by at most two.
            BlockPos spot = player.blockPosition();
            // The post rises past blocks with a collision shape, but by at most two. If the player
            // stands at y 64, only 64 and 65 are tested, so the post ends at 66 at the highest
            // even if that block is solid too.
            while (spot.getY() < player.getBlockY() + 2
                  && !player.level().getBlockState(spot).getCollisionShape(player.level(), spot).isEmpty()) {
               spot = spot.above();
            }
            animals.setPost(animal, spot);
            player.displayClientMessage(Component.translatable(
                  "message.hirelings.guard_dog.post_set", animal.name, animal.range), true);
         }
         case CLEAR_POST -> animals.setPost(animal, null);
         case CYCLE_RANGE -> animals.cycleRange(animal);
         case RECALL -> {
            animals.setFollow(animal, player.getUUID());
            // The animal follows the player whether or not it is loaded. The returned flag only
            // picks the message: recalled now, or still loading.
            boolean in = Recall.recallAnimal(player, animal.id, animal.lastPos);
            player.displayClientMessage(Component.translatable(in
                  ? "message.hirelings.guard_dog.recalled" : "message.hirelings.guard_dog.recall_loading",
                  animal.name), true);
         }
         case ARMOR -> armor(player, animal, payload.argument());
         case SADDLE -> saddle(player, animal, payload.argument());
         default -> {
         }
      }
      // Every action that reaches the switch, including unknown ones, sends the refreshed board
      // back.
      send(player);
   }

   /**
    * Removing a fallen record only needs a matching owner. A living animal is also refused while
    * it is away or its body is loaded anywhere; otherwise every pack slot is emptied into the
    * player's inventory before the animal is forgotten.
    */
   private static void remove(ServerPlayer player, UUID id) {
      // Remembered deaths are checked first. A living animal can only be removed while its
      // body is not loaded and it is not away; its pack goes back to the player.
      CompanyAnimals animals = CompanyAnimals.get(player.server);
      CompanyAnimals.Fallen fallen = animals.fallen(id);
      if (fallen != null) {
         if (Companies.same(fallen.owner(), player.getUUID())) {
            animals.removeFallen(id);
         }
         return;
      }
      CompanyAnimals.Kept animal = animals.animal(id);
      if (animal == null || !Companies.same(animal.owner, player.getUUID())
            || animals.away(id) || body(player, id) != null) {
         return;
      }
      if (animal.pack != null) {
         for (int i = 0; i < animal.pack.getContainerSize(); i++) {
            player.getInventory().placeItemBackInInventory(animal.pack.removeItemNoUpdate(i));
         }
      }
      animals.forget(id);
   }

   /**
    * Malformed text gives null instead of throwing, and callers treat null as no UUID.
    */
   private static UUID parse(String text) {
      try {
         return UUID.fromString(text);
      } catch (IllegalArgumentException end) {
         return null;
      }
   }

   /** The animal's loaded body in any level, or null. */
   private static Mob body(ServerPlayer player, UUID id) {
      // Returns the first Mob with that UUID in any level. An entity with that UUID that is not a
      // Mob counts as not found.
      for (ServerLevel level : player.server.getAllLevels()) {
         if (level.getEntity(id) instanceof Mob mob) {
            return mob;
         }
      }
      return null;
   }

   /** The player's inventory slot named by the argument; -1 when it is not a valid slot. */
   private static int chosenSlot(ServerPlayer player, String argument) {
      try {
         int slot = Integer.parseInt(argument);
         // A number outside the inventory, or text that is not a number, gives -1. The armour and
         // saddle actions treat -1 as no slot chosen, which takes off what the animal wears.
         return slot >= 0 && slot < player.getInventory().getContainerSize() ? slot : -1;
      } catch (NumberFormatException end) {
         return -1;
      }
   }

   /**
    * Puts the chosen piece of armour on the animal, or takes its armour off when no slot was
    * chosen; the armour it wore goes to the player.
    */
   private static void armor(ServerPlayer player, CompanyAnimals.Kept animal, String argument) {
      Mob body = body(player, animal.id);
      if (body == null) {
         player.displayClientMessage(
               Component.translatable("message.hirelings.animal.too_far", animal.name), true);
         return;
      }
      int slot = chosenSlot(player, argument);
      // With no slot chosen, the stack is empty and the fit check is skipped, so the armour is
      // simply removed.
      ItemStack chosen = slot >= 0 ? player.getInventory().getItem(slot) : ItemStack.EMPTY;
      if (slot >= 0 && !fits(body, chosen)) {
         player.displayClientMessage(
               Component.translatable("message.hirelings.animal.no_armor", animal.name), true);
         return;
      }
      // The worn piece is read before the new one is set, so it can be handed back afterwards.
      // split(1) takes one item out of the player's own stack.
      ItemStack worn = body.getItemBySlot(EquipmentSlot.BODY);
      body.setBodyArmorItem(slot >= 0 ? chosen.split(1) : ItemStack.EMPTY);
      if (!worn.isEmpty()) {
         give(player, worn);
      }
   }

   /**
    * Whether a piece may be worn by a body. A wolf takes only canine animal armour; any other
    * mob decides by its own body armour check.
    */
   public static boolean fits(Mob body, ItemStack stack) {
      if (stack.isEmpty()) {
         return false;
      }
      // Wolves are checked here by the armour's body type rather than by the mob's own check.
      if (body instanceof Wolf) {
         return stack.getItem() instanceof AnimalArmorItem armor
               && armor.getBodyType() == AnimalArmorItem.BodyType.CANINE;
      }
      return body.isBodyArmorItem(stack);
   }

   private static void saddle(ServerPlayer player, CompanyAnimals.Kept animal, String argument) {
      if (!(body(player, animal.id) instanceof AbstractHorse horse)) {
         player.displayClientMessage(
               Component.translatable("message.hirelings.animal.too_far", animal.name), true);
         return;
      }
      int slot = chosenSlot(player, argument);
      ItemStack chosen = slot >= 0 ? player.getInventory().getItem(slot) : ItemStack.EMPTY;
      if (slot >= 0 && !chosen.is(Items.SADDLE)) {
         player.displayClientMessage(Component.translatable("message.hirelings.animal.no_saddle"), true);
         return;
      }
      // A saddle already on is cleared and a new saddle item goes to the player, before any chosen
      // saddle is put on. With no slot chosen, this only unsaddles.
      if (horse.isSaddled()) {
         horse.getSlot(400).set(ItemStack.EMPTY);
         give(player, new ItemStack(Items.SADDLE));
      }
      if (slot >= 0) {
         // Takes one saddle from the player's stack.
         horse.equipSaddle(chosen.split(1), SoundSource.NEUTRAL);
      }
   }

   private static void give(ServerPlayer player, ItemStack stack) {
      // What does not fit in the inventory is dropped at the player.
      if (!player.getInventory().add(stack)) {
         player.drop(stack, false);
      }
   }

   /** Opens a donkey's pack as a two-row chest. */
   public static void openPack(ServerPlayer player, CompanyAnimals.Kept animal) {
      // Only donkeys have a pack; a request for any other kind does nothing.
      if (animal.kind != CompanyAnimals.Kind.DONKEY) {
         return;
      }
      var pack = CompanyAnimals.get(player.server).pack(animal);
      player.openMenu(new SimpleMenuProvider(
            (id, inventory, openedBy) -> new ChestMenu(MenuType.GENERIC_9x2, id, inventory, pack, 2),
            Component.translatable("gui.hirelings.animal_board.pack_title", animal.name)));
   }

   /**
    * Builds one payload: a row for each living animal of the player's company, then a row for each
    * remembered death, then the workers who may handle at least one kind of animal.
    */
   public static void send(ServerPlayer player) {
      CompanyAnimals animals = CompanyAnimals.get(player.server);
      CrewRoster roster = CrewRoster.get(player.server);
      List<AnimalBoardPayload.Animal> rows = new ArrayList<>();
      for (CompanyAnimals.Kept animal : animals.forCompany(player.getUUID())) {
         Worker handler = animal.handler == null ? null : roster.get(animal.handler);
         Component withName = Component.empty();
         // The companion label prefers the handler. Without one, it names the player being
         // followed: "you" for this player, the name of another online player, or "?" when that
         // player is offline.
         if (handler != null) {
            withName = Component.translatable("gui.hirelings.animal_board.with_worker", handler.name(),
                  Component.translatable(Jobs.translationKey(handler.job())));
         } else if (animal.follow != null) {
            ServerPlayer target = player.server.getPlayerList().getPlayer(animal.follow);
            withName = animal.follow.equals(player.getUUID())
                  ? Component.translatable("gui.hirelings.animal_board.with_you")
                  : Component.literal(target == null ? "?" : target.getGameProfile().getName());
         }
         boolean far = false;
         Component activity;
         // Away comes first, then a loaded body shows the stored activity; otherwise the animal is
         // marked far off.
         if (animals.away(animal.id)) {
            activity = Component.translatable("hirelings.animal.activity.on_trip",
                  handler != null ? handler.name() : "?");
         } else if (body(player, animal.id) != null) {
            activity = animal.activity;
         } else {
            activity = Component.translatable("hirelings.dog.activity.far");
            far = true;
         }
         // Counts occupied slots, not items, so a full stack counts as one.
         int packUsed = 0;
         if (animal.pack != null) {
            for (int i = 0; i < animal.pack.getContainerSize(); i++) {
               packUsed += animal.pack.getItem(i).isEmpty() ? 0 : 1;
            }
         }
         // Dogs report their house as their home spot, other kinds their home.
         rows.add(new AnimalBoardPayload.Animal(animal.id, animal.name, animal.kind.id,
               Component.translatable("hirelings.animal." + animal.kind.id), activity,
               animal.health, animal.maxHealth, animal.food, animal.water,
               handler == null ? null : handler.id(), withName, animal.post, animal.range,
               animal.kind == CompanyAnimals.Kind.DOG ? animal.house : animal.home, animal.lastPos,
               animal.armor, animal.saddle, packUsed, false, far, animal.since));
      }
      for (CompanyAnimals.Fallen fallen : animals.fallenFor(player.getUUID())) {
         // Fallen rows carry zero stats, no handler or post, and their place of death as last
         // position, with both the dead and far flags set.
         rows.add(new AnimalBoardPayload.Animal(fallen.id(), fallen.name(), fallen.kind().id,
               Component.translatable("hirelings.animal." + fallen.kind().id),
               Component.literal(fallen.how()), 0, 0, 0, 0, null, Component.empty(),
               null, 0, null, fallen.where(), ItemStack.EMPTY, ItemStack.EMPTY, 0,
               true, true, 0));
      }
      List<AnimalBoardPayload.Guard> handlers = new ArrayList<>();
      for (Worker worker : roster.forOwner(player.getUUID())) {
         if (worker.lost()) {
            continue;
         }
         List<Integer> counts = new ArrayList<>();
         List<Integer> limits = new ArrayList<>();
         boolean any = false;
         // Counts and limits are parallel lists in the order of Kind.values(), so the client can
         // read them side by side.
         for (CompanyAnimals.Kind kind : CompanyAnimals.Kind.values()) {
            int limit = CompanyAnimals.limitFor(kind, worker.job());
            counts.add(animals.forHandler(worker.id(), kind));
            limits.add(limit);
            any |= limit > 0;
         }
         // Workers whose job allows no kind of animal are left off the handler list.
         if (!any) {
            continue;
         }
         handlers.add(new AnimalBoardPayload.Guard(worker.id(), worker.name(),
               Component.translatable(Jobs.translationKey(worker.job())), counts, limits));
      }
      PacketDistributor.sendToPlayer(player, new AnimalBoardPayload(rows, handlers));
   }
}
