/*
 * Handles bringing a player into a company and taking one out again. invite stores a pending offer
 * in a static map keyed by the invitee and sends it to their client. answer consumes that offer,
 * rechecks it, joins the company and merges the invitee's old bank into it. leave and split both
 * go through separate, which reassigns containers made since the leaver joined, removes the leaver
 * and resyncs work areas. Pending invites are held only in memory and are not saved.
 */
package com.galnetec.hirelings.company;

import com.galnetec.hirelings.network.CompanyInvitePayload;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Inviting co-owners into a company, and their leaving or being split off.
 */
public final class CoOwners {

    private CoOwners() {}

    /** Five minutes. */
    private static final long INVITE_TICKS = 20L * 60L * 5L;

    private record Invite(UUID company, UUID from, long expiresAt) {}

    /**
     * Keyed by invitee, so a second invite to the same player replaces the first.
     */
    private static final java.util.Map<UUID, Invite> INVITES = new java.util.HashMap<>();

    /** Only the founder may invite; the invite is sent to the target's client. */
    public static void invite(ServerPlayer founder, UUID target) {
        MinecraftServer server = founder.server;
        Companies companies = Companies.get(server);
        Company company = companies.of(founder.getUUID());
        ServerPlayer invitee = server.getPlayerList().getPlayer(target);
        // Returns silently when the sender has no company, the target is offline, or the sender
        // targets themselves.
        if (company == null || invitee == null || target.equals(founder.getUUID())) return;

        // The same invite_full message covers both cases: a sender who isn't the founder, and a
        // target already in this company.
        if (!company.founder().equals(founder.getUUID()) || company.isMember(target)) {
            founder.displayClientMessage(Component.translatable("message.hirelings.company.invite_full"), true);
            return;
        }
        // Someone already sharing a company can't be invited away from it.
        Company theirs = companies.of(target);
        if (theirs != null && theirs.hasCoOwners()) {
            founder.displayClientMessage(Component.translatable("message.hirelings.company.invite_taken",
                invitee.getGameProfile().getName()), true);
            return;
        }

        // The invite is recorded before the packet goes out, so an answer always has something to
        // match.
        INVITES.put(target, new Invite(company.id(), founder.getUUID(),
            server.overworld().getGameTime() + INVITE_TICKS));
        // The payload carries the target's own crew size and their current company name, which is
        // empty when they have none.
        int crew = CrewRoster.get(server).forOwner(target).size();
        PacketDistributor.sendToPlayer(invitee, new CompanyInvitePayload(
            company.id(), company.name(), founder.getGameProfile().getName(),
            theirs == null ? "" : theirs.name(), crew));
        founder.displayClientMessage(Component.translatable("message.hirelings.company.invited",
            invitee.getGameProfile().getName()), false);
        com.galnetec.hirelings.advancement.CrewTrigger.award(server, founder.getUUID(), "coowner_invited");
    }

    public static void answer(ServerPlayer invitee, UUID companyId, boolean accept) {
        MinecraftServer server = invitee.server;
        // Removing the invite first means every answer uses it up, valid or not, so a repeated or
        // late answer finds nothing.
        Invite invite = INVITES.remove(invitee.getUUID());
        Companies companies = Companies.get(server);
        Company company = companies.byId(companyId);
        // Rejects a missing invite, an invite for another company, a company that no longer
        // exists, or a game time past expiresAt. For example, an invite made at 1000 expires at
        // 7000, so an answer at 7001 has lapsed.
        if (invite == null || !invite.company().equals(companyId)
            || company == null || server.overworld().getGameTime() > invite.expiresAt()) {
            invitee.displayClientMessage(Component.translatable("message.hirelings.trade.lapsed"), true);
            return;
        }
        // A decline only notifies the inviter; nothing else changes.
        if (!accept) {
            CrewService.tell(server, invite.from(),
                Component.translatable("message.hirelings.company.invite_declined",
                    invitee.getGameProfile().getName()));
            return;
        }

        // They may have joined a shared company, or this one, since the invite.
        Company theirs = companies.of(invitee.getUUID());
        // The company == theirs test catches an invitee who is already in this very company.
        if ((theirs != null && theirs.hasCoOwners()) || company == theirs) {
            invitee.displayClientMessage(Component.translatable("message.hirelings.trade.lapsed"), true);
            return;
        }

        // The current game time is stored as the join time. separate later uses it as the cutoff
        // for which containers get shared out.
        companies.join(company, invitee.getUUID(), server.overworld().getGameTime());
        com.galnetec.hirelings.advancement.CrewTrigger.award(server, invitee.getUUID(), "coowner_joined");
        // The check above lets through only a company with no co-owners. join has already dropped
        // that company from the saved list, so only its bank is left to move.
        if (theirs != null) {
            // Joining drops their old company, so its bank moves over.
            com.galnetec.hirelings.economy.CompanyBank.get(server)
                .mergeCompany(theirs.id(), company.id());
        }
        // The member list is read after join, so it already includes the newcomer.
        com.galnetec.hirelings.area.WorkAreas.syncCompany(server, company.members().toArray(UUID[]::new));
        CrewService.tell(server, company.founder(),
            Component.translatable("message.hirelings.company.joined",
                invitee.getGameProfile().getName(), company.name()));
    }

    // ---------- leaving ----------

    /** A co-owner walks away. The company keeps going. */
    public static void leave(ServerPlayer player) {
        Company company = Companies.get(player.server).of(player.getUUID());
        // The founder can't leave this way. Nothing happens for them, or for a player with no
        // company.
        if (company == null || company.founder().equals(player.getUUID())) return;
        separate(player.server, company, player.getUUID(), false);
    }

    /**
     * Splits a co-owner off, dividing the containers made since they joined.
     * The founder picks the co-owner; a co-owner can only split themselves.
     */
    public static void split(ServerPlayer player, UUID member) {
        Company company = Companies.get(player.server).of(player.getUUID());
        if (company == null) return;
        // A co-owner's chosen member is ignored and replaced with themselves.
        if (!company.founder().equals(player.getUUID())) member = player.getUUID();
        // Also does nothing for a null choice, the founder, or anyone outside this company.
        if (member == null || member.equals(company.founder()) || !company.isMember(member)) return;

        separate(player.server, company, member, true);
    }

    /**
     * Removes the leaver from the company and hands out the containers made while
     * they were in it: all to the founder, or evenly by item count when dividing.
     */
    private static void separate(MinecraftServer server, Company company, UUID leaver, boolean divide) {
        java.util.UUID founder = company.founder();
        // Only containers made after the leaver joined are shared out; an unrecorded
        // join shares nothing.
        long since = company.joinedAt(leaver);

        record Made(ServerLevel level, com.galnetec.hirelings.storage.AssignedContainer container, int items) {}
        java.util.List<Made> leaving = new java.util.ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (var container : com.galnetec.hirelings.storage.ContainerRoles.get(level).all()) {
                boolean ownedByEither = container.owner().equals(founder) || container.owner().equals(leaver);
                // Only containers owned by the founder or the leaver are considered. With since at
                // 0 every container is skipped, so leaverChests stays 0.
                if (!ownedByEither || container.made() < since || since <= 0L) continue;
                leaving.add(new Made(level, container, items(level, container)));
            }
        }

        // Heaviest first, each to whoever holds fewer items so far, so the division
        // comes out even.
        leaving.sort(java.util.Comparator.comparingInt(Made::items).reversed());
        int founderItems = 0, leaverItems = 0, leaverChests = 0, moved = 0;
        for (Made made : leaving) {
            // The leaver takes a container when they hold fewer items, or when items tie and they
            // hold fewer containers than the founder; moved minus leaverChests is the founder's
            // count. For example, 50, 30 and 20 go to founder, leaver, leaver, ending at 50 each.
            // Without divide, everything goes to the founder.
            boolean toLeaver = divide && (leaverItems < founderItems
                || (leaverItems == founderItems && leaverChests < moved - leaverChests));
            moved++;

            java.util.UUID newHome = toLeaver ? leaver : founder;
            if (toLeaver) { leaverItems += made.items(); leaverChests++; }
            else { founderItems += made.items(); }

            // A record is written back only when the owner changes, so containers already with the
            // right player are left alone.
            if (!made.container().owner().equals(newHome)) {
                com.galnetec.hirelings.storage.ContainerRoles.get(made.level())
                    .put(made.container().withOwner(newHome));
            }
        }

        // This also erases the leaver's join time, which is why since was read into a local at the
        // start.
        Companies.get(server).leave(company, leaver);
        com.galnetec.hirelings.advancement.CrewTrigger.award(server, founder, "company_split");
        com.galnetec.hirelings.advancement.CrewTrigger.award(server, leaver, "company_split");
        // The leaver is no longer a member, so sync them too.
        java.util.List<UUID> affected = new java.util.ArrayList<>(company.members());
        affected.add(leaver);
        com.galnetec.hirelings.area.WorkAreas.syncCompany(server, affected.toArray(UUID[]::new));
        // Both messages carry leaverChests, which is always 0 on a plain leave.
        Component name = playerName(server, leaver);
        CrewService.tell(server, founder, Component.translatable(
            divide ? "message.hirelings.company.split" : "message.hirelings.company.left",
            name, company.name(), leaverChests));
        CrewService.tell(server, leaver, Component.translatable(
            divide ? "message.hirelings.company.split_you" : "message.hirelings.company.left_you",
            company.name(), leaverChests));
    }

    private static int items(ServerLevel level, com.galnetec.hirelings.storage.AssignedContainer container) {
        // An unloaded container counts as zero items, which sorts it last in the division.
        if (!level.isLoaded(container.pos())) return 0;
        var handler = com.galnetec.hirelings.storage.ContainerRoles.itemHandler(level, container.pos());
        int total = 0;
        // A missing item handler also gives a total of zero.
        for (int slot = 0; handler != null && slot < handler.getSlots(); slot++) {
            total += handler.getStackInSlot(slot).getCount();
        }
        return total;
    }

    static Component playerName(MinecraftServer server, UUID player) {
        // Falls back to a translatable placeholder when there is no profile cache or the UUID
        // isn't in it.
        return server.getProfileCache() == null ? Component.translatable("hirelings.someone")
            : server.getProfileCache().get(player)
                .map(profile -> Component.literal(profile.getName()))
                .orElse(Component.translatable("hirelings.someone"));
    }
}
