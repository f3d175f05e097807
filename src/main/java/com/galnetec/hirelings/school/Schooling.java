package com.galnetec.hirelings.school;

import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.job.Expeditions;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Jail;
import com.galnetec.hirelings.worker.JobLevel;
import com.galnetec.hirelings.worker.JobProgress;
import com.galnetec.hirelings.worker.Jobs;
import com.galnetec.hirelings.worker.SchoolView;
import com.galnetec.hirelings.worker.Stat;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.worker.WorkerJobs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Turning a hireling into a better one — the rules, and the bookkeeping.
 *
 * Tuition and certificates are paid from the hireling's own account; a trainer takes a share of the
 * tuition and the owner's company the rest.
 */
public final class Schooling {
    /** The job that teaches. */
    public static final String TRAINER = "trainer";

    /** Pupils one trainer will take at once. */
    public static final int CLASS_SIZE = 15;

    /** The price of a certificate. A job has to be mastered first. */
    public static final long CERTIFICATE = 100_000L;

    /** The trainer's cut of the tuition; the rest goes to the owner's company. */
    private static final double TRAINER_SHARE = 0.25;

    /** How much each INT point shortens a course, as a fraction of it. */
    private static final double PER_INT_POINT = 0.03;

    /** The fraction of the remaining gap to the next level that a course takes. */
    private static final double COURSE_SHARE = 0.75;

    /** Which trainers have given a lesson the current day. */
    private static final Set<UUID> TAUGHT = new HashSet<>();

    private Schooling() {}

    // ==== What a level costs ==================================================================

    /** The fee for rising a level; {@code -1} where no course is offered. */
    public static long tuition(JobLevel from) {
        return switch (from) {
            case NOVICE -> 4500L;
            case APPRENTICE -> 11000L;
            default -> -1L;
        };
    }

    // ==== Queries =============================================================================

    public static boolean enrolled(MinecraftServer server, Worker worker) {
        return School.get(server).course(worker.id()) != null;
    }

    public static School.Course course(MinecraftServer server, Worker worker) {
        return School.get(server).course(worker.id());
    }

    public static boolean teaching(MinecraftServer server, Worker worker) {
        return !School.get(server).students(worker.id()).isEmpty();
    }

    public static List<UUID> students(MinecraftServer server, Worker trainer) {
        return School.get(server).students(trainer.id());
    }

    /**
     * A lesson happened today; only trainers marked here advance their students at the next day.
     */
    public static void taught(Worker trainer) {
        TAUGHT.add(trainer.id());
    }

    // ==== Where a lesson happens ==============================================================

    /** The first School work area the trainer is assigned to, or {@code null}. */
    public static WorkArea schoolOf(MinecraftServer server, Worker trainer) {
        ServerLevel level = server.getLevel(trainer.dimension());
        if (level == null) {
            return null;
        }
        for (WorkArea area : WorkAreas.get(level).assigned(trainer.id())) {
            if (area.type() == AreaType.SCHOOL) {
                return area;
            }
        }
        return null;
    }

    // ==== The master's degree =================================================================

    /**
     * The jobs the hireling has mastered and could therefore take to a school for a certificate,
     * sorted by name. Mastery here means level MASTER.
     */
    public static List<String> mastered(Worker worker) {
        List<String> jobs = new ArrayList<>();
        for (Map.Entry<String, JobProgress> entry : worker.jobProgress().entrySet()) {
            if (entry.getValue().level() == JobLevel.MASTER && !entry.getKey().equals("unassigned")) {
                jobs.add(entry.getKey());
            }
        }
        jobs.sort(String::compareTo);
        return jobs;
    }

    // ==== Finding a teacher ===================================================================

    /**
     * Whether {@code trainer} can take another student: present, working as a certified trainer at a
     * school, and with room in the class.
     */
    private static boolean canTeach(MinecraftServer server, Worker trainer, String job) {
        return !trainer.lost()
                && trainer.job().equals(TRAINER)
                && School.get(server).certified(trainer.id())
                && schoolOf(server, trainer) != null
                && students(server, trainer).size() < CLASS_SIZE;
    }

    /** The owner's available teacher with the fewest students, or {@code null}. */
    private static Worker teacherFor(MinecraftServer server, CrewRoster roster, Worker trainee, String job) {
        Worker best = null;
        int bestSize = Integer.MAX_VALUE;
        for (Worker trainer : roster.forOwner(trainee.owner())) {
            if (trainer == trainee || !canTeach(server, trainer, job)) {
                continue;
            }
            int size = students(server, trainer).size();
            if (size < bestSize) {
                best = trainer;
                bestSize = size;
            }
        }
        return best;
    }

    // ==== Time ================================================================================

    /**
     * How many lessons the next level takes — a share of the gap in the student's curve, shortened
     * further by INT.
     */
    public static int courseDays(Worker worker, String job) {
        JobProgress progress = worker.progressFor(job);
        // Only the gap in the student's own curve is left to teach.
        int left = Math.max(1, WorkerJobs.nextLevelDays(progress.level()) - progress.xp());
        double clever = 1.0 - PER_INT_POINT * Math.max(0, worker.stats().get(Stat.INT));
        return Math.max(1, (int) Math.ceil(left * COURSE_SHARE * clever));
    }

    // ==== Enrolment ===========================================================================

    private static Component jobName(String job) {
        return Component.translatable(Jobs.translationKey(job));
    }

    /**
     * Why {@code worker} cannot be enrolled just now, or {@code null} if they can. Shared with the panel,
     * so the button does not promise a class the server then turns away.
     *
     * The teacher found comes out through {@code found}.
     */
    private static Component cannotEnrol(MinecraftServer server, CrewRoster roster, Worker worker, Worker[] found) {
        if (worker.lost()) {
            return Component.translatable("message.hirelings.school.lost", worker.name());
        }
        if (enrolled(server, worker)) {
            return Component.translatable("message.hirelings.school.already", worker.name());
        }
        String job = worker.job();
        if (job.equals("unassigned")) {
            return Component.translatable("message.hirelings.school.no_job", worker.name());
        }
        if (job.equals(TRAINER)) {
            return Component.translatable("message.hirelings.school.trainer_job", worker.name());
        }
        JobLevel level = worker.progressFor(job).level();
        if (level == JobLevel.MASTER) {
            return Component.translatable("message.hirelings.school.master", worker.name(), jobName(job));
        }
        if (level == JobLevel.JOURNEYMAN) {
            return Component.translatable("message.hirelings.school.earned", worker.name(), jobName(job));
        }
        // Hirelings in custody cannot attend.
        if (worker.custody() != Jail.Custody.NONE) {
            return Component.translatable("message.hirelings.school.in_jail", worker.name());
        }

        Worker teacher = teacherFor(server, roster, worker, job);
        if (teacher == null) {
            return Component.translatable("message.hirelings.school.no_teacher", jobName(job));
        }
        found[0] = teacher;

        long fee = tuition(level);
        long balance = CompanyBank.get(server).hireling(worker.id());
        if (balance < fee) {
            return Component.translatable("message.hirelings.school.short",
                    worker.name(), BankService.format(balance), BankService.format(fee));
        }
        return null;
    }

    /**
     * Enrols {@code worker} in the next level, finding them the best available teacher in their job.
     *
     * The fee leaves the hireling's account; the trainer's share goes to the teacher and the rest to the
     * owner's company.
     */
    public static void enrol(ServerPlayer player, Worker worker) {
        MinecraftServer server = player.server;
        CrewRoster roster = CrewRoster.get(server);
        if (!CompanyService.requireCompany(player)) {
            return;
        }

        Worker[] found = new Worker[1];
        Component refusal = cannotEnrol(server, roster, worker, found);
        if (refusal != null) {
            player.displayClientMessage(refusal, false);
            return;
        }
        Worker teacher = found[0];

        String job = worker.job();
        JobLevel from = worker.progressFor(job).level();
        JobLevel to = JobLevel.values()[from.ordinal() + 1];
        long fee = tuition(from);

        CompanyBank bank = CompanyBank.get(server);
        Company company = Companies.get(server).of(worker.owner());
        long trainerShare = Math.round(fee * TRAINER_SHARE);

        bank.addHireling(worker.id(), -fee);
        bank.addHireling(teacher.id(), trainerShare);
        if (company != null) {
            bank.addCompany(company.id(), fee - trainerShare);
        }

        int days = courseDays(worker, job);
        // Bring the pupil home from any expedition before the course starts.
        Expeditions.callHome(server, worker);
        School.get(server).start(worker.id(), new School.Course(
                teacher.id(), job, to, days, 0, fee, CrewService.currentDay(server)));
        roster.setDirty();

        CrewService.tell(server, worker.owner(), Component.translatable("message.hirelings.school.enrolled",
                worker.name(), jobName(job), Component.translatable(to.translationKey()),
                teacher.name(), days, BankService.format(fee)));
    }

    // ==== Certification =======================================================================

    /** Why {@code worker} cannot be certified just now, or {@code null} if they can. */
    private static Component cannotCertify(MinecraftServer server, Worker worker) {
        if (worker.lost()) {
            return Component.translatable("message.hirelings.school.lost", worker.name());
        }
        if (School.get(server).certified(worker.id())) {
            return Component.translatable("message.hirelings.school.certified_already", worker.name());
        }
        if (mastered(worker).isEmpty()) {
            return Component.translatable("message.hirelings.school.certificate_needs_master", worker.name());
        }
        long balance = CompanyBank.get(server).hireling(worker.id());
        if (balance < CERTIFICATE) {
            return Component.translatable("message.hirelings.school.certificate_short",
                    worker.name(), BankService.format(balance), BankService.format(CERTIFICATE));
        }
        return null;
    }

    /** Buys a certificate for {@code worker}, the fee leaving the hireling's account. */
    public static void buyCertificate(ServerPlayer player, Worker worker) {
        MinecraftServer server = player.server;
        Component refusal = cannotCertify(server, worker);
        if (refusal != null) {
            player.displayClientMessage(refusal, false);
            return;
        }
        CompanyBank.get(server).addHireling(worker.id(), -CERTIFICATE);
        School.get(server).certify(worker.id());
        CrewTrigger.award(server, worker.owner(), "certificate");
        CrewService.tell(server, worker.owner(), Component.translatable("message.hirelings.school.certified",
                worker.name(), BankService.format(CERTIFICATE)));
    }

    // ==== Keeping the school out of the rest of management ====================================

    /**
     * Why {@code worker} cannot move to {@code job} just now, or {@code null} if they can.
     *
     * <ul>
     *   <li>a pupil cannot change jobs until the course is over;</li>
     *   <li>a teacher with students cannot leave the trainer job.</li>
     * </ul>
     */
    public static Component refuseJobChange(MinecraftServer server, Worker worker, String job) {
        if (enrolled(server, worker)) {
            return Component.translatable("message.hirelings.school.student_busy", worker.name());
        }
        if (!job.equals(TRAINER) && teaching(server, worker)) {
            return Component.translatable("message.hirelings.school.trainer_busy", worker.name());
        }
        return null;
    }

    /**
     * Why {@code worker} is under contract, or {@code null}: a trainer with students is.
     */
    public static Component underContract(MinecraftServer server, Worker worker) {
        return teaching(server, worker)
                ? Component.translatable("message.hirelings.school.contract", worker.name()) : null;
    }

    /**
     * A hireling left: their own course ends, and every student they were teaching is refunded.
     */
    public static void left(MinecraftServer server, Worker worker) {
        School school = School.get(server);
        school.end(worker.id());
        for (UUID student : school.students(worker.id())) {
            refund(server, student, worker);
        }
    }

    /**
     * Unwinds a course that ended without finishing: the money back whence it came, the owner told.
     *
     * The student's progress is untouched.
     */
    private static void refund(MinecraftServer server, UUID studentId, Worker trainer) {
        School.Course course = School.get(server).end(studentId);
        Worker student = CrewRoster.get(server).get(studentId);
        if (course == null || student == null) {
            return;
        }
        CompanyBank bank = CompanyBank.get(server);
        Company company = Companies.get(server).of(student.owner());
        bank.addHireling(studentId, course.fee());
        // The trainer keeps their share; the company pays back the whole fee.
        if (company != null) {
            bank.addCompany(company.id(), -course.fee());
        }
        CrewService.tell(server, student.owner(), Component.translatable(
                "message.hirelings.school.class_closed",
                student.name(), trainer.name(), BankService.format(course.fee())));
    }

    // ==== The day =============================================================================

    /**
     * Advances every course a day and finishes the ones that have run their course.
     *
     * A student whose trainer stopped teaching is refunded rather than taught forever by nobody.
     */
    public static void newDay(MinecraftServer server, CrewRoster roster, long today) {
        School school = School.get(server);
        for (Map.Entry<UUID, School.Course> entry : school.courses().entrySet()) {
            UUID id = entry.getKey();
            School.Course course = entry.getValue();
            Worker student = roster.get(id);
            if (student == null) {
                school.end(id);
                continue;
            }
            Worker trainer = roster.get(course.trainer());
            if (trainer == null || !trainer.job().equals(TRAINER)
                    || !Companies.same(trainer.owner(), student.owner())) {
                if (trainer != null) {
                    refund(server, id, trainer);
                } else {
                    school.end(id);
                }
                continue;
            }
            // Only a day on which the trainer gave a lesson counts.
            if (!TAUGHT.contains(trainer.id())) {
                continue;
            }

            int done = course.done() + 1;
            if (done < course.days()) {
                school.setDone(id, done);
                continue;
            }

            school.end(id);
            graduate(server, student, course, today);
        }
        TAUGHT.clear();
        roster.setDirty();
    }

    private static void graduate(MinecraftServer server, Worker student, School.Course course, long today) {
        // Graduation never lowers the student's level or XP.
        JobProgress before = student.progressFor(course.job());
        if (before.level().ordinal() < course.to().ordinal()) {
            int xp = Math.max(before.xp(), WorkerJobs.nextLevelDays(JobLevel.values()[course.to().ordinal() - 1]));
            student.setProgress(course.job(), new JobProgress(course.to(), xp, before.lastWorkedDay()));
            CrewTrigger.levelUp(
                    server, student, course.job(), course.to().ordinal());
        }
        CrewTrigger.award(server, student.owner(), "school_graduate");
        CrewService.tell(server, student.owner(), Component.translatable(
                "message.hirelings.school.graduated",
                student.name(), Component.translatable(course.to().translationKey()), jobName(course.job())));
    }

    // ==== The panel ===========================================================================

    /**
     * Everything the school panel shows, ready to encode.
     */
    public static SchoolView view(MinecraftServer server, CrewRoster roster, Worker worker) {
        School school = School.get(server);
        long balance = CompanyBank.get(server).hireling(worker.id());

        School.Course course = school.course(worker.id());
        String teacher = "";
        if (course != null) {
            Worker trainer = roster.get(course.trainer());
            teacher = trainer != null ? trainer.name() : "";
        }

        Worker[] found = new Worker[1];
        boolean canEnrol = false;
        long fee = -1;
        Component enrolNote;
        if (course != null) {
            enrolNote = Component.empty();
        } else {
            Component refusal = cannotEnrol(server, roster, worker, found);
            String job = worker.job();
            fee = job.equals("unassigned") ? -1 : tuition(worker.progressFor(job).level());
            if (refusal != null) {
                enrolNote = refusal;
            } else {
                canEnrol = true;
                JobLevel to = JobLevel.values()[worker.progressFor(job).level().ordinal() + 1];
                enrolNote = Component.translatable("gui.hirelings.crew_board.school.enrol_info",
                        jobName(job), Component.translatable(to.translationKey()), found[0].name(),
                        courseDays(worker, job), BankService.format(fee));
            }
        }

        Component certNote = cannotCertify(server, worker);
        boolean certified = school.certified(worker.id());

        List<String> names = new ArrayList<>();
        for (UUID id : school.students(worker.id())) {
            Worker student = roster.get(id);
            if (student != null) {
                names.add(student.name());
            }
        }

        return new SchoolView(
                balance,
                certified, mastered(worker),
                course != null ? course.job() : "",
                course != null ? course.to().ordinal() : -1,
                course != null ? course.done() : 0,
                course != null ? course.days() : 0,
                teacher, fee, canEnrol, enrolNote,
                certNote == null, certNote != null ? certNote
                        : Component.translatable("gui.hirelings.crew_board.school.certificate_info",
                        BankService.format(CERTIFICATE)),
                names);
    }
}
