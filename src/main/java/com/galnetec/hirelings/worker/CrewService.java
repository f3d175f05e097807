/*
 * Server-side coordinator for hiring and managing a player's crew. It turns three kinds of input
 * into changes on the shared CrewRoster and then pushes fresh views back to the client:
 * interactions with villagers or hirelings, noticeboard advert forms, and crew board actions. The
 * periodic tick runs several things in order: once-a-day processing when the day number changes,
 * advert arrivals and expiries, optional theft checks, and the tick methods of Recall, Mail,
 * Transfers, WorkerNeeds, WorkerRoutine and Jail. Messages go through tell, logOnly and log, where
 * tell and logOnly copy the line to every company member. Live bodies are found through
 * findLoaded, and roster edits are followed by setDirty.
 */
package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.advancement.Achievements;
import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.advert.Advert;
import com.galnetec.hirelings.advert.AdvertView;
import com.galnetec.hirelings.area.AreaService;
import com.galnetec.hirelings.berry.BerryFood;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.company.Feuds;
import com.galnetec.hirelings.company.Thieving;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;
import com.galnetec.hirelings.economy.MarketStock;
import com.galnetec.hirelings.economy.Marketplace;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.entity.Drops;
import com.galnetec.hirelings.entity.HirelingConversion;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.equipment.GearRules;
import com.galnetec.hirelings.item.BerryFoodItem;
import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.job.Expeditions;
import com.galnetec.hirelings.mail.Mail;
import com.galnetec.hirelings.menu.CrewBoardMenu;
import com.galnetec.hirelings.menu.NoticeBoardMenu;
import com.galnetec.hirelings.network.CrewActionPayload;
import com.galnetec.hirelings.network.CrewSyncPayload;
import com.galnetec.hirelings.network.HirePromptPayload;
import com.galnetec.hirelings.network.NoticeSyncPayload;
import com.galnetec.hirelings.network.PostAdvertPayload;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModEntities;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.registry.ModRegistries;
import com.galnetec.hirelings.school.Schooling;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.trait.Trait;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

/** Mediates between the hire menu, the {@link CrewRoster}, and world events. */
public final class CrewService {
    /**
     * Upper bound used by the RENAME action after the text is filtered and stripped. A result that
     * is empty or longer than 32 characters is ignored and leaves the old name.
     */
    public static final int MAX_NAME_LENGTH = 32;
    /**
     * Divisor that turns the configured thefts per day into a chance per check. With 20 checks at
     * 1200 ticks each, the checks cover 24000 ticks, one day. Example: 2 thefts per day gives 2 /
     * 20 = 0.1 per check.
     */
    private static final int THEFT_CHECKS_PER_DAY = 20;
    /** Ticks between theft checks: one day spread over {@link #THEFT_CHECKS_PER_DAY} checks. */
    public static final int THEFT_CHECK_INTERVAL = 1200;

    /** Current in-game day number. */
    public static long currentDay(MinecraftServer server) {
        // A Minecraft day is 24000 ticks of overworld day time. Example: 50000 ticks is day 2.
        return server.overworld().getDayTime() / 24000L;
    }

    /** Sends a message to the owner's company (or just the owner) and logs it for each. */
    public static void tell(MinecraftServer server, UUID owner, Component message) {
        // A company counts only when the owner is one of its members. Otherwise, and when there is
        // no company, the message goes to the owner alone.
        Company company = Companies.get(server).of(owner);
        for (UUID member : company != null && company.isMember(owner)
                ? company.members() : List.of(owner)) {
            // The log entry is written before the online check, so offline members still find the
            // line in their hiring log later.
            log(server, member, message);
            ServerPlayer recipient = server.getPlayerList().getPlayer(member);
            // getPlayer returns null for players who are not online; they get only the log entry.
            if (recipient != null) recipient.sendSystemMessage(message);
        }
    }

    /** Just the hiring log, no chat. */
    public static void logOnly(MinecraftServer server, UUID owner, Component message) {
        // Same recipient rule as tell, but nothing goes to chat.
        Company company = Companies.get(server).of(owner);
        for (UUID member : company != null && company.isMember(owner)
                ? company.members() : List.of(owner)) {
            log(server, member, message);
        }
    }

    /** Appends to the owner's hiring log. */
    static void log(MinecraftServer server, UUID owner, Component message) {
        // Each entry is stamped with the current day number, so the board can show when it
        // happened.
        CrewRoster.get(server).addLog(owner, currentDay(server), message);
    }

    /** The hiring-log lines the player may see. */
    public static List<LogEntry> logFor(ServerPlayer player) {
        // Reads the player's own log only; sharing with the company happens when entries are
        // written, through tell and logOnly.
        return CrewRoster.get(player.level().getServer()).logFor(player.getUUID());
    }

    /**
     * In-person recruitment: the player interacted with a villager or one of the
     * crew, an applicant or a hireling.
     */
    public static void hireLocal(ServerPlayer player, LivingEntity target) {
        // Checks run in a fixed order: existing worker, pending applicant, then plain villager. A
        // former record is preferred over a prospect, which is generated on first contact.
        MinecraftServer server = player.level().getServer();
        CrewRoster roster = CrewRoster.get(server);
        UUID id = target.getUUID();

        // A lost worker's record does not stop the checks below; only a worker who is still active
        // opens a screen here.
        Worker existing = roster.get(id);
        if (existing != null && !existing.lost()) {
            // Companies.same chooses between the player's own crew board and the poaching screen
            // for someone else's worker.
            if (Companies.same(existing.owner(), player.getUUID())) {
                openCrewBoard(player, existing.id());
            } else {
                Transfers.openPoach(player, existing);
            }
            return;
        }

        // Applicants are looked up before the Villager test, so an applicant is handled whatever
        // its entity type.
        Applicant applicant = roster.getApplicant(id);
        if (applicant != null) {
            // The applicant record's owner is the company that advertised, so only that company
            // may answer; others get a short action-bar note.
            if (Companies.same(applicant.worker().owner(), player.getUUID())) {
                // Already applying to this company: open their panel and let the
                // player answer there.
                openCrewBoard(player, id);
            } else {
                player.displayClientMessage(Component.translatable(
                        "message.hirelings.hire.applied_elsewhere",
                        applicant.worker().name()), true);
            }
            return;
        }

        // Any other target that is not already known ends here without a message.
        if (!(target instanceof net.minecraft.world.entity.npc.Villager villager)) return;
        // A player without a company stops here and no prospect is generated.
        if (!CompanyService.requireCompany(player)) return;

        // A former worker can be taken on again as they stand, with their skills
        // intact. Otherwise build a fresh prospect.
        Worker former = roster.getFormer(id);
        // Rehiring keeps the former worker's skills. The prompt is flagged as a rehire so the
        // client can show the skill lines built in hirePrompt.
        if (former != null) {
            PacketDistributor.sendToPlayer(player, hirePrompt(server, former, true));
            return;
        }

        // The prospect is stored by villager UUID, so clicking the same villager again shows the
        // same generated worker instead of rolling a new one.
        Worker prospect = roster.getProspect(id);
        if (prospect == null) {
            // Local prospects use the local rarity weights, start unassigned with LOCAL origin and
            // record the villager's position. The last argument is -1 here, where advert arrivals
            // pass their contract end day.
            prospect = WorkerGenerator.generate(id, player.getUUID(), villager.getRandom(),
                    traits(server), HirelingsConfig.localRarityWeights(), "unassigned",
                    WorkerOrigin.LOCAL, villager.level().dimension(), villager.blockPosition(), -1);
            // The generated name is replaced by whatever roster.freeName returns for it before the
            // prospect is stored.
            prospect.setName(roster.freeName(prospect.name()));
            roster.addProspect(prospect);
        }
        // The prompt only shows the offer; confirmHire does the actual hiring when the client
        // answers with this villager's id.
        PacketDistributor.sendToPlayer(player, hirePrompt(server, prospect, false));
    }

    /** After the player's first hire, points out the crew board key. */
    private static void showBoardHintIfFirst(ServerPlayer player, CrewRoster roster) {
        // forOwner is counted without filtering lost entries. Example: after the first hire the
        // list holds 1 and the hint shows; after the second it holds 2 and nothing is sent.
        if (roster.forOwner(player.getUUID()).size() == 1) {
            player.sendSystemMessage(Component.translatable("message.hirelings.crew_board_hint",
                    net.minecraft.network.chat.Component.keybind("key.hirelings.crew_board")));
        }
    }

    // --- The Crew Board ---

    /** Opens the crew board with the given worker selected. */
    public static void openCrewBoard(ServerPlayer player, java.util.UUID select) {
        // Passes null for the animal, so the board opens on the worker list with this worker
        // selected.
        openCrewBoard(player, select, null);
    }

    /** Opens the crew board with the given animal's profile showing. */
    public static void openAnimalProfile(ServerPlayer player, java.util.UUID animal) {
        // Passes null for the worker selection, so only the animal profile is chosen.
        openCrewBoard(player, null, animal);
    }

    /**
     * Builds one snapshot of summaries, log and day. The same snapshot feeds both the server-side
     * menu and the open-data buffer, so both sides start from identical lists.
     */
    private static void openCrewBoard(ServerPlayer player, java.util.UUID select,
                                      java.util.UUID animal) {
        // Hand over any unclaimed equipment first.
        WorkerEquipment.deliverUnclaimed(player);
        // summariesFor also refreshes each loaded worker's last-seen position as a side effect.
        java.util.List<WorkerSummary> crew = summariesFor(player);
        java.util.List<LogEntry> log = logFor(player);
        long today = currentDay(player.level().getServer());
        String company = CompanyService.nameOf(player.level().getServer(), player.getUUID());
        // A company name becomes the literal title; without one the translated default title is
        // used.
        Component title = company != null
                ? Component.literal(company)
                : Component.translatable("gui.hirelings.crew_board.title");
        // The buffer writer is the extra-data form of openMenu, which sends the snapshot to the
        // client along with the open request.
        player.openMenu(
                new SimpleMenuProvider((containerId, inventory, viewer) ->
                        new CrewBoardMenu(containerId, crew, log, today,
                                select, animal),
                        title),
                buf -> CrewBoardMenu.writeOpenData(buf, crew, log, today,
                        select, animal));
    }

    /** Builds the hire prompt payload for the client. */
    private static HirePromptPayload hirePrompt(MinecraftServer server, Worker worker, boolean rehire) {
        // One line per job in the worker's progress map, each naming the job and the level reached
        // at it.
        java.util.List<Component> skills = new java.util.ArrayList<>();
        worker.jobProgress().forEach((job, progress) -> skills.add(Component.translatable(
                "hirelings.rehire.skill",
                Component.translatable(Jobs.translationKey(job)),
                Component.translatable(progress.level().translationKey()))));
        // The worker's theft record, caught flag and report count, is part of the prompt, so the
        // player sees it before deciding. The contract length comes from config.
        return new HirePromptPayload(worker.id(), rehire, worker.name(),
                worker.rarity(), worker.stats(),
                visibleTraits(worker, traits(server)), skills,
                worker.caughtStealing(), worker.theftReports(),
                HirelingsConfig.TEMP_CONTRACT_DAYS.get());
    }

    /** Hires a nearby villager as a temp on request. */
    public static void confirmHire(ServerPlayer player, java.util.UUID villagerId) {
        // Each guard below returns quietly, so a stale or repeated confirmation does nothing.
        MinecraftServer server = player.level().getServer();
        CrewRoster roster = CrewRoster.get(server);
        // A worker or applicant with this id is already taken, so a second confirmation cannot
        // hire them twice.
        if (roster.get(villagerId) != null || roster.getApplicant(villagerId) != null) return;

        // A former worker is rehired with their skills; otherwise the stored prospect is hired.
        Worker former = roster.getFormer(villagerId);
        // Former records take precedence over prospects, the same choice hireLocal made when it
        // built the prompt.
        Worker candidate = former != null ? former : roster.getProspect(villagerId);
        if (candidate == null) return;
        // The villager must be loaded in the player's own level; its entity is converted below.
        if (!(player.level().getEntity(villagerId)
                instanceof net.minecraft.world.entity.npc.Villager villager)) return;
        // The player must be within 8 blocks of the villager, so a prompt answered after walking
        // away has no effect.
        if (villager.distanceTo(player) > 8f) return;
        if (!CompanyService.requireCompany(player)) return;

        // The config value is read once, so the contract end day and the success message use the
        // same number.
        int days = HirelingsConfig.TEMP_CONTRACT_DAYS.get();
        // The new owner comes from Companies.hireOwner for the player, not the player's UUID
        // directly. Example: on day 10 with 3 contract days the contract ends on day 13, and the
        // hire day is 10.
        Worker worker = candidate.rehiredBy(Companies.get(server).hireOwner(player.getUUID()),
                currentDay(server) + days,
                villager.level().dimension(), villager.blockPosition(), currentDay(server));
        // The record joins the roster before the entity is converted, so hiredAdvancements below
        // counts this worker.
        roster.add(worker);
        WorkerEquipment.autoEquip(worker);
        // toHireling may return null. The roster record then stays, but the name and outfit are
        // only applied to a converted entity.
        HirelingEntity hireling =
                HirelingConversion.toHireling(villager);
        if (hireling != null) {
            hireling.setCustomName(Component.literal(worker.name()));
            WorkerEquipment.dress(worker, hireling);
        }
        // The success message differs for rehires and first hires; both carry the name and
        // contract days.
        String key = former != null ? "message.hirelings.rehire.success"
                : "message.hirelings.hire.success";
        tell(server, player.getUUID(), Component.translatable(key, worker.name(), days));
        // hiredAdvancements runs after roster.add, so the crew_size count includes this hire.
        hiredAdvancements(server, roster, worker);
        showBoardHintIfFirst(player, roster);
    }

    /** Hires or turns away the applicant whose panel the player was reading. */
    private static void answerApplicant(ServerPlayer player, CrewRoster roster, java.util.UUID id,
                                        boolean hire) {
        // Only an existing applicant of the player's own company can be answered; anything else is
        // ignored.
        Applicant applicant = roster.getApplicant(id);
        if (applicant == null || !Companies.same(applicant.worker().owner(), player.getUUID())) {
            return;
        }
        // A company is needed to hire but not to decline.
        if (hire && !CompanyService.requireCompany(player)) return;
        MinecraftServer server = player.level().getServer();
        Worker applied = applicant.worker();
        // Declining removes and despawns the applicant. The decline goes to the owner's log with
        // no chat line.
        if (!hire) {
            turnAway(server, roster, applied);
            log(server, applied.owner(),
                    Component.translatable("log.hirelings.applicant.declined", applied.name()));
            return;
        }

        // Uses the live entity's level and block if loaded, otherwise the applicant's recorded
        // dimension and last position.
        Entity entity = findLoaded(server, applied);
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension =
                entity != null ? entity.level().dimension() : applied.dimension();
        net.minecraft.core.BlockPos pos = entity != null ? entity.blockPosition() : applied.lastPos();
        // The contract ends the advertised number of days from today, and today becomes the hire
        // day.
        Worker worker = applied.rehiredBy(Companies.get(server).hireOwner(player.getUUID()),
                currentDay(server) + applicant.contractDays(), dimension, pos, currentDay(server));
        roster.add(worker);
        WorkerEquipment.autoEquip(worker);
        // The advertised term becomes their first job contract.
        JobLength length = JobLength.ofDays(applicant.contractDays());
        // ofDays returns null when the advertised days match no JobLength, and the job contract
        // then falls back to PERMANENT.
        worker.startJobLength(length != null ? length : JobLength.PERMANENT, currentDay(server));
        // Two message forms, depending on whether the hired worker already has a job.
        if (worker.job().equals("unassigned")) {
            tell(server, worker.owner(), Component.translatable(
                    "message.hirelings.applicant.hired_unassigned", worker.name(),
                    applicant.contractDays()));
        } else {
            tell(server, worker.owner(), Component.translatable("message.hirelings.applicant.hired",
                    worker.name(), Component.translatable(Jobs.translationKey(worker.job())),
                    applicant.contractDays()));
        }
        hiredAdvancements(server, roster, worker);
        showBoardHintIfFirst(player, roster);
    }

    /** The crew-building advancements after hiring someone new. */
    private static void hiredAdvancements(MinecraftServer server, CrewRoster roster,
                                          Worker worker) {
        // Three triggers fire on every hire: "hired", "hired_rare" only for RARE workers, and
        // "crew_size" with the current count.
        CrewTrigger.award(server, worker.owner(), "hired");
        if (worker.rarity() == Rarity.RARE) {
            CrewTrigger.award(server, worker.owner(), "hired_rare");
        }
        // Lost entries are left out. Example: four roster entries with one lost gives a crew size
        // of 3.
        int crew = (int) roster.forOwner(worker.owner()).stream()
                .filter(w -> !w.lost()).count();
        CrewTrigger.award(server, worker.owner(), "crew_size", crew);
    }

    /** Sends an applicant away. */
    private static void turnAway(MinecraftServer server, CrewRoster roster, Worker applied) {
        // The applicant is removed first. A loaded body vanishes now; otherwise the id is queued
        // on the roster for despawn.
        roster.removeApplicant(applied.id());
        Entity entity = findLoaded(server, applied);
        if (entity != null) {
            despawn(entity);
        } else {
            roster.queueDespawn(applied.id());
        }
    }

    /** Whether the owner currently has an active worker at Master level. */
    private static boolean hasMaster(MinecraftServer server, java.util.UUID owner) {
        // Any job counts, not only the worker's current one, but lost workers do not.
        return CrewRoster.get(server).forOwner(owner).stream()
                .anyMatch(w -> !w.lost() && w.jobProgress().values().stream()
                        .anyMatch(p -> p.level() == JobLevel.MASTER));
    }

    /** The company bank balance, for the noticeboard screen. */
    public static long companyCredits(ServerPlayer player) {
        // Returns 0 without a company. The balance is in the bank's raw units, which postAdvert
        // compares against fee × CompanyBank.CREDIT.
        Company company = Companies.get(player.level().getServer()).of(player.getUUID());
        return company == null ? 0
                : CompanyBank.get(player.level().getServer()).company(company.id());
    }

    /** Answers the noticeboard form: validates, charges, and posts the advert. */
    public static void postAdvert(ServerPlayer player,
                                  PostAdvertPayload payload) {
        // The player must still have a valid noticeboard menu open; the board position for the
        // advert comes from that menu.
        if (!(player.containerMenu instanceof NoticeBoardMenu menu)
                || !menu.stillValid(player)) {
            return; // no open board, or too far away
        }
        // Contract lengths outside Advert.CONTRACT_OPTIONS are rejected, as is a player without a
        // company.
        if (!Advert.CONTRACT_OPTIONS.contains(payload.contractDays())
                || !CompanyService.requireCompany(player)) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        CrewRoster roster = CrewRoster.get(server);
        // Each player may have at most MAX_PENDING_ADVERTS adverts waiting.
        if (roster.advertsFor(player.getUUID()).size() >= HirelingsConfig.MAX_PENDING_ADVERTS.get()) {
            player.displayClientMessage(Component.translatable("message.hirelings.advert.too_many"), true);
            return;
        }

        // The fee is in whole credits, while the bank stores fee × CREDIT units. Example: a fee of
        // 5 needs a balance of at least 5 × CREDIT and removes exactly that.
        int fee = payload.tier().fee();
        // Players with instant-build (creative) abilities post without paying.
        if (!player.getAbilities().instabuild) {
            CompanyBank bank = CompanyBank.get(server);
            // The company id comes from the same lookup that requireCompany passed above.
            java.util.UUID company = Companies.get(server).of(player.getUUID()).id();
            if (bank.company(company) < fee * CompanyBank.CREDIT) {
                player.displayClientMessage(Component.translatable(
                        "message.hirelings.advert.cannot_afford", fee), true);
                return;
            }
            bank.addCompany(company, -fee * CompanyBank.CREDIT);
        }

        // maxDelay is raised to at least minDelay, so the nextInt bound is always at least 1.
        // Example: min 1200 and max 600 give max 1200, nextInt(1) returns 0, and arrival is now +
        // 1200.
        int minDelay = HirelingsConfig.ADVERT_MIN_DELAY_TICKS.get();
        int maxDelay = Math.max(minDelay, HirelingsConfig.ADVERT_MAX_DELAY_TICKS.get());
        long arrival = server.overworld().getGameTime()
                + minDelay + player.getRandom().nextInt(maxDelay - minDelay + 1);
        // Arrival and expiry use overworld game time, the same clock processAdverts compares
        // against.
        roster.adverts().add(new Advert(player.getUUID(), payload.tier(), payload.contractDays(),
                player.level().dimension(), menu.boardPos(), arrival,
                server.overworld().getGameTime() + Advert.RUNS_FOR_TICKS)); // three Minecraft days
        // The adverts list was changed directly, so the roster is marked dirty by hand.
        roster.setDirty();
        player.sendSystemMessage(Component.translatable("message.hirelings.advert.posted"));
        CrewTrigger.award(server, player.getUUID(), "advert_posted");
        log(server, player.getUUID(), Component.translatable("log.hirelings.advert_posted",
                Component.translatable(payload.tier().translationKey()), payload.contractDays()));
        // Re-syncs the open noticeboard with the new advert list and the reduced balance.
        PacketDistributor.sendToPlayer(player, new NoticeSyncPayload(menu.containerId,
                advertViews(player), companyCredits(player)));
    }

    // --- Ticking: needs, arrivals, thefts ---

    /** The trait that makes a hireling steal. */
    public static final ResourceLocation THIEF =
            ResourceLocation.fromNamespaceAndPath("hirelings", "thief");
    /**
     * Blocks from an ATM within which a thief may try the bank instead of a container.
     */
    private static final int ROB_RANGE = 24;
    /**
     * Blocks from the ATM, not from the thief, within which a guard can stop a robbery.
     */
    private static final int GUARD_WATCH_RANGE = 16;
    /**
     * Share of theft attempts that even consider the bank; the other 75% go straight to a
     * container.
     */
    private static final double ROB_CHANCE = 0.25;

    /**
     * Runs every tick the caller invokes it. processNewDay returns at once unless the day number
     * changed, and thefts run only when the caller sets theftCheck.
     */
    public static void tick(MinecraftServer server, boolean theftCheck) {
        CrewRoster roster = CrewRoster.get(server);
        // Recall, mail, company animals and transfers are ticked before the daily processing and
        // adverts.
        Recall.tick(server, roster);
        Mail.get(server).tick(server);
        CompanyAnimals.get(server).tick(server);
        Transfers.tick(server);
        processNewDay(server, roster);
        processAdverts(server, roster);
        WorkerNeeds.tick(server, roster);
        WorkerRoutine.tick(server, roster);
        Jail.tick(server, roster);
        if (theftCheck) processThefts(server, roster);
    }

    /** Passes the tick counter, wrapped to 20, on to the worker shifts. */
    public static void shiftTick(MinecraftServer server, int tick) {
        // floorMod keeps the value in 0 to TICKS_PER_SECOND − 1 even for negative counters. With
        // 20, tick 45 gives 5 and −1 gives 19.
        WorkerShift.tick(server, CrewRoster.get(server),
                Math.floorMod(tick, WorkerShift.TICKS_PER_SECOND));
    }

    /**
     * Gives each loaded thief a chance to steal, the configured thefts per day
     * spread over the day's theft checks.
     */
    private static void processThefts(MinecraftServer server, CrewRoster roster) {
        // Turns thefts per day into a per-check probability. Example: 1 theft per day over 20
        // checks is 0.05, so about one theft a day per thief.
        double chance = HirelingsConfig.THEFTS_PER_DAY.get()
                / (double) THEFT_CHECKS_PER_DAY;
        // Covers workers of every owner; each thief rolls independently.
        for (Worker worker : roster.all()) {
            // Only non-lost workers who have the thief trait take part.
            if (worker.trait(THIEF) == null || worker.lost()) continue;
            // An unloaded thief never steals; the worker must be a loaded HirelingEntity.
            if (!(findLoaded(server, worker) instanceof HirelingEntity hireling)) continue;
            // Already busy thieving.
            if (Thieving.busy(worker.id())) continue;
            // The roll fails when it is at least the chance, so a chance of 0 never steals and a
            // chance of 1 or more always proceeds.
            if (hireling.getRandom().nextDouble() >= chance) continue;
            // A started thieving job takes the place of a plain theft.
            if (Thieving.start(server, worker, hireling)) continue;
            attemptTheft(server, roster, worker, hireling);
        }
    }

    private static void attemptTheft(MinecraftServer server, CrewRoster roster, Worker worker,
                                     HirelingEntity thief) {
        // The thief's own level is used for the bank, container and witness lookups.
        ServerLevel level = (ServerLevel) thief.level();

        // Near a company ATM, the thief may go for the bank instead.
        if (robBank(server, roster, worker, thief, level)) return;

        // Looks for the nearest storage with a role owned by the thief's owner within
        // THEFT_STORAGE_RANGE. The filter accepts any handler.
        ContainerRoles.Found container =
                ContainerRoles.get(level).nearest(
                        level, worker.owner(), null, thief.blockPosition(),
                        HirelingsConfig.THEFT_STORAGE_RANGE.get(), h -> true);
        if (container == null) return; // nothing worth taking in range

        Component containerName = Component.translatable(container.container().role().translationKey());
        IItemHandler inv = container.handler();
        // Collects the indices of non-empty slots so the pick below is uniform. Example: slots 2,
        // 5 and 9 filled gives each a one-in-three chance.
        java.util.List<Integer> filled = new java.util.ArrayList<>();
        for (int i = 0; i < inv.getSlots(); i++) {
            if (!inv.getStackInSlot(i).isEmpty()) filled.add(i);
        }
        if (filled.isEmpty()) return;

        // One item is really extracted (simulate is false) from the chosen slot.
        net.minecraft.world.item.ItemStack taken = inv.extractItem(
                filled.get(thief.getRandom().nextInt(filled.size())), 1, false);
        // The handler may hand back an empty stack, and then nothing is stolen or reported.
        if (taken.isEmpty()) return;
        // The item goes into the worker's pocket, which depart drops at their feet.
        worker.pocket().add(taken);
        roster.setDirty();

        // The owner must be online for the caught-in-the-act branch; getPlayer returns null
        // otherwise.
        ServerPlayer owner = server.getPlayerList().getPlayer(worker.owner());
        int bubble = HirelingsConfig.BUBBLE_RANGE.get();
        // Caught in the act: the owner is within range and can see the thief.
        boolean brazen = owner != null && owner.level() == level && owner.distanceTo(thief) <= bubble
                && owner.hasLineOfSight(thief);
        // Being caught sets caughtStealing instead of adding a theft report. The early return
        // means no witness is asked.
        if (brazen) {
            worker.catchStealing(THIEF);
            CrewTrigger.award(server, worker.owner(), "thief_caught");
            // Three angry-villager particles half a block above the thief's eyes mark the catch.
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.ANGRY_VILLAGER,
                    thief.getX(), thief.getEyeY() + 0.5, thief.getZ(),
                    3, 0.3, 0.2, 0.3, 0.0);
            // Chat here goes straight to the owner, and log writes only the owner's log, so other
            // company members hear nothing of a caught theft.
            owner.sendSystemMessage(Component.translatable(
                    "message.hirelings.theft.caught", worker.name(), containerName));
            log(server, worker.owner(), Component.translatable(
                    "log.hirelings.theft_caught", worker.name(), taken.getHoverName(), containerName));
            owner.sendSystemMessage(Component.translatable(
                    "message.hirelings.jail.can_arrest", worker.name()));
            return;
        }

        // Did someone else see? Town guards are asked first and a free guard always
        // reports; any other hireling in sight reports only some of the time.
        java.util.List<Worker> witnesses = new java.util.ArrayList<>(roster.forOwner(worker.owner()));
        // Sorting on "not a guard" puts guards first, because false sorts before true. List.sort
        // is stable, so the roster order is kept within each group.
        witnesses.sort(java.util.Comparator.comparing(w -> !w.job().equals("town_guard")));
        // The first witness who reports ends the loop, so a theft gets at most one report.
        for (Worker other : witnesses) {
            // Skips the thief and lost workers.
            if (other == worker || other.lost()) continue;
            if (!(findLoaded(server, other) instanceof HirelingEntity witness)) continue;
            // The witness must be in the same level, within BUBBLE_RANGE of the thief, and have
            // line of sight.
            if (witness.level() != level || witness.distanceTo(thief) > bubble
                    || !witness.hasLineOfSight(thief)) continue;
            // A Town Guard who is in custody counts as an ordinary witness and has to roll.
            boolean guard = other.job().equals("town_guard")
                    && other.custody() == Jail.Custody.NONE;
            // Free guards always report; others report when their roll is below
            // CREW_WITNESS_CHANCE.
            boolean reports = guard || witness.getRandom().nextDouble()
                    < HirelingsConfig.CREW_WITNESS_CHANCE.get();
            if (reports) {
                // Each report raises theftReports, which the crew board shows as suspicion.
                worker.addTheftReport();
                tell(server, worker.owner(), Component.translatable(
                        "message.hirelings.theft.reported", other.name(), worker.name(),
                        taken.getHoverName(), containerName));
                // Unless the guard deals with the thief, the owner may order an arrest.
                if (!guard
                        || !Jail.seenByGuard(server, worker, other)) {
                    // The arrest hint goes out when the reporter is not a guard, or when
                    // Jail.seenByGuard returns false. seenByGuard runs only for guards because of
                    // short-circuiting.
                    tell(server, worker.owner(), Component.translatable(
                            "message.hirelings.jail.can_arrest", worker.name()));
                }
                // Returning here keeps the plain missing-item log line below for unnoticed thefts
                // only.
                return;
            }
        }
        // Unnoticed: only the missing item gets logged.
        log(server, worker.owner(), Component.translatable(
                "log.hirelings.item_missing", taken.getHoverName(), containerName));
    }

    /**
     * A thief near one of the company's ATMs may try to rob the company bank. A free
     * Town Guard near the ATM who can see the thief stops the robbery; otherwise the
     * thief pockets copper nuggets, never more than the balance covers. Returns
     * whether a robbery was attempted.
     */
    private static boolean robBank(MinecraftServer server, CrewRoster roster,
                                   Worker worker, HirelingEntity thief, ServerLevel level) {
        // Only thieves whose owner belongs to a company can rob a bank.
        Company company = Companies.get(server).of(worker.owner());
        if (company == null) return false;
        // Only some thefts go for the bank.
        if (thief.getRandom().nextDouble() >= ROB_CHANCE) return false;
        // The balance is read once, before the ATM search.
        CompanyBank bankData = CompanyBank.get(server);
        long balance = bankData.company(company.id());

        // A company ATM in range, and a balance worth at least one nugget.
        net.minecraft.core.BlockPos atm = null;
        // Takes the first ATM of the same company in the thief's dimension. closerThan is strict,
        // so a distance of exactly 24 does not count.
        for (CompanyBank.Atm a : bankData.atms()) {
            if (a.company().equals(company.id()) && a.dimension().equals(level.dimension())
                    && a.pos().closerThan(thief.blockPosition(), ROB_RANGE)) {
                atm = a.pos();
                break;
            }
        }
        // With no ATM in range, or less than one CREDIT in the bank, this returns false and
        // attemptTheft goes on to a container.
        if (atm == null || balance < CompanyBank.CREDIT) return false;

        // A free Town Guard near the ATM with sight of the thief stops the robbery.
        for (Worker other : roster.forOwner(worker.owner())) {
            // Only free Town Guards of the same owner can stop a robbery, and never the thief.
            if (other == worker || other.lost() || !other.job().equals("town_guard")
                    || other.custody() != Jail.Custody.NONE) {
                continue;
            }
            if (!(findLoaded(server, other) instanceof HirelingEntity guard)) continue;
            // The guard must be in the same level, closer than 16 blocks to the ATM, and able to
            // see the thief.
            if (guard.level() != level
                    || !guard.blockPosition().closerThan(atm, GUARD_WATCH_RANGE)
                    || !guard.hasLineOfSight(thief)) continue;
            // A stopped robbery adds a report and tells Jail about the attempt. It still returns
            // true, so no container theft follows this check.
            worker.addTheftReport();
            Jail.caughtTrying(worker.id());
            roster.setDirty();
            tell(server, worker.owner(), Component.translatable(
                    "message.hirelings.bank.robbery_stopped", other.name(), worker.name()));
            if (!Jail.seenByGuard(server, worker, other)) {
                tell(server, worker.owner(), Component.translatable(
                        "message.hirelings.jail.can_arrest", worker.name()));
            }
            return true;
        }

        // Unwatched: the thief takes 5 to 30 nuggets, capped by the balance, into their pocket.
        int copper = (int) Math.min(balance / CompanyBank.CREDIT, 5 + thief.getRandom().nextInt(26));
        // The deduction uses the same units as the balance check, so the balance cannot go below
        // zero here.
        bankData.addCompany(company.id(), -copper * CompanyBank.CREDIT);
        // The nuggets go into the pocket as one stack of that count.
        worker.pocket().add(
                new net.minecraft.world.item.ItemStack(ModItems.COPPER_NUGGET.get(), copper));
        roster.setDirty();
        log(server, worker.owner(), Component.translatable("log.hirelings.bank.robbed", copper));
        tell(server, worker.owner(), Component.translatable("message.hirelings.bank.robbed", copper));
        return true;
    }

    /** Once-a-day processing when a new day begins. */
    private static void processNewDay(MinecraftServer server, CrewRoster roster) {
        // Runs the body only once per day number.
        long today = currentDay(server);
        if (today == roster.lastProcessedDay()) return;
        // The new day is recorded first, so ticks later the same day skip everything below.
        roster.setLastProcessedDay(today);

        // Refresh beds and release those that are gone.
        AreaService.beds(server, null, true);
        // Runs after the bed refresh above.
        AreaService.releaseMissingBeds(server);

        // Yesterday's market takings go into each company's log.
        MarketStock stock = MarketStock.get(server);
        // Yesterday's market takings (today − 1) go to the founder's log. logOnly fans out to the
        // company when the founder is a member.
        for (Company company : Companies.get(server).all()) {
            long taken = stock.takingsOn(company.id(), today - 1);
            if (taken > 0) {
                logOnly(server, company.founder(), Component.translatable(
                        "log.hirelings.market.takings", BankService.format(taken)));
            }
        }

        // Wages, job progress and feuds each get their daily step, in this order, before
        // applicants and contracts are handled.
        Wages.payDay(server, roster);
        WorkerJobs.newDay(server, roster, today);
        Feuds.get(server).newDay(server, today);

        // Applicants who waited too long give up.
        for (Applicant applicant : roster.applicants()) {
            // An applicant leaves once the day reaches leavesDay. Example: APPLICATION_WAIT_DAYS
            // of 2 set on day 10 means they leave on day 12.
            if (today >= applicant.leavesDay()) {
                turnAway(server, roster, applicant.worker());
                tell(server, applicant.worker().owner(),
                        Component.translatable("message.hirelings.applicant.gave_up",
                                applicant.worker().name()));
            }
        }

        // Per-worker daily checks; lost workers are skipped.
        for (Worker worker : roster.all()) {
            if (worker.lost()) continue;
            // A starving worker loses morale.
            if (worker.hunger() <= 0) {
                // The penalty applies on each new day while hunger is at or below 0.
                worker.setMorale(worker.morale() - HirelingsConfig.STARVING_MORALE_PENALTY.get());
                roster.setDirty();
                tell(server, worker.owner(), Component.translatable("message.hirelings.needs.starving", worker.name()));
            }

            // Only temps have a contract end day to count down.
            if (!worker.isTemp()) continue;
            // Example: a contract ending on day 13 gives the last-day warning on day 12 (1 left)
            // and departure on day 13 (0 left).
            long daysLeft = worker.contractEndDay() - today;
            if (daysLeft <= 0) {
                // A late day, with daysLeft below 0, also departs. The message reads name and
                // owner from the record after removal.
                depart(server, roster, worker);
                tell(server, worker.owner(), Component.translatable("message.hirelings.contract.ended", worker.name()));
            } else if (daysLeft == 1) {
                // Last-day warning, noting when there is no free bed to offer.
                boolean noBed = AreaService.freeBeds(server, worker.owner(), false).isEmpty();
                // The warning form depends on whether the owner has any free bed for a permanent
                // offer.
                tell(server, worker.owner(), Component.translatable(
                        noBed ? "message.hirelings.contract.last_day_no_bed"
                              : "message.hirelings.contract.last_day", worker.name()));
            }
        }
    }

    /** Sends arriving advert workers walking in; lapses unanswered adverts. */
    private static void processAdverts(MinecraftServer server, CrewRoster roster) {
        // Overworld game time, the clock postAdvert used for arrival and expiry.
        long now = server.overworld().getGameTime();
        // An explicit iterator allows removing adverts while walking the list.
        java.util.Iterator<Advert> adverts = roster.adverts().iterator();
        while (adverts.hasNext()) {
            Advert advert = adverts.next();
            // Expiry is checked before arrival, so an advert whose applicant never spawned still
            // lapses on time.
            if (now >= advert.expiresAt()) {
                adverts.remove();
                roster.setDirty();
                tell(server, advert.owner(), Component.translatable("message.hirelings.advert.lapsed"));
                continue;
            }
            // Adverts not yet due stay in the list untouched.
            if (now < advert.arrivalTime()) continue;
            ServerLevel level = server.getLevel(advert.dimension());
            // An advert whose dimension no longer exists is dropped silently, with no message.
            if (level == null) {
                adverts.remove();
                roster.setDirty();
                continue;
            }
            // Hold the arrival until the board's chunk is loaded.
            if (!level.isLoaded(advert.boardPos())) continue;
            // If spawning fails the advert stays and is retried on the next tick.
            HirelingEntity arrival = spawnArrival(level, advert);
            if (arrival == null) continue;
            // The advert is removed only after a body exists, so each advert yields at most one
            // applicant.
            adverts.remove();
            // The worker's id is the entity's UUID, which links the record to the body. The
            // contract end day is counted from today.
            Worker worker = WorkerGenerator.generate(arrival.getUUID(), advert.owner(),
                    level.getRandom(), traits(server), advert.tier().rarityWeights(),
                    "unassigned", WorkerOrigin.ADVERT, level.dimension(),
                    arrival.blockPosition(), currentDay(server) + advert.contractDays());
            worker.setName(roster.freeName(worker.name()));
            // The applicant waits APPLICATION_WAIT_DAYS days, the leavesDay that processNewDay
            // checks.
            roster.addApplicant(new Applicant(worker, advert.contractDays(),
                    currentDay(server) + HirelingsConfig.APPLICATION_WAIT_DAYS.get()));
            arrival.setCustomName(
                    net.minecraft.network.chat.Component.literal(worker.name()));
            tell(server, advert.owner(), Component.translatable(
                    "message.hirelings.advert.applied", worker.name(),
                    net.minecraft.network.chat.Component.keybind("key.hirelings.crew_board")));
        }
    }

    /** Spawns one advert applicant and walks them toward the board. */
    private static HirelingEntity spawnArrival(ServerLevel level, Advert advert) {
        // The entity type's create may return null, and the caller then keeps the advert.
        HirelingEntity arrival = ModEntities.HIRELING.get().create(level);
        if (arrival == null) return null;
        // The spot comes from findArrivalSpot and is also used for spawn difficulty and biome.
        net.minecraft.core.BlockPos spot = findArrivalSpot(level, advert.boardPos(), level.getRandom());
        // Centres the entity on the block and gives it a random yaw.
        arrival.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5,
                level.getRandom().nextFloat() * 360f, 0);
        // Finishes spawn setup through the NeoForge hook, with the EVENT spawn type.
        net.neoforged.neoforge.event.EventHooks.finalizeMobSpawn(
                arrival, level, level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
        // An outfit matching the biome they walked in from.
        arrival.setVillagerData(new net.minecraft.world.entity.npc.VillagerData(
                net.minecraft.world.entity.npc.VillagerType.byBiome(level.getBiome(spot)),
                net.minecraft.world.entity.npc.VillagerProfession.NONE,
                1));
        // Anchor and errand both point at the board. setErrand is called after addFreshEntity puts
        // the entity in the level.
        arrival.setAnchor(advert.boardPos());
        level.addFreshEntity(arrival);
        arrival.setErrand(advert.boardPos(), 0.5, 3);
        return arrival;
    }

    /** A rough standable column near the board, for arriving workers to spawn. */
    private static net.minecraft.core.BlockPos findArrivalSpot(ServerLevel level,
                                                               net.minecraft.core.BlockPos board, net.minecraft.util.RandomSource random) {
        // Up to 12 random tries on a ring 16 to 27 blocks from the board. Example: angle 0 and
        // distance 20 give the column 20 blocks east.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            int distance = 16 + random.nextInt(12);
            // Casting to int truncates toward zero, so offsets can end up slightly shorter than
            // the distance.
            net.minecraft.core.BlockPos column = board.offset(
                    (int) (Math.cos(angle) * distance), 0, (int) (Math.sin(angle) * distance));
            // Columns in chunks that are not loaded are skipped.
            if (!level.isLoaded(column)) continue;
            // The top block is taken from the motion-blocking heightmap that ignores leaves, so
            // arrivals do not land on tree canopies.
            net.minecraft.core.BlockPos top = level.getHeightmapPos(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
            // The spot must be within 12 blocks of the board's height and pass isStandable.
            if (Math.abs(top.getY() - board.getY()) <= 12 && isStandable(level, top)) return top;
        }
        // Fallback: the four blocks beside the board, checked in Direction's horizontal order.
        for (net.minecraft.core.Direction side : net.minecraft.core.Direction.Plane.HORIZONTAL) {
            net.minecraft.core.BlockPos beside = board.relative(side);
            if (isStandable(level, beside)) return beside;
        }
        // Last resort: the block above the board, returned without a standability check.
        return board.above();
    }

    private static boolean isStandable(ServerLevel level, net.minecraft.core.BlockPos pos) {
        // Two empty blocks for the body, no fluid in the floor block, and a floor with a sturdy
        // upward face.
        return level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above())
                && level.getFluidState(pos.below()).isEmpty()
                && level.getBlockState(pos.below()).isFaceSturdy(
                        level, pos.below(), net.minecraft.core.Direction.UP);
    }

    // --- Death & interaction ---

    /** A hireling died: mark them lost, log it, tell the boss. */
    public static void markLost(MinecraftServer server, LivingEntity body, Component cause) {
        // Former and prospect entries for this UUID are always cleared, whoever the body was.
        CrewRoster roster = CrewRoster.get(server);
        roster.removeFormer(body.getUUID());
        roster.removeProspect(body.getUUID());
        // A dying applicant is removed and reported to the advertising owner, with no worker
        // handling.
        Applicant applicant = roster.removeApplicant(body.getUUID());
        if (applicant != null) {
            // Killed before being hired.
            tell(server, applicant.worker().owner(), Component.translatable(
                    "message.hirelings.applicant.lost", applicant.worker().name()));
            return;
        }
        Worker worker = roster.get(body.getUUID());
        // Unknown bodies and workers already marked lost are ignored, so a second death event
        // changes nothing.
        if (worker == null || worker.lost()) return;
        // The record stays in the roster flagged as lost, which the crew board shows with the
        // last-seen position.
        worker.setLost(true);
        worker.setLastSeen(body.level().dimension(), body.blockPosition());
        // Worn gear is dropped from the body before the roster is marked dirty.
        WorkerEquipment.dropOnDeath(worker, body);
        roster.setDirty();
        // The server log records the name, position and cause text.
        Hirelings.LOGGER.info("Hireling {} died at {}: {}",
                worker.name(), body.blockPosition(), cause.getString());
        tell(server, worker.owner(), Component.translatable("message.hirelings.worker_lost", cause));
    }

    // --- Crew Board interaction ---

    /** Applies a Crew Board action and pushes a fresh view. */
    public static void handleAction(ServerPlayer player, CrewActionPayload payload) {
        // Every action needs a valid crew board menu open; its containerId addresses the resync.
        if (!(player.containerMenu instanceof CrewBoardMenu menu)
                || !menu.stillValid(player)) {
            return; // no open board, or walked away from it
        }
        MinecraftServer server = player.level().getServer();
        CrewRoster roster = CrewRoster.get(server);
        // Hire and decline act on an applicant id, looked up with getApplicant rather than
        // roster.get, and are handled first.
        if (payload.action() == CrewActionPayload.Action.HIRE
                || payload.action() == CrewActionPayload.Action.DECLINE) {
            answerApplicant(player, roster, payload.worker(),
                    payload.action() == CrewActionPayload.Action.HIRE);
            // The answered applicant moves into the crew list or disappears, so the board is
            // resynced.
            PacketDistributor.sendToPlayer(player,
                    new CrewSyncPayload(menu.containerId, summariesFor(player), logFor(player),
                            currentDay(server)));
            return;
        }
        // These menu-level actions return without setDirty or a resync.
        if (payload.action() == CrewActionPayload.Action.ACHIEVEMENTS) {
            Achievements.send(player);
            return; // no worker behind this
        }
        if (payload.action() == CrewActionPayload.Action.MARKET_BOARD) {
            Marketplace.sendBoard(player);
            return; // no worker behind this
        }
        if (payload.action() == CrewActionPayload.Action.SUPPLY_BUDGET) {
            Marketplace.setBudget(player, payload.argument());
            return; // no worker behind this
        }
        if (payload.action() == CrewActionPayload.Action.COMPANY) {
            CompanyService.openMenu(player);
            return; // no worker behind this
        }
        // Only the literal argument "all" recalls the whole crew; any other RECALL argument falls
        // through to the single-worker case.
        if (payload.action() == CrewActionPayload.Action.RECALL
                && payload.argument().equals("all")) {
            recallAll(player, roster);
            PacketDistributor.sendToPlayer(player,
                    new CrewSyncPayload(menu.containerId, summariesFor(player), logFor(player),
                            currentDay(server)));
            return; // no worker behind this one
        }
        // Every action below needs a worker record of the player's company.
        Worker worker = roster.get(payload.worker());
        if (worker == null || !Companies.same(worker.owner(), player.getUUID())) {
            return; // not a worker of the player's company
        }

        // Some cases check lost here; ARREST, CONVERT, ASSIGN_JOB, ENROL, PAY_FINE and
        // BUY_CERTIFICATE pass straight to their handlers.
        switch (payload.action()) {
            case TRADE -> {
                if (!worker.lost()) Transfers.openTrade(player, worker);
            }
            case RECALL -> {
                if (worker.lost()) return;
                // Each recall result becomes an action-bar line; the cooldown case shows the
                // remaining time as m:ss.
                Component msg = switch (Recall.recall(player, worker)) {
                    case RECALLED -> Component.translatable(
                            "message.hirelings.recall.done", worker.name());
                    case LOADING -> Component.translatable(
                            "message.hirelings.recall.loading", worker.name());
                    case IN_JAIL -> Component.translatable(
                            "message.hirelings.recall.in_jail", worker.name());
                    case COOLING_DOWN -> Component.translatable(
                            "message.hirelings.recall.cooldown", worker.name(),
                            minutes(Recall.cooldownLeft(server, worker)));
                };
                player.displayClientMessage(msg, true);
            }
            case RENAME -> {
                // The name is filtered through StringUtil.filterText and then stripped before the
                // length check.
                String name = net.minecraft.util.StringUtil
                        .filterText(payload.argument()).strip();
                if (name.isEmpty() || name.length() > MAX_NAME_LENGTH || worker.lost()) return;
                worker.setName(name);
                // A loaded body gets the new name too; otherwise only the record changes.
                if (findLoaded(server, worker) instanceof LivingEntity body) {
                    body.setCustomName(Component.literal(name));
                }
            }
            // Searches, arrests and releases.
            case SEARCH -> {
                if (!worker.lost()) Jail.search(player, worker);
            }
            case ARREST -> Jail.order(player, worker);
            case RELEASE -> {
                // Lost workers are released without a log line, but depart still removes them.
                if (!worker.lost()) log(server, worker.owner(),
                        Component.translatable("log.hirelings.released", worker.name()));
                // Decided before depart: at least one report but never caught in the act counts as
                // firing on suspicion.
                boolean onSuspicion = worker.theftReports() > 0
                        && !worker.caughtStealing();
                depart(server, roster, worker);
                if (onSuspicion) {
                    // Firing someone on suspicion alone lowers the rest of the crew's morale.
                    int drop = HirelingsConfig.UNFAIR_FIRING_MORALE.get();
                    // The morale drop hits every other non-lost worker of the owner. Example: a
                    // drop of 5 takes a worker from 60 to 55.
                    for (Worker other : roster.forOwner(worker.owner())) {
                        if (other != worker && !other.lost()) {
                            other.setMorale(other.morale() - drop);
                        }
                    }
                    roster.setDirty();
                    tell(server, worker.owner(),
                            Component.translatable("message.hirelings.theft.fired_on_suspicion", worker.name()));
                }
            }
            case CONVERT -> offerPermanent(player, roster, worker);
            case ASSIGN_JOB -> assignJob(player, worker, payload.argument());
            case ENROL -> Schooling.enrol(player, worker);
            case PAY_FINE -> Thieving.payFine(player, worker);
            case BUY_CERTIFICATE -> Schooling.buyCertificate(player, worker);
            case SET_LENGTH -> {
                // An unknown length name gives null and the action is ignored.
                JobLength length = JobLength.CODEC.byName(payload.argument());
                if (length == null || worker.lost()) return;
                WorkerJobs.setLength(server, worker, length);
            }
            case RENEW -> { if (!worker.lost()) WorkerJobs.renew(server, worker); }
            case SET_TRIP -> {
                int hours;
                try {
                    // A non-numeric argument ends the action without setDirty or a resync.
                    hours = Integer.parseInt(payload.argument());
                } catch (NumberFormatException e) {
                    return;
                }
                // Only trip lengths listed in Expeditions.HOURS are accepted.
                if (worker.lost() || java.util.Arrays.stream(Expeditions.HOURS)
                        .noneMatch(h -> h == hours)) return;
                worker.setTrip(worker.trip().withHours(hours));
            }
            case TOGGLE_AUTO_RENEW -> {
                if (!worker.lost()) worker.setAutoRenew(!worker.autoRenew());
            }
            case LENGTH_FOR_ALL -> {
                if (worker.lost() || worker.job().equals("unassigned")) return;
                // changed counts the other workers updated; adding 1 includes this worker.
                // Example: 3 others changed shows 4.
                int changed = WorkerJobs.lengthForAll(server, roster, worker);
                player.sendSystemMessage(Component.translatable(
                        "message.hirelings.job.length_all",
                        Component.translatable(Jobs.translationKey(worker.job())),
                        Component.translatable(worker.jobLength().translationKey()),
                        changed + 1));
            }
            case EQUIP, BULK_EQUIP -> {
                // Argument is split at the first '|': a supply slot index, then the rest.
                String[] parts = payload.argument().split("\\|", 2);
                // The split keeps at most two parts, so "7|a|b" gives slot "7" and "a|b". An
                // argument without '|' is ignored.
                if (worker.lost() || parts.length != 2) return;
                int chestSlot;
                try {
                    chestSlot = Integer.parseInt(parts[0]);
                } catch (NumberFormatException e) {
                    return;
                }
                // EQUIP fits only this worker from the supply slot, while BULK_EQUIP also gets the
                // roster.
                if (payload.action() == CrewActionPayload.Action.EQUIP) {
                    WorkerEquipment.equipFromSupply(player, worker, chestSlot, parts[1]);
                } else {
                    WorkerEquipment.bulkEquip(player, roster, worker, chestSlot, parts[1]);
                }
            }
            case UNEQUIP -> {
                // Unknown slot names give null and nothing is unequipped.
                GearSlot gearSlot = GearSlot.CODEC.byName(payload.argument());
                if (gearSlot != null && !worker.lost()) {
                    WorkerEquipment.unequip(player, worker, gearSlot);
                }
            }
            case TAKE_CARRIED -> {
                // The literal "scaffolding" hands over the scaffolding stack; any other argument
                // is read as an index into carried.
                if (payload.argument().equals("scaffolding")) {
                    if (!worker.lost() && !worker.scaffolding().isEmpty()) {
                        // The worker's slot is cleared before handing over. A full inventory drops
                        // the stack at the player.
                        net.minecraft.world.item.ItemStack scaffolding = worker.scaffolding();
                        worker.setScaffolding(net.minecraft.world.item.ItemStack.EMPTY);
                        if (!player.getInventory().add(scaffolding)) {
                            player.drop(scaffolding, false);
                        }
                    }
                    // break rather than return, so the shared setDirty and resync below still run.
                    break;
                }
                int index;
                try {
                    index = Integer.parseInt(payload.argument());
                } catch (NumberFormatException e) {
                    return;
                }
                // The index must be within carried's current size.
                if (worker.lost() || index < 0 || index >= worker.carried().size()) return;
                // Removing shifts later items down, and the resync below sends the new order.
                net.minecraft.world.item.ItemStack taken = worker.carried().remove(index);
                if (!player.getInventory().add(taken)) {
                    player.drop(taken, false);
                }
            }
        }
        // Every case that did not return early is saved and resynced here.
        roster.setDirty();
        PacketDistributor.sendToPlayer(player,
                new CrewSyncPayload(menu.containerId, summariesFor(player), logFor(player),
                        currentDay(server)));
    }

    /** Recalls every worker it can and reports how many came, are jailed, or must wait. */
    private static void recallAll(ServerPlayer player, CrewRoster roster) {
        // Counts per recall result; lost workers are neither recalled nor counted.
        int came = 0;
        int jailed = 0;
        int waiting = 0;
        for (Worker worker : roster.forOwner(player.getUUID())) {
            if (worker.lost()) continue;
            switch (Recall.recall(player, worker)) {
                // LOADING counts as coming, the same as RECALLED.
                case RECALLED, LOADING -> came++;
                case IN_JAIL -> jailed++;
                case COOLING_DOWN -> waiting++;
            }
        }
        player.displayClientMessage(Component.translatable(
                "message.hirelings.recall.all", came, jailed, waiting), true);
    }

    /** Ticks remaining, as a short m:ss countdown. */
    private static String minutes(long ticks) {
        // Rounds ticks up to whole seconds at 20 per second. Example: 1201 ticks gives 61 seconds,
        // shown as "1:01"; 0 ticks gives "0:00".
        long seconds = (ticks + 19) / 20;
        return "%d:%02d".formatted(seconds / 60, seconds % 60);
    }

    /**
     * A worker leaves for good: issued gear goes back, pocketed items drop at their
     * feet, advert hires vanish and everyone else turns back into a villager.
     */
    static void depart(MinecraftServer server, CrewRoster roster, Worker worker) {
        // Schooling is told first, then the record leaves the roster.
        Schooling.left(server, worker);
        roster.remove(worker.id());
        // A lost worker is only removed: no gear return, drops or entity change.
        if (worker.lost()) return; // already marked and roster-less
        // Issued gear goes back before the body is looked up.
        WorkerEquipment.returnAll(server, worker);
        Entity entity = findLoaded(server, worker);
        // Whatever is in their pocket drops at the worker's feet.
        if (entity != null) {
            // The pocket is only emptied when the body is loaded; otherwise it stays on the
            // record.
            worker.pocket().forEach(held -> Drops.drop(entity, held));
            worker.pocket().clear();
        }
        // Advert workers are not kept as former workers, so they cannot be rehired.
        if (worker.origin() == WorkerOrigin.ADVERT) {
            // Advert hires simply leave.
            if (entity != null) {
                despawn(entity);
            } else {
                // An unloaded advert worker's id is queued on the roster for despawn.
                roster.queueDespawn(worker.id());
            }
            return;
        }
        // Local workers become former workers, found later by getFormer in hireLocal and
        // confirmHire.
        roster.addFormer(worker); // can be rehired later
        // Only a loaded HirelingEntity is turned back into a villager.
        if (entity instanceof HirelingEntity hireling) {
            HirelingConversion.toVillager(hireling);
        }
    }

    public static void despawn(Entity entity) {
        // Particles are sent only in a server level; the entity is discarded in any case.
        if (entity.level() instanceof ServerLevel level) {
            // A puff of smoke as they vanish.
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                    entity.getX(), entity.getY() + 1.0, entity.getZ(),
                    12, 0.3, 0.5, 0.3, 0.02);
        }
        entity.discard();
    }

    /** Offers a temp worker a permanent contract with the first free bed. */
    private static void offerPermanent(ServerPlayer player, CrewRoster roster, Worker worker) {
        MinecraftServer server = player.level().getServer();
        long today = currentDay(server);
        // One ask per worker per day.
        if (!worker.isTemp() || worker.lost() || worker.lastOfferDay() == today) return;
        // The list is checked before anything is recorded, so with no free bed the day's ask is
        // not used up.
        List<GlobalPos> free = AreaService.freeBeds(server, player.getUUID(), true);
        if (free.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.hirelings.convert.no_bed"));
            return;
        }
        // The day is recorded before the roll, so a refusal also uses up today's ask.
        worker.setLastOfferDay(today);
        // The worker takes the first free bed in the list if the roll beats ConversionOffer's
        // acceptance chance.
        if (player.getRandom().nextDouble() < ConversionOffer.acceptanceChance(worker)) {
            GlobalPos bed = free.get(0);
            worker.makePermanent(bed);
            roster.setDirty();
            CrewTrigger.award(server, worker.owner(), "made_permanent");
            tell(server, worker.owner(), Component.translatable("message.hirelings.convert.accepted",
                    worker.name(), bed.pos().getX(), bed.pos().getY(), bed.pos().getZ()));
        } else {
            tell(server, worker.owner(), Component.translatable("message.hirelings.convert.refused", worker.name()));
        }
    }

    // --- Views ---

    /** The adverts pending for the player. */
    public static List<AdvertView> advertViews(ServerPlayer player) {
        // Each pending advert is reduced to tier and contract days for the noticeboard.
        return CrewRoster.get(player.level().getServer()).advertsFor(player.getUUID()).stream()
                .map(a -> new AdvertView(a.tier(), a.contractDays())).toList();
    }

    /** A player with no crew and no pending adverts. */
    public static boolean isNewToHiring(ServerPlayer player) {
        // Pending adverts count too, so a player waiting on an advert is not treated as new.
        CrewRoster roster = CrewRoster.get(player.level().getServer());
        return roster.forOwner(player.getUUID()).isEmpty()
                && roster.advertsFor(player.getUUID()).isEmpty();
    }

    /** The player's applicants and then their crew, as summaries. */
    public static java.util.List<WorkerSummary> summariesFor(ServerPlayer player) {
        // Applicants come first in the list, then crew in roster order.
        MinecraftServer server = player.level().getServer();
        CrewRoster roster = CrewRoster.get(server);
        Registry<Trait> traits = traits(server);
        long today = currentDay(server);
        // Free beds are counted once and shared by every worker's conversion line.
        int freeBeds = AreaService.freeBeds(server, player.getUUID(), true).size();
        java.util.List<WorkerSummary> out = new java.util.ArrayList<>();
        for (Applicant applicant : roster.applicantsFor(player.getUUID())) {
            out.add(summarizeApplicant(server, applicant, traits, today));
        }
        for (Worker worker : roster.forOwner(player.getUUID())) {
            LivingEntity body = null;
            // Opening the board refreshes the last-seen position of every loaded, non-lost worker
            // and marks the roster dirty.
            if (!worker.lost() && findLoaded(server, worker) instanceof LivingEntity entity) {
                body = entity;
                worker.setLastSeen(entity.level().dimension(), entity.blockPosition());
                roster.setDirty();
            }
            out.add(summarize(server, worker, body, traits, today, freeBeds));
        }
        return out;
    }

    /** The traits the player may see: hidden traits show only once revealed. */
    private static java.util.List<TraitView> visibleTraits(Worker worker, Registry<Trait> traits) {
        java.util.List<TraitView> out = new java.util.ArrayList<>();
        for (TraitInstance instance : worker.traits()) {
            // Trait ids missing from the registry are skipped.
            Trait trait = traits.get(instance.trait());
            if (trait == null) continue;
            if (trait.hidden() && !instance.revealed()) continue;
            out.add(new TraitView(trait.name(), trait.description(), trait.good()));
        }
        // Good traits first.
        out.sort(java.util.Comparator.comparing(t -> !t.good()));
        // The sort is stable, so registry order is kept within the good and bad groups.
        return out;
    }

    private static WorkerSummary summarize(MinecraftServer server, Worker worker,
                                            LivingEntity body, Registry<Trait> traits, long today, int freeBeds) {
        java.util.List<TraitView> traitViews = visibleTraits(worker, traits);
        // A worker with a job is known by their level at it.
        Component jobName = Component.translatable(Jobs.translationKey(worker.job()));
        // An assigned worker's role is the level name, a space, then the job name; unassigned
        // shows the job name alone.
        Component role = worker.job().equals("unassigned") ? jobName
                : Component.translatable(worker.progressFor(worker.job()).level().translationKey())
                        .append(" ").append(jobName);
        Component status;
        Component location;
        boolean alert = false;
        // Lost workers show only their last-seen position, with no status checks.
        if (worker.lost()) {
            status = Component.translatable("hirelings.status.lost");
            location = Component.translatable("hirelings.location.last_seen",
                    worker.lastPos().getX(), worker.lastPos().getY(), worker.lastPos().getZ());
        } else {
            // Custody and theft trouble come first and are flagged as alerts.
            Component custody = Jail.status(worker);
            // Status is picked from the first match: custody, caught stealing, suspected, broken
            // tool, food problems, then the plain activity. Only the first six kinds set the alert
            // flag.
            if (custody != null) {
                status = custody;
                alert = true;
            } else if (worker.caughtStealing()) {
                status = Component.translatable("hirelings.status.caught_stealing");
                alert = true;
            } else if (worker.theftReports() > 0) {
                // A single report has its own wording; more show the count.
                status = worker.theftReports() == 1
                        ? Component.translatable("hirelings.status.suspected_once")
                        : Component.translatable("hirelings.status.suspected", worker.theftReports());
                alert = true;
            } else if (worker.toolBroken() && !worker.activity().getString().isEmpty()) {
                // The broken tool outranks the plain activity line.
                status = Component.translatable("hirelings.status.tool_broken_doing",
                        worker.activity());
                alert = true;
            } else if (worker.toolBroken()) {
                status = Component.translatable("hirelings.status.tool_broken");
                alert = true;
            } else if (worker.needState() == Worker.NeedState.NO_FOOD) {
                status = Component.translatable("hirelings.status.no_food");
                alert = true;
            } else if (worker.needState() == Worker.NeedState.CANT_REACH) {
                status = Component.translatable("hirelings.status.cant_reach_lunchbox");
                alert = true;
            } else if (worker.needState() == Worker.NeedState.GOING_TO_EAT) {
                status = Component.translatable("hirelings.status.going_to_eat");
            } else if (worker.needState() == Worker.NeedState.RESTOCKING) {
                status = Component.translatable("hirelings.status.restocking");
            } else {
                // Unassigned workers are idle; others show their activity text, or "ready" when it
                // is empty.
                status = worker.job().equals("unassigned")
                        ? Component.translatable("hirelings.status.idle_unassigned")
                        : worker.activity().getString().isEmpty()
                                ? Component.translatable("hirelings.status.ready")
                                : worker.activity();
            }
            // Away on a trip: show where they set out from.
            location = worker.trip().away()
                    ? Component.translatable(worker.job().equals("courier")
                                    ? "hirelings.location.delivering" : "hirelings.location.away",
                                    worker.trip().from().getX(), worker.trip().from().getY(),
                                    worker.trip().from().getZ())
                    : Component.translatable("hirelings.location.near",
                            worker.lastPos().getX(), worker.lastPos().getY(), worker.lastPos().getZ());
        }
        // Permanents get −1; temps get days left, clamped so an overdue contract shows 0.
        int daysLeft = worker.isTemp()
                ? (int) Math.max(0, worker.contractEndDay() - today) : -1;
        // The contract badge: permanents show their bed or its lack, temps their
        // remaining days.
        Component contract = Component.empty();
        int tone = WorkerSummary.TONE_NORMAL;
        // Permanents show their bed (good tone) or its lack (bad tone); lost workers keep the
        // empty badge.
        if (!worker.lost() && !worker.isTemp()) {
            GlobalPos bed = worker.homeBed();
            if (bed != null) {
                contract = Component.translatable("gui.hirelings.crew_board.permanent_bed",
                        bed.pos().getX(), bed.pos().getY(), bed.pos().getZ());
                tone = WorkerSummary.TONE_GOOD;
            } else {
                contract = Component.translatable("gui.hirelings.crew_board.permanent_no_bed");
                tone = WorkerSummary.TONE_BAD;
            }
        } else if (!worker.lost()) {
            // A temp with 0 or 1 days left shows the last-day badge.
            if (daysLeft <= 1) {
                contract = Component.translatable("gui.hirelings.crew_board.temp_last_day");
                tone = WorkerSummary.TONE_BAD;
            } else {
                contract = Component.translatable("gui.hirelings.crew_board.temp_days", daysLeft);
            }
        }
        // Conversion: one ask per day, and only with a free bed.
        boolean convertAvailable = false;
        Component convertInfo = Component.empty();
        // Temps get one of three lines: already asked today, no free bed, or the odds with the bed
        // count. Only the last enables the convert button.
        if (!worker.lost() && worker.isTemp()) {
            if (worker.lastOfferDay() == today) {
                convertInfo = Component.translatable("hirelings.convert.asked_today", worker.name());
            } else if (freeBeds == 0) {
                convertInfo = Component.translatable("hirelings.convert.needs_bed");
            } else {
                ConversionOffer.Odds odds = ConversionOffer.odds(
                        ConversionOffer.acceptanceChance(worker));
                convertInfo = Component.translatable("hirelings.convert.offer",
                        Component.translatable(odds.translationKey(), worker.name()), freeBeds);
                convertAvailable = true;
            }
        }
        // Active effects as a comma-separated line.
        net.minecraft.network.chat.MutableComponent effects = Component.empty();
        // Effects can only be listed from a loaded body, so unloaded workers show an empty line.
        if (body != null) {
            for (net.minecraft.world.effect.MobEffectInstance effect : body.getActiveEffects()) {
                // Adds a separator before every effect after the first, since the siblings list is
                // empty only before the first append.
                if (!effects.getSiblings().isEmpty()) effects.append(", ");
                effects.append(effect.getEffect().value().getDisplayName());
            }
        }
        // Wage, loyalty as of today, stats boosted through the registry access, and the job,
        // equipment, snack and schooling views make up the summary.
        return new WorkerSummary(worker.id(), worker.name(), role, worker.rarity(), traitViews,
                Wages.dailyWage(server, CrewRoster.get(server), worker), worker.morale(),
                status, location, daysLeft, worker.lost(), alert, contract, tone,
                convertAvailable, convertInfo, (int) Math.round(worker.hunger()), worker.loyalty(currentDay(server)),
                effects, worker.boostedStats(server.registryAccess()),
                Jobs.keyStats(worker.job()), false, snackLine(server, worker), equipmentView(server, worker),
                jobView(server, worker), worker.hiredDay(),
                Schooling.view(server,
                        CrewRoster.get(server), worker));
    }

    /**
     * The board's job panel: levels for all jobs, the current job's xp and days to the next level,
     * and the contract state.
     */
    private static JobView jobView(MinecraftServer server, Worker worker) {
        java.util.Map<String, JobLevel> levels = new java.util.HashMap<>();
        worker.jobProgress().forEach((job, p) -> levels.put(job, p.level()));
        JobProgress current = worker.progressFor(worker.job());
        // A negative jobEndDay means no end and shows −1; otherwise days left are clamped at 0.
        int daysLeft = worker.jobEndDay() < 0 ? -1
                : (int) Math.max(0, worker.jobEndDay() - currentDay(server));
        // Trip hours are sent only for jobs that go on trips, −1 otherwise. The last value is 4
        // while Feuds lists the worker as held, and Jail.boardState otherwise.
        return new JobView(worker.jobLength(), daysLeft, worker.autoRenew(),
                current.xp(), WorkerJobs.nextLevelDays(current.level()), levels,
                Expeditions.goesOnTrips(worker.job()) ? worker.trip().hours() : -1,
                Feuds.get(server).heldBy(worker.id()) != null ? 4 : Jail.boardState(worker));
    }

    /** Worn gear, the equipment in the worker's supply storage, and what they carry. */
    private static EquipmentView equipmentView(MinecraftServer server, Worker worker) {
        // The level is taken at the worker's current job.
        JobLevel level = worker.progressFor(worker.job()).level();
        java.util.List<net.minecraft.world.item.ItemStack> worn = new java.util.ArrayList<>();
        // Worn gear is copied, so the view does not share stacks with the worker.
        for (GearSlot slot : GearSlot.values()) worn.add(worker.equipment(slot).copy());
        java.util.List<Integer> supplySlots = new java.util.ArrayList<>();
        java.util.List<net.minecraft.world.item.ItemStack> supplyItems = new java.util.ArrayList<>();
        Component supplyLabel;
        // Lost workers get no supply lookup and show the "none" label.
        ContainerRoles.Found supply = worker.lost()
                ? null : WorkerEquipment.supplyFor(server, worker);
        if (supply == null) {
            supplyLabel = Component.translatable("gui.hirelings.crew_board.supply_none",
                    HirelingsConfig.SUPPLY_RANGE.get());
        } else {
            // Multi-part storage shows a container count; one part, or an empty part list, shows
            // the position.
            int containers = Math.max(1, supply.parts().size());
            supplyLabel = containers == 1
                    ? Component.translatable("gui.hirelings.crew_board.supply_at",
                            supply.pos().getX(), supply.pos().getY(), supply.pos().getZ())
                    : Component.translatable("gui.hirelings.crew_board.supply_many", containers);
            IItemHandler items = supply.handler();
            // Handler slot indices are kept with each item; the EQUIP action sends one back as its
            // slot number.
            for (int slot = 0; slot < items.getSlots(); slot++) {
                net.minecraft.world.item.ItemStack stack = items.getStackInSlot(slot);
                if (GearRules.isEquipment(stack)) {
                    supplySlots.add(slot);
                    supplyItems.add(stack.copyWithCount(1));
                }
            }
        }
        // Empty stacks are left out and the rest copied.
        java.util.List<net.minecraft.world.item.ItemStack> carried = worker.carried().stream()
                .filter(stack -> !stack.isEmpty()).map(net.minecraft.world.item.ItemStack::copy).toList();
        java.util.List<net.minecraft.world.item.ItemStack> lunch = worker.lunch().stream()
                .filter(stack -> !stack.isEmpty()).map(net.minecraft.world.item.ItemStack::copy).toList();
        return new EquipmentView(worker.job(), level, worn, supplyLabel,
                supplySlots, supplyItems, carried, worker.scaffolding().copy(), lunch);
    }

    /** Switches a crew member to another job. */
    private static void assignJob(ServerPlayer player, Worker worker, String job) {
        // Reassigning the current job, or any job of a lost worker, does nothing.
        if (worker.lost() || job.equals(worker.job())) return;
        // Only "unassigned" or a job in Jobs.ADVERTISABLE is accepted.
        if (!job.equals("unassigned") && !Jobs.ADVERTISABLE.contains(job)) return;
        // A trainer needs a Master-level worker in the crew.
        if (job.equals("trainer")
                && !hasMaster(player.level().getServer(), worker.owner())) {
            player.sendSystemMessage(
                    Component.translatable("message.hirelings.job.trainer_needs_master"));
            return;
        }
        // Schooling may refuse the change.
        Component busy = Schooling.refuseJobChange(
                player.level().getServer(), worker, job);
        // A non-null reason from Schooling blocks the change and is shown to the player.
        if (busy != null) {
            player.sendSystemMessage(busy);
            return;
        }
        // WorkerJobs.assign returns a count that picks the message: 0 uses the plain form, any
        // other value is included in the message.
        int returned = WorkerJobs.assign(player.level().getServer(), worker, job);
        if (!job.equals("unassigned")) {
            // Assigning "unassigned" fires no advancement.
            CrewTrigger.jobAssigned(player.level().getServer(), worker, job);
        }
        Component jobName = Component.translatable(Jobs.translationKey(job));
        // tell sends the confirmation to the worker's owner, fanned out across their company.
        tell(player.level().getServer(), worker.owner(), returned == 0
                ? Component.translatable("message.hirelings.job.assigned", worker.name(), jobName)
                : Component.translatable("message.hirelings.job.assigned_returned", worker.name(), jobName, returned));
    }

    /** The line for an active food boost; empty without one. */
    private static Component snackLine(MinecraftServer server, Worker worker) {
        // No boost gives an empty line, which the board treats as no snack.
        FoodBoost boost = worker.boost();
        if (boost == null) return Component.empty();
        // Remaining minutes are rounded up and at least one. Example: 1300 ticks gives (1300 +
        // 1199) / 1200 = 2; 0 ticks gives 0, raised to 1.
        long ticksLeft = Math.max(0, boost.until() - server.overworld().getGameTime());
        net.minecraft.world.item.ItemStack item;
        // Berry foods are shown as a muffin or candy carrying the berry component; other boosts
        // show the item named by the source id.
        if (boost.kind().isPresent()) {
            // A berry food names its berry.
            item = new net.minecraft.world.item.ItemStack(
                    boost.kind().get() == BerryFood.MUFFIN
                            ? ModItems.BERRY_MUFFIN.get()
                            : ModItems.BERRY_CANDY.get());
            item.set(ModDataComponents.BERRY.get(), boost.source());
        } else {
            item = new net.minecraft.world.item.ItemStack(
                    BuiltInRegistries.ITEM.get(boost.source()));
        }
        // Remaining minutes, rounded up, at least one.
        return Component.translatable("gui.hirelings.crew_board.snack", item.getHoverName(),
                BerryFoodItem.describe(boost.bonuses(server.registryAccess())),
                Math.max(1L, (ticksLeft + 1199L) / 1200L));
    }

    private static WorkerSummary summarizeApplicant(MinecraftServer server, Applicant applicant,
                                                     Registry<Trait> traits, long today) {
        Worker worker = applicant.worker();
        // Refreshes the applicant's last-seen position from a loaded body for the location line.
        if (findLoaded(server, worker) instanceof LivingEntity body) {
            worker.setLastSeen(body.level().dimension(), body.blockPosition());
        }
        Component role = worker.job().equals("unassigned")
                ? Component.translatable("hirelings.applicant.role_any")
                : Component.translatable("hirelings.applicant.role",
                        Component.translatable(Jobs.translationKey(worker.job())));
        Component location = Component.translatable("hirelings.location.near",
                worker.lastPos().getX(), worker.lastPos().getY(), worker.lastPos().getZ());
        // Days until the applicant leaves. Example: leavesDay 15 on day 13 gives 2 and the normal
        // terms; 1 or less gives the last-day line and bad tone.
        long waits = applicant.leavesDay() - today;
        Component terms = waits <= 1
                ? Component.translatable("gui.hirelings.crew_board.applicant_last_day",
                        applicant.contractDays())
                : Component.translatable("gui.hirelings.crew_board.applicant_terms",
                        applicant.contractDays(), waits);
        // Fixed values mark this as an applicant: −1 days, not lost, no alert, loyalty 0, empty
        // job and equipment views, the applicant flag true, and hire day −1.
        return new WorkerSummary(worker.id(), worker.name(), role, worker.rarity(),
                visibleTraits(worker, traits),
                Wages.dailyWage(server, CrewRoster.get(server), worker), worker.morale(),
                Component.translatable("hirelings.status.applicant"), location, -1, false,
                false, terms, waits <= 1 ? WorkerSummary.TONE_BAD : WorkerSummary.TONE_NORMAL, false, Component.empty(),
                (int) Math.round(worker.hunger()), 0, Component.empty(), worker.stats(),
                Jobs.keyStats(worker.job()), true, Component.empty(),
                EquipmentView.EMPTY, JobView.EMPTY, -1,
                SchoolView.EMPTY);
    }

    // --- Registry lookups ---

    static Registry<Trait> traits(MinecraftServer server) {
        // registryOrThrow throws when the trait registry is not present.
        return server.registryAccess().registryOrThrow(ModRegistries.TRAIT);
    }

    /** Finds a worker's loaded entity in any level, or null. */
    public static net.minecraft.world.entity.Entity loaded(
            net.minecraft.server.MinecraftServer server, Worker worker) {
        // Public entry to findLoaded for other packages.
        return findLoaded(server, worker);
    }

    /** Appends a line to the hiring log of the worker's owner. */
    public static void tellCrewBoard(MinecraftServer server, Worker worker, Component message) {
        // Writes only the owner's own log, with no company fan-out and no chat.
        log(server, worker.owner(), message);
    }

    static Entity findLoaded(MinecraftServer server, Worker worker) {
        // Look in the worker's recorded dimension first, then across all levels.
        ServerLevel level = server.getLevel(worker.dimension());
        // A missing level for the recorded dimension goes straight to the full scan.
        Entity entity = level != null ? level.getEntity(worker.id()) : null;
        if (entity != null) return entity;
        // The scan covers every level, including the one already tried; null when no level has the
        // id.
        for (ServerLevel other : server.getAllLevels()) {
            entity = other.getEntity(worker.id());
            if (entity != null) return entity;
        }
        return null;
    }

    /**
     * Private constructor; every member is static.
     */
    private CrewService() {}
}
