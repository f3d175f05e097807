package com.galnetec.hirelings.job;

import static com.galnetec.hirelings.job.FieldWork.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.block.BerryBushBlock;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.network.CrewActionPayload.Action;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Wages;
import com.galnetec.hirelings.worker.Worker;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Shift rules, farmer, gatherer, lumberjack and miner, each from the server tick. */
class FieldWorkTradesTest {

    @BeforeAll
    static void up() {
        boot();
    }

    @BeforeEach
    void morning() {
        time(1000);
    }

    @AfterEach
    void release() {
        tidy();
    }

    static final CropBlock WHEAT = (CropBlock) Blocks.WHEAT;

    /** A row of five crops of this age on farmland, from x to x + 4 at z. */
    static void row(int x, int z, int age) {
        for (int i = 0; i < 5; i++) {
            set(new BlockPos(x + i, 63, z), Blocks.FARMLAND.defaultBlockState());
            set(new BlockPos(x + i, 64, z), WHEAT.getStateForAge(age));
        }
    }

    static int farmland(BlockPos min, BlockPos max) {
        return blocks(min, max, Blocks.FARMLAND);
    }

    // ---- shift rules ------------------------------------------------------------------------

    @Test
    void aFarmerFindsItsComposterAndTheAreaThereAndTillsOnlyInside() {
        BlockPos composter = new BlockPos(36, 64, -36);
        set(composter, Blocks.COMPOSTER.defaultBlockState());
        chest(new BlockPos(38, 64, -36), new ItemStack(Items.WHEAT_SEEDS, 8));
        claim(new BlockPos(34, 63, -38), new BlockPos(38, 64, -34), "farmland");
        Worker farmer = hire(36.5, -35.5, "farmer");
        // In a worked area any open grass is tilled, with no water or field beside it.
        assertTrue(until(40, () -> farmland(new BlockPos(34, 63, -38), new BlockPos(38, 63, -34)) >= 2));
        assertEquals(composter, body(farmer).workState().workstation);
        assertEquals(0, farmland(new BlockPos(30, 63, -42), new BlockPos(42, 63, -39))
                + farmland(new BlockPos(30, 63, -33), new BlockPos(42, 63, -30)));
        // and sown from the store.
        assertTrue(until(20, () -> blocks(new BlockPos(34, 64, -38), new BlockPos(38, 64, -34), Blocks.WHEAT) >= 1));
    }

    @Test
    void offShiftAWorkerStoresAndRestsAndUnpaidHeRefuses() {
        Container chest = chest(new BlockPos(2, 64, -40));
        BlockPos crop = new BlockPos(0, 64, -38);
        Worker farmer = hire(0.5, -40.5, "farmer");
        // Evening: nothing is harvested, the status says so.
        time(11000);
        set(crop.below(), Blocks.FARMLAND.defaultBlockState());
        set(crop, WHEAT.getStateForAge(7));
        host.tick(40);
        assertEquals("activity.hirelings.off_shift", doing(farmer));
        assertTrue(WHEAT.isMaxAge(at(crop)));

        // An empty bank leaves the day's work unpaid.
        UUID company = Companies.get(host.server).of(host.player.getUUID()).id();
        CompanyBank bank = CompanyBank.get(host.server);
        time(1000);
        assertTrue(until(30, () -> count(chest, Items.WHEAT) >= 1 && farmer.carried().isEmpty()), () -> why(farmer));
        long funds = bank.company(company);
        bank.addCompany(company, -funds);
        host.overworld.setDayTime((host.overworld.getDayTime() / 24000L + 1) * 24000L);
        host.tick(20);
        assertEquals(1, bank.unpaidDays(farmer.id()));
        // Two more such days (DayTest counts them; a local hire's three-day contract would end
        // with the third) and he refuses to work.
        bank.setUnpaidDays(farmer.id(), Wages.REFUSE_AFTER_DAYS);
        time(1000);
        set(crop, WHEAT.getStateForAge(7));
        host.tick(40);
        assertEquals("hirelings.status.unpaid", doing(farmer));
        assertTrue(WHEAT.isMaxAge(at(crop)));
        bank.addCompany(company, funds);
    }

    // ---- farmer -----------------------------------------------------------------------------

    @Test
    void aFarmerHarvestsReplantsCompostsSpareSeedsAndStores() {
        BlockPos composter = new BlockPos(-36, 64, -36);
        set(composter, Blocks.COMPOSTER.defaultBlockState());
        // With 64 seeds in store, carried seeds are spare and go into the composter.
        Container chest = chest(new BlockPos(-34, 64, -36), new ItemStack(Items.WHEAT_SEEDS, 64));
        row(-38, -33, 7);
        // A grown beetroot at the row's end yields its root (stored, or packed from the store as
        // lunch) and is sown again from its own seeds.
        BlockPos beet = new BlockPos(-33, 64, -33);
        set(beet.below(), Blocks.FARMLAND.defaultBlockState());
        set(beet, ((CropBlock) Blocks.BEETROOTS).getStateForAge(3));
        Worker farmer = hire(-35.5, -34.5, "farmer");
        // (A clumsy worker may spill some of the harvest on the way.)
        assertTrue(until(90, () -> blocks(new BlockPos(-38, 64, -33), new BlockPos(-34, 64, -33), Blocks.WHEAT) == 5
                && java.util.stream.IntStream.rangeClosed(-38, -34).allMatch(x -> !WHEAT.isMaxAge(at(new BlockPos(x, 64, -33))))
                && at(beet).is(Blocks.BEETROOTS) && !((CropBlock) Blocks.BEETROOTS).isMaxAge(at(beet))
                && count(chest, Items.BEETROOT) + farmer.lunch().stream().filter(s -> s.is(Items.BEETROOT)).count() >= 1
                && count(chest, Items.WHEAT) >= 3 && farmer.carried().isEmpty()), () -> why(farmer) + count(chest, Items.WHEAT) + at(beet) + farmer.lunch());
        assertTrue(at(composter).getValue(ComposterBlock.LEVEL) >= 1);

        // A full composter turns ready a second later, and the farmer empties it.
        set(composter, Blocks.COMPOSTER.defaultBlockState().setValue(ComposterBlock.LEVEL, 6));
        host.player.moveTo(-36.5, 64, -37.5, 0, 0);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CAKE));
        host.player.gameMode.useItemOn(host.player, host.overworld, host.player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(composter), net.minecraft.core.Direction.UP, composter, false));
        assertEquals(ComposterBlock.MAX_LEVEL, at(composter).getValue(ComposterBlock.LEVEL));
        assertTrue(until(20, () -> at(composter).getValue(ComposterBlock.LEVEL) == 0));
        // The bone meal went to the young crops or into store.
        assertTrue(until(20, () -> count(chest, Items.BONE_MEAL) + carried(farmer, Items.BONE_MEAL) > 0
                || java.util.stream.IntStream.rangeClosed(-38, -34).anyMatch(x -> at(new BlockPos(x, 64, -33)).getValue(CropBlock.AGE) > 0)));
    }

    @Test
    void aFarmerSowsFertilizesAndTillsBesideWater() {
        BlockPos composter = new BlockPos(-36, 64, 0);
        set(composter, Blocks.COMPOSTER.defaultBlockState());
        Container chest = chest(new BlockPos(-34, 64, 0), new ItemStack(Items.WHEAT_SEEDS, 10),
                new ItemStack(Items.BONE_MEAL, 2), new ItemStack(ModItems.FERTILIZER.get()));
        for (int i = 0; i < 5; i++) set(new BlockPos(-38 + i, 63, 3), Blocks.FARMLAND.defaultBlockState());
        set(new BlockPos(-36, 63, 5), Blocks.WATER.defaultBlockState());
        Worker farmer = hire(-35.5, 1.5, "farmer");
        // Every bed is sown, bone meal and fertilizer are used up, and a crop reached full age.
        boolean[] ripe = {false};
        assertTrue(until(60, () -> {
            for (int i = 0; i < 5; i++) ripe[0] |= at(new BlockPos(-38 + i, 64, 3)).is(Blocks.WHEAT)
                    && WHEAT.isMaxAge(at(new BlockPos(-38 + i, 64, 3)));
            return ripe[0] && count(chest, Items.BONE_MEAL) + carried(farmer, Items.BONE_MEAL) == 0
                    && count(chest, ModItems.FERTILIZER.get()) + carried(farmer, ModItems.FERTILIZER.get()) == 0;
        }), () -> why(farmer) + chest.getItem(0) + chest.getItem(1) + chest.getItem(2) + at(new BlockPos(-36, 64, 3)));
        for (int i = 0; i < 5; i++) assertTrue(at(new BlockPos(-38 + i, 64, 3)).is(Blocks.WHEAT));
        // Grass beside the field with water near is tilled too.
        assertTrue(until(30, () -> farmland(new BlockPos(-42, 63, 2), new BlockPos(-32, 63, 4)) > 5));
    }

    // ---- gatherer ---------------------------------------------------------------------------

    @Test
    void aGathererPicksBerriesGlowBerriesAndThickMushroomsOnly() {
        set(new BlockPos(2, 64, 38), Blocks.BARREL.defaultBlockState());
        Container chest = chest(new BlockPos(0, 64, 40));
        BlockPos sweet = new BlockPos(3, 64, 36), moon = new BlockPos(4, 64, 40), vine = new BlockPos(-2, 65, 37);
        set(sweet, Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, SweetBerryBushBlock.MAX_AGE));
        set(moon, Berries.bushFor(Hirelings.id("moonberry")).defaultBlockState().setValue(BerryBushBlock.AGE, 2));
        set(vine.above(), Blocks.STONE.defaultBlockState());
        set(vine, Blocks.CAVE_VINES.defaultBlockState().setValue(CaveVines.BERRIES, true));
        for (int i = 0; i < 3; i++) set(new BlockPos(-4 + i, 64, 43), Blocks.RED_MUSHROOM.defaultBlockState());
        set(new BlockPos(6, 64, 44), Blocks.BROWN_MUSHROOM.defaultBlockState()); // a lone one stays
        Worker gatherer = hire(1.5, 39.5, "gatherer");
        // Gatherers plan day trips by default; without meal packs they only say what they need.
        host.tick(40);
        assertEquals("activity.hirelings.expedition.needs_packs", doing(gatherer));
        assertEquals(SweetBerryBushBlock.MAX_AGE, at(sweet).getValue(SweetBerryBushBlock.AGE));
        // With no trip planned they gather close by (a hungry worker may eat some of the berries).
        act(gatherer, Action.SET_TRIP, "0");
        assertTrue(until(60, () -> at(sweet).getValue(SweetBerryBushBlock.AGE) == 1 && at(moon).getValue(BerryBushBlock.AGE) == 1
                && !CaveVines.hasGlowBerries(at(vine)) && count(chest, Items.RED_MUSHROOM) >= 1 && gatherer.carried().isEmpty()));
        // Of a patch of three mushrooms two are left to spread; a lone one is never taken.
        assertEquals(2, java.util.stream.IntStream.rangeClosed(-4, -2).filter(x -> at(new BlockPos(x, 64, 43)).is(Blocks.RED_MUSHROOM)).count());
        assertTrue(at(new BlockPos(6, 64, 44)).is(Blocks.BROWN_MUSHROOM));
    }

    // ---- gardener, herbalist, beekeeper, fisherman -------------------------------

    @Test
    void aGardenerCutsGrassThenGrowsFlowersWithBoneMeal() {
        set(new BlockPos(12, 64, 12), Blocks.COMPOSTER.defaultBlockState());
        Container chest = chest(new BlockPos(14, 64, 12), new ItemStack(Items.BONE_MEAL, 2));
        BlockPos grass = new BlockPos(10, 64, 14);
        set(grass, Blocks.SHORT_GRASS.defaultBlockState());
        Worker gardener = hire(12.5, 13.5, "gardener");
        assertTrue(until(20, () -> at(grass).isAir()));
        BlockPos min = new BlockPos(-4, 64, -4), max = new BlockPos(28, 64, 28);
        // Bone meal on open grass sprouts plants around it (which he then cuts in turn).
        assertTrue(until(60, () -> count(chest, Items.BONE_MEAL) + carried(gardener, Items.BONE_MEAL) < 2
                && blocks(min, max, Blocks.SHORT_GRASS) + blocks(min, max, Blocks.DANDELION) + blocks(min, max, Blocks.POPPY) > 1),
                () -> why(gardener));
    }

    @Test
    void aHerbalistPicksDensePatchesDownToThreeThenGrowsMore() {
        set(new BlockPos(14, 64, -12), com.galnetec.hirelings.registry.ModBlocks.DRYING_TABLE.get().defaultBlockState());
        Container chest = chest(new BlockPos(14, 64, -14));
        for (int i = 0; i < 5; i++) set(new BlockPos(8 + i, 64, -10), Blocks.POPPY.defaultBlockState());
        for (int i = 0; i < 3; i++) set(new BlockPos(8 + i, 64, -18), Blocks.DANDELION.defaultBlockState());
        Worker herbalist = hire(12.5, -12.5, "herbalist");
        act(herbalist, Action.SET_TRIP, "0");
        assertTrue(until(40, () -> count(chest, Items.POPPY) == 2), () -> why(herbalist));
        assertEquals(3, blocks(new BlockPos(8, 64, -10), new BlockPos(12, 64, -10), Blocks.POPPY));
        assertEquals(3, blocks(new BlockPos(8, 64, -18), new BlockPos(10, 64, -18), Blocks.DANDELION));
        // With bone meal in store and nothing left to pick, he grows more on open grass.
        chest.setItem(5, new ItemStack(Items.BONE_MEAL));
        assertTrue(until(40, () -> count(chest, Items.BONE_MEAL) + carried(herbalist, Items.BONE_MEAL) == 0
                && blocks(new BlockPos(-4, 64, -28), new BlockPos(28, 64, 4), Blocks.SHORT_GRASS) > 0), () -> why(herbalist));
    }

    @Test
    void aBeekeeperBottlesHoneyAndTakesCombWithoutBottles() {
        BlockPos hive = new BlockPos(-12, 64, 12), other = new BlockPos(-14, 64, 14);
        set(hive, Blocks.BEEHIVE.defaultBlockState().setValue(net.minecraft.world.level.block.BeehiveBlock.HONEY_LEVEL, net.minecraft.world.level.block.BeehiveBlock.MAX_HONEY_LEVELS));
        set(other, Blocks.BEEHIVE.defaultBlockState().setValue(net.minecraft.world.level.block.BeehiveBlock.HONEY_LEVEL, net.minecraft.world.level.block.BeehiveBlock.MAX_HONEY_LEVELS));
        Container chest = chest(new BlockPos(-10, 64, 12), new ItemStack(Items.GLASS_BOTTLE));
        Worker beekeeper = hire(-11.5, 13.5, "beekeeper");
        // The one bottle is filled at the first hive (a glutton may drink it), the second gives comb.
        assertTrue(until(40, () -> count(chest, Items.GLASS_BOTTLE) == 0 && count(chest, Items.HONEYCOMB) == 3
                && beekeeper.carried().isEmpty()),
                () -> why(beekeeper) + chest.getItem(0) + chest.getItem(1) + chest.getItem(2) + at(hive) + at(other));
        assertEquals(0, at(hive).getValue(net.minecraft.world.level.block.BeehiveBlock.HONEY_LEVEL));
        assertEquals(0, at(other).getValue(net.minecraft.world.level.block.BeehiveBlock.HONEY_LEVEL));
    }

    @Test
    void aFishermanCastsFromThePondBank() {
        set(new BlockPos(-14, 64, -20), Blocks.BARREL.defaultBlockState());
        chest(new BlockPos(-16, 64, -20));
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-16, 62, -16), new BlockPos(-12, 63, -12)))
            set(pos, Blocks.WATER.defaultBlockState());
        Worker fisherman = hire(-13.5, -18.5, "fisherman");
        // A lone puddle is no fishing water; the pond's bank is where he stands to cast.
        set(new BlockPos(-20, 63, -20), Blocks.WATER.defaultBlockState());
        assertTrue(until(30, () -> fisherman.carried().stream().anyMatch(s -> !s.isEmpty())), () -> why(fisherman));
        BlockPos stand = body(fisherman).blockPosition();
        assertTrue(stand.getX() >= -18 && stand.getX() <= -10 && stand.getZ() >= -18 && stand.getZ() <= -10, "at " + stand);
    }

    // ---- lumberjack -------------------------------------------------------------------------

    @Test
    void aLumberjackFellsATreeItsLeavesFallAndHeReplants() {
        Container chest = chest(new BlockPos(-40, 64, 36), new ItemStack(Items.OAK_SAPLING, 1));
        BlockPos base = new BlockPos(-36, 64, 36);
        for (int y = 0; y < 4; y++) set(base.above(y), Blocks.OAK_LOG.defaultBlockState());
        for (BlockPos pos : BlockPos.betweenClosed(base.offset(-2, 2, -2), base.offset(2, 4, 2)))
            if (at(pos).isAir()) set(pos, Blocks.OAK_LEAVES.defaultBlockState());
        // Leaves set by hand in a player's build are persistent: no tree.
        BlockPos post = new BlockPos(-44, 64, 40);
        set(post, Blocks.OAK_LOG.defaultBlockState());
        set(post.above(), Blocks.OAK_LEAVES.defaultBlockState().setValue(net.minecraft.world.level.block.LeavesBlock.PERSISTENT, true));
        Worker lumberjack = hire(-38.5, 37.5, "lumberjack");
        assertTrue(until(60, () -> at(base).is(Blocks.OAK_SAPLING)), () -> why(lumberjack) + at(base) + chest.getItem(0));
        for (int y = 1; y < 4; y++) assertTrue(at(base.above(y)).isAir());
        assertTrue(until(10, () -> blocks(base.offset(-2, 2, -2), base.offset(2, 4, 2), Blocks.OAK_LEAVES) == 0));
        assertTrue(until(30, () -> count(chest, Blocks.OAK_LOG.asItem()) == 4 && lumberjack.carried().isEmpty()));
        assertTrue(at(post).is(Blocks.OAK_LOG));
    }

    // ---- miner ------------------------------------------------------------------------------

    @Test
    void withoutAnAreaAMinerTakesOnlyExposedOre() {
        Container chest = chest(new BlockPos(40, 64, 40));
        BlockPos coal = new BlockPos(42, 64, 38), iron = new BlockPos(38, 63, 42), buried = new BlockPos(40, 61, 38);
        set(coal, Blocks.COAL_ORE.defaultBlockState());
        set(iron, Blocks.IRON_ORE.defaultBlockState());
        set(buried, Blocks.COAL_ORE.defaultBlockState());
        Worker miner = hire(40.5, 41.5, "miner");
        assertTrue(until(40, () -> at(coal).isAir() && at(iron).isAir() && miner.carried().isEmpty()));
        assertTrue(count(chest, Items.COAL) >= 1);
        assertTrue(count(chest, Items.RAW_IRON) >= 1);
        assertTrue(at(buried).is(Blocks.COAL_ORE));
    }

    @Test
    void aStripMinerDigsItsAreaTopDownAndDealsWithWaterAndLava() {
        Container chest = chest(new BlockPos(46, 64, 2), new ItemStack(Items.WATER_BUCKET), new ItemStack(Items.COBBLESTONE));
        WorkArea area = claim(new BlockPos(40, 61, 0), new BlockPos(44, 64, 4), "mining");
        BlockPos water = new BlockPos(43, 62, 3), lava = new BlockPos(45, 63, 1);
        set(water, Blocks.WATER.defaultBlockState());
        set(lava, Blocks.LAVA.defaultBlockState());
        Worker miner = hire(46.5, 0.5, "miner");
        areaAction(area, com.galnetec.hirelings.network.AreaActionPayload.Action.TOGGLE_WORKER, miner.id().toString());
        // Lava near him is put out with the bucket; the spring in the pit is plugged with a
        // stored block (dug out again later), and the pit is dug down to the bedrock. Then he
        // climbs the stair out of the pit and stores what he dug.
        assertTrue(until(120, () -> doing(miner).equals("activity.hirelings.miner.area_done")),
                () -> why(miner) + blocks(new BlockPos(40, 61, 0), new BlockPos(44, 63, 4), Blocks.AIR));
        assertTrue(at(lava).is(Blocks.OBSIDIAN), () -> why(miner) + at(lava) + chest.getItem(0) + chest.getItem(1));
        assertTrue(at(water).getFluidState().isEmpty());
        int dug = blocks(new BlockPos(40, 61, 0), new BlockPos(44, 63, 4), Blocks.AIR);
        // Only the stair along the walls is left standing.
        assertTrue(dug >= 60 && dug < 75, "dug " + dug);
        assertTrue(at(new BlockPos(40, 60, 0)).is(Blocks.BEDROCK));
        assertTrue(count(chest, Items.DIRT) + count(chest, Blocks.GRASS_BLOCK.asItem()) > 40, () -> why(miner) + count(chest, Items.DIRT));
        assertTrue(carried(miner, Items.WATER_BUCKET) + count(chest, Items.WATER_BUCKET) == 1, "the bucket is filled again");
    }

    @Test
    void aTunnelMinerCutsASpiralStairDownAndLightsItWithTorches() {
        // The host's ground is three blocks deep: lay stone to y 57 first.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-47, 57, -11), new BlockPos(-41, 62, -3)))
            set(pos, Blocks.STONE.defaultBlockState());
        Container chest = chest(new BlockPos(-40, 64, -7), new ItemStack(Items.TORCH, 4));
        BlockPos min = new BlockPos(-46, 58, -10);
        WorkArea area = claim(new BlockPos(-46, 63, -10), new BlockPos(-42, 58, -4), "mining");
        // A mode the area screen never sends is ignored.
        areaAction(area, com.galnetec.hirelings.network.AreaActionPayload.Action.SET_MINING, "SHAFT");
        assertEquals(com.galnetec.hirelings.area.MiningMode.STRIP, area.mining());
        areaAction(area, com.galnetec.hirelings.network.AreaActionPayload.Action.SET_MINING, "TUNNEL");
        Worker miner = hire(-40.5, -5.5, "miner");
        areaAction(area, com.galnetec.hirelings.network.AreaActionPayload.Action.TOGGLE_WORKER, miner.id().toString());
        // Below the grass, out of the sky and in the dark, he sets a torch at his feet.
        assertTrue(until(90, () -> blocks(min, area.max(), Blocks.TORCH) >= 1), () -> why(miner) + chest.getItem(0));
        // The stair winds down the ring: its fifth step (x 4, z 2 from the corner) is cut at y 59, the core stays.
        assertTrue(until(20, () -> at(min.offset(4, 1, 2)).isAir()), () -> why(miner));
        assertTrue(at(min.offset(2, 1, 2)).is(Blocks.STONE));
    }
}
