package com.galnetec.hirelings.mail;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.blockentity.MailboxBlockEntity;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The server-wide postal system:
 * <ul>
 *   <li>the <b>letters</b> — open trade offers between companies;</li>
 *   <li>the <b>parcels</b> — goods from completed trades waiting for each owner;</li>
 *   <li>the <b>mailbox index</b> — position → owner, used to keep each mailbox's mail flag in sync.</li>
 * </ul>
 * Courier claims on letters are kept in memory only and are not saved.
 */
public class Mail extends SavedData {
    /**
     * Key of the saved data file. Changing it leaves existing mail behind.
     */
    private static final String ID = "hirelings_mail";
    /** Ticks after which another courier's claim on a letter lapses. */
    private static final long CLAIM_TICKS = 200L;

    private record Box(GlobalPos pos, UUID owner) {
        static final Codec<Box> CODEC = RecordCodecBuilder.create(i -> i.group(
                GlobalPos.CODEC.fieldOf("pos").forGetter(Box::pos),
                UUIDUtil.CODEC.fieldOf("owner").forGetter(Box::owner)
        ).apply(i, Box::new));
    }

    /**
     * String keys because NBT compound keys must be strings.
     */
    private static final Codec<Map<UUID, List<ItemStack>>> PARCELS_CODEC =
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, ItemStack.CODEC.listOf());

    /**
     * Insertion order makes taskFor hand out the oldest letters first and keeps save order stable.
     */
    private final Map<UUID, Letter> letters = new LinkedHashMap<>();
    private final Map<GlobalPos, UUID> mailboxes = new HashMap<>();
    private final Map<UUID, List<ItemStack>> parcels = new HashMap<>();

    /** Which courier has claimed each letter. */
    private final Map<UUID, UUID> claimedBy = new HashMap<>();
    /** Game time of each claim; after CLAIM_TICKS another courier may take the letter over. */
    private final Map<UUID, Long> claimedAt = new HashMap<>();

    public static Mail get(MinecraftServer server) {
        // Always stored with the overworld, whatever dimension the mailboxes are in.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Mail::new, Mail::load, null), ID);
    }

    // --- mailboxes ---

    public void registerMailbox(GlobalPos pos, UUID owner) {
        mailboxes.put(pos, owner);
        setDirty();
    }

    public void unregisterMailbox(GlobalPos pos) {
        if (mailboxes.remove(pos) != null) setDirty();
    }

    public UUID mailboxOwner(GlobalPos pos) {
        return mailboxes.get(pos);
    }

    /** Nearest of the company's own mailboxes in the level, or null. */
    public BlockPos nearestMailbox(ServerLevel level, UUID owner, BlockPos from) {
        BlockPos best = null;
        for (var e : mailboxes.entrySet()) {
            if (e.getKey().dimension() != level.dimension() || !Companies.same(e.getValue(), owner)) continue;
            // On equal distance the first entry found wins. HashMap order makes that choice
            // arbitrary.
            if (best == null || e.getKey().pos().distSqr(from) < best.distSqr(from)) best = e.getKey().pos();
        }
        return best;
    }

    /** Is this company's mailbox flag up? Sent letters to it or waiting parcels count. */
    public boolean hasMailFor(UUID owner) {
        if (owner == null) return false;
        for (Letter l : letters.values()) {
            if (l.state() == Letter.State.SENT && Companies.same(l.to(), owner)) return true;
        }
        // Empty parcel lists do not raise the flag.
        return parcels.entrySet().stream()
                .anyMatch(e -> !e.getValue().isEmpty() && Companies.same(e.getKey(), owner));
    }

    /** Updates the mail flag on every loaded mailbox. */
    public void refreshFlags(MinecraftServer server) {
        // Iterates a snapshot, so the index may change while boxes are updated.
        for (var e : List.copyOf(mailboxes.entrySet())) {
            ServerLevel level = server.getLevel(e.getKey().dimension());
            // The load check comes first, so a refresh never reaches into unloaded chunks.
            if (level != null && level.isLoaded(e.getKey().pos())
                    && level.getBlockEntity(e.getKey().pos()) instanceof MailboxBlockEntity box) {
                box.setMail(hasMailFor(e.getValue()));
            }
        }
    }

    // --- letters ---

    public List<Letter> letters() {
        return List.copyOf(letters.values());
    }

    public Letter letter(UUID id) {
        return letters.get(id);
    }

    /**
     * Posts a letter. With an offer, a courier first has to gather the offered goods; without one the
     * letter goes straight to the addressee.
     */
    public void send(MinecraftServer server, UUID from, UUID to, List<ItemStack> offered,
                     List<ItemStack> wanted) {
        // Held goods always start empty. An empty offer skips gathering.
        var letter = new Letter(UUID.randomUUID(), from, to, offered, wanted, List.of(),
                offered.isEmpty() ? Letter.State.SENT : Letter.State.GATHERING);
        letters.put(letter.id(), letter);
        setDirty();
        if (letter.state() == Letter.State.SENT) arrived(server, letter);
        else CrewService.tell(server, from,
                Component.translatable("message.hirelings.mail.gathering", name(server, to)));
    }

    /** Next letter the courier's company has to work on that no other courier holds, or null. */
    public Letter taskFor(MinecraftServer server, Worker courier) {
        long now = server.overworld().getGameTime();
        for (Letter l : letters.values()) {
            // Filling is the addressee's work; every other state waits on the sender.
            UUID waitingOn = l.state() == Letter.State.FILLING ? l.to() : l.from();
            // SENT letters wait on the addressee's decision, not on a courier. Letters on the road
            // are already being carried.
            if (l.state() == Letter.State.SENT || l.onTheRoad()
                    || !Companies.same(waitingOn, courier.owner())) continue;
            UUID claim = claimedBy.get(l.id());
            // Another courier's claim blocks only up to CLAIM_TICKS. Claimed at 1000, it blocks
            // through 1200 and lapses at 1201. A missing time counts as 0.
            if (claim != null && !claim.equals(courier.id())
                    && now - claimedAt.getOrDefault(l.id(), 0L) <= CLAIM_TICKS) continue;
            // The same courier taking the letter again renews its claim.
            claimedBy.put(l.id(), courier.id());
            claimedAt.put(l.id(), now);
            return l;
        }
        return null;
    }

    public void dispatch(MinecraftServer server, Letter letter, List<ItemStack> goods, long arriveAt) {
        letter.setOut(goods, arriveAt);
        claimedBy.remove(letter.id()); // the courier is out — the claim is released
        claimedAt.remove(letter.id());
        setDirty();
    }

    /** Completes the trips of couriers whose arrival time has passed. */
    public void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        // Iterates a copy because sent() can close letters and remove them from the map.
        for (Letter letter : List.copyOf(letters.values())) {
            if (letter.onTheRoad() && now >= letter.arriveAt()) {
                // travelling() is the live list and arrived() clears it, so the goods must be
                // copied first.
                List<ItemStack> goods = List.copyOf(letter.travelling());
                letter.arrived();
                sent(server, letter, goods);
            }
        }
    }

    /**
     * A courier's trip ended — with the gathered goods (GATHERING), which sends the letter on, or with
     * the fulfilment (FILLING), which completes the trade.
     */
    public void sent(MinecraftServer server, Letter letter, List<ItemStack> goods) {
        // SENT and RETURNING letters ignore the goods but are still saved and flags refreshed.
        if (letter.state() == Letter.State.GATHERING) {
            letter.held().addAll(goods);
            arrived(server, letter);
        } else if (letter.state() == Letter.State.FILLING) {
            // Each side's goods become parcels for the other side.
            addParcels(letter.from(), goods);
            // Held goods, the sender's offer, go to the addressee. The fulfilment goes to the
            // sender.
            addParcels(letter.to(), letter.held());
            close(letter);
            CrewService.tell(server, letter.from(),
                    Component.translatable("message.hirelings.mail.traded", name(server, letter.to())));
            CrewService.tell(server, letter.to(),
                    Component.translatable("message.hirelings.mail.traded", name(server, letter.from())));
            effects(server, letter.from());
        }
        setDirty();
        refreshFlags(server);
    }

    /**
     * Does not mark dirty itself; every caller does.
     */
    private void arrived(MinecraftServer server, Letter letter) {
        letter.setState(Letter.State.SENT);
        CrewService.tell(server, letter.to(),
                Component.translatable("message.hirelings.mail.arrived", name(server, letter.from())));
        CrewService.tell(server, letter.from(),
                Component.translatable("message.hirelings.mail.delivered", name(server, letter.to())));
        CrewTrigger.award(server, letter.from(), "mail_delivered");
        effects(server, letter.to());
        refreshFlags(server);
    }

    /**
     * A courier found too few goods: a shortage at the sender cancels the letter, a shortage at the
     * addressee sends the held goods back.
     */
    public void cannotGather(MinecraftServer server, Letter letter) {
        if (letter.state() == Letter.State.GATHERING) {
            // Nothing was held yet, so there is nothing to send back.
            close(letter);
            CrewService.tell(server, letter.from(),
                    Component.translatable("message.hirelings.mail.short_sender", name(server, letter.to())));
        } else if (letter.state() == Letter.State.FILLING) {
            // The wanted goods are not coming; the held goods go back to the sender.
            CrewService.tell(server, letter.to(),
                    Component.translatable("message.hirelings.mail.short_receiver", name(server, letter.from())));
            CrewService.tell(server, letter.from(),
                    Component.translatable("message.hirelings.mail.not_supplied", name(server, letter.to())));
            returnGoods(letter);
        }
        setDirty();
        refreshFlags(server);
    }

    // --- acceptance ---

    /**
     * Accepts a sent letter. With a demand, a courier of the addressee has to fill it; with none, the
     * trade completes at once.
     */
    public void accept(MinecraftServer server, Letter letter) {
        // Only SENT letters can be accepted; repeated calls do nothing.
        if (letter.state() != Letter.State.SENT) return;
        if (letter.wanted().isEmpty()) {
            // FILLING must be set first so sent() takes the trade branch. The sender receives no
            // goods; the addressee receives the held offer.
            letter.setState(Letter.State.FILLING);
            sent(server, letter, List.of()); // nothing to fill — parcels both ways
            return;
        }
        letter.setState(Letter.State.FILLING);
        CrewService.tell(server, letter.from(),
                Component.translatable("message.hirelings.mail.accepted", name(server, letter.to())));
        setDirty();
        refreshFlags(server);
    }

    public void decline(MinecraftServer server, Letter letter, boolean cancelled) {
        if (letter.state() != Letter.State.SENT) return;
        // A sender cancelling its own letter needs no notice.
        if (!cancelled) CrewService.tell(server, letter.from(),
                Component.translatable("message.hirelings.mail.declined", name(server, letter.to())));
        returnGoods(letter);
        setDirty();
        refreshFlags(server);
    }

    /**
     * A RETURNING letter stays until returned() closes it. taskFor gives it to the sender's
     * couriers.
     */
    private void returnGoods(Letter letter) {
        if (letter.held().isEmpty()) {
            close(letter); // nothing to carry back
        } else {
            letter.setState(Letter.State.RETURNING);
        }
    }

    public void returned(MinecraftServer server, Letter letter) {
        close(letter);
        CrewService.tell(server, letter.from(), Component.translatable("message.hirelings.mail.returned"));
        setDirty();
    }

    /**
     * Claims are dropped too, so the claim maps hold only open letters.
     */
    private void close(Letter letter) {
        letters.remove(letter.id());
        claimedBy.remove(letter.id());
        claimedAt.remove(letter.id());
        setDirty();
    }

    // --- parcels ---

    private void addParcels(UUID owner, List<ItemStack> goods) {
        var list = parcels.computeIfAbsent(owner, k -> new ArrayList<>());
        // Empty stacks are dropped. Copies keep later changes to the caller's stacks out of the
        // parcels.
        goods.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy).forEach(list::add);
        setDirty();
    }

    /** Copies of all parcels waiting for the owner's company. */
    public List<ItemStack> parcelsFor(UUID owner) {
        List<ItemStack> all = new ArrayList<>();
        parcels.forEach((to, list) -> {
            // Parcels are keyed by single owners but collected per company.
            if (Companies.same(to, owner)) list.forEach(s -> all.add(s.copy()));
        });
        return all;
    }

    /** Removes and returns all parcels waiting for the owner's company. */
    public List<ItemStack> takeParcels(MinecraftServer server, UUID owner) {
        List<ItemStack> taken = parcelsFor(owner);
        // Removes exactly the keys parcelsFor matched.
        parcels.keySet().removeIf(to -> Companies.same(to, owner));
        setDirty();
        refreshFlags(server);
        return taken;
    }

    private static Component name(MinecraftServer server, UUID owner) {
        return CompanyService.displayName(server, owner);
    }

    private void effects(MinecraftServer server, UUID owner) {
        for (var e : mailboxes.entrySet()) {
            ServerLevel level = server.getLevel(e.getKey().dimension());
            BlockPos pos = e.getKey().pos();
            if (level == null || !level.isLoaded(pos) || !Companies.same(e.getValue(), owner)) continue;
            // 30 particles centred above the block top, spread 0.3/0.4/0.3, speed 0.2.
            level.sendParticles(ParticleTypes.PORTAL, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5,
                    30, 0.3, 0.4, 0.3, 0.2);
            // A null player makes the sound heard by every nearby player.
            level.playSound(null, pos, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.5F, 1.4F);
        }
    }

    // --- persistence ---

    private static Mail load(CompoundTag tag, HolderLookup.Provider reg) {
        Mail mail = new Mail();
        // Registry-aware ops are needed to decode ItemStacks.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, reg);
        if (tag.contains("letters")) {
            // On errors, logs them and keeps whatever partial result decoded.
            Letter.CODEC.listOf().parse(ops, tag.get("letters"))
                    .resultOrPartial(e -> Hirelings.LOGGER.error("Failed to load Hirelings letters: {}", e))
                    .ifPresent(list -> list.forEach(l -> mail.letters.put(l.id(), l)));
        }
        if (tag.contains("mailboxes")) {
            Box.CODEC.listOf().parse(ops, tag.get("mailboxes"))
                    .resultOrPartial(e -> Hirelings.LOGGER.error("Failed to load Hirelings mailboxes: {}", e))
                    .ifPresent(list -> list.forEach(b -> mail.mailboxes.put(b.pos(), b.owner())));
        }
        if (tag.contains("parcels")) {
            PARCELS_CODEC.parse(ops, tag.get("parcels"))
                    .resultOrPartial(e -> Hirelings.LOGGER.error("Failed to load Hirelings parcels: {}", e))
                    .ifPresent(map -> map.forEach((to, list) -> mail.parcels.put(to, new ArrayList<>(list))));
        }
        return mail;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, reg);
        // Saved in map order; load refills a LinkedHashMap, so order survives.
        Letter.CODEC.listOf().encodeStart(ops, List.copyOf(letters.values()))
                .resultOrPartial(e -> Hirelings.LOGGER.error("Failed to save Hirelings letters: {}", e))
                .ifPresent(t -> tag.put("letters", t));
        Box.CODEC.listOf().encodeStart(ops, mailboxes.entrySet().stream()
                        .map(e -> new Box(e.getKey(), e.getValue())).toList())
                .resultOrPartial(e -> Hirelings.LOGGER.error("Failed to save Hirelings mailboxes: {}", e))
                .ifPresent(t -> tag.put("mailboxes", t));
        PARCELS_CODEC.encodeStart(ops, Map.copyOf(parcels))
                .resultOrPartial(e -> Hirelings.LOGGER.error("Failed to save Hirelings parcels: {}", e))
                .ifPresent(t -> tag.put("parcels", t));
        return tag;
    }
}
