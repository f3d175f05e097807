// Stand-in for the engine class net.minecraft.advancements.critereon.EntityPredicate (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** A condition on an entity: only its type (an entity type id, as in {"type": "minecraft:player"}). */
public record EntityPredicate(Optional<ResourceLocation> type) {
    public static final Codec<EntityPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("type").forGetter(EntityPredicate::type)
    ).apply(i, EntityPredicate::new));

    /** The form used in advancement conditions ("player": {...}). */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC =
            CODEC.xmap(ContextAwarePredicate::new, ContextAwarePredicate::predicate);

    public boolean matches(Entity entity) {
        return type.map(id -> id.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))).orElse(true);
    }
}
