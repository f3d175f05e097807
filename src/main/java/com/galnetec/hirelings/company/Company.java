/*
 * One company: a fixed id, a changeable name, an ordered member list whose first entry is the
 * founder, the founding day, and each joiner's join game time. Name and membership change only
 * through package-private methods, which Companies calls. The codec reads and writes all five
 * fields, and the join-time map is optional.
 */
package com.galnetec.hirelings.company;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/**
 * A named company of players. The first member is the founder; everyone else
 * is a co-owner.
 */
public final class Company {

    public static final Codec<Company> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(Company::id),
            Codec.STRING.fieldOf("name").forGetter(Company::name),
            UUIDUtil.CODEC.listOf().fieldOf("members").forGetter(Company::members),
            Codec.LONG.fieldOf("founded_day").forGetter(Company::foundedDay),
            // Optional: missing join times read as 0.
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.LONG).optionalFieldOf("joined", Map.of())
                .forGetter(company -> Map.copyOf(company.joined))
        ).apply(instance, Company::new));

    private final UUID id;
    private String name;
    /** Position 0 is the founder. */
    private final List<UUID> members;
    private final long foundedDay;
    /** Game time each member joined at. */
    private final Map<UUID, Long> joined;

    public Company(UUID id, String name, List<UUID> members, long foundedDay, Map<UUID, Long> joined) {
        this.id = id;
        this.name = name;
        // Copies into mutable collections, because the codec and found pass immutable ones that
        // addMember and removeMember could not change.
        this.members = new ArrayList<>(members);
        this.foundedDay = foundedDay;
        this.joined = new HashMap<>(joined);
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public List<UUID> members() {
        // Returns a snapshot copy, so callers can't change membership through it.
        return List.copyOf(members);
    }

    public UUID founder() {
        return members.get(0);
    }

    public List<UUID> coOwners() {
        // Empty when the founder is alone.
        return List.copyOf(members.subList(1, members.size()));
    }

    public boolean hasCoOwners() {
        return members.size() > 1;
    }

    public boolean isMember(UUID player) {
        return members.contains(player);
    }

    public long foundedDay() {
        return foundedDay;
    }

    /** When they came in. 0 means no record. */
    public long joinedAt(UUID member) {
        // found records no join time for the founder, so theirs reads 0.
        return joined.getOrDefault(member, 0L);
    }

    void addMember(UUID player, long gameTime) {
        // Appended at the end, so the founder stays at position 0.
        members.add(player);
        joined.put(player, gameTime);
    }

    void removeMember(UUID player) {
        members.remove(player);
        joined.remove(player);
    }
}
