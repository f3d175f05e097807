// Stand-in for the engine class net.minecraft.world.entity.npc.VillagerData (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.npc;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;

/** A villager's type, profession and level (1-5); the setters return a changed copy. */
public class VillagerData {
    public static final int MIN_VILLAGER_LEVEL = 1;
    public static final int MAX_VILLAGER_LEVEL = 5;
    public static final Codec<VillagerData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.VILLAGER_TYPE.byNameCodec()
                    .fieldOf("type").orElse(VillagerType.PLAINS).forGetter(VillagerData::getType),
            BuiltInRegistries.VILLAGER_PROFESSION.byNameCodec()
                    .fieldOf("profession").orElse(VillagerProfession.NONE).forGetter(VillagerData::getProfession),
            Codec.INT.fieldOf("level").orElse(1).forGetter(VillagerData::getLevel))
            .apply(instance, VillagerData::new));

    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type;
        this.profession = profession;
        this.level = Math.max(MIN_VILLAGER_LEVEL, level);
    }

    public VillagerType getType() {
        return type;
    }

    public VillagerProfession getProfession() {
        return profession;
    }

    public int getLevel() {
        return level;
    }

    public VillagerData setType(VillagerType type) {
        return new VillagerData(type, profession, level);
    }

    public VillagerData setProfession(VillagerProfession profession) {
        return new VillagerData(type, profession, level);
    }

    public VillagerData setLevel(int level) {
        return new VillagerData(type, profession, level);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VillagerData d && d.type == type && d.profession.equals(profession) && d.level == level;
    }

    @Override
    public int hashCode() {
        return (type.hashCode() * 31 + profession.hashCode()) * 31 + level;
    }

    @Override
    public String toString() {
        return "VillagerData[" + type + ", " + profession + ", " + level + "]";
    }
}
