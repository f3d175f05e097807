// Stand-in for the engine class net.minecraft.advancements.critereon.ContextAwarePredicate (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.advancements.critereon;

import net.minecraft.world.entity.Entity;

/**
 * A condition on an entity. The stand-in reads the entity predicate's "type" (an entity type id)
 * and checks it; other conditions are not checked.
 */
public class ContextAwarePredicate {
    private final EntityPredicate predicate;

    public ContextAwarePredicate(EntityPredicate predicate) {
        this.predicate = predicate;
    }

    public EntityPredicate predicate() {
        return predicate;
    }

    public boolean matches(Entity entity) {
        return predicate.matches(entity);
    }
}
