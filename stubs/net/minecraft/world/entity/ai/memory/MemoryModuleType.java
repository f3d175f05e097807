// Stand-in for the engine class net.minecraft.world.entity.ai.memory.MemoryModuleType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.GlobalPos;

/** A kind of thing a villager remembers (its home, its job site ...). */
public class MemoryModuleType<U> {
    public static final MemoryModuleType<GlobalPos> HOME = new MemoryModuleType<>("home");
    public static final MemoryModuleType<GlobalPos> JOB_SITE = new MemoryModuleType<>("job_site");
    public static final MemoryModuleType<GlobalPos> POTENTIAL_JOB_SITE = new MemoryModuleType<>("potential_job_site");
    public static final MemoryModuleType<GlobalPos> MEETING_POINT = new MemoryModuleType<>("meeting_point");

    private final String name;

    private MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
