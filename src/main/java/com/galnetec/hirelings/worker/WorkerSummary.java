/*
 * A record carrying one worker's card data to the client, paired with a stream codec that writes
 * each field and reads them back in the same order to rebuild the record. Most fields go over the
 * wire as-is. Key stats are folded into one byte by the encoder and expanded again by
 * decodeKeyStats. LIST_STREAM_CODEC reuses the single-record codec for whole lists.
 */
package com.galnetec.hirelings.worker;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Client-facing snapshot of a worker for the board's worker cards. Key stats
 * travel as a bit mask of stat ordinals.
 */
public record WorkerSummary(
	UUID id,
	String name,
	Component role,
	Rarity rarity,
	List<TraitView> traits,
	long wage,
	int morale,
	Component status,
	Component location,
	/** Days left on the current contract; negative when not on a fixed contract. */
	int contractDaysLeft,
	boolean lost,
	boolean alert,
	/** The contract read as a sentence. */
	Component contract,
	/** One of TONE_NORMAL, TONE_GOOD, TONE_BAD. */
	int contractTone,
	boolean convertAvailable,
	Component convertInfo,
	int hunger,
	int loyalty,
	Component effects,
	Stats stats,
	List<Stat> keyStats,
	/** An applicant rather than a hired worker. */
	boolean applicant,
	Component snack,
	EquipmentView equipment,
	JobView jobInfo,
	/** Game day of the hire. */
	long hiredDay,
	SchoolView school
) {
	/** Whether the worker is on a fixed-length contract. */
	public boolean isTemp() {
		// Zero days left still counts as a fixed contract; only negative values mean none.
		return contractDaysLeft >= 0;
	}

	/**
	 * The three values the contractTone field may hold.
	 */
	public static final int TONE_NORMAL = 0;
	public static final int TONE_GOOD = 1;
	public static final int TONE_BAD = 2;

	/**
	 * The encoder and decoder must stay field-for-field in step: adding, removing or reordering a
	 * field means changing both sides at the same position, or every later field is misread.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, WorkerSummary> STREAM_CODEC = StreamCodec.of(
		(buf, w) -> {
			buf.writeUUID(w.id);
			buf.writeUtf(w.name);
			ComponentSerialization.STREAM_CODEC.encode(buf, w.role);
			buf.writeEnum(w.rarity);
			TraitView.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, w.traits);
			buf.writeVarLong(w.wage);
			buf.writeVarInt(w.morale);
			ComponentSerialization.STREAM_CODEC.encode(buf, w.status);
			ComponentSerialization.STREAM_CODEC.encode(buf, w.location);
			buf.writeVarInt(w.contractDaysLeft);
			buf.writeBoolean(w.lost);
			buf.writeBoolean(w.alert);
			ComponentSerialization.STREAM_CODEC.encode(buf, w.contract);
			buf.writeVarInt(w.contractTone);
			buf.writeBoolean(w.convertAvailable);
			ComponentSerialization.STREAM_CODEC.encode(buf, w.convertInfo);
			buf.writeVarInt(w.hunger);
			buf.writeVarInt(w.loyalty);
			ComponentSerialization.STREAM_CODEC.encode(buf, w.effects);
			Stats.STREAM_CODEC.encode(buf, w.stats);
			// Each key stat sets the bit at its ordinal. For example, ordinals 0 and 3 give
			// 0b1001, which is 9. A stat listed twice sets the same bit once.
			int mask = 0;
			for (var ks : w.keyStats) mask |= 1 << ks.ordinal();
			// Only the low eight bits are written, so this holds stat ordinals 0 through 7.
			buf.writeByte(mask);
			buf.writeBoolean(w.applicant);
			ComponentSerialization.STREAM_CODEC.encode(buf, w.snack);
			EquipmentView.STREAM_CODEC.encode(buf, w.equipment);
			JobView.STREAM_CODEC.encode(buf, w.jobInfo);
			buf.writeVarLong(w.hiredDay);
			SchoolView.STREAM_CODEC.encode(buf, w.school);
		},
		buf -> new WorkerSummary(
			buf.readUUID(),
			buf.readUtf(),
			ComponentSerialization.STREAM_CODEC.decode(buf),
			buf.readEnum(Rarity.class),
			TraitView.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
			buf.readVarLong(),
			buf.readVarInt(),
			ComponentSerialization.STREAM_CODEC.decode(buf),
			ComponentSerialization.STREAM_CODEC.decode(buf),
			buf.readVarInt(),
			buf.readBoolean(),
			buf.readBoolean(),
			ComponentSerialization.STREAM_CODEC.decode(buf),
			buf.readVarInt(),
			buf.readBoolean(),
			ComponentSerialization.STREAM_CODEC.decode(buf),
			buf.readVarInt(),
			buf.readVarInt(),
			ComponentSerialization.STREAM_CODEC.decode(buf),
			Stats.STREAM_CODEC.decode(buf),
			decodeKeyStats(buf.readUnsignedByte()),
			buf.readBoolean(),
			ComponentSerialization.STREAM_CODEC.decode(buf),
			EquipmentView.STREAM_CODEC.decode(buf),
			JobView.STREAM_CODEC.decode(buf),
			buf.readVarLong(),
			SchoolView.STREAM_CODEC.decode(buf)
		)
	);

	/**
	 * Rebuilds the list in ordinal order, not the sender's list order, so mask 9 yields the stats
	 * with ordinals 0 and 3. The caller reads the byte unsigned, so the mask arrives as 0 to 255.
	 */
	private static List<Stat> decodeKeyStats(int mask) {
		List<Stat> out = new java.util.ArrayList<>();
		for (var stat : Stat.values()) {
			if ((mask & (1 << stat.ordinal())) != 0) out.add(stat);
		}
		return out;
	}

	/**
	 * Writes a count before the summaries and reads that many back with the single-record codec.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, List<WorkerSummary>> LIST_STREAM_CODEC =
		STREAM_CODEC.apply(ByteBufCodecs.list());
}
