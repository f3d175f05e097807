/*
 * Handles the server side of mailbox use. open claims an unowned box for the first opener, checks
 * company access, and sends a MailboxPayload built by view. handle re-checks the box, the player's
 * company and their reach, runs the chosen action through Mail, and then sends a fresh view unless
 * the action returned early. Letter contents arrive as StockEntry lists and are split by stacks
 * into at most MAX_STACKS item stacks. stock counts a company's storage goods and fills the static
 * LAST_STOCK cache, which COMPOSE falls back on when a target's current count is empty.
 */
package com.galnetec.hirelings.mail;

import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.network.ComposePayload;
import com.galnetec.hirelings.network.MailActionPayload;
import com.galnetec.hirelings.network.MailboxPayload;
import com.galnetec.hirelings.network.StockEntry;
import com.galnetec.hirelings.storage.AssignedContainer;
import com.galnetec.hirelings.storage.ContainerRole;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.CrewRoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server-side mail flow: opening a mailbox, composing, and answering what arrives. */
public final class MailService {
    /** Most stacks a letter can offer or ask for. */
    public static final int MAX_STACKS = 9;

    /**
     * This is compared with distanceToSqr, so no square root is needed; 64 lets the player act
     * from up to 8 blocks from the box centre.
     */
    private static final double REACH_SQR = 64.0;

    /**
     * Only static members, so instances are never made.
     */
    private MailService() {}

    /** Open a mailbox. Claims it for the opener if nobody has, so finding one is having one. */
    public static void open(ServerPlayer player, BlockPos pos) {
        MinecraftServer server = player.level().getServer();
        Mail mail = Mail.get(server);
        // Boxes are keyed by dimension plus position, so equal coordinates in two dimensions are
        // separate boxes.
        GlobalPos at = GlobalPos.of(player.level().dimension(), pos);

        UUID owner = mail.mailboxOwner(at);
        if (owner == null) {
            // A null owner means the box is unclaimed. The local owner is set too, so the first
            // opener passes the check below.
            mail.registerMailbox(at, player.getUUID());
            owner = player.getUUID();
        }
        // On failure an action-bar message names the owner's display name, and no view is sent.
        if (!Companies.same(owner, player.getUUID())) {
            player.displayClientMessage(Component.translatable(
                    "message.hirelings.mail.not_yours", CompanyService.displayName(server, owner)), true);
            return;
        }
        // Mail is sent as a company, so the player needs one.
        if (!CompanyService.requireCompany(player)) {
            // The claim above is already stored, so a player without a company still keeps the
            // box.
            return;
        }
        // The empty array means no extra payloads are sent with the view.
        PacketDistributor.sendToPlayer(player, view(player, pos), new CustomPacketPayload[0]);
    }

    private static MailboxPayload view(ServerPlayer player, BlockPos pos) {
        MinecraftServer server = player.level().getServer();
        Mail mail = Mail.get(server);
        UUID me = player.getUUID();

        List<MailboxPayload.LetterView> incoming = new ArrayList<>();
        List<MailboxPayload.LetterView> outgoing = new ArrayList<>();
        // Each letter lands in at most one list, and the incoming test is tried first.
        for (Letter letter : mail.letters()) {
            // Letters to this company that are GATHERING or RETURNING are left out of incoming;
            // they show as outgoing only if they were also sent by this company.
            if (Companies.same(letter.to(), me) && letter.state() != Letter.State.GATHERING
                    && letter.state() != Letter.State.RETURNING) {
                incoming.add(new MailboxPayload.LetterView(letter.id(),
                        CompanyService.displayName(server, letter.from()).getString(),
                        letter.offered(), letter.wanted(),
                        "gui.hirelings.mail.status." + letter.state().getSerializedName()));
            } else if (Companies.same(letter.from(), me)) {
                outgoing.add(new MailboxPayload.LetterView(letter.id(),
                        CompanyService.displayName(server, letter.to()).getString(),
                        letter.offered(), letter.wanted(),
                        "gui.hirelings.mail.status." + letter.state().getSerializedName()));
            }
        }

        List<MailboxPayload.Choice> companies = new ArrayList<>();
        for (Company company : Companies.get(server).all()) {
            // Companies the player belongs to are left out, so a player cannot pick their own
            // company; each choice is identified by its founder.
            if (!company.isMember(me)) {
                companies.add(new MailboxPayload.Choice(company.founder(), company.name()));
            }
        }

        // This is true if any worker the player owns is not lost and has the job "courier".
        boolean courier = CrewRoster.get(server).forOwner(me).stream()
                .anyMatch(w -> !w.lost() && w.job().equals("courier"));

        return new MailboxPayload(pos, CompanyService.displayName(server, me).getString(),
                incoming, outgoing, mail.parcelsFor(me), companies, courier);
    }

    /** Apply an action from the box, re-checking that it is still a box of this company's. */
    public static void handle(ServerPlayer player, MailActionPayload payload) {
        MinecraftServer server = player.level().getServer();
        Mail mail = Mail.get(server);
        BlockPos pos = payload.pos();

        // The box is looked up again from the payload position in the player's current dimension.
        // Actions from an unclaimed box, another company's box or beyond reach are dropped without
        // a message.
        UUID boxOwner = mail.mailboxOwner(GlobalPos.of(player.level().dimension(), pos));
        if (boxOwner == null || !Companies.same(boxOwner, player.getUUID())
                || player.distanceToSqr(Vec3.atCenterOf(pos)) > REACH_SQR) {
            return;
        }

        UUID me = player.getUUID();
        // payload.id() is read as a letter id here, but as a company id in COMPOSE and SEND. The
        // letter may be null.
        Letter letter = mail.letter(payload.id());

        switch (payload.action()) {
            case ACCEPT -> {
                // Only the recipient may accept or decline. CANCEL reuses decline with true, and
                // only the sender may use it.
                if (letter != null && Companies.same(letter.to(), me)) mail.accept(server, letter);
            }
            case DECLINE -> {
                if (letter != null && Companies.same(letter.to(), me)) mail.decline(server, letter, false);
            }
            case CANCEL -> {
                if (letter != null && Companies.same(letter.from(), me)) mail.decline(server, letter, true);
            }
            case TAKE_PARCELS -> {
                for (ItemStack stack : mail.takeParcels(server, me)) {
                    // If a stack does not fully fit in the inventory, what is left is dropped at
                    // the player.
                    if (!player.getInventory().add(stack)) player.drop(stack, false);
                }
            }
            case COMPOSE -> {
                Company target = Companies.get(server).of(payload.id());
                if (target == null || target.isMember(me)) return;
                // What they offer now; if they cannot make anything, the last figure they had.
                List<StockEntry> theirs = stock(server, target.founder());
                // If the target counts nothing right now but has a cached list, that list is shown
                // and flagged as remembered. With no cached list, the empty count is sent.
                boolean remembered = theirs.isEmpty() && LAST_STOCK.containsKey(target.founder());
                if (remembered) theirs = LAST_STOCK.get(target.founder());
                PacketDistributor.sendToPlayer(player, new ComposePayload(pos, target.founder(),
                        target.name(), stock(server, me), theirs, remembered), new CustomPacketPayload[0]);
                return;
            }
            case SEND -> {
                Company target = Companies.get(server).of(payload.id());
                List<ItemStack> offered = stacks(payload.offered());
                List<ItemStack> wanted = stacks(payload.wanted());
                // Every failure here shows the same message with MAX_STACKS, whatever the cause.
                if (target == null || target.isMember(me) || offered == null || wanted == null
                        || (offered.isEmpty() && wanted.isEmpty())) {
                    player.displayClientMessage(Component.translatable(
                            "message.hirelings.mail.too_much", MAX_STACKS), true);
                    return;
                }
                // The letter is addressed to the target's founder, not to the member who will
                // answer it.
                mail.send(server, me, target.founder(), offered, wanted);
            }
            default -> {
            }
        }
        // A new view follows every action that did not return early, including accept or decline
        // on a null letter.
        PacketDistributor.sendToPlayer(player, view(player, pos), new CustomPacketPayload[0]);
    }

    /**
     * Split the entries into stacks. Null when an entry is empty or when there would be
     * more than MAX_STACKS stacks.
     */
    private static List<ItemStack> stacks(List<StockEntry> entries) {
        List<ItemStack> stacks = new ArrayList<>();
        for (StockEntry entry : entries) {
            if (entry.count() <= 0 || entry.item().isEmpty()) return null;
            int left = entry.count();
            while (left > 0) {
                // Each stack takes at most one full stack's worth. For example, 130 of an item
                // with a max of 64 becomes 64, 64 and 2, which is three stacks.
                ItemStack stack = entry.item().copyWithCount(Math.min(left, entry.item().getMaxStackSize()));
                left -= stack.getCount();
                stacks.add(stack);
                // The check runs inside the loop and counts across all entries, so the tenth stack
                // returns null right away, even for a huge count.
                if (stacks.size() > MAX_STACKS) return null;
            }
        }
        return stacks;
    }

    /**
     * The goods in a company's loaded storage containers, totalled per item and components.
     * A non-empty result is remembered for the company.
     */
    public static List<StockEntry> stock(MinecraftServer server, UUID owner) {
        // LinkedHashMap keeps the order in which each variety was first seen.
        Map<String, StockEntry> totals = new LinkedHashMap<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (AssignedContainer container : ContainerRoles.get(level).forOwner(owner)) {
                // Only STORAGE containers in loaded chunks are counted. Unloaded ones add nothing
                // and are not loaded to be counted.
                if (container.role() != ContainerRole.STORAGE
                        || !level.isLoaded(container.pos())) continue;
                IItemHandler handler = ContainerRoles.itemHandler(level, container.pos());
                // A null handler skips the container through the loop condition.
                for (int slot = 0; handler != null && slot < handler.getSlots(); slot++) {
                    ItemStack stack = handler.getStackInSlot(slot);
                    if (stack.isEmpty()) continue;
                    // Totals per variety: same item, same components.
                    String key = stack.getItem() + "|" + stack.getComponentsPatch();
                    StockEntry had = totals.get(key);
                    // The entry keeps a one-item template plus the running count. For example, 20
                    // in one chest and 44 in another become a single entry of 64.
                    totals.put(key, new StockEntry(stack.copyWithCount(1),
                            (had != null ? had.count() : 0) + stack.getCount()));
                }
            }
        }
        // The result is an unmodifiable copy, so callers and the cache cannot change it.
        List<StockEntry> list = List.copyOf(totals.values());
        if (!list.isEmpty()) {
            Company company = Companies.get(server).of(owner);
            // The cache is keyed by founder when the owner belongs to a company, so that COMPOSE's
            // lookup by target.founder() finds it.
            LAST_STOCK.put(company != null ? company.founder() : owner, list);
        }
        return list;
    }

    /** The last non-empty stock of each company, shown when nothing can be counted now. */
    private static final Map<UUID, List<StockEntry>> LAST_STOCK = new HashMap<>();
}
