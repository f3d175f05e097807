// Stand-in for the engine class net.minecraft.world.entity.npc.VillagerType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The biome look of a villager (plains, desert ...). */
public final class VillagerType {
    public static final VillagerType DESERT = register("desert");
    public static final VillagerType JUNGLE = register("jungle");
    public static final VillagerType PLAINS = register("plains");
    public static final VillagerType SAVANNA = register("savanna");
    public static final VillagerType SNOW = register("snow");
    public static final VillagerType SWAMP = register("swamp");
    public static final VillagerType TAIGA = register("taiga");

    private final String name;

    private VillagerType(String name) {
        this.name = name;
    }

    /** The villager type of a biome; the plains one where a biome has none of its own. */
    public static VillagerType byBiome(net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome) {
        return PLAINS;
    }

    private static VillagerType register(String name) {
        VillagerType type = new VillagerType(name);
        BuiltInRegistries.VILLAGER_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
