// Stand-in for the engine type net.minecraft.advancements.CriterionTriggerInstance (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
