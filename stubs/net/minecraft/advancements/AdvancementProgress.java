// Stand-in for the engine class net.minecraft.advancements.AdvancementProgress (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which criteria of one advancement a player has done. */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();
    private List<List<String>> requirements = List.of();

    public void update(Advancement advancement) {
        requirements = advancement.requirements();
        criteria.keySet().retainAll(advancement.criteria().keySet());
        for (String name : advancement.criteria().keySet()) criteria.putIfAbsent(name, false);
    }

    /** Done when every requirement group has one criterion done (no groups: not done). */
    public boolean isDone() {
        if (requirements.isEmpty()) return false;
        for (List<String> group : requirements) {
            if (group.stream().noneMatch(name -> criteria.getOrDefault(name, false))) return false;
        }
        return true;
    }

    public boolean grantProgress(String criterion) {
        if (!criteria.containsKey(criterion) || criteria.get(criterion)) return false;
        criteria.put(criterion, true);
        return true;
    }

    public boolean isCriterionDone(String criterion) {
        return criteria.getOrDefault(criterion, false);
    }

    /** The share of requirement groups met, 0 to 1. */
    public float getPercent() {
        if (requirements.isEmpty()) return 0;
        long met = requirements.stream()
                .filter(group -> group.stream().anyMatch(name -> criteria.getOrDefault(name, false)))
                .count();
        return met / (float) requirements.size();
    }

}
