// Stand-in for the engine type net.minecraft.advancements.AdvancementType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.advancements;

/** The frame of an advancement, named in its JSON as "frame". */
public enum AdvancementType {
    TASK("task"),
    CHALLENGE("challenge"),
    GOAL("goal");

    private final String name;

    AdvancementType(String name) {
        this.name = name;
    }

    public String getSerializedName() {
        return name;
    }

    public static AdvancementType byName(String name) {
        for (AdvancementType t : values()) if (t.name.equals(name)) return t;
        return TASK;
    }
}
