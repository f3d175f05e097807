// Stand-in for the engine type net.minecraft.world.entity.OwnableEntity (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public interface OwnableEntity {
    UUID getOwnerUUID();

    Level level();

    /** The owner if it is in this level. */
    default LivingEntity getOwner() {
        UUID id = getOwnerUUID();
        if (id == null) {
            return null;
        }
        return level().getEntity(id) instanceof LivingEntity living ? living : null;
    }
}
