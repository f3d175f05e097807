/*
 * Drives hired workers through their daily routines and checks the results on the worker record,
 * its entity body and the chat. Each test hires a worker at its own spot through Crew's static
 * helpers, changes the world or the player's hand, then ticks the shared host until the routine
 * has had time to run. Every act call in this file comes after an openBoard call. Config values
 * that a test changes are set back before its assertions run, so a failed assertion cannot leave
 * them changed for later tests.
 */
package com.galnetec.hirelings.crew;

import static com.galnetec.hirelings.crew.Crew.act;
import static com.galnetec.hirelings.crew.Crew.area;
import static com.galnetec.hirelings.crew.Crew.chatHas;
import static com.galnetec.hirelings.crew.Crew.hire;
import static com.galnetec.hirelings.crew.Crew.openBoard;
import static com.galnetec.hirelings.crew.Crew.roster;
import static com.galnetec.hirelings.crew.Crew.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.item.RingItem;
import com.galnetec.hirelings.network.CrewActionPayload.Action;
import com.galnetec.hirelings.registry.ModEntities;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Jail;
import com.galnetec.hirelings.worker.TraitInstance;
import com.galnetec.hirelings.worker.Worker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Needs, gear and sleep, thieves and jail, combat rules, death and reverting. */
class RoutineTest {
    /**
     * Shared by every test in the class. One server world, one player and one crew live through
     * all of them, so each test hires at its own coordinates.
     */
    static StandInHost host;

    @BeforeAll
    static void boot() {
        // Runs once before any test. The returned host is what every tick and helper below works
        // on.
        host = Crew.boot();
    }

    @Test
    void aHungryWorkerWalksToTheLunchboxAndEats() {
        // The worker stands about six blocks west of the lunchbox at x 26, so it has to walk
        // before it can eat.
        Worker worker = hire(20.5, 0.5);
        BlockPos box = new BlockPos(26, 64, 0);
        // Placing against the block below puts the lunchbox at box itself, which is where the next
        // line reads its container from.
        use(box.below(), new ItemStack(ModItems.LUNCHBOX.get()));
        Container lunchbox = (Container) host.overworld.getBlockEntity(box);
        // Enough for the other workers of this world, who restock their lunch packs here too.
        for (int slot = 0; slot < 4; slot++) lunchbox.setItem(slot, new ItemStack(Items.APPLE, 64));
        host.player.moveTo(0.5, 64, 0.5, 0, 0);
        // Hunger 10 is far under the 50 the assertion checks, so the test passes only if the
        // worker really eats, not if hunger just creeps up.
        worker.setHunger(10);

        // 200 ticks is ten seconds of game time for the walk and the meal.
        host.tick(200);
        assertTrue(worker.hunger() > 50);
        assertEquals(16, worker.lunchCount());
    }

    @Test
    void aPlayerHandsASnackOrADrinkToTheirWorker() {
        Worker worker = hire(20.5, 6.5);
        HirelingEntity body = body(worker);
        // Hunger starts at exactly 50, so any rise above it shows the snack was eaten.
        worker.setHunger(50);
        // Two bars are held so the count after the click shows that exactly one was eaten: 2
        // becomes 1.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CHOCOLATE_BAR.get(), 2));
        host.player.interactOn(body, InteractionHand.MAIN_HAND);
        assertEquals(1, host.player.getMainHandItem().getCount());
        // Besides filling hunger, a snack sets a boost on the worker record.
        assertNotNull(worker.boost());
        assertTrue(worker.hunger() > 50);

        ItemStack potion = PotionContents.createItemStack(Items.POTION, Potions.SWIFTNESS);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, potion);
        // A drink goes through the same click. Its effect lands on the body, and an empty glass
        // bottle comes back to the player's inventory.
        host.player.interactOn(body, InteractionHand.MAIN_HAND);
        assertTrue(body.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertTrue(host.player.getInventory().contains(new ItemStack(Items.GLASS_BOTTLE)));

        // An apple is no snack: the click only shows the contract.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        host.player.interactOn(body, InteractionHand.MAIN_HAND);
        // The count is still 1, so the apple was not taken.
        assertEquals(1, host.player.getMainHandItem().getCount());
        // The hand is emptied so the apple does not follow the player into the next test.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void workersTakeBetterGearFromTheSupplyAndTheBoardSwapsIt() {
        Worker worker = hire(30.5, 20.5);
        openBoard();
        // The miner job makes the main tool a pickaxe, so an iron pickaxe in the crate is an
        // upgrade over the basic kit's stone one.
        act(worker, Action.ASSIGN_JOB, "miner");
        BlockPos crate = new BlockPos(33, 64, 20);
        // The crate ends up at x 33, about three blocks from the worker, and is read back through
        // its container at crate.
        use(crate.below(), new ItemStack(ModItems.SUPPLY_CRATE.get()));
        Container supply = (Container) host.overworld.getBlockEntity(crate);
        supply.setItem(0, new ItemStack(Items.IRON_PICKAXE));

        // One upgrade pass for each worker every 30 seconds.
        host.tick(30 * 20);
        // The pickaxe is moved, not copied: the worker holds it and crate slot 0 is empty.
        assertEquals(Items.IRON_PICKAXE, worker.equipment(GearSlot.MAIN_TOOL).getItem());
        assertTrue(supply.getItem(0).isEmpty());
        assertTrue(chatHas("message.hirelings.equipment.upgraded"));

        // Taken off on the board, it goes back to the supply and the basic kit refills the slot.
        openBoard();
        act(worker, Action.UNEQUIP, "main_tool");
        // The iron pickaxe leaves the slot and the basic kit's stone pickaxe takes its place at
        // once.
        assertEquals(Items.STONE_PICKAXE, worker.equipment(GearSlot.MAIN_TOOL).getItem());
        // Finds the supply slot the pickaxe went back to, since it need not be slot 0. That index
        // is the first half of the EQUIP argument below.
        int slot = 0;
        while (!supply.getItem(slot).is(Items.IRON_PICKAXE)) slot++;
        // Basic kit stays on.
        act(worker, Action.UNEQUIP, "main_tool");
        assertEquals(Items.STONE_PICKAXE, worker.equipment(GearSlot.MAIN_TOOL).getItem());
        // EQUIP takes "slot|item id": the supply slot found above and the item expected in it.
        act(worker, Action.EQUIP, slot + "|minecraft:iron_pickaxe");
        assertEquals(Items.IRON_PICKAXE, worker.equipment(GearSlot.MAIN_TOOL).getItem());
    }

    @Test
    void atNightAWorkerWalksToTheirBedAndSleeps() {
        Worker worker = hire(30.5, -20.5);
        BlockPos head = new BlockPos(37, 64, -20);
        // The bed faces east, so the head half sits at head and the foot half one block west of
        // it. Both halves are placed with full block updates.
        var bed = Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST);
        host.overworld.setBlock(head.west(), bed, Block.UPDATE_ALL);
        host.overworld.setBlock(head, bed.setValue(BedBlock.PART, BedPart.HEAD), Block.UPDATE_ALL);
        // Set once today's new-day pass is over: that pass keeps only beds of bedroom areas.
        host.tick(20);
        // A GlobalPos ties the bed to the overworld's dimension as well as to its position.
        worker.setHomeBed(GlobalPos.of(host.overworld.dimension(), head));
        HirelingEntity body = body(worker);
        host.tick(20);
        // In the daytime the worker stays awake even though a bed is set.
        assertFalse(body.isSleeping());
        // Integer division drops back to the start of the current day before 14000 is added, so
        // the clock jumps to night without going back a day. For example, day time 30500 becomes
        // 24000 + 14000 = 38000.
        host.overworld.setDayTime(host.overworld.getDayTime() / 24000L * 24000L + 14000L);
        host.tick(200);
        assertTrue(body.isSleeping());
        // The same rounding plus 24000 lands on the start of the next day: 38000 becomes 24000 +
        // 24000 = 48000. One second later the worker must be awake.
        host.overworld.setDayTime(host.overworld.getDayTime() / 24000L * 24000L + 24000L);
        host.tick(20);
        assertFalse(body.isSleeping());
    }

    @Test
    void aThiefCaughtInTheActIsArrestedJailedAndSearched() {
        // A walled yard, x -21..-7 and z 24..38, keeps a runner within the guard's reach.
        for (BlockPos pos : BlockPos.betweenClosed(-21, 64, 24, -7, 65, 38)) {
            // Only the edge blocks of the box get stone, two blocks high from y 64 to 65. The
            // inside stays open.
            if (pos.getX() == -21 || pos.getX() == -7 || pos.getZ() == 24 || pos.getZ() == 38) {
                host.overworld.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // The guard starts six blocks north of the thief, and both are inside the yard.
        Worker guard = hire(-12.5, 36.5);
        openBoard();
        act(guard, Action.ASSIGN_JOB, "town_guard");
        Worker thief = hire(-12.5, 30.5);
        // The thief trait goes straight into the worker's trait list with strength 1.0.
        thief.traits().add(new TraitInstance(CrewService.THIEF, 1.0, false));
        BlockPos chest = new BlockPos(-10, 64, 30);
        // The crew chest ends up at chest, and slot 0 gets five diamonds.
        use(chest.below(), new ItemStack(ModItems.CREW_CHEST.get()));
        ((Container) host.overworld.getBlockEntity(chest)).setItem(0, new ItemStack(Items.DIAMOND, 5));
        BlockPos jail = new BlockPos(-19, 64, 26);
        // The jail reaches from jail to three blocks further on x and z and two blocks up.
        area(jail, jail.offset(3, 2, 3), AreaType.JAIL);

        // Just before the minute's theft check, the thief stands by the chest, the owner in sight.
        HirelingsConfig.THEFTS_PER_DAY.set(20.0);
        // Ticks until one tick before the next multiple of THEFT_CHECK_INTERVAL. If the server's
        // count is 5 past a multiple, this ticks THEFT_CHECK_INTERVAL - 6, so the single tick
        // after the two moves lands on the check itself.
        host.tick(CrewService.THEFT_CHECK_INTERVAL - 1 - host.server.getTickCount() % CrewService.THEFT_CHECK_INTERVAL);
        // The thief is set down about two blocks from the chest, and the player three blocks west
        // of him.
        host.overworld.getEntity(thief.id()).moveTo(-12.5, 64, 30.5, 0, 0);
        host.player.moveTo(-15.5, 64, 30.5, 0, 0);
        host.tick(1);
        HirelingsConfig.THEFTS_PER_DAY.set(HirelingsConfig.THEFTS_PER_DAY.getDefault());
        assertTrue(thief.caughtStealing());
        // The stolen diamonds sit in the first slot of the thief's pocket.
        assertEquals(Items.DIAMOND, thief.pocket().get(0).getItem());
        assertTrue(chatHas("message.hirelings.theft.caught"));

        // Arrested (after a run, half the time), escorted and jailed.
        openBoard();
        act(thief, Action.ARREST, "");
        // Right after the arrest the thief is only wanted. Custody moves on as ticks pass.
        assertEquals(Jail.Custody.WANTED, thief.custody());
        host.player.closeContainer();
        // Checks once a second for up to 90 seconds (1800 ticks) and stops as soon as the thief is
        // jailed. A slow escort therefore fails only at the assertion after the loop.
        for (int i = 0; i < 90 && thief.custody() != Jail.Custody.JAILED; i++) host.tick(20);
        assertEquals(Jail.Custody.JAILED, thief.custody());
        assertTrue(chatHas("message.hirelings.jail.jailed"));

        // The search hands the loot to the owner; the next one lets the proven thief go. A full
        // pack takes one of five diamonds, and the rest is dropped at the owner's feet, not a
        // second copy.
        thief.pocket().get(0).setCount(5);
        // Every main inventory slot is filled with stone, then slot 0 gets 63 diamonds. That
        // leaves room for exactly one more diamond.
        host.player.getInventory().items.replaceAll(slot -> new ItemStack(Items.STONE, 64));
        host.player.getInventory().items.set(0, new ItemStack(Items.DIAMOND, 63));
        openBoard();
        act(thief, Action.SEARCH, "");
        // Slot 0 holds 63 + 1 = 64.
        assertEquals(64, host.player.getInventory().items.get(0).getCount());
        // Diamond drops within 3 blocks of the player are summed, so the total is 4 whether they
        // land as one item entity or several.
        assertEquals(4, host.overworld.getEntitiesOfClass(ItemEntity.class, host.player.getBoundingBox().inflate(3))
                .stream().filter(drop -> drop.getItem().is(Items.DIAMOND)).mapToInt(drop -> drop.getItem().getCount()).sum());
        // The inventory is emptied so that later tests do not start with stone and diamonds.
        host.player.getInventory().clearContent();
        // After the first search the thief is still jailed; only the second search releases him.
        assertEquals(Jail.Custody.JAILED, thief.custody());
        act(thief, Action.SEARCH, "");
        assertEquals(Jail.Custody.NONE, thief.custody());
    }

    /**
     * Looks up the body by the worker id, which serves as the entity's UUID. The cast fails if
     * that entity is not a hireling.
     */
    static HirelingEntity body(Worker worker) {
        return (HirelingEntity) host.overworld.getEntity(worker.id());
    }

    /**
     * Spawns a zombie at ground height 64 at the given x and z. Callers discard it when they are
     * done.
     */
    static Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(host.overworld);
        zombie.moveTo(x, 64, z, 0, 0);
        host.overworld.addFreshEntity(zombie);
        return zombie;
    }

    @Test
    void zombiesHuntHirelings() {
        hire(20.5, -20.5);
        // The player walks off and no villager is about: the zombies' own prey would come first.
        host.player.moveTo(-40.5, 64, 40.5, 0, 0);
        // Removes all villagers in a 128 by 128 block square around the origin, from y 0 to 128.
        host.overworld.getEntitiesOfClass(Villager.class, new AABB(-64, 0, -64, 64, 128, 64)).forEach(Entity::discard);
        // The zombie spawns four blocks east of the worker hired above.
        Zombie zombie = zombie(24.5, -20.5);
        // The target goal looks about now and then, at random.
        for (int i = 0; i < 200 && zombie.getTarget() == null; i++) host.tick();
        // The nearest hireling, this one or another of the crew.
        assertInstanceOf(HirelingEntity.class, zombie.getTarget());
        // Discarded so it does not keep hunting in the shared world during later tests.
        zombie.discard();
    }

    @Test
    void hirelingsTakeNoFallDamageUnlessTheSettingSaysSo() {
        // Health is read before the first drop, so both falls are compared against the same full
        // value.
        HirelingEntity body = body(hire(-20.5, -20.5));
        float health = body.getHealth();
        // Ten blocks above the ground at y 64. 40 ticks give the body time to fall and land.
        body.moveTo(-20.5, 74, -20.5, 0, 0);
        host.tick(40);
        assertEquals(health, body.getHealth());

        // With fall damage on, the same ten-block fall must cost health.
        HirelingsConfig.FALL_DAMAGE.set(true);
        body.moveTo(-20.5, 74, -20.5, 0, 0);
        host.tick(40);
        // Set back before the assertion, so a failure cannot leave fall damage on for other tests.
        HirelingsConfig.FALL_DAMAGE.set(false);
        assertTrue(body.getHealth() < health);
    }

    @Test
    void aShieldBlocksSomeBlowsFromTheFrontAndAProtectionRingSoftensHits() {
        Worker worker = hire(-20.5, 20.5);
        HirelingEntity body = body(worker);
        // The zombie stands two blocks east and does nothing, so only the scripted hits below
        // land.
        Zombie zombie = zombie(-18.5, 20.5);
        zombie.setNoAi(true);
        worker.setEquipment(GearSlot.HANDS, new ItemStack(Items.SHIELD));
        int blocked = 0;
        // 40 identical hits from the front. Counting the ones that left health full shows that the
        // shield stops some hits but not all.
        for (int i = 0; i < 40; i++) {
            body.setHealth(body.getMaxHealth());
            // Each round restores full health, the same facing and zero invulnerability time, so
            // every hit is judged on its own.
            body.setYRot(-90F); // facing east, toward the zombie
            body.setXRot(0F);
            // Without this reset, the body would ignore hits during the invulnerable ticks after
            // the previous one.
            body.invulnerableTime = 0;
            body.hurt(body.damageSources().mobAttack(zombie), 2);
            if (body.getHealth() == body.getMaxHealth()) blocked++;
        }
        assertTrue(blocked > 0 && blocked < 40, "blocked " + blocked);
        // Blocking wears the shield, so its damage value rises above zero.
        assertTrue(worker.equipment(GearSlot.HANDS).getDamageValue() > 0);

        // Without the shield, a ring of protection 4 takes its share off every hit.
        worker.setEquipment(GearSlot.HANDS, ItemStack.EMPTY);
        // The ring is made from a gold ingot and a diamond, then given Protection 4 through the
        // enchantments component.
        ItemStack ring = RingItem.make(Items.GOLD_INGOT, Items.DIAMOND);
        var enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.upgrade(Enchantments.holder(Enchantments.PROTECTION), 4);
        ring.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        worker.setEquipment(GearSlot.ACCESSORY, ring);
        body.setHealth(body.getMaxHealth());
        body.invulnerableTime = 0;
        // A single 10-point hit lands while the ring is in the accessory slot.
        body.hurt(body.damageSources().mobAttack(zombie), 10);
        // Protection 4 gives 4 points: 10 * (1 - 4/25) = 8.4.
        assertEquals(body.getMaxHealth() - 8.4F, body.getHealth(), 0.01F);
        zombie.discard();
    }

    @Test
    void aKilledHirelingIsLostAndAStrayBodyTurnsBackIntoAVillager() {
        Worker worker = hire(20.5, 24.5);
        HirelingEntity body = body(worker);
        // 1000 points kill the body outright. The one tick lets the loss reach the worker record.
        body.hurt(body.damageSources().generic(), 1000);
        host.tick(1);
        assertTrue(worker.lost());
        assertTrue(chatHas("message.hirelings.worker_lost"));

        // A hireling that is on no roster goes back to being a villager.
        HirelingEntity stray = ModEntities.HIRELING.get().create(host.overworld);
        stray.moveTo(24.5, 64, 24.5, 0, 0);
        host.overworld.addFreshEntity(stray);
        // After 100 ticks, the entity with the same UUID is a Villager.
        host.tick(100);
        assertNull(roster().get(stray.getUUID()));
        assertInstanceOf(Villager.class, host.overworld.getEntity(stray.getUUID()));
    }
}
