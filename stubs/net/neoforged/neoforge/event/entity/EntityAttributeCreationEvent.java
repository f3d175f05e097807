// Stand-in for the engine class net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.event.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted on the mod bus once at start; mods give each of their living entity types its attribute
 * set. What is put here is kept, so an entity of the type can read its attributes (supplierFor).
 */
public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new LinkedHashMap<>();

    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map = new LinkedHashMap<>();

    public EntityAttributeCreationEvent() {
    }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier supplier) {
        if (map.containsKey(entity)) throw new IllegalStateException("Duplicate attribute registration for " + entity);
        map.put(entity, supplier);
        SUPPLIERS.put(entity, supplier);
    }

    public Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributes() {
        return Collections.unmodifiableMap(map);
    }

    /** The attributes given to this type by any posted event, or null when none were. */
    public static AttributeSupplier supplierFor(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }
}
