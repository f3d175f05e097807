package com.galnetec.hirelings.worker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

// A generated worker awaiting hire, with the offered contract length and the
// game day on which they leave.
public record Applicant(Worker worker, int contractDays, long leavesDay) {

    /**
     * All three fields are required, so an entry missing any of them fails to decode.
     */
    public static final Codec<Applicant> CODEC = RecordCodecBuilder.create(i -> i.group(
            Worker.CODEC.fieldOf("worker").forGetter(Applicant::worker),
            Codec.INT.fieldOf("contract_days").forGetter(Applicant::contractDays),
            Codec.LONG.fieldOf("leaves_day").forGetter(Applicant::leavesDay)
    ).apply(i, Applicant::new));
}
