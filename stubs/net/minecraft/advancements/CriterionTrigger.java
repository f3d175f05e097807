// Stand-in for the engine type net.minecraft.advancements.CriterionTrigger (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

/** A kind of criterion, registered in BuiltInRegistries.TRIGGER_TYPES; the codec reads its conditions. */
public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    Codec<T> codec();

}
