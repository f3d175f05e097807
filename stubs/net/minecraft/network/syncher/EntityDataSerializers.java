// Stand-in for the engine class net.minecraft.network.syncher.EntityDataSerializers (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.world.entity.npc.VillagerData;

/**
 * These serializers carry no stream codec and no registered id, unlike the game's.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<VillagerData> VILLAGER_DATA = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
