/*
 * Ships the roster board's animal rows and guard rows in one packet. The codec pairs a
 * hand-written write and read, which walk each list as a VarInt count followed by its entries,
 * field by field in record order. Nullable UUIDs and positions go through small helpers that put a
 * presence flag first, so a null costs one byte and nothing more. read must consume fields in
 * exactly the order write produces them: a change to one side alone shifts every later field and
 * corrupts the rest of the packet.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.Hirelings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/** The roster board's animal side: every listed animal, and the guard rows. */
public record AnimalBoardPayload(List<Animal> animals, List<Guard> guards)
        implements CustomPacketPayload {
    public static final Type<AnimalBoardPayload> TYPE =
            new Type<>(Hirelings.id("animal_board"));

    /**
     * One animal's board row. {@code armor} and {@code saddle} are the worn items.
     * {@code handler}, {@code post}, {@code home} and {@code pos} may be null.
     */
    public record Animal(UUID id, String name, String kind, Component kindName,
            Component activity, float health, float maxHealth, int food, int water, UUID handler,
            Component with, BlockPos post, int range, BlockPos home, BlockPos pos,
            ItemStack armor, ItemStack saddle, int packUsed, boolean dead, boolean removable,
            long since) {}

    /**
     * A guard's row, with its {@code counts} and {@code limits}.
     */
    public record Guard(UUID id, String name, Component job,
            List<Integer> counts, List<Integer> limits) {}

    public static final StreamCodec<RegistryFriendlyByteBuf, AnimalBoardPayload> STREAM_CODEC =
            StreamCodec.of(AnimalBoardPayload::write, AnimalBoardPayload::read);

    private static void write(RegistryFriendlyByteBuf buf, AnimalBoardPayload payload) {
        // The size goes first so read knows how many rows to consume and can presize its list.
        buf.writeVarInt(payload.animals.size());
        for (Animal pet : payload.animals) {
            buf.writeUUID(pet.id());
            buf.writeUtf(pet.name());
            buf.writeUtf(pet.kind());
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, pet.kindName());
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, pet.activity());
            buf.writeFloat(pet.health());
            buf.writeFloat(pet.maxHealth());
            buf.writeVarInt(pet.food());
            buf.writeVarInt(pet.water());
            // handler is the only nullable UUID; the three nullable positions post, home and pos
            // go through writePos below.
            writeNullable(buf, pet.handler());
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, pet.with());
            writePos(buf, pet.post());
            buf.writeVarInt(pet.range());
            writePos(buf, pet.home());
            writePos(buf, pet.pos());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, pet.armor());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, pet.saddle());
            buf.writeVarInt(pet.packUsed());
            buf.writeBoolean(pet.dead());
            buf.writeBoolean(pet.removable());
            buf.writeVarLong(pet.since());
        }
        buf.writeVarInt(payload.guards.size());
        for (Guard guard : payload.guards) {
            buf.writeUUID(guard.id());
            buf.writeUtf(guard.name());
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, guard.job());
            // Each list is unboxed into an int array and sent as a VarInt length plus VarInt
            // elements, so counts [2, 0] goes out as 2, then 2 and 0; counts and limits carry
            // their own lengths and need not match.
            buf.writeVarIntArray(guard.counts().stream().mapToInt(c -> c).toArray());
            buf.writeVarIntArray(guard.limits().stream().mapToInt(l -> l).toArray());
        }
    }

    private static AnimalBoardPayload read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<Animal> animals = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, which is what lets this single
            // expression read the buffer in the order write filled it.
            animals.add(new Animal(buf.readUUID(), buf.readUtf(), buf.readUtf(),
                    ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf),
                    ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf),
                    buf.readFloat(), buf.readFloat(), buf.readVarInt(), buf.readVarInt(),
                    readNullable(buf),
                    ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf),
                    readPos(buf), buf.readVarInt(), readPos(buf), readPos(buf),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                    buf.readVarInt(), buf.readBoolean(), buf.readBoolean(), buf.readVarLong()));
        }
        int guardCount = buf.readVarInt();
        List<Guard> guards = new ArrayList<>(guardCount);
        for (int i = 0; i < guardCount; i++) {
            // toList() gives unmodifiable lists, so counts and limits cannot be changed in place
            // after decoding.
            guards.add(new Guard(buf.readUUID(), buf.readUtf(),
                    ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf),
                    Arrays.stream(buf.readVarIntArray()).boxed().toList(),
                    Arrays.stream(buf.readVarIntArray()).boxed().toList()));
        }
        return new AnimalBoardPayload(animals, guards);
    }

    /**
     * Writes the flag and, only when it is true, the 16-byte UUID; readNullable reverses exactly
     * this.
     */
    private static void writeNullable(RegistryFriendlyByteBuf buf, UUID id) {
        buf.writeBoolean(id != null);
        if (id != null) {
            buf.writeUUID(id);
        }
    }

    private static UUID readNullable(RegistryFriendlyByteBuf buf) {
        return buf.readBoolean() ? buf.readUUID() : null;
    }

    /**
     * Same flag-then-value scheme as writeNullable, with writeBlockPos packing the position into
     * one long.
     */
    private static void writePos(RegistryFriendlyByteBuf buf, BlockPos pos) {
        buf.writeBoolean(pos != null);
        if (pos != null) {
            buf.writeBlockPos(pos);
        }
    }

    private static BlockPos readPos(RegistryFriendlyByteBuf buf) {
        return buf.readBoolean() ? buf.readBlockPos() : null;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
