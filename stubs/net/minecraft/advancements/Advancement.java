// Stand-in for the engine type net.minecraft.advancements.Advancement (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.advancements;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/**
 * An advancement as loaded from data/<ns>/advancement/**.json. Requirements are groups of
 * criterion names: every group needs one of its criteria done.
 */
public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display,
                          Map<String, Criterion<?>> criteria, List<List<String>> requirements) {
}
