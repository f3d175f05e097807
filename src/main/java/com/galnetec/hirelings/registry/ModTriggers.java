/*
 * Registers the crew advancement criterion trigger as hirelings:crew; CREW resolves only once
 * TRIGGERS is attached to the mod event bus and registration runs.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.advancement.CrewTrigger;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModTriggers {
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "hirelings");

    public static final DeferredHolder<CriterionTrigger<?>, CrewTrigger> CREW =
            TRIGGERS.register("crew", CrewTrigger::new);

    private ModTriggers() {}
}
