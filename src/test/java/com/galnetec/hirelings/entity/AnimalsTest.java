/*
 * Tests the company's animals from the player's side: taming by sneak-click and the tame screen,
 * the animal board's actions sent as payloads, and what kept animals do on their own over ticks.
 * Taming replaces the wild animal with a company body of its own class and adds a Kept record to
 * CompanyAnimals. Tests then act on that record by id, and body looks up the live entity again
 * each time, since the entity can change or disappear while the record stays. Each test works at
 * its own coordinates and starts with no screen, no messages and an empty inventory. Waits go
 * through until, which ticks only as long as a condition still fails.
 */
package com.galnetec.hirelings.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.client.CrewBoardScreen;
import com.galnetec.hirelings.client.TameScreen;
import com.galnetec.hirelings.network.AnimalActionPayload;
import com.galnetec.hirelings.network.AnimalActionPayload.Action;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.CompanyNamePayload;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.HirePayload;
import com.galnetec.hirelings.network.TameAssignPayload;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The company's animals, driven as a player reaches them (sneak-clicks, the board's payloads, ticks). */
class AnimalsTest {
    /**
     * One host for all tests. Every helper below works on this host's world and server.
     */
    static StandInHost host;
    /**
     * The player whose screens, messages and inventory every helper reads.
     */
    static ServerPlayer player;

    /** Boots once and founds the player's company through the name screen's payload. */
    @BeforeAll
    static void boot() {
        host = StandInHost.get();
        player = host.player;
        // The player stands at the origin when the company is founded.
        stand(0, 0);
        // The company is named through the same payload the name screen sends, and one tick lets
        // the server found it.
        PacketDistributor.sendToServer(new CompanyNamePayload("Kennel"));
        host.tick(1);
    }

    @BeforeEach
    void clear() {
        // Runs before each test. It closes any screen or menu, drops old chat and overlay lines
        // and empties the inventory, so count and told start fresh.
        closeScreen();
        player.chatMessages.clear();
        player.overlayMessages.clear();
        player.getInventory().clearContent();
    }

    // ---- taming ------------------------------------------------------------------------------

    @Test
    void sneakClickingAWolfTakesItIntoTheCompanyWithItsKeeper() {
        // The hunter and the player both end up near x -30, z -25, and the wolf is two blocks east
        // of the player.
        Worker hunter = hire("hunter", -30, -30);
        stand(-30, -25);
        // Two beef in slot 9. Taming spends one, as the count of 1 below shows.
        player.getInventory().setItem(9, new ItemStack(Items.BEEF, 2));
        Animal wolf = spawn(EntityType.WOLF, -28, -25);

        sneakClick(wolf);
        assertInstanceOf(TameScreen.class, Minecraft.getInstance().screen);
        // The keeper button shows the name, the job and how many dogs are kept of the one a hunter
        // may keep. press matches the start of the button's text.
        press(hunter.name() + " (Hunter) 0/1");

        // The wild wolf is gone, and a GuardDog body stands where it was, found within a couple of
        // blocks.
        assertTrue(wolf.isRemoved());
        GuardDog dog = near(GuardDog.class, -28, -25);
        CompanyAnimals.Kept kept = animals().animal(dog.getUUID());
        assertEquals(CompanyAnimals.Kind.DOG, kept.kind);
        assertEquals(hunter.id(), kept.handler);
        // The player owns the new dog, and its custom name is the record's name.
        assertEquals(player.getUUID(), dog.getOwnerUUID());
        assertEquals(kept.name, dog.getCustomName().getString());
        assertEquals(1, count(Items.BEEF));
        assertTrue(told("message.hirelings.animal.tamed"));
        // Making a choice closes the tame screen.
        assertNull(Minecraft.getInstance().screen);

        // Sneak-clicking one's own animal again opens the board on its profile.
        sneakClick(dog);
        // An animal the company already keeps opens the crew board instead of the tame screen.
        assertInstanceOf(CrewBoardScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void tamingIsRefusedWithoutThePriceForAStrangersPetOrAFullKeeper() {
        stand(-30, -10);
        // No cod: the screen offers no choice, and a choice sent anyway is refused.
        Animal cat = spawn(EntityType.CAT, -28, -10);
        sneakClick(cat);
        assertFalse(button("gui.hirelings.guard_dog.no_guard").active);
        // Sent straight, as if a client picked the inactive choice anyway.
        PacketDistributor.sendToServer(new TameAssignPayload(cat.getId(), TameMenu.NO_GUARD));
        host.tick(1);
        // The refusal names the missing cost, and the cat stays wild with no record.
        assertTrue(told("gui.hirelings.tame.no_cost.cat"));
        assertFalse(cat.isRemoved());
        assertNull(animals().animal(cat.getUUID()));

        // Another player's tamed wolf: no menu, a message.
        closeScreen();
        Animal owned = spawn(EntityType.WOLF, -32, -10);
        ((net.minecraft.world.entity.TamableAnimal) owned).setOwnerUUID(UUID.randomUUID());
        sneakClick(owned);
        // For another player's pet no screen opens at all.
        assertNull(Minecraft.getInstance().screen);
        assertTrue(told("message.hirelings.guard_dog.not_yours"));

        // A hunter keeps one dog: a second is refused and the meat is kept.
        Worker hunter = hire("hunter", -30, -14);
        // hire moved the player to the hunter, so the player is moved back beside the two wolves.
        stand(-30, -10);
        player.getInventory().setItem(9, new ItemStack(Items.BEEF, 2));
        Animal first = spawn(EntityType.WOLF, -28, -12);
        Animal second = spawn(EntityType.WOLF, -28, -8);
        // Both choices name the same hunter and are handled in the same tick. The first fills his
        // one place, and the second finds the keeper full.
        PacketDistributor.sendToServer(new TameAssignPayload(first.getId(), hunter.id()));
        PacketDistributor.sendToServer(new TameAssignPayload(second.getId(), hunter.id()));
        host.tick(1);
        assertTrue(first.isRemoved());
        assertFalse(second.isRemoved());
        assertTrue(told("message.hirelings.guard_dog.handler_full"));
        // Only the first taming took beef: 2 minus 1 leaves 1.
        assertEquals(1, count(Items.BEEF));
    }

    // ---- the animal board ------------------------------------------------------------------

    @Test
    void theBoardSetsPostRangeKeeperAndRecallsAnimals() {
        Worker hunter = hire("hunter", 0, 10);
        stand(0, 14);
        player.getInventory().setItem(9, new ItemStack(Items.BEEF, 1));
        // Tamed with no keeper, so the keeper picker below starts from no one.
        GuardDog dog = (GuardDog) tame(spawn(EntityType.WOLF, 2, 14), "gui.hirelings.guard_dog.no_guard");
        CompanyAnimals.Kept kept = animals().animal(dog.getUUID());

        // The board opens on the dog's profile and fills from the REFRESH it sends.
        sneakClick(dog);
        // An extra tick lets the board's data arrive before any button is pressed.
        host.tick(1);
        // The post is set where the player stands.
        press("gui.hirelings.animal_board.post");
        assertEquals(player.blockPosition(), kept.post);
        assertTrue(told("message.hirelings.guard_dog.post_set"));
        // The range button shows the current range of 12; one press raises it to 16.
        press(Component.translatable("gui.hirelings.animal_board.range", 12).getString());
        assertEquals(16, kept.range);
        // Clearing the post leaves it null, not at the old position.
        press("gui.hirelings.animal_board.clear_post");
        assertNull(kept.post);

        // The keeper picker lists the hunter.
        press(Component.translatable("gui.hirelings.animal_board.guard",
                Component.translatable("gui.hirelings.animal_board.no_one")).getString());
        press(hunter.name());
        assertEquals(hunter.id(), kept.handler);

        // Recall: the dog far away comes to the player and follows them.
        dog.teleportTo(30.5, 64, 14.5);
        press("gui.hirelings.animal_board.recall");
        // Recall makes the dog follow the player and drops its keeper.
        assertEquals(player.getUUID(), kept.follow);
        assertNull(kept.handler);
        // Within the single tick of the press, the dog is already within 4 blocks of the player.
        assertTrue(body(kept).distanceTo(player) < 4);
        assertTrue(told("message.hirelings.guard_dog.recalled"));
        // Discarded so it does not follow the player into other tests.
        body(kept).discard();
    }

    @Test
    void theBoardSaddlesArmoursAndOpensPacks() {
        // Two hay blocks for the two tamings.
        stand(10, 0);
        player.getInventory().setItem(9, new ItemStack(Items.HAY_BLOCK, 2));
        Mob horse = tame(spawn(EntityType.HORSE, 12, 0), "gui.hirelings.guard_dog.no_guard");
        Mob donkey = tame(spawn(EntityType.DONKEY, 8, 0), "gui.hirelings.guard_dog.no_guard");
        CompanyAnimals.Kept h = animals().animal(horse.getUUID());
        CompanyAnimals.Kept d = animals().animal(donkey.getUUID());

        // Board actions take inventory slot numbers as text: the saddle is in slot 3 and the
        // armour in slot 4.
        player.getInventory().setItem(3, new ItemStack(Items.SADDLE));
        player.getInventory().setItem(4, new ItemStack(Items.IRON_HORSE_ARMOR));
        act(h, Action.SADDLE, "3");
        act(h, Action.ARMOR, "4");
        assertTrue(((net.minecraft.world.entity.animal.horse.AbstractHorse) horse).isSaddled());
        assertTrue(horse.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.BODY).is(Items.IRON_HORSE_ARMOR));
        // The saddle has left slot 3 of the player's inventory.
        assertTrue(player.getInventory().getItem(3).isEmpty());
        // "off" takes both back into the inventory.
        act(h, Action.SADDLE, "off");
        act(h, Action.ARMOR, "off");
        // After "off", one saddle and one armour are back in the inventory.
        assertEquals(1, count(Items.SADDLE));
        assertEquals(1, count(Items.IRON_HORSE_ARMOR));

        // Wrong pieces are refused with a message and stay with the player.
        act(h, Action.SADDLE, Integer.toString(slotOf(Items.IRON_HORSE_ARMOR)));
        assertTrue(told("message.hirelings.animal.no_saddle"));
        // A donkey does not take horse armour either.
        act(d, Action.ARMOR, Integer.toString(slotOf(Items.IRON_HORSE_ARMOR)));
        assertTrue(told("message.hirelings.animal.no_armor"));
        assertEquals(1, count(Items.IRON_HORSE_ARMOR));

        // The donkey's pack opens as a two-row chest on both sides.
        act(d, Action.OPEN_PACK, "");
        ChestMenu menu = assertInstanceOf(ChestMenu.class, player.containerMenu);
        assertInstanceOf(ContainerScreen.class, Minecraft.getInstance().screen);
        // Setting the menu's first slot writes into the record's pack, so the menu and the record
        // share one container.
        menu.getSlot(0).set(new ItemStack(Items.COAL, 5));
        assertEquals(5, d.pack.getItem(0).getCount());
        // A horse has no pack.
        closeScreen();
        act(h, Action.OPEN_PACK, "");
        // The horse opens no chest menu.
        assertFalse(player.containerMenu instanceof ChestMenu);
    }

    @Test
    void theBoardIgnoresAnotherCompanysAnimalAndRemovesOnlyTheGone() {
        stand(20, -10);
        // One cod pays for the cat.
        player.getInventory().setItem(9, new ItemStack(Items.COD, 1));
        Mob cat = tame(spawn(EntityType.CAT, 22, -10), "gui.hirelings.guard_dog.no_guard");
        CompanyAnimals.Kept kept = animals().animal(cat.getUUID());

        // Another player's board actions do not reach this company's cat.
        ServerPlayer stranger = new ServerPlayer(host.server, host.overworld,
                new com.mojang.authlib.GameProfile(UUID.randomUUID(), "Stranger"));
        stranger.moveTo(20.5, 64, -8.5, 0, 0);
        // AnimalBoard.handle is called directly with the stranger as sender, as a payload from him
        // would be handled.
        AnimalBoard.handle(stranger, new AnimalActionPayload(kept.id, Action.SET_POST, ""));
        AnimalBoard.handle(stranger, new AnimalActionPayload(kept.id, Action.REMOVE, ""));
        // Neither action took effect: there is no post and the record is still there.
        assertNull(kept.post);
        assertNotNull(animals().animal(kept.id));

        // A cat whose body is in the world cannot be removed; once gone it can.
        act(kept, Action.REMOVE, "");
        assertNotNull(animals().animal(kept.id));
        cat.discard();
        // Once the body is discarded, the same action removes the record.
        act(kept, Action.REMOVE, "");
        assertNull(animals().animal(kept.id));
    }

    // ---- guard dogs --------------------------------------------------------------------------

    @Test
    void aGuardDogFindsItsHouseFollowsFightsAndEatsFromBowls() {
        stand(20, 20);
        // The dog house ends up at 26, 64, 26, and the taming records that as the dog's house.
        use(new BlockPos(26, 63, 26), new ItemStack(ModBlocks.DOG_HOUSE.get()));
        player.getInventory().setItem(9, new ItemStack(Items.BEEF, 1));
        GuardDog first = (GuardDog) tame(spawn(EntityType.WOLF, 23, 20), "gui.hirelings.guard_dog.no_guard");
        CompanyAnimals.Kept kept = animals().animal(first.getUUID());
        assertEquals(new BlockPos(26, 64, 26), kept.house);

        // With nobody to follow it goes to its house and sits there.
        assertTrue(until(() -> body(kept).blockPosition().closerThan(kept.house, 3)
                && ((GuardDog) body(kept)).isInSittingPose(), 200));

        // Recalled, it follows the player.
        act(kept, Action.RECALL, "");
        // The player moves 12 blocks west, and the dog must follow to within 5.
        stand(8, 20);
        assertTrue(until(() -> body(kept).distanceTo(player) < 5, 200));

        // At a post it fights a monster that comes near.
        stand(30, 30);
        // The post is taken where the player stands at 30, 30. Moving back to 20, 20 means that
        // reaching the post cannot be just following.
        act(kept, Action.SET_POST, "");
        stand(20, 20);
        assertTrue(until(() -> body(kept).blockPosition().closerThan(kept.post, 3), 300));
        // The zombie spawns four blocks east of the post.
        Mob zombie = spawn(EntityType.ZOMBIE, 34, 30);
        // Passes once the last mob the dog hurt is this zombie.
        assertTrue(until(() -> body(kept).getLastHurtMob() == zombie, 300));
        zombie.discard();

        // Hungry and thirsty, it eats and drinks from the filled bowls nearby.
        act(kept, Action.CLEAR_POST, "");
        // With the post cleared, the dog can go to the bowls. The feed bowl stands at 24, 64, 30
        // and the water bowl one block east of it.
        BlockPos food = new BlockPos(24, 64, 30);
        BlockPos water = food.offset(1, 0, 0);
        use(food.below(), new ItemStack(ModBlocks.FEED_BOWL.get()));
        use(water.below(), new ItemStack(ModBlocks.WATER_BOWL.get()));
        // Two beef go into the feed bowl and a water bucket fills the water bowl, each used on the
        // bowl itself.
        use(food, new ItemStack(Items.BEEF));
        use(food, new ItemStack(Items.BEEF));
        use(water, new ItemStack(Items.WATER_BUCKET));
        // Both bars are loaded at 10 through the saved data.
        hunger(body(kept), 10, 10);
        // The first wait confirms that the loaded values took hold before eating is judged.
        assertTrue(until(() -> kept.food < 40 && kept.water < 40, 40));
        assertTrue(until(() -> kept.food > 90 && kept.water > 90, 600));
        // Eating and drinking lowered the bowls: the feed bowl ends at level 1 and the water bowl
        // one level under FULL.
        assertEquals(1, host.overworld.getBlockState(food).getValue(DogBowlBlock.LEVEL));
        assertEquals(DogBowlBlock.FULL - 1, host.overworld.getBlockState(water).getValue(DogBowlBlock.LEVEL));
    }

    @Test
    void aDogDropsAKeeperWhoCannotKeepDogsAndLeavesCreepersAlone() {
        Worker hunter = hire("hunter", 35, -30);
        player.getInventory().setItem(9, new ItemStack(Items.BEEF, 1));
        // Tamed straight onto the hunter by pressing the button with his name.
        Mob dog = tame(spawn(EntityType.WOLF, 37, -30), hunter.name());
        CompanyAnimals.Kept kept = animals().animal(dog.getUUID());
        assertEquals(hunter.id(), kept.handler);
        // A farmer keeps no dogs: within a second the dog lets him go.
        Minecraft.getInstance().keyboardHandler.keyPress(GLFW.GLFW_KEY_H, 0);
        host.tick(1);
        PacketDistributor.sendToServer(new CrewActionPayload(hunter.id(), CrewActionPayload.Action.ASSIGN_JOB, "farmer"));
        // Twenty ticks, one second, for the dog to notice its keeper's new job.
        host.tick(20);
        assertNull(kept.handler);

        // At its post it never goes for a creeper.
        closeScreen();
        stand(38, -40);
        // The post is set at 38, -40, then the player steps 18 blocks away so the dog stays on the
        // post.
        act(kept, Action.SET_POST, "");
        stand(20, -40);
        host.tick(20);
        // The creeper spawns three blocks east of the post, and then 60 ticks pass.
        Mob creeper = spawn(EntityType.CREEPER, 41, -40);
        host.tick(60);
        assertNull(body(kept).getTarget());
        // The creeper is still at full health, so the dog never attacked it.
        assertEquals(creeper.getMaxHealth(), creeper.getHealth());
        creeper.discard();
    }

    // ---- pack donkey, horse, cat -------------------------------------------------------------

    @Test
    void aPackDonkeyHorseAndCatDoTheirWork() {
        stand(-25, 20);
        // Two hay blocks and one cod for the donkey, the horse and the cat tamed in this test.
        player.getInventory().setItem(9, new ItemStack(Items.HAY_BLOCK, 2));
        player.getInventory().setItem(10, new ItemStack(Items.COD, 1));
        Mob donkey = tame(spawn(EntityType.DONKEY, -27, 20), "gui.hirelings.guard_dog.no_guard");
        CompanyAnimals.Kept d = animals().animal(donkey.getUUID());

        // Sneak-using the donkey with something in hand opens its pack (once its keeper has
        // read the record, within a second).
        host.tick(20);
        // With a stick in hand this is a sneak-use with something held, not a plain sneak-click.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        player.setShiftKeyDown(true);
        player.interactOn(body(d), InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        host.tick(1);
        assertInstanceOf(ChestMenu.class, player.containerMenu);
        // The open menu's first slot belongs to the record's own pack.
        assertSame(d.pack, player.containerMenu.getSlot(0).container);
        closeScreen();

        // A hungry horse in a stable walks to the hay and eats.
        Mob horse = tame(spawn(EntityType.HORSE, -23, 24), "gui.hirelings.guard_dog.no_guard");
        CompanyAnimals.Kept h = animals().animal(horse.getUUID());
        // The stable spans x -30 to -20, y 64 to 66 and z 26 to 34, with a hay block inside at
        // -25, 64, 30.
        stable(new BlockPos(-30, 64, 26), new BlockPos(-20, 66, 34));
        host.overworld.setBlockAndUpdate(new BlockPos(-25, 64, 30), Blocks.HAY_BLOCK.defaultBlockState());
        // Food 10 and water 100, so only hunger sends the horse to the hay.
        hunger(body(h), 10, 100);
        assertTrue(until(() -> h.food < 40, 40));
        assertTrue(until(() -> h.food > 90, 600));

        // A town guard mounts the company horse he keeps, and it runs faster under him.
        Worker guard = hire("town_guard", -35, 10);
        // One more hay block, since the earlier two are spent.
        player.getInventory().setItem(9, new ItemStack(Items.HAY_BLOCK, 1));
        Mob steed = tame(spawn(EntityType.HORSE, -33, 12), guard.name());
        // The walking speed is read before anyone rides the horse.
        double walk = steed.getAttributeValue(Attributes.MOVEMENT_SPEED);
        Entity rider = host.overworld.getEntity(guard.id());
        // Waits up to 200 ticks until the guard's body rides the steed's current body.
        assertTrue(until(() -> rider.getVehicle() == body(animals().animal(steed.getUUID())), 200));
        // Within 40 ticks the ridden horse's speed must be three times the walking speed read
        // earlier, compared within 1e-6.
        assertTrue(until(() -> Math.abs(((Mob) rider.getVehicle()).getAttributeValue(Attributes.MOVEMENT_SPEED) - 3 * walk) < 1e-6, 40));

        // A cat chases a rabbit in its patch.
        stand(-25, 20);
        Mob cat = tame(spawn(EntityType.CAT, -25, 16), "gui.hirelings.guard_dog.no_guard");
        // The rabbit spawns three blocks east of the cat.
        Animal rabbit = spawn(EntityType.RABBIT, -22, 16);
        // Waits up to 300 ticks for the cat to hurt the rabbit.
        assertTrue(until(() -> body(animals().animal(cat.getUUID())).getLastHurtMob() == rabbit, 300));
    }

    // ---- deaths ------------------------------------------------------------------------------

    @Test
    void aDyingDonkeyDropsItsPackAndTheOwnerIsTold() {
        stand(0, -35);
        player.getInventory().setItem(9, new ItemStack(Items.HAY_BLOCK, 1));
        Mob donkey = tame(spawn(EntityType.DONKEY, 6, -35), "gui.hirelings.guard_dog.no_guard");
        CompanyAnimals.Kept kept = animals().animal(donkey.getUUID());
        // Seven coal go into the pack that CompanyAnimals holds for this record.
        animals().pack(kept).setItem(0, new ItemStack(Items.COAL, 7));

        // 1000 points of generic damage kill the donkey outright.
        donkey.hurt(host.overworld.damageSources().generic(), 1000);
        // Through the death animation, while the body still ticks.
        host.tick(20);
        // The living record is gone, and a fallen record keeps the name.
        assertNull(animals().animal(kept.id));
        CompanyAnimals.Fallen fallen = animals().fallen(kept.id);
        assertEquals(kept.name, fallen.name());
        // The pack's seven coal are dropped as one stack within 3 blocks of where the donkey died.
        assertTrue(host.overworld.getEntitiesOfClass(ItemEntity.class, new AABB(donkey.blockPosition()).inflate(3))
                .stream().anyMatch(item -> item.getItem().is(Items.COAL) && item.getItem().getCount() == 7));
        // The chat line is compared as shown text, with the record's name in both places. If the
        // check fails, the message list is printed.
        assertTrue(player.chatMessages.stream().anyMatch(m -> m.getString().equals(
                "Your Donkey died: " + kept.name + " died")), player.chatMessages.toString());

        // A wild donkey's death is nobody's news.
        Animal wild = spawn(EntityType.DONKEY, 4, -38);
        // The chat size before the wild donkey's death; it must not grow.
        int told = player.chatMessages.size();
        wild.hurt(host.overworld.damageSources().generic(), 1000);
        host.tick(20);
        assertEquals(told, player.chatMessages.size());
        assertNull(animals().fallen(wild.getUUID()));

        // The board shows the death until it is removed.
        act(kept, Action.REMOVE, "");
        // Removing the dead animal also clears the fallen record.
        assertNull(animals().fallen(kept.id));
    }

    // ---- helpers --------------------------------------------------------------------------------

    static void stand(double x, double z) {
        // Puts the player at the centre of block x, z, on ground height 64.
        player.moveTo(x + 0.5, 64, z + 0.5, 0, 0);
    }

    static CompanyAnimals animals() {
        // The server's animal records, looked up again on each call.
        return CompanyAnimals.get(host.server);
    }

    /** Ticks until the condition holds, at most the given ticks (the engine's random decides when). */
    static boolean until(java.util.function.BooleanSupplier done, int ticks) {
        // Checks before each tick and stops early once the condition holds. The return value
        // repeats the check, so it is true if the condition held at the last look and false after
        // all the ticks otherwise. With 0 ticks it only checks once.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) {
            host.tick(1);
        }
        return done.getAsBoolean();
    }

    static Mob body(CompanyAnimals.Kept kept) {
        // Finds the record's current body by its id. It returns null once the entity is gone, and
        // the cast fails if the entity is not a Mob.
        return (Mob) host.overworld.getEntity(kept.id);
    }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        // Creates the entity at the centre of block x, z on y 64 and adds it to the overworld.
        // Callers pass block coordinates without the 0.5.
        T entity = type.create(host.overworld);
        entity.moveTo(x + 0.5, 64, z + 0.5, 0, 0);
        host.overworld.addFreshEntity(entity);
        return entity;
    }

    static <T extends Entity> T near(Class<T> type, double x, double z) {
        // Returns the first entity of the type in a box from two blocks before to three blocks
        // past x and z, y 62 to 67. It throws if there is none.
        return host.overworld.getEntitiesOfClass(type, new AABB(x - 2, 62, z - 2, x + 3, 67, z + 3)).getFirst();
    }

    static void closeScreen() {
        // Closes both the server-side menu and the client screen, since a test may have opened
        // either.
        player.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    static void sneakClick(Entity entity) {
        // The hand is emptied so the click is a plain sneak-click. Shift is released afterwards so
        // later clicks are not sneaks, and one tick lets the server answer.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        player.interactOn(entity, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        host.tick(1);
    }

    /** Sneak-clicks a wild animal and presses the tame screen's button; returns the company's body. */
    static Mob tame(Animal wild, String button) {
        // Starts with no screen open, so the button found after the click belongs to the tame
        // screen that just opened.
        closeScreen();
        sneakClick(wild);
        press(button);
        // Picks the company class the wild type turns into. Wolf, cat and donkey map to their own
        // classes; anything else, a horse here, maps to CompanyHorse.
        Class<? extends Mob> type = wild instanceof net.minecraft.world.entity.animal.Wolf ? GuardDog.class
                : wild instanceof net.minecraft.world.entity.animal.Cat ? CompanyCat.class
                : wild instanceof net.minecraft.world.entity.animal.horse.Donkey ? PackDonkey.class : CompanyHorse.class;
        // The wild animal's last position is read even though it has been removed. The 0.5 that
        // spawn added is taken back off, so near's box is centred on the same block.
        return near(type, wild.getX() - 0.5, wild.getZ() - 0.5);
    }

    static Button button(String label) {
        // The label is translated first, and the match is on the start of the shown text. A button
        // with a count or name after the label still matches, and the first visible match wins.
        String shown = Component.translatable(label).getString();
        return Minecraft.getInstance().screen.children().stream()
                .filter(c -> c instanceof Button b && b.visible && b.getMessage().getString().startsWith(shown))
                .map(Button.class::cast).findFirst().orElseThrow(() -> new AssertionError("no button " + shown));
    }

    static void press(String label) {
        // Presses the button on the client, then ticks once so the resulting payload is handled.
        button(label).onPress();
        host.tick(1);
    }

    static void act(CompanyAnimals.Kept kept, Action action, String argument) {
        // Sends a board action for the record's id and ticks once, so it is handled before the
        // next line.
        PacketDistributor.sendToServer(new AnimalActionPayload(kept.id, action, argument));
        host.tick(1);
    }

    static void use(BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit lands on the top face of pos, so a held block is placed one above pos. Callers
        // pass pos.below() to place a block there and pos itself to use what is already there.
        player.gameMode.useItemOn(player, host.overworld, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
        host.tick(1);
    }

    /** Loads the body's hunger bars as a saved animal's would be. */
    static void hunger(Mob body, float food, float water) {
        // The body is saved, the two bars are overwritten under their saved keys, and the data is
        // loaded back, the same way a saved animal is loaded. All other saved fields load back
        // unchanged.
        CompoundTag saved = body.saveWithoutId(new CompoundTag());
        saved.putFloat("hirelings_food", food);
        saved.putFloat("hirelings_water", water);
        body.load(saved);
    }

    /** Hires a villager next to the player and gives them a job from the crew board. */
    static Worker hire(String job, double x, double z) {
        // The player stands at x, z, and the villager spawns one block over on both axes. The
        // player sneak-clicks it before the hire payload is sent.
        stand(x, z);
        Villager villager = spawn(EntityType.VILLAGER, x + 1, z + 1);
        sneakClick(villager);
        PacketDistributor.sendToServer(new HirePayload(villager.getUUID()));
        host.tick(1);
        closeScreen();
        // The H key is pressed before the job is sent.
        Minecraft.getInstance().keyboardHandler.keyPress(GLFW.GLFW_KEY_H, 0);
        host.tick(1);
        // The roster finds the new worker by the villager's UUID.
        Worker worker = CrewRoster.get(host.server).get(villager.getUUID());
        PacketDistributor.sendToServer(new CrewActionPayload(worker.id(), CrewActionPayload.Action.ASSIGN_JOB, job));
        host.tick(1);
        closeScreen();
        // Fails here if the job was not taken.
        assertEquals(job, worker.job());
        return worker;
    }

    /** Claims a stable with the builder's wand and the area screen's type button. */
    static void stable(BlockPos a, BlockPos b) {
        stand(a.getX(), a.getZ());
        // pos1 and pos2 set the corners. Using the wand while sneaking on the block under a then
        // makes the claim.
        host.command("pos1 " + a.getX() + " " + a.getY() + " " + a.getZ());
        host.command("pos2 " + b.getX() + " " + b.getY() + " " + b.getZ());
        player.setShiftKeyDown(true);
        use(a.below(), new ItemStack(ModItems.BUILDERS_WAND.get()));
        player.setShiftKeyDown(false);
        // The claim is found by corner a and the player's id, then its type is set to stable.
        var area = WorkAreas.get(host.overworld).at(a, player.getUUID(), null);
        PacketDistributor.sendToServer(new AreaActionPayload(area.id(), AreaActionPayload.Action.SET_TYPE, "stable"));
        host.tick(1);
        assertEquals(AreaType.STABLE, area.type());
        closeScreen();
    }

    static int count(net.minecraft.world.item.Item item) {
        // Counts the main inventory list only, not armour or the offhand.
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    static int slotOf(net.minecraft.world.item.Item item) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) return i;
        }
        // Returns -1 when the item is in no slot.
        return -1;
    }

    static boolean told(String key) {
        // Searches both chat and overlay lines for a translatable message with exactly this key.
        // Plain-text lines never match.
        return Stream.concat(player.chatMessages.stream(), player.overlayMessages.stream())
                .anyMatch(m -> m.getContents() instanceof TranslatableContents t && t.getKey().equals(key));
    }
}
