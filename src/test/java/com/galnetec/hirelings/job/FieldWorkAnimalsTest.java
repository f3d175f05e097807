/*
 * Checks that the animal trades do their work when the world is driven only by server ticks: a
 * rancher, a butcher, two stablehand cases and a stocker. Each test builds a small scene with
 * stocked chests, blocks and spawned animals, hires a worker, then polls with until, passing
 * why(...) as the failure message. Setup runs in a fixed order: boot once for the class, the clock
 * set before each test, and tidy after it. Item checks add chest and carried counts because a
 * worker may be holding goods on the way to store.
 */
package com.galnetec.hirelings.job;

import static com.galnetec.hirelings.job.FieldWork.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Butcher cull, rancher, stablehand and stocker, each from the server tick. */
class FieldWorkAnimalsTest {

    @BeforeAll
    static void up() {
        boot();
    }

    @BeforeEach
    void morning() {
        // Every test starts at the same morning hour rather than wherever the previous test left
        // the clock.
        time(1000);
    }

    @AfterEach
    void release() {
        tidy();
    }

    /**
     * Places the animal at height 64, the ground level these scenes use, with yaw and pitch zero.
     * It is added as a fresh entity so the worker's scans can find it.
     */
    static <T extends Animal> T spawn(EntityType<T> type, double x, double z) {
        T animal = type.create(host.overworld);
        animal.moveTo(x, 64, z, 0, 0);
        host.overworld.addFreshEntity(animal);
        return animal;
    }

    /**
     * The unit box of the block is grown by range on each side, so a range of 8 spans 17 blocks
     * per axis. The isAlive filter drops culled animals from the count as soon as they die.
     */
    static <T extends Animal> List<T> around(Class<T> type, BlockPos at, double range) {
        return host.overworld.getEntitiesOfClass(type, new AABB(at).inflate(range), Animal::isAlive);
    }

    @Test
    void aRancherShearsMilksAndBreedsHisHerd() {
        // One bucket means at most one milk bucket can exist, which the check below expects
        // exactly.
        Container chest = chest(new BlockPos(-30, 64, -30), new ItemStack(Items.BUCKET), new ItemStack(Items.WHEAT, 4));
        Sheep sheep = spawn(EntityType.SHEEP, -26.5, -30.5);
        spawn(EntityType.COW, -28.5, -26.5);
        spawn(EntityType.COW, -27.5, -26.5);
        Worker rancher = hire(-29.5, -28.5, "rancher");
        // Breeding is seen as love mode or a calf, because love mode ends once the calf is born.
        assertTrue(until(60, () -> !sheep.readyForShearing() && count(chest, Items.MILK_BUCKET) + carried(rancher, Items.MILK_BUCKET) == 1
                && around(Cow.class, new BlockPos(-28, 64, -26), 12).stream().anyMatch(c -> c.isInLove() || c.isBaby())),
                () -> why(rancher) + sheep.readyForShearing() + chest.getItem(0) + chest.getItem(1) + chest.getItem(2));
        // Requiring empty hands means the sheared wool was delivered, not just picked up.
        assertTrue(until(20, () -> count(chest, Items.WHITE_WOOL) >= 1
                && rancher.carried().isEmpty()), () -> why(rancher));
    }

    @Test
    void aButcherCullsTheAnimalsOverTheRanchsHerdSize() {
        WorkArea ranch = claim(new BlockPos(20, 64, 20), new BlockPos(30, 65, 30), "ranch");
        areaAction(ranch, AreaActionPayload.Action.TOGGLE_ANIMAL, "minecraft:cow");
        // A negative herd size is raised to the minimum, as the next line checks.
        areaAction(ranch, AreaActionPayload.Action.SET_HERD, "minecraft:cow:-8");
        assertEquals(WorkArea.MIN_HERD, ranch.herds().get("minecraft:cow"));
        Container chest = chest(new BlockPos(18, 64, 18));
        // Three cows inside the ranch bounds, so one over the expected herd of two is culled.
        for (int i = 0; i < 3; i++) spawn(EntityType.COW, 24.5 + i, 26.5);
        Worker butcher = hire(18.5, 20.5, "butcher");
        assertTrue(until(20, () -> activity(butcher).equals("Culling a Cow")), () -> why(butcher));
        // Beef and bone each count in store or in hand, since drops may still be in transit.
        assertTrue(until(60, () -> around(Cow.class, new BlockPos(25, 64, 25), 8).size() == 2
                && count(chest, Items.BEEF) + carried(butcher, Items.BEEF) > 0 && count(chest, Items.BONE) + carried(butcher, Items.BONE) > 0),
                () -> why(butcher) + around(Cow.class, new BlockPos(25, 64, 25), 8).size());
        // 300 ticks, fifteen seconds at twenty ticks a second, to show no further cow is culled.
        host.tick(15 * 20);
        assertEquals(2, around(Cow.class, new BlockPos(25, 64, 25), 8).size(), "the herd itself is kept");
    }

    @Test
    void aStablehandWatersTheTroughAndLaysHay() {
        WorkArea stable = claim(new BlockPos(-30, 64, 20), new BlockPos(-22, 65, 28), "stable");
        BlockPos trough = new BlockPos(-26, 64, 22);
        set(trough, ModBlocks.WATER_TROUGH.get().defaultBlockState());
        // The water bucket is for the trough and the hay block is laid in the stable.
        Container chest = chest(new BlockPos(-32, 64, 24), new ItemStack(Items.WATER_BUCKET), new ItemStack(Items.HAY_BLOCK));
        Worker stablehand = hire(-31.5, 22.5, "stablehand");
        // Exactly one hay block inside the stable bounds, so the store's single block was placed
        // once.
        assertTrue(until(60, () -> DogBowlBlock.level(at(trough)) == DogBowlBlock.FULL
                && blocks(stable.min(), stable.max(), Blocks.HAY_BLOCK) == 1), () -> why(stablehand) + at(trough));
        // The emptied bucket stays with the crew: stored, carried or taken up as his second tool.
        assertTrue(until(20, () -> count(chest, Items.BUCKET) + carried(stablehand, Items.BUCKET)
                + (stablehand.equipment(com.galnetec.hirelings.item.GearSlot.SECONDARY_TOOL).is(Items.BUCKET) ? 1 : 0) == 1));
    }

    @Test
    void aStockerGathersEachKindIntoOneChestOfHisWarehouseAndTidiesIt() {
        // Placed blocks such as torches and chests are no materials: they belong in chests, not crates.
        Container a = chest(new BlockPos(26, 64, -26), new ItemStack(Items.TORCH, 5), new ItemStack(Items.CHEST, 3),
                new ItemStack(Items.TORCH, 4));
        Container b = chest(new BlockPos(30, 64, -26), new ItemStack(Items.TORCH, 2));
        Worker stocker = hire(28.5, -24.5, "stocker");
        // Not yet posted to a warehouse, he has nothing to keep.
        host.tick(40);
        // With no warehouse claimed yet, the status key reports that he has none.
        assertEquals("activity.hirelings.stocker.no_warehouse", doing(stocker));
        WorkArea warehouse = claim(new BlockPos(24, 64, -28), new BlockPos(32, 65, -22), "warehouse");
        // The worker is assigned to the area by his id as a string.
        areaAction(warehouse, AreaActionPayload.Action.TOGGLE_WORKER, stocker.id().toString());
        assertTrue(until(60, () -> doing(stocker).equals("activity.hirelings.stocker.idle")), () -> why(stocker));
        // All torches end in chest a: 5 + 4 from a plus 2 from b makes 11.
        assertEquals(11, count(a, Items.TORCH));
        assertEquals(0, count(b, Items.TORCH));
        // Merged and sorted by id: minecraft:chest before minecraft:torch.
        assertTrue(a.getItem(0).is(Items.CHEST) && a.getItem(1).is(Items.TORCH) && a.getItem(1).getCount() == 11,
                () -> a.getItem(0) + " " + a.getItem(1) + " " + a.getItem(2));
    }
    @Test
    void aStablehandFeedsAHurtHorseGroomsItThenMucksOutItsStable() {
        claim(new BlockPos(-46, 64, 10), new BlockPos(-40, 65, 16), "stable");
        Container chest = chest(new BlockPos(-37, 64, 12), new ItemStack(Items.WHEAT, 3));
        // Hay laid in the stable is his workstation, nearer than any other stable's.
        set(new BlockPos(-41, 64, 14), Blocks.HAY_BLOCK.defaultBlockState());
        Horse horse = spawn(EntityType.HORSE, -43.5, 13.5);
        // Two points short, so one wheat restores full health.
        horse.setHealth(horse.getMaxHealth() - 2);
        // Last groomed long ago, so he brushes it whatever the clock says.
        horse.getPersistentData().putLong("hirelings_groomed", -6000L);
        Worker stablehand = hire(-37.5, 14.5, "stablehand");
        // One wheat heals two points; then a stroke of the brush stamps the horse.
        assertTrue(until(30, () -> horse.getHealth() == horse.getMaxHealth() && horse.getPersistentData().getLong("hirelings_groomed") > 0),
                () -> why(stablehand) + horse.getHealth());
        // Three wheat in store minus the one fed leaves two, counted in store or in hand.
        assertEquals(2, count(chest, Items.WHEAT) + carried(stablehand, Items.WHEAT));
        // With nothing else to do he mucks out the pens, nearest first: bone meal for the store.
        assertTrue(until(20, () -> count(chest, Items.BONE_MEAL) + carried(stablehand, Items.BONE_MEAL) >= 1), () -> why(stablehand));
    }
}
