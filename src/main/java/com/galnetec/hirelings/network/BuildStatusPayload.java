/*
 * Sends the management screen the live state of a build: the table, the blueprint file, a list of
 * materials, a list of candidate builders and a progress record. Each nested record has its own
 * codec, and STREAM_CODEC chains them in that order, with each of the two lists behind a VarInt
 * count.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the build's live state for the management screen. */
public record BuildStatusPayload(BlockPos table, String file, List<Material> materials,
                                 List<Builder> builders, Progress progress) implements CustomPacketPayload {

    /**
     * These are three independent VarInt counts per item. Nothing here checks that they agree, so
     * a stocked value above needed is encoded as is.
     */
    public record Material(String item, int needed, int stocked, int stored) {
        static final StreamCodec<ByteBuf, Material> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(256), Material::item,
                ByteBufCodecs.VAR_INT, Material::needed,
                ByteBufCodecs.VAR_INT, Material::stocked,
                ByteBufCodecs.VAR_INT, Material::stored,
                Material::new);
    }

    /**
     * chosen is a per-worker flag, so any number of builders may be marked, including none.
     */
    public record Builder(UUID worker, String name, boolean chosen) {
        static final StreamCodec<ByteBuf, Builder> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Builder::worker,
                ByteBufCodecs.stringUtf8(64), Builder::name,
                ByteBufCodecs.BOOL, Builder::chosen,
                Builder::new);
    }

    /**
     * done and total are raw counts and no ratio is computed here, so a screen showing 30 of 120
     * receives done=30 and total=120. stage is capped at 32 characters.
     */
    public record Progress(int done, int total, String stage) {
        static final StreamCodec<ByteBuf, Progress> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Progress::done,
                ByteBufCodecs.VAR_INT, Progress::total,
                ByteBufCodecs.stringUtf8(32), Progress::stage,
                Progress::new);
    }

    public static final Type<BuildStatusPayload> TYPE =
            new Type<>(Hirelings.id("build_status"));

    public static final StreamCodec<ByteBuf, BuildStatusPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BuildStatusPayload::table,
            ByteBufCodecs.stringUtf8(256), BuildStatusPayload::file,
            Material.STREAM_CODEC.apply(ByteBufCodecs.list()), BuildStatusPayload::materials,
            Builder.STREAM_CODEC.apply(ByteBufCodecs.list()), BuildStatusPayload::builders,
            Progress.STREAM_CODEC, BuildStatusPayload::progress,
            BuildStatusPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
