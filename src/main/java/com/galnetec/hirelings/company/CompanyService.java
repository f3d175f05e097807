package com.galnetec.hirelings.company;

import com.galnetec.hirelings.network.CompanyMenuPayload;
import com.galnetec.hirelings.network.CompanyPromptPayload;
import com.galnetec.hirelings.worker.CrewService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringUtil;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Company naming, the company menu and the actions sent from it.
 *
 * <p>A company belongs to its founder: the first name given founds it, and
 * only the founder may rename it afterwards.
 */
public final class CompanyService {
    /**
     * Both bounds apply to the cleaned name: filtered, stripped and with runs of spaces collapsed,
     * not the raw text.
     */
    public static final int MIN_NAME_LENGTH = 3;
    public static final int MAX_NAME_LENGTH = 32;

    /**
     * The name of the company a player belongs to, or {@code null} when they
     * belong to none.
     */
    public static String nameOf(MinecraftServer server, UUID player) {
        Company company = Companies.get(server).of(player);
        return company != null ? company.name() : null;
    }

    /**
     * The owner's company name, else the owner's profile name, else "someone".
     */
    public static Component displayName(MinecraftServer server, UUID owner) {
        String name = nameOf(server, owner);
        if (name != null) {
            return Component.literal(name);
        }
        // Resolved from the profile cache, falling back to the generic line.
        return server.getProfileCache() != null
                ? server.getProfileCache().get(owner)
                        .map(profile -> Component.literal(profile.getName()))
                        .orElse(Component.translatable("hirelings.someone"))
                : Component.translatable("hirelings.someone");
    }

    /**
     * Whether the player has a company; when not, sends the founding prompt
     * instead.
     */
    public static boolean requireCompany(ServerPlayer player) {
        if (Companies.get(player.server).of(player.getUUID()) != null) return true;
        PacketDistributor.sendToPlayer(player, new CompanyPromptPayload("", true, ""));
        return false;
    }

    /**
     * Opens the company menu, or the first naming when there is no company.
     *
     * <p>The invitable list covers the online players outside this company
     * whose own company has no co-owners.
     */
    public static void openMenu(ServerPlayer player) {
        MinecraftServer server = player.server;

        Companies crews = Companies.get(server);
        Company company = crews.of(player.getUUID());
        if (company == null) {
            PacketDistributor.sendToPlayer(player, new CompanyPromptPayload("", false, ""));
            return;
        }

        List<CompanyMenuPayload.Choice> invitable = new ArrayList<>();
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            Company theirs = crews.of(other.getUUID());
            // Not this company, and not a company with owners of its own.
            if (theirs == company) continue;
            if (theirs != null && theirs.hasCoOwners()) continue;
            invitable.add(new CompanyMenuPayload.Choice(other.getUUID(), other.getGameProfile().getName()));
        }

        List<CompanyMenuPayload.Rival> rivals = new ArrayList<>();
        Feuds feuds = Feuds.get(server);
        long today = CrewService.currentDay(server);
        for (Company other : crews.all()) {
            if (other == company) continue;
            Feuds.Feud feud = feuds.between(company.id(), other.id());
            // The cooldown belongs to this company, so every rival row carries the same wait. It
            // is clamped at zero: cooldownUntil 12 and today 10 gives 2, cooldownUntil 8 gives 0.
            int wait = (int) Math.max(0, feuds.cooldownUntil(company.id(), today) - today);
            if (feud == null) {
                rivals.add(new CompanyMenuPayload.Rival(other.id(), other.name(),
                        0, false, "", List.of(), List.of(), -1, -1, wait));
            } else {
                // A pending peace tribute, split by which side offered it.
                long theirOffer = other.id().equals(feud.offerFrom()) ? feud.tribute() : -1L;
                long ourOffer = company.id().equals(feud.offerFrom()) ? feud.tribute() : -1L;
                // The state is 2 for an active feud and 1 for a feud that exists but is not
                // active; a company with no feud goes out as 0 above.
                rivals.add(new CompanyMenuPayload.Rival(other.id(), other.name(),
                        feuds.active(company.id(), other.id(), today) ? 2 : 1,
                        company.id().equals(feud.declarer()), feud.reason(),
                        tally(feud, company.id()), tally(feud, other.id()), theirOffer, ourOffer, wait));
            }
        }

        List<CompanyMenuPayload.Choice> coOwners = new ArrayList<>();
        for (UUID coOwner : company.coOwners()) {
            coOwners.add(new CompanyMenuPayload.Choice(coOwner,
                    CoOwners.playerName(server, coOwner).getString()));
        }

        PacketDistributor.sendToPlayer(player, new CompanyMenuPayload(company.name(),
                company.founder().equals(player.getUUID()),
                CoOwners.playerName(server, company.founder()).getString(),
                coOwners, invitable, rivals));
    }

    /** Answers a button in the company menu. */
    public static void handleAction(ServerPlayer player, com.galnetec.hirelings.network.CompanyActionPayload payload) {
        switch (payload.action()) {
            case RENAME -> openRename(player);
            case INVITE -> CoOwners.invite(player, payload.target());
            case ACCEPT -> CoOwners.answer(player, payload.target(), true);
            case DECLINE -> CoOwners.answer(player, payload.target(), false);
            case LEAVE -> CoOwners.leave(player);
            case SPLIT -> CoOwners.split(player, payload.target());
            case DECLARE_FEUD -> declare(player, payload.target(), payload.text());
            case OFFER_PEACE -> offerPeace(player, payload.target(), payload.text());
            case ACCEPT_PEACE -> acceptPeace(player, payload.target());
            default -> { }
        }
    }

    /**
     * Boxes the per-company counts into a list so they can travel in the menu payload.
     */
    private static java.util.List<Integer> tally(Feuds.Feud feud, UUID company) {
        java.util.List<Integer> counts = new java.util.ArrayList<>();
        for (int count : feud.tally(company)) counts.add(count);
        return counts;
    }

    private static void declare(ServerPlayer player, UUID otherId, String reason) {
        MinecraftServer server = player.server;
        Companies crews = Companies.get(server);
        Company company = crews.of(player.getUUID());
        Company other = crews.byId(otherId);
        // A missing company, an unknown target or the player's own company is ignored without a
        // message.
        if (company == null || other == null || other == company) return;

        // Filtered as company names are; an empty reason falls back to the
        // default grudge.
        String grudge = net.minecraft.util.StringUtil.filterText(reason).strip();
        if (grudge.isEmpty()) grudge = net.minecraft.network.chat.Component
                .translatable("gui.hirelings.feud.grudge.1").getString();
        // The cap applies after the fallback, so the default grudge is held to 64 characters as
        // well.
        if (grudge.length() > 64) grudge = grudge.substring(0, 64);

        // Declaring is blocked while the company's feud cooldown runs.
        Feuds feuds = Feuds.get(server);
        // The wait is in days; any positive remainder blocks the declaration.
        long wait = feuds.cooldownUntil(company.id(), CrewService.currentDay(server))
                - CrewService.currentDay(server);
        if (wait > 0) {
            player.displayClientMessage(net.minecraft.network.chat.Component
                    .translatable("message.hirelings.feud.cooldown", wait), false);
            return;
        }

        feuds.declare(server, company, other, grudge);
        openMenu(player);
    }

    private static void offerPeace(ServerPlayer player, UUID otherId, String tributeText) {
        MinecraftServer server = player.server;
        Companies crews = Companies.get(server);
        Company company = crews.of(player.getUUID());
        Company other = crews.byId(otherId);
        if (company == null || other == null) return;

        long credits;
        try {
            String typed = tributeText.strip();
            // An empty box counts as zero and negative numbers become zero. Text that is not a
            // number, or does not fit in a long, lands in the catch.
            credits = Math.max(0, Long.parseLong(typed.isEmpty() ? "0" : typed));
        } catch (NumberFormatException e) {
            player.displayClientMessage(net.minecraft.network.chat.Component
                    .translatable("message.hirelings.feud.tribute_number"), false);
            return;
        }
        // The cap of 1,000,000 credits keeps the product at or below 100,000,000, so it cannot
        // overflow. For example, 250 credits is stored as 25,000.
        long tribute = Math.min(credits, 1_000_000L) * com.galnetec.hirelings.economy.CompanyBank.CREDIT; // the box reads in credits

        // An offer the company cannot cover is refused here.
        if (tribute > com.galnetec.hirelings.economy.CompanyBank.get(server).company(company.id())) {
            player.displayClientMessage(net.minecraft.network.chat.Component
                    .translatable("message.hirelings.feud.tribute_too_much",
                            com.galnetec.hirelings.economy.BankService.format(
                                    com.galnetec.hirelings.economy.CompanyBank.get(server).company(company.id()))), false);
            return;
        }

        Feuds.get(server).offerPeace(server, company, other, tribute);
        openMenu(player);
    }

    private static void acceptPeace(ServerPlayer player, UUID otherId) {
        MinecraftServer server = player.server;
        Companies crews = Companies.get(server);
        Company company = crews.of(player.getUUID());
        Company other = crews.byId(otherId);
        if (company == null || other == null) return;

        Feuds.get(server).acceptPeace(server, company, other);
        openMenu(player);
    }

    /**
     * Opens the name prompt, or tells a member who is not the founder that
     * only the founder may rename the company.
     */
    public static void openRename(ServerPlayer player) {
        Companies crews = Companies.get(player.server);
        Company company = crews.of(player.getUUID());

        // A player with no company gets an empty box to found one. The founder gets the current
        // name.
        if (company == null || company.founder().equals(player.getUUID())) {
            // The current name rides along so the box opens pre-filled.
            PacketDistributor.sendToPlayer(player,
                    new CompanyPromptPayload(company != null ? company.name() : "", false, ""));
            return;
        }

        // Only the founder may rename.
        player.displayClientMessage(Component.translatable("message.hirelings.company.founder_only"), true);
    }

    /** Founds or renames the company the player directs. */
    public static void setName(ServerPlayer player, String raw) {
        MinecraftServer server = player.server;
        Companies crews = Companies.get(server);
        Company company = crews.of(player.getUUID());

        // For example, "  Iron   Hands " becomes "Iron Hands", 10 characters, which passes the
        // length check.
        String name = StringUtil.filterText(raw).strip().replaceAll(" +", " ");
        String error = null;
        // Checks run in order, so only the first failing rule is reported.
        if (name.length() < MIN_NAME_LENGTH || name.length() > MAX_NAME_LENGTH) {
            error = "gui.hirelings.company.error.length";
        } else if (crews.nameTaken(name, company)) {
            error = "gui.hirelings.company.error.taken";
        } else if (company != null && !company.founder().equals(player.getUUID())) {
            // Renaming is the founder's alone.
            error = "gui.hirelings.company.error.founder_only";
        }

        if (error != null) {
            // The cleaned name is sent back so the box shows what was actually checked. The flag
            // follows whether this would found a company.
            PacketDistributor.sendToPlayer(player, new CompanyPromptPayload(name, company == null, error));
            return;
        }

        if (company == null) {
            // The founding is stamped with the current crew day.
            crews.found(player.getUUID(), name, CrewService.currentDay(server));
            player.displayClientMessage(Component.translatable("message.hirelings.company.founded", name), false);
            com.galnetec.hirelings.advancement.CrewTrigger.award(server, player.getUUID(), "company_named");
        } else if (!company.name().equals(name)) {
            crews.rename(company, name);
            player.displayClientMessage(Component.translatable("message.hirelings.company.renamed", name), false);
        }
    }

    private CompanyService() {
    }
}
