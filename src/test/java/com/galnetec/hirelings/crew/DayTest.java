/*
 * Runs the crew's day rollover and schooling through the shared Crew steps. Each test hires
 * villagers, assigns jobs over the crew board, then sets some worker state directly (worked today,
 * job progress, account funds) and calls nextDay. nextDay moves the clock to the next multiple of
 * 24000 and runs 20 ticks so the crew's daily tick fires, after which the test checks the bank,
 * roster, job progress and the chat keys the player got. The host, world, player and company come
 * from Crew.boot and are shared with the other crew test classes, so each test puts in or takes
 * out the funds it relies on itself and hires at its own coordinates.
 */
package com.galnetec.hirelings.crew;

import static com.galnetec.hirelings.crew.Crew.act;
import static com.galnetec.hirelings.crew.Crew.area;
import static com.galnetec.hirelings.crew.Crew.chatHas;
import static com.galnetec.hirelings.crew.Crew.hire;
import static com.galnetec.hirelings.crew.Crew.nextDay;
import static com.galnetec.hirelings.crew.Crew.openBoard;
import static com.galnetec.hirelings.crew.Crew.roster;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.network.AreaActionPayload;
import com.galnetec.hirelings.network.CrewActionPayload.Action;
import com.galnetec.hirelings.school.School;
import com.galnetec.hirelings.school.Schooling;
import com.galnetec.hirelings.worker.JobLevel;
import com.galnetec.hirelings.worker.JobProgress;
import com.galnetec.hirelings.worker.Stat;
import com.galnetec.hirelings.worker.Wages;
import com.galnetec.hirelings.worker.Worker;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The new day (wages, levels, stats, contracts) and school. */
class DayTest {
    /**
     * Set once in boot; static because JUnit calls a BeforeAll method without an instance.
     */
    static StandInHost host;
    static UUID company;

    @BeforeAll
    static void boot() {
        host = Crew.boot();
        // The id of the company the boot's name payload founded for the player; the bank is funded
        // and emptied by this id.
        company = Companies.get(host.server).of(host.player.getUUID()).id();
    }

    static CompanyBank bank() {
        return CompanyBank.get(host.server);
    }

    @Test
    void aNewDayPaysWagesAddsXpAndEndsAOneDayJob() {
        Worker worker = hire(10.5, 10.5);
        openBoard();
        // The board is opened first because actions sent with no board open are dropped.
        act(worker, Action.ASSIGN_JOB, "farmer");
        act(worker, Action.SET_LENGTH, "day");
        host.player.closeContainer();
        // The wage is read before the rollover, and the company gets ten times it so the day's pay
        // can't fall short and the worker's account should hold exactly one wage.
        long wage = Wages.dailyWage(host.server, roster(), worker);
        bank().addCompany(company, 10 * wage);
        // Today counts as worked without a shift running; the rollover turns it into the single xp
        // asserted below.
        worker.setWorkedToday(true);

        // From day time 30000, for one, nextDay sets 48000: 30000 / 24000 = 1, plus 1, times
        // 24000.
        nextDay();
        // The company's log tells of the pay; the worker's account holds it.
        assertEquals(wage, bank().hireling(worker.id()));
        assertTrue(roster().logFor(host.player.getUUID()).stream().anyMatch(entry ->
                entry.text().getContents() instanceof TranslatableContents t && t.getKey().equals("log.hirelings.wages.paid")));
        assertEquals(1, worker.progressFor("farmer").xp());
        // The one-day job ended with auto-renew off: the worker is unassigned again.
        assertEquals(Worker.UNASSIGNED, worker.job());
        assertTrue(chatHas("message.hirelings.job.ended"));
    }

    @Test
    void workedDaysLevelAWorkerUpAndGrowAKeyStat() {
        Worker worker = hire(10.5, 18.5);
        openBoard();
        act(worker, Action.ASSIGN_JOB, "lumberjack");
        host.player.closeContainer();
        // Enough funds that none of the three rollovers falls short of wages.
        bank().addCompany(company, 100_000);
        // Six days in: the seventh makes an apprentice, the ninth (every third) grows a key stat.
        worker.setProgress("lumberjack", new JobProgress(JobLevel.NOVICE, 6, 0));
        // Strength and constitution are summed, so the check below holds whichever of the two was
        // lower and grew.
        int keyStats = worker.stats().get(Stat.STR) + worker.stats().get(Stat.CON);
        worker.setWorkedToday(true);
        // Xp 6 becomes 7 here, the level-up the asserts expect; the flag is set again before each
        // later rollover, giving 8 and then 9.
        nextDay();
        assertEquals(JobLevel.APPRENTICE, worker.progressFor("lumberjack").level());
        assertTrue(chatHas("message.hirelings.job.level_up"));
        worker.setWorkedToday(true);
        nextDay();
        worker.setWorkedToday(true);
        nextDay();
        assertEquals(9, worker.progressFor("lumberjack").xp());
        // The lower of the job's key stats, strength and constitution, went up by one.
        assertEquals(keyStats + 1, worker.stats().get(Stat.STR) + worker.stats().get(Stat.CON));
        assertTrue(chatHas("message.hirelings.stat.grew"));
    }

    @Test
    void anUnpaidWorkerLosesMoraleThenRefusesAndATempContractRunsOut() {
        Worker worker = hire(10.5, 14.5);
        openBoard();
        act(worker, Action.ASSIGN_JOB, "miner");
        // Job length is permanent; the end asserted further down is that of the local hire's
        // three-day temp contract.
        act(worker, Action.SET_LENGTH, "permanent");
        host.player.closeContainer();
        // Adds the negative of the balance, leaving the company at zero: 500 plus -500, for one.
        bank().addCompany(company, -bank().company(company));
        int morale = worker.morale();

        worker.setWorkedToday(true);
        nextDay();
        assertEquals(1, bank().unpaidDays(worker.id()));
        // One unpaid day is counted against the worker and costs 5 morale.
        assertEquals(morale - 5, worker.morale());
        assertTrue(chatHas("message.hirelings.wages.short"));
        worker.setWorkedToday(true);
        nextDay();
        worker.setWorkedToday(true);
        nextDay();
        // After three unpaid rollovers the worker refuses to work.
        assertTrue(Wages.refusing(host.server, worker));
        assertTrue(chatHas("message.hirelings.wages.refusing"));

        // The three-day temp contract of a local hire has run out: back to a villager.
        assertNull(roster().get(worker.id()));
        assertNotNull(roster().getFormer(worker.id()));
        // The same UUID names a villager entity again.
        assertInstanceOf(Villager.class, host.overworld.getEntity(worker.id()));
        assertTrue(chatHas("message.hirelings.contract.ended"));
    }

    @Test
    void aCertifiedTrainerTeachesAStudentUpALevel() {
        Worker trainer = hire(-10.5, -10.5);
        Worker student = hire(-10.5, -14.5);
        openBoard();
        // Not a master yet: no certificate.
        act(trainer, Action.BUY_CERTIFICATE, "");
        assertTrue(chatHas("message.hirelings.school.certificate_needs_master"));
        // Years at the farm made a master of them.
        trainer.setProgress("farmer", new JobProgress(JobLevel.MASTER, 200, 0));
        // Exactly the certificate price goes into the trainer's own account, and the balance of 0
        // after buying shows it was paid from there.
        bank().addHireling(trainer.id(), Schooling.CERTIFICATE);
        act(trainer, Action.BUY_CERTIFICATE, "");
        assertTrue(School.get(host.server).certified(trainer.id()));
        assertEquals(0, bank().hireling(trainer.id()));
        // Taking the trainer job goes through now that the crew has a master.
        act(trainer, Action.ASSIGN_JOB, "trainer");
        assertEquals("trainer", trainer.job());
        BlockPos corner = new BlockPos(-16, 64, -16);
        // A school area from (-16, 64, -16) to (-12, 66, -12), claimed with the wand and typed as
        // the area screen would.
        WorkArea school = area(corner, corner.offset(4, 2, 4), AreaType.SCHOOL);
        // Adds the trainer to the school's workers, as the area screen would send it.
        PacketDistributor.sendToServer(new AreaActionPayload(school.id(), AreaActionPayload.Action.TOGGLE_WORKER,
                trainer.id().toString()));
        host.tick(1);

        // Reopened because area() closed the container and the screen, and actions need an open
        // board.
        openBoard();
        act(student, Action.ASSIGN_JOB, "farmer");
        // Five days on the farm: two lessons to go, within the three-day temp contract.
        student.setProgress("farmer", new JobProgress(JobLevel.NOVICE, 5, 0));
        // Enrolling before the tuition is in the student's account fails short.
        act(student, Action.ENROL, "");
        assertTrue(chatHas("message.hirelings.school.short"));
        assertFalse(Schooling.enrolled(host.server, student));
        // Puts exactly the novice tuition into the student's account so the second try goes
        // through.
        bank().addHireling(student.id(), Schooling.tuition(JobLevel.NOVICE));
        act(student, Action.ENROL, "");
        assertTrue(Schooling.enrolled(host.server, student));
        int days = Schooling.courseDays(student, "farmer");
        // Two days, matching five xp against the seven that made an apprentice in the level test.
        assertEquals(2, days);

        // Each day the trainer gives a lesson (the trainer's shift marks it) counts.
        for (int day = 0; day < days; day++) {
            assertEquals(JobLevel.NOVICE, student.progressFor("farmer").level());
            // Called directly in place of a running trainer shift, before each rollover.
            Schooling.taught(trainer);
            nextDay();
        }
        // After the last lesson the enrolment is over and the student has gone up a level.
        assertFalse(Schooling.enrolled(host.server, student));
        assertEquals(JobLevel.APPRENTICE, student.progressFor("farmer").level());
        assertTrue(chatHas("message.hirelings.school.graduated"));
    }
}
