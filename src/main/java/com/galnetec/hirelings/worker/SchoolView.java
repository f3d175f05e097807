/*
 * Carries one worker's school situation to the client as an immutable record with a hand-written
 * network codec. The encoder writes the fourteen components in declaration order, and the decoder
 * reads them back in that same order because Java evaluates constructor arguments left to right.
 * EMPTY stands for a worker with no course, and inSchool tells the two cases apart.
 */
package com.galnetec.hirelings.worker;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;

/**
 * Everything the school can show about one worker: credentials, the course under way, the way in
 * and the students.
 */
public record SchoolView(long balance,
                         boolean certified,
                         List<String> mastered,
                         String courseJob,
                         int courseTo,
                         int done,
                         int days,
                         String teacher,
                         long fee,
                         boolean canEnrol,
                         Component enrolNote,
                         boolean canCertify,
                         Component certNote,
                         List<String> students) {

    /**
     * Uses -1 for courseTo and fee and an empty courseJob, so inSchool() is false for this value.
     */
    public static final SchoolView EMPTY = new SchoolView(0, false, List.of(), "", -1, 0, 0, "", -1, false,
            Component.empty(), false, Component.empty(), List.of());

    /**
     * Only courseJob decides this; the other course fields are not consulted.
     */
    public boolean inSchool() {
        return !courseJob.isEmpty();
    }

    // courseTo and fee may be -1, so they travel shifted by one to stay non-negative.
    public static final StreamCodec<RegistryFriendlyByteBuf, SchoolView> STREAM_CODEC =
            StreamCodec.of((buf, v) -> {
                // A field added or moved here has to move the same way in the decoder below, or
                // every later field is read from the wrong bytes.
                buf.writeVarLong(v.balance);
                buf.writeBoolean(v.certified);
                buf.writeCollection(v.mastered, (b, s) -> b.writeUtf(s));
                buf.writeUtf(v.courseJob);
                // Example: courseTo -1 is written as 0 and read back as 0 - 1 = -1; 4 travels as 5
                // and comes back as 4.
                buf.writeVarInt(v.courseTo + 1);
                buf.writeVarInt(v.done);
                buf.writeVarInt(v.days);
                buf.writeUtf(v.teacher);
                buf.writeVarLong(v.fee + 1);
                buf.writeBoolean(v.canEnrol);
                ComponentSerialization.STREAM_CODEC.encode(buf, v.enrolNote);
                buf.writeBoolean(v.canCertify);
                ComponentSerialization.STREAM_CODEC.encode(buf, v.certNote);
                buf.writeCollection(v.students, (b, s) -> b.writeUtf(s));
            }, buf -> new SchoolView(
                    buf.readVarLong(), buf.readBoolean(), buf.readList(b -> b.readUtf()),
                    buf.readUtf(), buf.readVarInt() - 1, buf.readVarInt(), buf.readVarInt(),
                    buf.readUtf(), buf.readVarLong() - 1, buf.readBoolean(),
                    ComponentSerialization.STREAM_CODEC.decode(buf), buf.readBoolean(),
                    ComponentSerialization.STREAM_CODEC.decode(buf), buf.readList(b -> b.readUtf())));
}
