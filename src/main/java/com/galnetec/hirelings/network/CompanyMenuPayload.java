/*
 * Defines the packet that carries a company menu snapshot: the company's name, whether the
 * receiver founded it, the founder's name, two lists of player choices, and a list of rivals with
 * their point tallies and offers. STREAM_CODEC writes the six record components in declaration
 * order and hands each list to a nested codec. Choice uses a composed codec, while Rival writes
 * its ten fields by hand, so its encoder and decoder have to be kept in step. The type() method
 * returns the shared TYPE key that identifies this packet on both sides.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * What the player is shown about their company: its name, their standing in it, its co-owners,
 * who could be invited, and its rivals.
 */
public record CompanyMenuPayload(
        String name,
        boolean founder,
        String founderName,
        List<Choice> coOwners,
        List<Choice> invitable,
        List<Rival> rivals) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CompanyMenuPayload> TYPE =
            new CustomPacketPayload.Type<>(Hirelings.id("company_menu"));

    /**
     * Fields are written in the order listed and read back into the canonical constructor in that
     * same order; each STRING_UTF8 field is capped at that codec's default maximum length.
     */
    public static final StreamCodec<ByteBuf, CompanyMenuPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, CompanyMenuPayload::name,
            ByteBufCodecs.BOOL, CompanyMenuPayload::founder,
            ByteBufCodecs.STRING_UTF8, CompanyMenuPayload::founderName,
            Choice.STREAM_CODEC.apply(ByteBufCodecs.list()), CompanyMenuPayload::coOwners,
            Choice.STREAM_CODEC.apply(ByteBufCodecs.list()), CompanyMenuPayload::invitable,
            Rival.STREAM_CODEC.apply(ByteBufCodecs.list()), CompanyMenuPayload::rivals,
            CompanyMenuPayload::new);

    public record Choice(UUID player, String name) {
        public static final StreamCodec<ByteBuf, Choice> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Choice::player,
                ByteBufCodecs.STRING_UTF8, Choice::name,
                Choice::new);
    }

    /**
     * One rival company and where this company stands with it. {@code ours} and {@code theirs} hold
     * the points each side has gathered.
     */
    public record Rival(
            UUID company,
            String name,
            int state,
            boolean weDeclared,
            String reason,
            List<Integer> ours,
            List<Integer> theirs,
            long theirOffer,
            long ourOffer,
            int waitDays) {

        /**
         * Sums the per-entry points; an empty list gives 0, and a list of 3, 2 and 5 gives 10.
         */
        public int ourPoints() { return ours.stream().mapToInt(Integer::intValue).sum(); }
        public int theirPoints() { return theirs.stream().mapToInt(Integer::intValue).sum(); }

        // Offers are sent shifted up by one, so an offer of -1 travels as zero.
        public static final StreamCodec<ByteBuf, Rival> STREAM_CODEC = StreamCodec.of(
                (buf, r) -> {
                    // Java evaluates the decoder's constructor arguments left to right, so this
                    // write order must match the read order below field for field.
                    UUIDUtil.STREAM_CODEC.encode(buf, r.company);
                    ByteBufCodecs.STRING_UTF8.encode(buf, r.name);
                    ByteBufCodecs.VAR_INT.encode(buf, r.state);
                    ByteBufCodecs.BOOL.encode(buf, r.weDeclared);
                    ByteBufCodecs.STRING_UTF8.encode(buf, r.reason);
                    ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()).encode(buf, r.ours);
                    ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()).encode(buf, r.theirs);
                    // Decoding subtracts one again, so -1 comes back as -1 after going out as a
                    // one-byte zero rather than a ten-byte negative VarLong; because long
                    // arithmetic wraps, Long.MAX_VALUE goes out as Long.MIN_VALUE and still comes
                    // back unchanged.
                    ByteBufCodecs.VAR_LONG.encode(buf, r.theirOffer + 1);
                    ByteBufCodecs.VAR_LONG.encode(buf, r.ourOffer + 1);
                    ByteBufCodecs.VAR_INT.encode(buf, r.waitDays);
                },
                buf -> new Rival(
                        UUIDUtil.STREAM_CODEC.decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf),
                        ByteBufCodecs.BOOL.decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.<ByteBuf, Integer>list()).decode(buf),
                        ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.<ByteBuf, Integer>list()).decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf) - 1,
                        ByteBufCodecs.VAR_LONG.decode(buf) - 1,
                        ByteBufCodecs.VAR_INT.decode(buf)));
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
