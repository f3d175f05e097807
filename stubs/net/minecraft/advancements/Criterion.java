// Stand-in for the engine type net.minecraft.advancements.Criterion (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.advancements;

import org.jetbrains.annotations.Nullable;

/**
 * One criterion of an advancement: its trigger and the decoded conditions. A trigger that the
 * stand-in does not have (a vanilla one) leaves both null: such a criterion is only granted by hand.
 */
public record Criterion<T extends CriterionTriggerInstance>(@Nullable CriterionTrigger<T> trigger, @Nullable T triggerInstance) {
}
