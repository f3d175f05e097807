// Stand-in for the engine class net.minecraft.sounds.SoundEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** A named sound; the stand-in plays nothing. */
public class SoundEvent {
    private final ResourceLocation location;
    private final Optional<Float> fixedRange;

    private SoundEvent(ResourceLocation location, Optional<Float> fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location, Optional.empty());
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public Optional<Float> fixedRange() {
        return fixedRange;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
