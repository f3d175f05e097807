/*
 * Holds one trade offer: its fixed terms (id, sender, addressee, offered and wanted goods) and its
 * changing progress (held goods, state, and the courier trip as travelling goods plus an arrival
 * time). The codec saves every field; on load, missing item lists become empty and a missing
 * arrive_at becomes -1. Only code in the same package can change the state or the trip, through
 * setState, setOut and arrived; arrived ends a trip that setOut began.
 */
package com.galnetec.hirelings.mail;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;

/**
 * One trade offer between two companies: what the sender offers, what it wants in return, the goods
 * already gathered, and the courier trip currently under way.
 */
public final class Letter {
    public enum State implements StringRepresentable {
        GATHERING, SENT, FILLING, RETURNING;
        public static final Codec<State> CODEC = StringRepresentable.fromEnum(State::values);

        @Override
        public String getSerializedName() {
            // Serialized names are the lowercase constant names, for example GATHERING is saved as
            // "gathering".
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final Codec<Letter> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(Letter::id),
            UUIDUtil.CODEC.fieldOf("from").forGetter(Letter::from),
            UUIDUtil.CODEC.fieldOf("to").forGetter(Letter::to),
            ItemStack.CODEC.listOf().optionalFieldOf("offered", List.of()).forGetter(Letter::offered),
            ItemStack.CODEC.listOf().optionalFieldOf("wanted", List.of()).forGetter(Letter::wanted),
            ItemStack.CODEC.listOf().optionalFieldOf("held", List.of()).forGetter(l -> List.copyOf(l.held)),
            State.CODEC.fieldOf("state").forGetter(Letter::state),
            ItemStack.CODEC.listOf().optionalFieldOf("travelling", List.of()).forGetter(l -> List.copyOf(l.travelling)),
            // -1 = no courier out.
            Codec.LONG.optionalFieldOf("arrive_at", -1L).forGetter(Letter::arriveAt)
    ).apply(i, Letter::new));

    private final UUID id;
    private final UUID from;
    private final UUID to;
    private final List<ItemStack> offered;
    private final List<ItemStack> wanted;
    private final List<ItemStack> held;
    private State state;
    // Goods a courier is carrying during the trip. Cleared on arrival.
    private final List<ItemStack> travelling;
    // Game time at which the courier arrives. -1 = no courier out.
    private long arriveAt;

    /**
     * Builds a letter with no courier out: nothing travelling and arriveAt -1.
     */
    public Letter(UUID id, UUID from, UUID to, List<ItemStack> offered, List<ItemStack> wanted,
                  List<ItemStack> held, State state) {
        this(id, from, to, offered, wanted, held, state, List.of(), -1L);
    }

    public Letter(UUID id, UUID from, UUID to, List<ItemStack> offered, List<ItemStack> wanted,
                  List<ItemStack> held, State state, List<ItemStack> travelling, long arriveAt) {
        this.id = id;
        this.from = from;
        this.to = to;
        // offered and wanted become unmodifiable copies, while held and travelling stay mutable
        // because held().addAll and setOut change them.
        this.offered = List.copyOf(offered);
        this.wanted = List.copyOf(wanted);
        this.held = new ArrayList<>(held);
        this.state = state;
        this.travelling = new ArrayList<>(travelling);
        this.arriveAt = arriveAt;
    }

    public UUID id() { return id; }

    public UUID from() { return from; }

    public UUID to() { return to; }

    public List<ItemStack> offered() { return offered; }

    public List<ItemStack> wanted() { return wanted; }

    /**
     * Returns the live list, so adding to it changes this letter's held goods.
     */
    public List<ItemStack> held() { return held; }

    public State state() { return state; }

    void setState(State state) { this.state = state; }

    /**
     * Any non-negative arrival time, including 0, counts as a courier out.
     */
    public boolean onTheRoad() { return arriveAt >= 0; }

    /** Game time the courier gets there, or -1 if no courier is out. */
    public long arriveAt() { return arriveAt; }

    List<ItemStack> travelling() { return travelling; }

    /**
     * Replaces whatever was travelling before instead of adding to it.
     */
    void setOut(List<ItemStack> goods, long arriveAt) {
        travelling.clear();
        travelling.addAll(goods);
        this.arriveAt = arriveAt;
    }

    /**
     * Clears the goods and resets arriveAt to -1, so onTheRoad becomes false.
     */
    void arrived() {
        travelling.clear();
        arriveAt = -1L;
    }
}
