package com.galnetec.hirelings.job;

import static com.galnetec.hirelings.job.BuildKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Worker;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** The town trades, run from the server tick with a hired worker given the trade. */
class TownWorkTest {
    static { boot(); }

    @Test
    void cookCraftsACakeFromTheStores() {
        host.overworld.setBlock(new BlockPos(22, 64, 20), Blocks.SMOKER.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler crate = crate(new BlockPos(20, 64, 23), new ItemStack(Items.MILK_BUCKET), new ItemStack(Items.MILK_BUCKET),
                new ItemStack(Items.MILK_BUCKET), new ItemStack(Items.SUGAR, 2), new ItemStack(Items.EGG), new ItemStack(Items.WHEAT, 3));
        Worker cook = hire(20, 20, "cook");
        morning();
        until(40, () -> count(crate, Items.BUCKET) == 3);
        // The cake is crafted from the stored milk, sugar, egg and wheat; the buckets come back.
        // (A hungry crewmate may eat the cake from the crate, so its inputs are what is counted.)
        assertEquals(3, count(crate, Items.BUCKET));
        assertEquals(0, count(crate, Items.EGG));
        assertEquals(0, count(crate, Items.WHEAT));
        // Nothing left to make: the cook says so rather than fetch.
        host.tick(40);
        assertTrue(activity(cook).startsWith("activity.hirelings.workshop."), activity(cook));
        assertEquals(0, count(crate, Items.SUGAR));
    }

    @Test
    void butcherSmokesRawChickenIntoCookedChicken() {
        host.overworld.setBlock(new BlockPos(-20, 64, 40), Blocks.SMOKER.defaultBlockState(), Block.UPDATE_ALL);
        // The apples fill his lunch pack, which would otherwise take the chicken.
        IItemHandler crate = crate(new BlockPos(-20, 64, 43), new ItemStack(Items.APPLE, 16), new ItemStack(Items.CHICKEN, 3),
                new ItemStack(Items.COAL));
        hire(-18, 42, "butcher");
        morning();
        // With the coal banked he smokes a chicken and puts it in the crate. (Crewmates may take it
        // up for their lunch soon after.)
        until(30, () -> count(crate, Items.COOKED_CHICKEN) > 0);
        assertTrue(count(crate, Items.COOKED_CHICKEN) > 0);
    }

    @Test
    void carpenterNeedsHisBenchThenMakesLaddersForTheBuilder() {
        IItemHandler crate = crate(new BlockPos(-20, 64, -40), new ItemStack(Items.STICK, 14));
        Worker carpenter = hire(-20, -37, "carpenter");
        hire(-22, -37, "builder");
        morning();
        host.tick(40);
        assertEquals("activity.hirelings.no_workstation", activity(carpenter));
        assertEquals(14, count(crate, Items.STICK));
        // With a crafting table he makes what a crewmate needs: ladders, for the builder.
        host.overworld.setBlock(new BlockPos(-18, 64, -38), Blocks.CRAFTING_TABLE.defaultBlockState(), Block.UPDATE_ALL);
        host.overworld.setDayTime(host.overworld.getDayTime() + 500);
        until(60, () -> count(crate, Items.LADDER) > 0);
        // Seven sticks make three ladders.
        assertEquals(0, count(crate, Items.LADDER) % 3);
        assertTrue(count(crate, Items.STICK) <= 7);
    }

    @Test
    void merchantSellsTheSurplusOverOneStack() {
        host.overworld.setBlock(new BlockPos(40, 64, 0), Blocks.BARREL.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler crate = crate(new BlockPos(40, 64, 3), new ItemStack(Items.WHEAT, 64), new ItemStack(Items.WHEAT, 10));
        Worker merchant = hire(38, 2, "merchant");
        morning();
        until(45, () -> count(crate, Items.WHEAT) < 74);
        assertEquals(64, count(crate, Items.WHEAT));
        assertEquals("activity.hirelings.merchant.sold", activity(merchant));
    }

    @Test
    void scoutRoamsAndBringsBackFinds() {
        host.overworld.setBlock(new BlockPos(0, 64, 5), Blocks.LODESTONE.defaultBlockState(), Block.UPDATE_ALL);
        Worker scout = hire(2, 5, "scout");
        morning();
        until(200, () -> !scout.carried().isEmpty());
        assertFalse(scout.carried().isEmpty());
    }

    @Test
    void trainerTeachesAStudentSeatedInTheSchool() {
        var bank = com.galnetec.hirelings.economy.CompanyBank.get(host.server);
        Worker trainer = hire(-26, 28, null), student = hire(-22, 28, "farmer");
        trainer.setProgress("farmer", new com.galnetec.hirelings.worker.JobProgress(com.galnetec.hirelings.worker.JobLevel.MASTER, 0, -1));
        bank.addHireling(trainer.id(), 100_000);
        bank.addHireling(student.id(), 4_500);
        act(trainer, CrewActionPayload.Action.ASSIGN_JOB, "trainer");
        act(trainer, CrewActionPayload.Action.BUY_CERTIFICATE, "");
        var area = claim(new BlockPos(-30, 64, 20), new BlockPos(-24, 66, 26), "school");
        areaAct(area, AreaActionPayload.Action.TOGGLE_WORKER, trainer.id().toString());
        host.player.moveTo(-26.5, 64, 23.5, 0, 0);
        place(new ItemStack(ModItems.TRAINER_DESK.get()), new BlockPos(-27, 64, 25));
        host.overworld.setBlock(new BlockPos(-27, 64, 24), ModBlocks.SCHOOL_CHAIR.get().defaultBlockState(), Block.UPDATE_ALL);
        host.overworld.setBlock(new BlockPos(-27, 64, 21), ModBlocks.SCHOOL_CHAIR.get().defaultBlockState(), Block.UPDATE_ALL);
        act(student, CrewActionPayload.Action.ENROL, "");
        var school = com.galnetec.hirelings.school.School.get(host.server);
        assertEquals(trainer.id(), school.course(student.id()).trainer());
        morning();
        until(20, () -> StudentWork.seatedAt(body(student), new BlockPos(-27, 64, 21)));
        assertTrue(StudentWork.seatedAt(body(student), new BlockPos(-27, 64, 21)));
        assertEquals("activity.hirelings.student.learning", activity(student));
        host.tick(100);
        // He teaches from his chair and now and then walks the rows (or takes a break).
        assertTrue(activity(trainer).matches("activity.hirelings.(trainer.teaching|trainer.walking|break)"), activity(trainer));
        // After class the student stands up; the next morning counts the lesson.
        host.overworld.setDayTime(host.overworld.getDayTime() / 24000L * 24000L + 11000);
        host.tick(20);
        assertEquals("activity.hirelings.student.after_class", activity(student));
        host.overworld.setDayTime((host.overworld.getDayTime() / 24000L + 1) * 24000L);
        host.tick(20);
        assertEquals(1, school.course(student.id()).done());
        // A student cannot change trade in the middle of a course.
        act(student, CrewActionPayload.Action.ASSIGN_JOB, "miner");
        assertEquals("farmer", student.job());
    }

    @Test
    void cookHangsRawMeatOnTheDryingRackAndItDries() {
        host.overworld.setBlock(new BlockPos(0, 64, -30), Blocks.SMOKER.defaultBlockState(), Block.UPDATE_ALL);
        host.player.moveTo(2.5, 64, -26.5, 0, 0);
        // Six blocks from the crate, so fetching the beef and hanging it fall in different steps.
        BlockPos rack = new BlockPos(6, 64, -30);
        IItemHandler crate = crate(new BlockPos(0, 64, -27), new ItemStack(Items.BEEF, 64), new ItemStack(Items.BEEF, 64),
                new ItemStack(Items.BEEF, 64));
        Worker cook = hire(1, -28, "cook");
        morning();
        // Without coal to smoke the beef he runs out of work; only then is the rack put up beside the smoker.
        until(120, () -> activity(cook).equals("activity.hirelings.workshop.idle"));
        host.player.moveTo(6.5, 64, -26.5, 0, 0);
        place(new ItemStack(ModItems.DRYING_RACK.get()), rack);
        var hooks = ((com.galnetec.hirelings.blockentity.DryingRackBlockEntity) host.overworld.getBlockEntity(rack)).items();
        until(30, () -> count(hooks, Items.BEEF) > 0);
        // (Crewmates take some beef from the crate for their lunch.)
        assertTrue(count(hooks, Items.BEEF) > 0);
        // Left on the hooks, the meat dries into jerky.
        for (int i = 0; i < 60 && count(hooks, ModItems.JERKY.get()) == 0; i++) host.tick(200);
        assertTrue(count(hooks, ModItems.JERKY.get()) > 0);
    }

    @Test
    void masonSmeltsStoneTheBuilderLacks() {
        BlockPos table = new BlockPos(34, 64, -36), wall = new BlockPos(36, 64, -36);
        host.player.moveTo(34.5, 64, -33.5, 0, 0);
        place(new ItemStack(ModItems.BLUEPRINT_TABLE.get()), table);
        host.overworld.setBlock(wall, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        host.player.setShiftKeyDown(true);
        use(ItemStack.EMPTY, table);
        host.player.setShiftKeyDown(false);
        host.player.gameMode.destroyBlock(wall);
        host.overworld.setBlock(new BlockPos(38, 64, -40), Blocks.STONECUTTER.defaultBlockState(), Block.UPDATE_ALL);
        IItemHandler crate = crate(new BlockPos(36, 64, -40), new ItemStack(Items.COBBLESTONE, 20), new ItemStack(Items.COAL, 2));
        Worker builder = hire(33, -38, "builder"), mason = hire(38, -38, "mason");
        morning();
        // The builder lacks stone for his snapshot; the mason smelts one from cobblestone with coal,
        // and the builder puts it back. Once nothing is missing, the mason smelts no more.
        until(40, () -> host.overworld.getBlockState(wall).is(Blocks.STONE));
        assertTrue(host.overworld.getBlockState(wall).is(Blocks.STONE), activity(builder));
        assertEquals(19, count(crate, Items.COBBLESTONE));
        assertEquals(1, count(crate, Items.COAL));
        host.tick(400);
        assertEquals(19, count(crate, Items.COBBLESTONE));
    }

    @Test
    void tannerLoadsTheHideRackAndTakesOffTheLeather() {
        host.overworld.setBlock(new BlockPos(-40, 64, 0), Blocks.CAULDRON.defaultBlockState(), Block.UPDATE_ALL);
        host.player.moveTo(-38.5, 64, 3.5, 0, 0);
        // Five blocks from the crate, so fetching the flesh and loading it fall in different steps.
        BlockPos rack = new BlockPos(-35, 64, 0);
        IItemHandler crate = crate(new BlockPos(-40, 64, 3), new ItemStack(Items.ROTTEN_FLESH, 3));
        Worker tanner = hire(-39, 2, "tanner");
        morning();
        // Three hides are too few for the cauldron, so he runs out of work; only then is the rack put up.
        until(30, () -> activity(tanner).equals("activity.hirelings.workshop.idle"));
        host.player.moveTo(-35.5, 64, 3.5, 0, 0);
        place(new ItemStack(ModItems.TANNING_RACK.get()), rack);
        var hooks = ((com.galnetec.hirelings.blockentity.DryingRackBlockEntity) host.overworld.getBlockEntity(rack)).items();
        until(40, () -> count(hooks, Items.ROTTEN_FLESH) == 3);
        assertEquals(3, count(hooks, Items.ROTTEN_FLESH));
        // The hides cure into leather (6000 ticks), which the tanner takes off the rack.
        host.tick(6400);
        assertEquals(0, count(hooks, Items.ROTTEN_FLESH));
        assertEquals(3, count(hooks, Items.LEATHER) + count(crate, Items.LEATHER)
                + tanner.carried().stream().filter(st -> st.is(Items.LEATHER)).mapToInt(ItemStack::getCount).sum());
    }
}
