// Stand-in for the engine class net.minecraft.world.DifficultyInstance (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world;

/** The difficulty at a place and time, given to mobs as they spawn. */
public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
    }

    public Difficulty getDifficulty() {
        return base;
    }
}
