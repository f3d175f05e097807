// Stand-in for the engine class net.minecraft.advancements.critereon.SimpleCriterionTrigger (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/** A trigger whose criteria are met when the player's condition and the caller's test both hold. */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {

    /**
     * Awards every criterion of this trigger, in the player's unfinished advancements, whose
     * conditions pass the test.
     */
    @SuppressWarnings("unchecked")
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        PlayerAdvancements advancements = player.getAdvancements();
        List<Map.Entry<AdvancementHolder, String>> met = new ArrayList<>();
        for (AdvancementHolder holder : player.server.getAdvancements().getAllAdvancements()) {
            for (Map.Entry<String, Criterion<?>> c : holder.value().criteria().entrySet()) {
                if (c.getValue().trigger() != this) continue;
                T instance = (T) c.getValue().triggerInstance();
                if (advancements.getOrStartProgress(holder).isCriterionDone(c.getKey())) continue;
                boolean playerOk = instance.player().map(p -> p.matches(player)).orElse(true);
                if (playerOk && test.test(instance)) met.add(Map.entry(holder, c.getKey()));
            }
        }
        for (Map.Entry<AdvancementHolder, String> e : met) advancements.award(e.getKey(), e.getValue());
    }

    /** The conditions of one criterion; "player" is the optional condition on the player. */
    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
