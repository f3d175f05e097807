// Stand-in for the engine type net.minecraft.world.entity.MobCategory (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

/**
 * Minecraft's enum also holds despawn distances and has getters for max, friendly and persistent;
 * in this stub only getName reads a field.
 */
public enum MobCategory {
    MONSTER("monster", 70, false, false),
    CREATURE("creature", 10, true, true),
    AMBIENT("ambient", 15, true, false),
    AXOLOTLS("axolotls", 5, true, false),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true, false),
    WATER_CREATURE("water_creature", 5, true, false),
    WATER_AMBIENT("water_ambient", 20, true, false),
    MISC("misc", -1, true, true);

    private final String name;
    private final int max;
    private final boolean friendly;
    private final boolean persistent;

    MobCategory(String name, int max, boolean friendly, boolean persistent) {
        this.name = name;
        this.max = max;
        this.friendly = friendly;
        this.persistent = persistent;
    }

    public String getName() {
        return name;
    }

}
